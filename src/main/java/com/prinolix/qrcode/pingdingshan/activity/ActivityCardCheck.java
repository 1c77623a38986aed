/*
 * Hosts a three-step card flow in one container: a form page, a pay page and a success page, each
 * a fragment swapped into fl_content. currentMark records which page is showing, and the public
 * fields let other classes read and set the order number, amounts and the pay-return flag. When
 * the activity comes back to the front on the pay page with awaitingPayReturn set, or gets any
 * activity result, it queries the order by merchantOrderNo. A single order with status "success"
 * moves the flow to the success page.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prinolix.qrcode.pingdingshan.GYDZApplication;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.cardcareful.CardCarefulFragment;
import com.prinolix.qrcode.pingdingshan.cardcareful.CardCarefulPayFragment;
import com.prinolix.qrcode.pingdingshan.cardcareful.CardCarefulSuccessFragment;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetOrderPayBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.request.OrderQueryRequester;

import java.util.ArrayList;

public class ActivityCardCheck extends NormalTitleActivity implements OrderQueryRequester.OrderQueryListener{

    private CardCarefulFragment carefulFragment;
    private CardCarefulPayFragment payFragment;
    private CardCarefulSuccessFragment successFragment;

    /**
     * Holds the mark string of the page now shown; onStart compares it with the pay-page mark to
     * decide whether to query the order.
     */
    public String currentMark = "";


    /*订单号*/
    public String merchantOrderNo = "";
    /*是否等待返回支付页面*/
    public boolean awaitingPayReturn = false;

    public String reviewAmount = "";
    public String plateOrderId = "";
    public String cardNo = "";
    public LoadQrcodeParamBean qrcodeParam = new LoadQrcodeParamBean();

    public String cardType;

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        // Fills qrcodeParam from the parameter JSON kept in sharePreferenceParam, replacing the
        // empty default.
        qrcodeParam = (LoadQrcodeParamBean) ResponseParser.fromJson(sharePreferenceParam.getParamInfos(), qrcodeParam);
        // getExtras() returns null when the activity is started without extras, and this line then
        // throws. ActivityCareful always supplies a bundle with "cardType".
        cardType=getIntent().getExtras().getString("cardType");
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();


    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();

        // Any value other than "OLD", "STUDENT" or "LOVE" falls through to the army title, so
        // "ARMY" is handled only by the else branch.
        if(cardType.equals("OLD")){
            setTitle(getString(R.string.aty_careful_oldcard_title));
        }else if(cardType.equals("STUDENT")){
            setTitle(getString(R.string.aty_careful_student_title));
        }else if(cardType.equals("LOVE")){
            setTitle(getString(R.string.aty_careful_love_title));
        }else {
            setTitle(getString(R.string.aty_careful_army_title));
        }
        showCarefulPage();
    }

    /**
     * Each page method creates a new fragment and uses replace, so only one page lives in
     * fl_content. commitAllowingStateLoss lets the switch go through even after the activity state
     * has been saved.
     */
    public void showCarefulPage() {
        currentMark = getString(R.string.cardcareful_mark_cardcareful);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        carefulFragment = new CardCarefulFragment();
        fragmentTransaction.replace(R.id.fl_content, carefulFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showPayPage() {
        currentMark = getString(R.string.cardcareful_mark_cardcarefulpay);
        setTitle(getString(R.string.payhtml_title));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        payFragment = new CardCarefulPayFragment();
        fragmentTransaction.replace(R.id.fl_content, payFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showSuccessPage() {
        currentMark = getString(R.string.cardcareful_mark_cardcarefulsuccess);
        setTitle(getString(R.string.seniorcardrefund_refundsuccess_success));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        successFragment = new CardCarefulSuccessFragment();
        fragmentTransaction.replace(R.id.fl_content, successFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();

        setContentView(R.layout.activity_cloudrechargecard);
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();

    }


    /**
     * The progressIsShow guard stops a second query while one is running, for example when
     * onActivityResult and onStart both fire on the same return.
     */
    private void queryPayOrder() {
        if (!progressIsShow()) {
            showProgress();
            OrderQueryRequester orderQueryRequester = new OrderQueryRequester(this, this);
            orderQueryRequester.queryOrder("gateway", "merchantOderNo",merchantOrderNo);
        }
    }


    @Override
    public void showOrderList(ArrayList<String> orderList) {
        // The order number is cleared on every reply. A later return to the foreground therefore
        // queries with an empty number unless something sets it again.
        merchantOrderNo = "";

        dissmissProgress();
        try {
            String resultCode = orderList.get(0);
            if (resultCode.equals("01")) {
                GetOrderPayBean getOrderPayBean = new GetOrderPayBean();
                getOrderPayBean = (GetOrderPayBean) ResponseParser.fromJson(orderList.get(2), getOrderPayBean);

                // Exactly one matching order is expected. Zero gives a toast and more than one
                // gives the exception dialog. One order whose status is not "success" changes
                // nothing and stays on the pay page.
                if (getOrderPayBean.getOrderList().size() == 0) {
                    //查询失败
                    ToastUtil.showToast(this, getString(R.string.cloudrecharge_toast_cloud_failed));
                } else if (getOrderPayBean.getOrderList().size() > 1) {
                    //查询失败
                    showExceptionAlertDialog();
                } else {
                    if (getOrderPayBean.getOrderList().get(0).getOrderStatus().equals("success")) {
                        showSuccessPage();
                    }
                }
            } else {
                checkAllUpadate(resultCode, orderList);
            }
        } catch (Exception e) {
            showExceptionAlertDialog();
        }
    }

    @Override
    public void showOrderQueryError(String toastMsg) {
        merchantOrderNo = "";
        dissmissProgress();
        showExceptionAlertDialog(toastMsg);
    }

    /**
     * Clears the application-wide paySucceeded flag each time this activity starts.
     * ActivityAnnualreviewOld.onResume reads that same flag. awaitingPayReturn is not cleared
     * here, so every later start on the pay page queries again.
     */
    @Override
    public void onStart() {
        super.onStart();
        GYDZApplication.paySucceeded = false;
        if (currentMark.equals(getString(R.string.cardcareful_mark_cardcarefulpay))) {
            if (awaitingPayReturn) {
                queryPayOrder();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        queryPayOrder();
    }
}
