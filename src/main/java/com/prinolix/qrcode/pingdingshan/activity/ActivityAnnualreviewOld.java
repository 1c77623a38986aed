/*
 * Collects a cardholder's name, ID number, old card number and phone, submits them as a card
 * review request, and then pays the resulting plate order through Alipay. Control passes through
 * two server round trips. The submit click validates the input and calls requestAnnualReview.
 * showResult takes the plate order id from the reply and calls requestPlateOrder. showUnifiedOrder
 * then hands the order string to PayHelper. The four input strings are held in fields between
 * these steps. onResume watches the application-wide paySucceeded flag to close the screen once
 * payment is done.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinolix.qrcode.pingdingshan.GYDZApplication;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.PayHelper;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.CardCarefulBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.payunity.AlipayBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.request.UnifiedOrderRequester;
import com.prinolix.qrcode.pingdingshan.request.card.CardCarefulLoader;

import java.util.ArrayList;

public class ActivityAnnualreviewOld extends NormalTitleActivity implements CardCarefulLoader.CardCarefulCallback, UnifiedOrderRequester.UnifiedOrderListener{

    private EditText nameEdit,idCardEdit,oldCardEdit,phoneEdit;
    private Button submitButton;

    /**
     * Filled only when a submit passes validation. requestPlateOrder reads them again later, so
     * the order carries the values that were checked, not any later edits to the fields.
     */
    private String userName,idCardNo,oldCardNo,phoneNo;

    private CardCarefulLoader annualReviewRequest;

    @Override
    protected void beforeLayout() {
        super.beforeLayout();

    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();

        nameEdit=findViewById(R.id.et_name);
        idCardEdit=findViewById(R.id.et_idcard);
        oldCardEdit=findViewById(R.id.et_oldcard);
        phoneEdit=findViewById(R.id.et_phonenum);
        submitButton=findViewById(R.id.btn_submit);

    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();

        initSubmitClick();

        setTitle(getString(R.string.aty_carefulparent_title));
    }

    /**
     * Checks run in a fixed order: first any empty field, then length. A 10-digit phone such as
     * "1380013800" passes the empty check but fails phoneNo.length()!=11 and shows the format
     * toast, so no request is sent.
     */
    private void initSubmitClick(){
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldCardNo=oldCardEdit.getText().toString();
                idCardNo=idCardEdit.getText().toString();
                userName=nameEdit.getText().toString();
                phoneNo=phoneEdit.getText().toString();
                if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(idCardNo)||TextUtils.isEmpty(oldCardNo)||TextUtils.isEmpty(phoneNo)){
                    ToastUtil.showToast(ActivityAnnualreviewOld.this,getString(R.string.app_pleaseinput));
                }else if(idCardNo.length()>18||oldCardNo.length()>11||phoneNo.length()!=11){
                    ToastUtil.showToast(ActivityAnnualreviewOld.this,getString(R.string.app_pleaseinput_errorformat));
                }else{
                    requestAnnualReview();
                }
            }
        });
    }

    /**
     * showProgress here is paired with dissmissProgress in showResult, showCardCarefulError and
     * showError, so every outcome of the request clears the progress indicator.
     */
    private void requestAnnualReview(){
        showProgress();
        annualReviewRequest=new CardCarefulLoader(ActivityAnnualreviewOld.this,ActivityAnnualreviewOld.this);
        annualReviewRequest.submitCardCarefulWithPhone("OLD","PDS",userName,idCardNo,oldCardNo,phoneNo);

    }

    /**
     * orderID is the plate order id parsed from the review reply. The remaining literal arguments
     * are fixed for this screen, and the login phone comes from the stored session rather than the
     * typed phone.
     */
    private void requestPlateOrder(String orderID){
        showProgress();
        new UnifiedOrderRequester(this,this).placeUnifiedOrder( userName, idCardNo,  2000,
                "04",oldCardNo,"22",
                sharePreferenceLogin.getLoginPhone(),"0105","01","0",orderID);
    }

    /**
     * Element 0 of the reply list is the result code and element 2 is the JSON body. A missing
     * element, null code or unparseable body throws, and the catch turns it into the generic
     * exception dialog.
     */
    private void handlePayResult(ArrayList<String> unifiedOrder){
        try {
            String resultCode = unifiedOrder.get(0);
            if (resultCode.equals("01")) {
                AlipayBean alipayBean = new AlipayBean();
                alipayBean = (AlipayBean) ResponseParser.fromJson(unifiedOrder.get(2), alipayBean);
                PayHelper.payByAlipay(ActivityAnnualreviewOld.this, alipayBean.getPayParam().getOrderStr(), null);
            } else {
                // Any result code other than "01" goes to the shared checkAllUpadate handler from
                // the parent activity.
                checkAllUpadate(resultCode, unifiedOrder);
            }
        }catch (Exception e){
            showExceptionAlertDialog();
        }
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();

        setContentView(R.layout.activity_annualreview_old);
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();

    }

    @Override
    public void showUnifiedOrder(ArrayList<String> unifiedOrder) {
        dissmissProgress();
        handlePayResult(unifiedOrder);

    }

    @Override
    public void showCardCarefulError(String reason) {
        dissmissProgress();

        ToastUtil.showToast(ActivityAnnualreviewOld.this,getString(R.string.app_request_exception_msg));
    }

    /**
     * Element 0 is the result code and element 2 is the JSON body. On "01" the flow chains
     * straight into the order request, which shows progress again.
     */
    @Override
    public void showResult(ArrayList<String> response) {
        dissmissProgress();
        try {
            String resultCode = response.get(0);
            if (resultCode.equals("01")) {
                CardCarefulBean carefulBean = new CardCarefulBean();
                carefulBean = (CardCarefulBean) ResponseParser.fromJson(response.get(2), carefulBean);
                requestPlateOrder(carefulBean.getPlateOrderId());
            } else {
                // This path uses checkAllUpadateOtherNoBack, unlike the order reply, which uses
                // checkAllUpadate.
                checkAllUpadateOtherNoBack(resultCode, response);
            }
        } catch (Exception e) {
            showExceptionAlertDialog();
        }
    }

    @Override
    public void showError(String toastMsg) {
        dissmissProgress();

        showExceptionAlertDialog(toastMsg);
    }

    /**
     * The flag is reset before finish(), so the toast and close happen once per successful payment
     * and not on every later resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (GYDZApplication.paySucceeded) {
            GYDZApplication.paySucceeded=false;
            ToastUtil.showToast(this, "支付成功，请补登！");
            finish();
        }
    }
}
