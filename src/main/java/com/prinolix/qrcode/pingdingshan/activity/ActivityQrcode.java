/*
 * Drives a chain of callbacks where each reply starts the next request: real-name status, card
 * query, an optional card application, the code pull, then drawing the bitmap. Every step checks
 * its reply through succeeded, which on a code other than "01" closes progress and hands off to
 * the shared handler, so a step only continues on success. Any parse or drawing error ends the
 * chain through showError, and every error callback shares it.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.QrcodeStatusBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.RealnameCheckstatusBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.request.CardInfoRequester;
import com.prinolix.qrcode.pingdingshan.request.QrcodeApplier;
import com.prinolix.qrcode.pingdingshan.request.QrcodePuller;
import com.prinolix.qrcode.pingdingshan.request.RealNameStatusLoader;

import java.util.ArrayList;

/**
 * The ride QR code. The real-name status comes first: when real name is required and not done, its
 * page opens instead. Then the user's QR card, applied for when there is none, then the code pulled
 * for it, drawn as a QR image. Progress stays up across the whole chain.
 */
public class ActivityQrcode extends NormalTitleActivity implements RealNameStatusLoader.RealNameStatusCallback,
        CardInfoRequester.CardInfoListener, QrcodeApplier.ApplyCallback, QrcodePuller.PullCallback {
    private ImageView ivQrcode;
    /**
     * Parsed from preferences in beforeLayout; its qrPayType and pay-way list feed the card, apply
     * and pull requests.
     */
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        paramBean = (LoadQrcodeParamBean) ResponseParser.fromJson(sharePreferenceParam.getParamInfos(), paramBean);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_qrcode);
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        ivQrcode = findViewById(R.id.iv_qrcode);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.qrcode_title));
        showProgress();
        new RealNameStatusLoader(this, this).queryRealNameStatus();
    }

    /**
     * Whether the reply is a success; any other code ends the chain and goes to the shared check.
     */
    private boolean succeeded(ArrayList<String> response) {
        // Index 0 is the reply code; callers read the data JSON at index 2 only after this returns
        // true.
        if (response.get(0).equals("01")) {
            return true;
        }
        // Progress is closed here for failures, so callers need not close it on the false path.
        dissmissProgress();
        checkAllUpadate(response.get(0), response);
        return false;
    }

    @Override
    public void showStatus(ArrayList<String> response) {
        try {
            if (succeeded(response)) {
                RealnameCheckstatusBean status = (RealnameCheckstatusBean) ResponseParser.fromJson(response.get(2), new RealnameCheckstatusBean());
                // realNameStatus "01" means the real-name check is done.
                if (status.isMustRealName() && !"01".equals(status.getRealNameStatus())) {
                    // Closed before leaving because the chain stops here; finish then removes this
                    // screen so the back key does not return to it.
                    dissmissProgress();
                    goToWebActivity(getString(R.string.qrcode_realname_title), status.getRealNameUrl());
                    finish();
                } else {
                    new CardInfoRequester(this, this).queryCardInfo(sharePreferenceLogin.getLoginPhone(), paramBean.getCityQrParamConfig().getQrPayType());
                }
            }
        } catch (Exception e) {
            // A null message goes to showError, so the alert gets no reply text.
            showError(null);
        }
    }

    @Override
    public void showCardInfo(ArrayList<String> cardinfo) {
        try {
            if (succeeded(cardinfo)) {
                QrcodeStatusBean card = (QrcodeStatusBean) ResponseParser.fromJson(cardinfo.get(2), new QrcodeStatusBean());
                // An empty or missing card number means the user has no QR card yet, so one is
                // applied for; the applier's reply carries the card fields the pull needs.
                if (TextUtils.isEmpty(card.getQrCardNo())) {
                    new QrcodeApplier(this, this).applyQrcode(sharePreferenceLogin.getLoginPhone(), paramBean.getCityQrParamConfig().getQrPayType());
                } else {
                    pullQrcode(card);
                }
            }
        } catch (Exception e) {
            showError(null);
        }
    }

    @Override
    public void onApplySuccess(ArrayList<String> respCodeRespMsgAndDataList) {
        try {
            if (succeeded(respCodeRespMsgAndDataList)) {
                pullQrcode((QrcodeStatusBean) ResponseParser.fromJson(respCodeRespMsgAndDataList.get(2), new QrcodeStatusBean()));
            }
        } catch (Exception e) {
            showError(null);
        }
    }

    /**
     * Pulls with the pay way of type "qrpay" in the param config.
     */
    private void pullQrcode(QrcodeStatusBean card) {
        // Stays empty when no "qrpay" entry exists; with several, the last one wins because the
        // loop never stops early.
        String payWay = "";
        for (LoadQrcodeParamBean.CityQrParamConfigBean.PayWayBean bean : paramBean.getCityQrParamConfig().getPayWay()) {
            if (bean.getPayWayType().equals("qrpay")) {
                payWay = bean.getPayWayCode();
            }
        }
        new QrcodePuller(this, this).pullQrcode(sharePreferenceLogin.getLoginPhone(), card.getPlatformUserId(), card.getQrCardNo(), payWay);
    }

    /**
     * The reply's data is the code's content.
     */
    @Override
    public void onPullSuccess(ArrayList<String> respCodeRespMsgAndDataList) {
        try {
            if (succeeded(respCodeRespMsgAndDataList)) {
                // succeeded leaves progress open on success, so it is closed here before drawing.
                dissmissProgress();
                ivQrcode.setImageBitmap(createQrcode(respCodeRespMsgAndDataList.get(2)));
            }
        } catch (Exception e) {
            showError(null);
        }
    }

    private Bitmap createQrcode(String content) throws WriterException {
        // QRCodeWriter returns a matrix of at least the asked 480 by 480, larger when the content
        // needs more modules, so the size is read back below instead of assumed.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 480, 480);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major: pixel (x, y) sits at y * width + x; at 480 by 480 that is 230400 entries.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the rows are packed with no gap.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void showError(String error) {
        dissmissProgress();
        showExceptionAlertDialog(error);
    }

    @Override
    public void showCardInfoError(String error) {
        showError(error);
    }

    @Override
    public void onApplyError(String error) {
        showError(error);
    }

    @Override
    public void onPullError(String error) {
        showError(error);
    }
}
