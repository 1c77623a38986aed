/*
 * Lets the user pick an amount from a grid and a pay way from a list, then chains three steps: the
 * card query, the recharge order for that card, and the payment launched with the order's data.
 * Progress opens on submit and stays up until the order reply or a failure closes it. A successful
 * payment is seen through GYDZApplication.paySucceeded when the screen resumes, and then this
 * screen ends with a toast.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;

import com.prinolix.qrcode.pingdingshan.GYDZApplication;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.QrcodeStatusBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.payunity.CcbBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.payunity.WeichatBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.request.CardInfoRequester;
import com.prinolix.qrcode.pingdingshan.request.UnifiedOrderRequester;
import com.prinolix.qrcode.pingdingshan.toolbean.PaytypePrepayBean;
import com.prinolix.qrcode.pingdingshan.utils.PayHelper;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.view.MyGridView;
import com.prinolix.qrcode.pingdingshan.view.adapter.MoneyGridRechargeCardAdapter;
import com.prinolix.qrcode.pingdingshan.view.adapter.PaypursePaytypeLvAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge of the purse of the user's QR card: an amount of cardAmount and a "prepay" pay way;
 * the card is queried, then its recharge order placed and paid through PayHelper.
 */
public class ActivityMypurse extends NormalTitleActivity implements CardInfoRequester.CardInfoListener, UnifiedOrderRequester.UnifiedOrderListener {

    private MyGridView moneyGrid;
    private ListView payTypeList;
    private Button submitButton;
    private PaypursePaytypeLvAdapter payTypeAdapter;

    /**
     * Raw amounts in fen from cardAmount, indexed like the grid cells; money holds the one picked
     * and stays null until a cell is clicked.
     */
    private String[] moneycode;
    private String money;
    /**
     * Only pay ways of type "prepay", in the config's order, one per row of the pay list.
     */
    private ArrayList<PaytypePrepayBean> payTypes = new ArrayList<>();
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        paramBean = (LoadQrcodeParamBean) ResponseParser.fromJson(sharePreferenceParam.getParamInfos(), paramBean);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_mypurse);
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        moneyGrid = findViewById(R.id.gvmoney);
        payTypeList = findViewById(R.id.lv_paytype);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.mypurse_title));

        // cardAmount is an "&"-separated list of amounts in fen, shown as yuan.
        moneycode = paramBean.getCityQrParamConfig().getCardAmount().split("&");
        // Example: cardAmount "1000&5000" gives moneycode {"1000","5000"} and two grid cells; each
        // entry must parse as an int or this step throws.
        String[] moneys = new String[moneycode.length];
        for (int i = 0; i < moneycode.length; i++) {
            moneys[i] = PayHelper.formatAmount(Integer.parseInt(moneycode[i]));
        }
        moneyGrid.setAdapter(new MoneyGridRechargeCardAdapter(this, moneys));
        // Keeps the raw fen string, not the shown text, so the order gets the amount exactly as
        // the config listed it.
        moneyGrid.setOnItemClickListener((parent, view, position, id) -> money = moneycode[position]);

        List<LoadQrcodeParamBean.CityQrParamConfigBean.PayWayBean> payWay = paramBean.getCityQrParamConfig().getPayWay();
        for (int i = 0; i < payWay.size(); i++) {
            if (payWay.get(i).getPayWayType().equals("prepay")) {
                PaytypePrepayBean prepayBean = new PaytypePrepayBean();
                prepayBean.setPayWayCode(payWay.get(i).getPayWayCode());
                prepayBean.setPayWayName(payWay.get(i).getPayWayName());
                payTypes.add(prepayBean);
            }
        }
        payTypeAdapter = new PaypursePaytypeLvAdapter(this, payTypes);
        payTypeList.setAdapter(payTypeAdapter);
        payTypeList.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter keeps the chosen row; notifyDataSetChanged redraws the list so the rows
            // show the new choice.
            payTypeAdapter.setPaytypePosition(position);
            payTypeAdapter.notifyDataSetChanged();
        });

        submitButton.setOnClickListener(v -> {
            // Only the amount is checked here; the pay way is whatever row the adapter reports as
            // chosen.
            if (TextUtils.isEmpty(money)) {
                ToastUtil.show(this, getString(R.string.cloudrecharge_toast_pleaseselectmoney));
                return;
            }
            showProgress();
            // The progress opened here is closed by whichever reply or error ends the chain.
            new CardInfoRequester(this, this).queryCardInfo(sharePreferenceLogin.getLoginPhone(), paramBean.getCityQrParamConfig().getQrPayType());
        });
    }

    /**
     * The recharge ("01") of the user's QR card follows the card query; progress stays up between.
     */
    @Override
    public void showCardInfo(ArrayList<String> cardinfo) {
        try {
            if (cardinfo.get(0).equals("01")) {
                QrcodeStatusBean statusBean = (QrcodeStatusBean) ResponseParser.fromJson(cardinfo.get(2), new QrcodeStatusBean());
                // money is parsed again here, and a non-numeric value throws into the catch, which
                // closes the progress. The pay way code is read from the adapter at this moment,
                // so a row changed while the card query runs is the one used.
                new UnifiedOrderRequester(this, this).submitRecharge(Integer.parseInt(money), "01", statusBean.getQrCardNo(),
                        payTypeAdapter.getPaytypeCode(), sharePreferenceLogin.getLoginPhone(), "0105", "01", "0");
            } else {
                // A failed card query ends the chain, so progress must close before the shared
                // handler runs.
                dissmissProgress();
                checkAllUpadate(cardinfo.get(0), cardinfo);
            }
        } catch (Exception e) {
            dissmissProgress();
            showExceptionAlertDialog();
        }
    }

    @Override
    public void showCardInfoError(String error) {
        dissmissProgress();
        showExceptionAlertDialog(error);
    }

    /**
     * "20" pays by WeChat, "80" by CCB; other pay ways are not open.
     */
    @Override
    public void showUnifiedOrder(ArrayList<String> unifiedOrder) {
        // Closed first, since every branch below ends the request chain.
        dissmissProgress();
        try {
            String resultCode = unifiedOrder.get(0);
            if (!resultCode.equals("01")) {
                checkAllUpadate(resultCode, unifiedOrder);
            } else if (payTypeAdapter.getPaytypeCode().equals("20")) {
                PayHelper.startWeixinPay(this, (WeichatBean) ResponseParser.fromJson(unifiedOrder.get(2), new WeichatBean()));
            } else if (payTypeAdapter.getPaytypeCode().equals("80")) {
                PayHelper.startCcbPay(this, ((CcbBean) ResponseParser.fromJson(unifiedOrder.get(2), new CcbBean())).getPayParam());
            } else {
                showExceptionAlertDialog(getString(R.string.app_function_notopen));
            }
        } catch (Exception e) {
            showExceptionAlertDialog();
        }
    }

    @Override
    public void showError(String error) {
        dissmissProgress();
        showExceptionAlertDialog(error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before finishing so a later resume does not see it set again.
        if (GYDZApplication.paySucceeded) {
            GYDZApplication.paySucceeded = false;
            ToastUtil.showToast(this, getString(R.string.mypurse_paysuccess));
            finish();
        }
    }
}
