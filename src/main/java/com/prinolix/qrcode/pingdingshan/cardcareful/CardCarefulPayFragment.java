/*
 * Shows the amount saved on ActivityCardCheck by the registration step, lists the "prepay" pay
 * ways from the activity's qrcodeParam, and on a pay click submits a unified order through
 * UnifiedOrderRequester. Result code "01" sets awaitingPayReturn and merchantOrderNo on the
 * activity, then starts payment through PayHelper.startWeixinPay only when the selected pay-way
 * code is "20". Code "31" shows the server message, and other codes go to checkAllUpadate.
 * onViewCreated has to set paramBean before loadPayTypes, fill payTypes before bindViews builds
 * the adapter, and find payButton before bindViews attaches its listener.
 */
package com.prinolix.qrcode.pingdingshan.cardcareful;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.PayHelper;
import com.prinolix.qrcode.pingdingshan.activity.ActivityCardCheck;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.payunity.WeichatBean;
import com.prinolix.qrcode.pingdingshan.request.UnifiedOrderRequester;
import com.prinolix.qrcode.pingdingshan.toolbean.PaytypePrepayBean;
import com.prinolix.qrcode.pingdingshan.view.adapter.PaypursePaytypeLvAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Card care payment fragment. Shows the amount to pay, lists the prepay
 * payment methods and submits a unified order for the selected one.
 */
public class CardCarefulPayFragment extends Fragment implements UnifiedOrderRequester.UnifiedOrderListener {

    private View rootView;
    private TextView amountView;
    private ListView payTypeList;
    private PaypursePaytypeLvAdapter payTypeAdapter;
    private Button payButton;

    private ActivityCardCheck activity;

    /**
     * The adapter is built over this same list object, so loadPayTypes fills it in place rather
     * than replacing it.
     */
    private ArrayList<PaytypePrepayBean> payTypes = new ArrayList<>();
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    // Any message switches the activity to the success page.
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            activity.showSuccessPage();
        }
    };

    /**
     * Runs before bindViews because setPayButtonListener, called from bindViews, needs payButton.
     */
    private void bindPayButton() {
        payButton = (Button) rootView.findViewById(R.id.btn_submit_pay);
    }

    private void setupPayTypeList() {
        payTypeAdapter = new PaypursePaytypeLvAdapter(activity, payTypes);

        payTypeList.setAdapter(payTypeAdapter);

        payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter keeps the selected position, and requestPay and handleWeixinPay read
                // the matching code back through getPaytypeCode.
                payTypeAdapter.setPaytypePosition(position);
                payTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadPayTypes() {
        // payTypes outlives the view, so clearing first stops entries from being duplicated when
        // onViewCreated runs again for a recreated view.
        payTypes.clear();
        List<LoadQrcodeParamBean.CityQrParamConfigBean.PayWayBean> payWay = paramBean.getCityQrParamConfig().getPayWay();

        for (int i = 0; i < payWay.size(); i++) {
            // Only entries whose type is "prepay" are listed; a null pay-way type throws because
            // equals is called on it.
            if (payWay.get(i).getPayWayType().equals("prepay")) {
                PaytypePrepayBean prepayBean = new PaytypePrepayBean();

                prepayBean.setPayWayCode(payWay.get(i).getPayWayCode());
                prepayBean.setPayWayName(payWay.get(i).getPayWayName());
                payTypes.add(prepayBean);
            }
        }
    }

    private void setPayButtonListener() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPay();
            }
        });
    }

    private void bindViews() {
        amountView = (TextView) rootView.findViewById(R.id.tv_amount);
        payTypeList = (ListView) rootView.findViewById(R.id.lv_paytype);

        // reviewAmount is an integer string in hundredths, e.g. "1500" shows as "15" and "1550" as
        // "15.5". Dividing by 100 always terminates, so divide without a scale cannot throw here.
        // A non-numeric value throws NumberFormatException.
        amountView.setText(new BigDecimal(activity.reviewAmount).divide(new BigDecimal(100)).toString());
        // Builds the adapter over payTypes, which loadPayTypes has already filled.
        setupPayTypeList();
        setPayButtonListener();
    }

    /**
     * Does nothing, with no message, if the amount or the card number is empty. The amount is sent
     * as the raw integer (e.g. 1500), not the divided display value. Any cardType other than OLD,
     * STUDENT or LOVE is sent as "ARMY".
     */
    private void requestPay() {
        String amount = activity.reviewAmount;
        String cardNo = activity.cardNo;

        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(cardNo)) {
            activity.showProgress();
            UnifiedOrderRequester unifiedOrderRequester = new UnifiedOrderRequester(activity, this);
            // A non-integer string such as "15.50" throws NumberFormatException here.
            int amountint = Integer.parseInt(amount);

            if (activity.cardType.equals("OLD")) {
                // The four branches differ only in the card type argument; the selected pay-way
                // code, the login phone and plateOrderId come from the adapter and the activity.
                unifiedOrderRequester.submitUnifiedOrder(amountint, "04", cardNo, payTypeAdapter.getPaytypeCode()
                        , activity.sharePreferenceLogin.getLoginPhone(), "", "", "", "OLD", activity.plateOrderId);
            } else if (activity.cardType.equals("STUDENT")) {
                unifiedOrderRequester.submitUnifiedOrder(amountint, "04", cardNo, payTypeAdapter.getPaytypeCode()
                        , activity.sharePreferenceLogin.getLoginPhone(), "", "", "", "STUDENT", activity.plateOrderId);
            } else if (activity.cardType.equals("LOVE")) {
                unifiedOrderRequester.submitUnifiedOrder(amountint, "04", cardNo, payTypeAdapter.getPaytypeCode()
                        , activity.sharePreferenceLogin.getLoginPhone(), "", "", "", "LOVE", activity.plateOrderId);
            } else {
                unifiedOrderRequester.submitUnifiedOrder(amountint, "04", cardNo, payTypeAdapter.getPaytypeCode()
                        , activity.sharePreferenceLogin.getLoginPhone(), "", "", "", "ARMY", activity.plateOrderId);
            }
        }
    }

    private void handlePayResult(ArrayList<String> result) {
        try {
            String resultcode = result.get(0);

            if (resultcode.equals("01")) {
                // Both activity fields are set before the payment app is started, and they stay
                // set even when the pay-way code is not "20".
                activity.awaitingPayReturn = true;
                // optString returns an empty string when the payload has no merchantOrderNo key.
                activity.merchantOrderNo = new JSONObject(result.get(2)).optString("merchantOrderNo");
                handleWeixinPay(result);
            } else if (resultcode.equals("31")) {
                // For code "31", index 1 carries the message text shown to the user.
                activity.showExceptionAlertDialog(result.get(1));
            } else {
                activity.checkAllUpadate(resultcode, result);
            }
        } catch (Exception e) {
            // Covers short result lists, bad JSON, and payloads that cannot be parsed into
            // WeichatBean.
            activity.showExceptionAlertDialog();
        }
    }

    private void handleWeixinPay(ArrayList<String> result) {
        // Only code "20" starts a payment; any other selected code shows the "function not open"
        // dialog.
        if (payTypeAdapter.getPaytypeCode().equals("20")) {
            WeichatBean weichatBean = new WeichatBean();
            weichatBean = (WeichatBean) ResponseParser.fromJson(result.get(2), weichatBean);

            PayHelper.startWeixinPay(activity, weichatBean);
        } else {
            activity.showExceptionAlertDialog(getString(R.string.app_function_notopen));
        }
    }


    @Override
    public void showUnifiedOrder(ArrayList<String> result) {
        // Progress is dismissed first so it closes whatever the result turns out to be.
        activity.dissmissProgress();
        handlePayResult(result);
    }

    @Override
    public void showError(String errorInfo) {
        activity.dissmissProgress();
        activity.showExceptionAlertDialog(errorInfo);
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.frg_cardcareful_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        activity = (ActivityCardCheck) getActivity();
        // loadPayTypes, called next, reads the pay ways from this object.
        paramBean = activity.qrcodeParam;

        loadPayTypes();

        bindPayButton();
        bindViews();
    }
}
