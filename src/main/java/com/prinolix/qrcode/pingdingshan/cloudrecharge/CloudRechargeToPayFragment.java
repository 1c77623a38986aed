/*
 * Builds a recharge form: an amount grid taken from the config's "&"-separated cardAmount string,
 * a list of "prepay" pay ways, and card number fields that reveal name and ID card inputs for one
 * card type code. Submit checks the fields in order, then calls submitRecharge or
 * submitRechargeWithIdCard with the raw amount code and the last 16 characters of the card number.
 * On result "01" it records havePayText and merchantOrderNo on the activity and parses the payload
 * by the selected pay-way code. It then shows a confirmation dialog, and payment starts only from
 * that dialog's callback. onViewCreated must set paramBean before setupListeners, because the grid
 * and the pay list read it.
 */
package com.prinolix.qrcode.pingdingshan.cloudrecharge;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.PayHelper;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.activity.ActivityCloudRechargeCard;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.utils.LogUtil;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.payunity.CcbBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.payunity.WeichatBean;
import com.prinolix.qrcode.pingdingshan.request.UnifiedOrderRequester;
import com.prinolix.qrcode.pingdingshan.toolbean.PaytypeRechargeCardBean;
import com.prinolix.qrcode.pingdingshan.view.MyGridView;
import com.prinolix.qrcode.pingdingshan.view.adapter.MoneyGridRechargeCardAdapter;
import com.prinolix.qrcode.pingdingshan.view.adapter.RechargeCardPaytypeLvAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Cloud recharge payment fragment. Allows the user to input the card number
 * (with or without work card information), select the recharge amount,
 * choose a payment method, and submit the recharge request.
 *
 * Handles card validation and recharge submission.
 *
 */
public class CloudRechargeToPayFragment extends Fragment implements UnifiedOrderRequester.UnifiedOrderListener {

    private View rootView;

    private Context context;
    private ActivityCloudRechargeCard activity;

    private MyGridView moneyGrid;
    private MoneyGridRechargeCardAdapter moneyAdapter;
    /**
     * The raw amount code of the tapped grid cell; it stays null until a cell is tapped, and
     * submit rejects it while empty.
     */
    private String money;
    private Button submitButton;

    private ListView payTypeList;
    private RechargeCardPaytypeLvAdapter payTypeAdapter;

    private EditText cardNoAgainEdit;
    private EditText cardNoEdit;
    private EditText nameEdit;
    private EditText idCardEdit;
    private TextView workCardHint;
    private LinearLayout workCardLayout;

    private String cardNo;
    private String cardNoAgain;
    private String name;
    private String idCard;

    /**
     * moneycode holds the raw codes and moneys their formatted labels at the same index, so a grid
     * position maps directly into moneycode.
     */
    private String[] moneycode;
    private String[] moneys;
    private ArrayList<PaytypeRechargeCardBean> payTypes = new ArrayList<>();
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();
    /**
     * Recomputed on every card number edit by the text watcher, and read by both submit validation
     * and submitRecharge.
     */
    private boolean isNeedWorkCard = false;

    private void bindViews() {
        moneyGrid = rootView.findViewById(R.id.gvmoney);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        payTypeList = rootView.findViewById(R.id.lv_paytype);

        cardNoAgainEdit = (EditText) rootView.findViewById(R.id.et_cardnoagain);
        cardNoEdit = (EditText) rootView.findViewById(R.id.et_cardno);
        nameEdit = (EditText) rootView.findViewById(R.id.et_name);
        idCardEdit = (EditText) rootView.findViewById(R.id.et_idcard);
        workCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_workcard);
        workCardHint = (TextView) rootView.findViewById(R.id.tv_workcardpromt);
    }

    private void setupMoneyGrid() {
        // For example, "1000&2000" gives the codes "1000" and "2000"; each part must parse as an
        // int, or setup throws NumberFormatException.
        moneycode = paramBean.getCityQrParamConfig().getCardAmount().split("&");
        moneys = new String[moneycode.length];

        for (int i = 0; i < moneycode.length; i++) {
            String formatAmount = PayHelper.formatAmount(Integer.parseInt(moneycode[i]));

            moneys[i] = formatAmount;
        }

        moneyAdapter = new MoneyGridRechargeCardAdapter(context, moneys);
        moneyGrid.setAdapter(moneyAdapter);
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                moneyAdapter.notifyDataSetChanged();
                // The position is an index into moneys, and because the arrays run in parallel it
                // picks the matching raw code.
                selectAmount(position);
            }
        });
    }

    private void setupPayTypeList() {
        // Fills payTypes before the adapter is built over it.
        loadPayTypes();

        payTypeAdapter = new RechargeCardPaytypeLvAdapter(context, payTypes);

        payTypeList.setAdapter(payTypeAdapter);
        payTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payTypeAdapter.setPaytypePosition(position);
                payTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadPayTypes() {
        // Appends each "prepay" pay way to payTypes; a null pay-way type throws because equals is
        // called on it.
        List<LoadQrcodeParamBean.CityQrParamConfigBean.PayWayBean> payWay = paramBean.getCityQrParamConfig().getPayWay();

        for (int i = 0; i < payWay.size(); i++) {
            if (payWay.get(i).getPayWayType().equals("prepay")) {
                PaytypeRechargeCardBean prepayBean = new PaytypeRechargeCardBean();

                prepayBean.setPayWayCode(payWay.get(i).getPayWayCode());
                prepayBean.setPayWayName(payWay.get(i).getPayWayName());
                payTypes.add(prepayBean);
            }
        }
    }



    private void selectAmount(int position) {
        money = moneycode[position];
    }

    private void setupSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cardNo = cardNoEdit.getText().toString();
                cardNoAgain = cardNoAgainEdit.getText().toString();
                name = nameEdit.getText().toString();
                idCard = idCardEdit.getText().toString();

                // The checks run in order (both numbers present, numbers equal, length, amount
                // chosen, then name and ID when needed), and the first failure toasts and returns.
                if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cardNoAgain)) {
                    ToastUtil.show(context, getString(R.string.cloudrecharge_toast_pleaseinput));
                    return;
                }
                if (!cardNo.equals(cardNoAgain)) {
                    ToastUtil.show(context, getString(R.string.cloudrecharge_toast_pleasetwiceequals));
                    return;
                }

                // Numbers longer than 16 are accepted; submitRecharge sends only their last 16
                // characters.
                if (cardNo.length() < 16) {
                    ToastUtil.show(context, getString(R.string.cloudrecharge_toast_cardnoerror));
                    return;
                }

                if (TextUtils.isEmpty(money)) {
                    ToastUtil.show(context, getString(R.string.cloudrecharge_toast_pleaseselectmoney));
                    return;
                }

                if (isNeedWorkCard) {
                    // Name and ID card are only checked for being present here, with no format
                    // check.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                        ToastUtil.show(context, getString(R.string.app_pleaseinput_nameandidcard));
                        return;
                    }
                }

                submitRecharge();
            }
        });
    }

    private void setupListeners() {
        cardNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cardNoStr = s.toString();

                // 16-digit cards with type code "0214" also need name and ID card
                if (cardNoStr.length() == 16) {
                    // For example, "1234502140000001" has "0214" at indexes 5 to 8 and reveals the
                    // extra fields.
                    String cardTypeCode = cardNoStr.substring(5, 9);
                    if (cardTypeCode.equals("0214")) {
                        workCardHint.setVisibility(View.VISIBLE);
                        workCardLayout.setVisibility(View.VISIBLE);
                        isNeedWorkCard = true;
                    } else {
                        workCardHint.setVisibility(View.GONE);
                        workCardLayout.setVisibility(View.GONE);
                        isNeedWorkCard = false;
                    }
                } else {
                    workCardHint.setVisibility(View.GONE);
                    workCardLayout.setVisibility(View.GONE);
                    isNeedWorkCard = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // These run here so that all setup, not only the text watcher, starts from the single call
        // in onViewCreated.
        setupMoneyGrid();
        setupPayTypeList();
        setupSubmitListener();
    }

    private void payWithWeixin(WeichatBean weichatBean, View view) {
        PayHelper.startWeixinPay(activity, weichatBean);
    }

    private void payWithCcb(CcbBean ccbBean, View view) {
        // Only the pay parameters from the parsed CcbBean are handed to PayHelper.
        PayHelper.startCcbPay(activity, ccbBean.getPayParam());
    }

    private void submitRecharge() {
        activity.showRechargeProgress();

        UnifiedOrderRequester unifiedOrderRequester = new UnifiedOrderRequester(activity, this);
        // money is the raw code from the config string, not the formatted label, so it parses
        // directly as an int.
        int moneyint = Integer.parseInt(money);

        LogUtil.logError("money: " + money);

        if (isNeedWorkCard) {
            // For example, a 20-character number "12345678901234567890" is sent as
            // "5678901234567890".
            unifiedOrderRequester.submitRechargeWithIdCard(name, idCard, moneyint, "02"
                    , cardNo.substring(cardNo.length() - 16, cardNo.length()), payTypeAdapter.getPaytypeCode()
                    , activity.sharePreferenceLogin.getLoginPhone(), "0105", "01", "0");
        } else {
            unifiedOrderRequester.submitRecharge(moneyint, "02"
                    , cardNo.substring(cardNo.length() - 16, cardNo.length()), payTypeAdapter.getPaytypeCode()
                    , activity.sharePreferenceLogin.getLoginPhone(), "0105", "01", "0");
        }
    }

    private void handleRechargeResponse(ArrayList<String> result) {
        try {
            String resultcode = result.get(0);

            if (resultcode.equals("01")) {
                activity.havePayText = getString(R.string.cloudrecharge_havepay_yes);
                // optString gives an empty string if the payload lacks merchantOrderNo.
                activity.merchantOrderNo = new JSONObject(result.get(2)).optString("merchantOrderNo");
                handlePayTypeResponse(result);
            } else {
                activity.checkAllUpadate(resultcode, result);
            }
        } catch (Exception e) {
            // Covers short result lists and bad JSON, as well as failures parsing the pay bean
            // inside handlePayTypeResponse.
            activity.showExceptionAlertDialog();
        }
    }

    private void handlePayTypeResponse(ArrayList<String> result) {
        if (payTypeAdapter.getPaytypeCode().equals("20")) {
            WeichatBean weichatBean = new WeichatBean();
            weichatBean = (WeichatBean) ResponseParser.fromJson(result.get(2), weichatBean);
            final WeichatBean finalWeichatBean = weichatBean;

            // The dialog shows the name, card type and card number from the parsed payload, and
            // payWithWeixin runs only from the dialog's button callback.
            activity.showTwoButtonAlertDialog("姓名：" + finalWeichatBean.getName()
                    + "\n卡类型：" + finalWeichatBean.getCardName() + "\n卡号" + finalWeichatBean.getCardNo()
                    , (v) -> payWithWeixin(finalWeichatBean, v));
        } else if (payTypeAdapter.getPaytypeCode().equals("80")) {
            CcbBean ccbBean = new CcbBean();
            ccbBean = (CcbBean) ResponseParser.fromJson(result.get(2), ccbBean);

            final CcbBean finalCcbBean = ccbBean;
            activity.showTwoButtonAlertDialog("姓名：" + finalCcbBean.getName()
                    + "\n卡类型：" + finalCcbBean.getCardName() + "\n卡号" + finalCcbBean.getCardNo()
                    , (v) -> payWithCcb(finalCcbBean, v));
        } else {
            activity.showExceptionAlertDialog(getString(R.string.app_function_notopen));
            return;
        }
    }

    @Override
    public void showError(String errorInfo) {
        activity.dismissRechargeProgress();
        activity.showExceptionAlertDialog(errorInfo);
    }

    @Override
    public void showUnifiedOrder(ArrayList<String> result) {
        // Progress is dismissed before the result is handled, so it closes on every outcome.
        activity.dismissRechargeProgress();
        handleRechargeResponse(result);
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.frg_cloudrechargecard_topay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        context = this.getContext();
        activity = (ActivityCloudRechargeCard) getActivity();
        paramBean = activity.qrcodeParam;

        bindViews();
        setupListeners();
    }
}
