/*
 * Shows the user's face-registration status and whether a work card ("001") or an elderly card
 * ("002") is bound, and sends taps on each row to the matching screen. Each time the screen
 * starts, it shows a progress indicator and asks FaceTotalQuery for a summary. onTotalSuccess
 * parses the payload into identifyTotal and fills the labels, the card id and number fields, and
 * faceStatus. onClick then reads that shared state, including the label texts, so its choices
 * follow the last successful response. Only one of the two card types can be bound, and tapping
 * the other row shows a blocking message.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.data.request.faceregister.FaceTotalQuery;
import com.prinolix.qrcode.pingdingshan.net.getbean.IdentifyTotalBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

import java.util.ArrayList;

/**
 * 人脸核身主界面
 */
public class ActivityIdentifyShow extends NormalTitleActivity implements View.OnClickListener, FaceTotalQuery.FaceTotalQueryListener {
    /**
     * Starts as an empty bean so that onClick can run before any response arrives; onTotalSuccess
     * replaces it with the parsed response.
     */
    public IdentifyTotalBean identifyTotal = new IdentifyTotalBean();
    public LoadQrcodeParamBean loadQrcodeParam = new LoadQrcodeParamBean();
    private TextView tvUsername, tvUserIdcard;//姓名，身份证号
    private TextView tvFaceRegistStatus, tvOldBindStatus, tvWorkBindStatus;
    private LinearLayout faceRegisterLayout, oldBindLayout, workBindLayout;
    /**
     * Only onTotalSuccess sets these: the id and number of whichever card is bound, and a face
     * status code from "00" to "03". The card fields for the unbound type stay null and are passed
     * to the bind screen that way.
     */
    private String workCardId, oldCardId, workCardNo, oldCardNo, faceStatus;

    private FaceTotalQuery presenter;

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        // Parses the parameter JSON saved in preferences into loadQrcodeParam before the layout is
        // set.
        loadQrcodeParam = (LoadQrcodeParamBean) ResponseParser.fromJson(sharePreferenceParam.getParamInfos(), loadQrcodeParam);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_identify_show);
    }


    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        faceRegisterLayout = (LinearLayout) findViewById(R.id.ll_is_face_register);
        oldBindLayout = (LinearLayout) findViewById(R.id.ll_is_old_bind);
        workBindLayout = (LinearLayout) findViewById(R.id.ll_is_work_bind);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvUserIdcard = (TextView) findViewById(R.id.tv_user_idcard);
        tvFaceRegistStatus = (TextView) findViewById(R.id.tv_is_face_regist);
        tvOldBindStatus = (TextView) findViewById(R.id.tv_is_old_bind);
        tvWorkBindStatus = (TextView) findViewById(R.id.tv_is_work_bind);
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.aty_identify_show_title));
        faceRegisterLayout.setOnClickListener(this);
        oldBindLayout.setOnClickListener(this);
        workBindLayout.setOnClickListener(this);
        // The presenter reports back through this activity's onTotalSuccess and onTotalError.
        presenter = new FaceTotalQuery(this, this);

    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress();
        // Querying here rather than once at creation refreshes the statuses whenever the user
        // comes back from the register or bind screens.
        presenter.queryTotal();
    }

    @Override
    public void onTotalSuccess(ArrayList<String> info) {
        dissmissProgress();
        // The response list holds the result code at index 0, a message at index 1 and the JSON
        // payload at index 2. Any exception while reading or parsing it, such as a missing index
        // or a null field, lands in the catch and shows the generic error dialog.
        try {
            String errcode = info.get(0);
            if (errcode.equals("01")) {
                identifyTotal = (IdentifyTotalBean) ResponseParser.fromJson(info.get(2), identifyTotal);
                // No face record maps to "00". Register status "01", "02" and "03" map to under
                // review, registered and rejected. Any other status leaves both the label and
                // faceStatus as they were.
                if (identifyTotal.getFaceRecognition() == null) {
                    tvFaceRegistStatus.setText("未注册");
                    faceStatus = "00";
                } else if (identifyTotal.getFaceRecognition().getRegisterStatus().equals("01")) {
                    tvFaceRegistStatus.setText("审核中");
                    faceStatus = "01";
                } else if (identifyTotal.getFaceRecognition().getRegisterStatus().equals("02")) {
                    tvFaceRegistStatus.setText("已注册");
                    faceStatus = "02";
                } else if (identifyTotal.getFaceRecognition().getRegisterStatus().equals("03")) {
                    tvFaceRegistStatus.setText("未通过");
                    faceStatus = "03";
                }

                if (identifyTotal.getFaceRecognitionBinds() == null) {
                    tvWorkBindStatus.setText("未绑定");
                    tvOldBindStatus.setText("未绑定");
                } else {
                    tvUsername.setText(identifyTotal.getFaceRecognitionBinds().getName());
                    String idno = identifyTotal.getFaceRecognitionBinds().getIdNo();
                    // Keeps the first 3 and last 4 characters of the id number. For example, an
                    // 18-character number becomes 3 characters, 11 asterisks and 4 characters. A
                    // value shorter than 4 characters throws and ends in the exception dialog.
                    idno = idno.substring(0, 3) + "***********" + idno.substring(idno.length() - 4, idno.length());
                    tvUserIdcard.setText(idno);
                    // Card type "001" marks the work card as bound and "002" the elderly card; the
                    // other row is shown as unbound. An unknown type leaves both labels untouched.
                    if (identifyTotal.getFaceRecognitionBinds().getCardType().equals("001")) {
                        tvWorkBindStatus.setText("已绑定");
                        tvOldBindStatus.setText("未绑定");
                        workCardId = identifyTotal.getFaceRecognitionBinds().getId();
                        workCardNo = identifyTotal.getFaceRecognitionBinds().getCardNo();
                    } else if (identifyTotal.getFaceRecognitionBinds().getCardType().equals("002")) {
                        tvOldBindStatus.setText("已绑定");
                        tvWorkBindStatus.setText("未绑定");
                        oldCardId = identifyTotal.getFaceRecognitionBinds().getId();
                        oldCardNo = identifyTotal.getFaceRecognitionBinds().getCardNo();
                    }
                }
            } else {
                // Any code other than "01" goes to the inherited checkAllUpadate together with the
                // whole response.
                checkAllUpadate(errcode, info);
            }
        } catch (Exception e) {
            showExceptionAlertDialog();
        }
    }


    @Override
    public void onTotalError(String info) {
        dissmissProgress();
        // Network failures hide the progress indicator and show the error text from the presenter
        // in a dialog.
        showExceptionAlertDialog(info);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_is_face_register://人脸注册
                if (sharePreferenceLogin.getLoginStatus()) {
                    // This compares label text, so it relies on onTotalSuccess having written
                    // "审核中" (under review) for status "01".
                    if (tvFaceRegistStatus.getText().toString().equals("审核中")) {
                        ToastUtil.showToast(ActivityIdentifyShow.this, "正在审核中，请等待审核结果");
                    } else {
                        // Face registration needs a bound card first. The agreement screen
                        // receives the whole summary bean and the status code.
                        if (identifyTotal.getFaceRecognitionBinds() == null) {
                            ToastUtil.showToast(ActivityIdentifyShow.this, "请先绑定公交卡");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("totalShow", identifyTotal);
                            bundle.putString("status", faceStatus);
                            transAty(ActivityIdentifyAgreement.class,bundle);
                        }
                    }
                } else {
                    transAty(ActivityLogin.class);
                }

                break;
            case R.id.ll_is_old_bind://老年卡绑定
                // A bound work card blocks elderly-card binding. This check runs before the login
                // check, and the dialog's click listener is empty.
                if (identifyTotal.getFaceRecognitionBinds() != null && identifyTotal.getFaceRecognitionBinds().getCardType().equals("001")) {//判断是否已经绑定职工卡,进行弹框提示
                    showAlertDialog("您已绑定职工卡" + identifyTotal.getFaceRecognitionBinds().getCardNo() + "，不能绑定老龄卡", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else  if (sharePreferenceLogin.getLoginStatus()) {
                    Bundle bundle = new Bundle();
                    // With no bound card, the bind screen gets an empty id number and no card
                    // number or name.
                    if (identifyTotal.getFaceRecognitionBinds() == null) {
                        bundle.putString("idcard", "");
                    } else {
                        bundle.putString("idcard", identifyTotal.getFaceRecognitionBinds().getIdNo());
                        bundle.putString("bindcard", identifyTotal.getFaceRecognitionBinds().getCardNo());
                        bundle.putString("name", identifyTotal.getFaceRecognitionBinds().getName());
                    }
                    bundle.putString("cardtype", "002");
                    bundle.putString("id", oldCardId);
                    // isBind comes from the label text, so it is true whenever the label shows
                    // anything other than the unbound text.
                    if (tvOldBindStatus.getText().toString().equals("未绑定")) {
                        bundle.putBoolean("isBind", false);
                    } else {
                        bundle.putBoolean("isBind", true);
                    }
                    transAty(ActivityIdentifyBind.class,bundle);
                } else {
                    transAty(ActivityLogin.class);
                }

                break;
            case R.id.ll_is_work_bind://职工卡绑定
                // Mirrors the elderly-card branch: a bound elderly card blocks work-card binding.
                // Otherwise the same bundle is built with card type "001" and the work card id.
                if (identifyTotal.getFaceRecognitionBinds() != null && identifyTotal.getFaceRecognitionBinds().getCardType().equals("002")) {//判断是否已经绑定老龄卡,进行弹框提示
                    showAlertDialog("您已绑定老龄卡" + identifyTotal.getFaceRecognitionBinds().getCardNo() + "，不能绑定职工卡", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else if (sharePreferenceLogin.getLoginStatus()) {
                    Bundle bundle = new Bundle();
                    if (identifyTotal.getFaceRecognitionBinds() == null) {
                        bundle.putString("idcard", "");
                    } else {
                        bundle.putString("idcard", identifyTotal.getFaceRecognitionBinds().getIdNo());
                        bundle.putString("bindcard", identifyTotal.getFaceRecognitionBinds().getCardNo());
                        bundle.putString("name", identifyTotal.getFaceRecognitionBinds().getName());
                    }
                    bundle.putString("cardtype", "001");
                    bundle.putString("id", workCardId);
                    if (tvWorkBindStatus.getText().toString().equals("未绑定")) {
                        bundle.putBoolean("isBind", false);
                    } else {
                        bundle.putBoolean("isBind", true);
                    }
                    transAty(ActivityIdentifyBind.class,bundle);
                } else {
                    transAty(ActivityLogin.class);
                }

                break;
        }
    }
}
