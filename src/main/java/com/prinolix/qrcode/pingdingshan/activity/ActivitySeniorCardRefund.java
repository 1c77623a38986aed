/*
 * Makes two calls to the same refund service. queryRefund checks the card and ID; showRefund keeps
 * the card number to publish and fills the refund panel. refund then sends that number with the
 * bank card and mobile entered. Both calls run on the IO scheduler and deliver their results on
 * the main thread, where progress is closed before anything is shown.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.valteren.whpe.seniorscardrefund.Request;
import com.valteren.whpe.seniorscardrefund.bean.QueryBean;
import com.valteren.whpe.seniorscardrefund.bean.StatusAck;

import java.math.BigDecimal;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 老年卡退款: the card number and ID number query the card's refund; a card not yet refunded shows
 * its holder, refund and deduction, then the bank card and mobile number submit the refund.
 */
public class ActivitySeniorCardRefund extends NormalTitleActivity {

    private static final String REFUND_URL = "http://203.0.113.10:8080/GJCard/cardManage/";

    private EditText cardNoEdit, idCardEdit, bankCardEdit, mobileEdit;
    private Button queryButton, refundButton;
    private View refundLayout;
    private TextView nameText, refundMoneyText, deductionText;

    /**
     * The card number of the last query that found a refund.
     */
    private String publishCardNo;

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_seniorcardrefund);
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        cardNoEdit = findViewById(R.id.et_cardno);
        idCardEdit = findViewById(R.id.et_idcard);
        queryButton = findViewById(R.id.btn_query);
        refundLayout = findViewById(R.id.ll_refund);
        nameText = findViewById(R.id.tv_name);
        refundMoneyText = findViewById(R.id.tv_refundmoney);
        deductionText = findViewById(R.id.tv_deduction);
        bankCardEdit = findViewById(R.id.et_bankcard);
        mobileEdit = findViewById(R.id.et_mobile);
        refundButton = findViewById(R.id.btn_refund);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.seniorcardrefund_title));
        queryButton.setOnClickListener(v -> queryRefund());
        refundButton.setOnClickListener(v -> refund());
    }

    private void queryRefund() {
        String cardNo = cardNoEdit.getText().toString().trim();
        String idNo = idCardEdit.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(idNo)) {
            ToastUtil.showToast(this, getString(R.string.seniorcardrefund_pleaseinput));
            return;
        }
        // Hidden before each query so the panel of an earlier card does not stay visible while the
        // new one loads or fails.
        refundLayout.setVisibility(View.GONE);
        showProgress();
        Request.Companion.getInstance(REFUND_URL).queryRefundByCard(cardNo, idNo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRefund, e -> {
                    dissmissProgress();
                    showExceptionAlertDialog(e.getMessage());
                });
    }

    /**
     * A failed identity check and a card already refunded show the answer's text.
     */
    private void showRefund(QueryBean bean) {
        dissmissProgress();
        if (!bean.getSuccess() || bean.isRefunded()) {
            showAlertDialog(bean.getDesc(), null);
            return;
        }
        // Kept for refund, which sends this number instead of re-reading the card field, so
        // editing the field after a query does not change the card refunded.
        publishCardNo = bean.getPublishCardNo();
        nameText.setText(getString(R.string.seniorcardrefund_name, bean.getName()));
        // Amounts arrive as integers in hundredths: BigDecimal.valueOf(12345, 2) gives "123.45",
        // and 0 gives "0.00".
        refundMoneyText.setText(getString(R.string.seniorcardrefund_refundmoney, BigDecimal.valueOf(bean.getRefundMoney(), 2).toString()));
        deductionText.setText(getString(R.string.seniorcardrefund_deduction, BigDecimal.valueOf(bean.getDeductionLargessMoney(), 2).toString()));
        refundLayout.setVisibility(View.VISIBLE);
    }

    private void refund() {
        String bankCardNo = bankCardEdit.getText().toString().trim();
        String mobileNo = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bankCardNo) || TextUtils.isEmpty(mobileNo)) {
            ToastUtil.showToast(this, getString(R.string.seniorcardrefund_pleaseinput));
            return;
        }
        showProgress();
        // publishCardNo is what the last successful query left, or null if no query has succeeded
        // on this screen.
        Request.Companion.getInstance(REFUND_URL).refund(publishCardNo, bankCardNo, mobileNo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRefundResult, e -> {
                    dissmissProgress();
                    showExceptionAlertDialog(e.getMessage());
                });
    }

    private void showRefundResult(StatusAck ack) {
        dissmissProgress();
        // Boolean.TRUE.equals treats a null success as failure instead of throwing on unboxing.
        if (Boolean.TRUE.equals(ack.getSuccess())) {
            // finish is passed as the alert's listener, so the screen stays until the user answers
            // the success alert.
            showAlertDialog(getString(R.string.seniorcardrefund_refundsuccess_success), v -> finish());
        } else {
            showExceptionAlertDialog(ack.getMessage());
        }
    }
}
