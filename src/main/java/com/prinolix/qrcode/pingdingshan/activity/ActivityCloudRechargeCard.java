/*
 * Hosts the cloud-recharge pages in one container and, when the screen comes back to the
 * foreground after a payment, queries the placed order to pick the page to show. The to-pay page
 * leaves havePayText and merchantOrderNo on this activity. onStart consumes that flag once and
 * sends the order query, and showOrderList reads the reply. The progress helpers are public so the
 * pages drive the same dialog as this activity.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.support.v4.app.Fragment;

import com.prinolix.qrcode.pingdingshan.GYDZApplication;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.cloudrecharge.CloudRechargeSuccessFragment;
import com.prinolix.qrcode.pingdingshan.cloudrecharge.CloudRechargeToPayFragment;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetOrderPayBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.request.OrderQueryRequester;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Cloud recharge of a card by its number: CloudRechargeToPayFragment places the order and starts
 * the payment; back from it, the order is queried and a paid one shows CloudRechargeSuccessFragment.
 */
public class ActivityCloudRechargeCard extends NormalTitleActivity implements OrderQueryRequester.OrderQueryListener {

    /**
     * Replaced in beforeLayout by the param JSON kept in preferences, so it is filled before the
     * layout and the pages are created.
     */
    public LoadQrcodeParamBean qrcodeParam = new LoadQrcodeParamBean();
    /*
     * cloudrecharge_havepay_yes once an order is placed, until the return from its payment.
     */
    public String havePayText = "";
    /*订单号*/
    public String merchantOrderNo = "";

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        qrcodeParam = (LoadQrcodeParamBean) ResponseParser.fromJson(sharePreferenceParam.getParamInfos(), qrcodeParam);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_cloudrechargecard);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.cloudrecharge_title));
        showPage(new CloudRechargeToPayFragment());
    }

    private void showPage(Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through even after the state is saved, for
        // example when a query reply arrives late; each call replaces whatever page is in
        // fl_content.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }

    public void showRechargeProgress() {
        showProgress();
    }

    public void dismissRechargeProgress() {
        dissmissProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
        GYDZApplication.paySucceeded = false;
        // Runs once per placed order: havePayText is emptied before the query, and the
        // open-progress check keeps a second start during a running query from sending another.
        if (havePayText.equals(getString(R.string.cloudrecharge_havepay_yes)) && !progressIsShow()) {
            havePayText = "";
            showProgress();
            new OrderQueryRequester(this, this).queryOrder("gateway", "merchantOderNo", merchantOrderNo);
        }
    }

    @Override
    public void showOrderList(ArrayList<String> orderList) {
        dissmissProgress();
        try {
            // Index 0 is the reply code and index 2 the data JSON; a missing entry throws and
            // lands in the catch below.
            String resultCode = orderList.get(0);
            if (resultCode.equals("01")) {
                GetOrderPayBean getOrderPayBean = new GetOrderPayBean();
                getOrderPayBean = (GetOrderPayBean) ResponseParser.fromJson(orderList.get(2), getOrderPayBean);
                // An empty order list shows the failure toast; a first order whose status is not
                // "success" leaves the pay page showing with no message.
                if (getOrderPayBean.getOrderList().size() == 0) {
                    ToastUtil.showToast(this, getString(R.string.cloudrecharge_toast_cloud_failed));
                } else if (getOrderPayBean.getOrderList().get(0).getOrderStatus().equals("success")) {
                    showPage(new CloudRechargeSuccessFragment());
                }
            } else {
                // Any other reply code goes with the whole reply to the shared handler of the
                // parent activity.
                checkAllUpadate(resultCode, orderList);
            }
        } catch (Exception e) {
            // Parse errors, a missing entry or a null status all end here.
            showExceptionAlertDialog();
        }
    }

    @Override
    public void showOrderQueryError(String error) {
        dissmissProgress();
        showExceptionAlertDialog(error);
    }
}
