/*
 * Collects a name, ID card number and card number, checks them, and submits them through
 * CardCarefulLoader with a card type taken from the host ActivityCardCheck. On result code "01" it
 * parses the payload into CardCarefulBean and stores cardNo, reviewAmount and plateOrderId on the
 * activity before calling showPayPage, so the activity carries the order data into the next step.
 * Other result codes go to the activity's checkAllUpadate. onViewCreated must run bindViews before
 * initViewState, because initViewState uses insuranceAmountLayout and submitButton.
 */
package com.prinolix.qrcode.pingdingshan.cardcareful;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.IdCardValidator;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.activity.ActivityCardCheck;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.CardCarefulBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.request.card.CardCarefulLoader;
import com.prinolix.qrcode.pingdingshan.view.AlertDialog;

import java.util.ArrayList;

/**
 * Card care registration fragment for old-age, student, love and army cards.
 * Collects name, ID card and card number and submits them; the insurance
 * amount row is hidden for student cards.
 */
public class CardCarefulFragment extends Fragment implements CardCarefulLoader.CardCarefulCallback {

    /**
     * Set in onViewCreated; bindViews looks up every widget through it.
     */
    private View rootView;

    private LinearLayout insuranceAmountLayout;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText cardNoEdit;
    private Button submitButton;

    /**
     * Copied from the inputs on each click and kept afterwards, so showResult can copy cardNo into
     * the activity once the response arrives.
     */
    private String userName;
    private String idCard;
    private String cardNo;

    /**
     * Set by casting getActivity() in onViewCreated, which throws ClassCastException if the host
     * is not an ActivityCardCheck.
     */
    private ActivityCardCheck activity;
    private AlertDialog dialog;
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    private void setSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read only at click time, so later edits take effect on the next
                // click.
                userName = nameEdit.getText().toString();
                idCard = idCardEdit.getText().toString();
                cardNo = cardNoEdit.getText().toString();

                // Checks run in order (name, then ID card, then card number), and the first
                // failure returns, so only one toast shows per click.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.show(activity, getString(R.string.frg_cardcareful_name_hint));
                    return;
                }
                // An empty ID and one rejected by IdCardValidator get the same toast.
                if (TextUtils.isEmpty(idCard) || !IdCardValidator.isValid(idCard)) {
                    ToastUtil.show(activity, getString(R.string.frg_cardcareful_idcard_hint_correct));
                    return;
                }
                if (TextUtils.isEmpty(cardNo)) {
                    ToastUtil.show(activity, getString(R.string.frg_cardcareful_card_hint));
                    return;
                }

                submitCardCareful();
            }
        });
    }

    private void initViewState() {
        // cardType must be non-null here because equals is called on it; only "STUDENT" hides the
        // insurance amount row.
        if (activity.cardType.equals("STUDENT")) {
            insuranceAmountLayout.setVisibility(View.GONE);
        }

        setSubmitListener();
    }

    /**
     * Progress is shown before the request and dismissed in showResult or showCardCarefulError. Any cardType
     * other than OLD, STUDENT or LOVE is sent as "ARMY".
     */
    private void submitCardCareful() {
        activity.showProgress();
        // A new loader is created for each submission and reports back to this fragment through
        // the callback methods.
        CardCarefulLoader loader = new CardCarefulLoader(this.activity, this);

        if (activity.cardType.equals("OLD")) {
            loader.submitCardCareful("OLD", userName
                    , idCard, cardNo);
        } else if (activity.cardType.equals("STUDENT")) {
            loader.submitCardCareful("STUDENT", userName
                    , idCard, cardNo);
        } else if (activity.cardType.equals("LOVE")) {
            loader.submitCardCareful("LOVE", userName
                    , idCard, cardNo);
        } else {
            loader.submitCardCareful("ARMY", userName
                    , idCard, cardNo);
        }
    }

    private void bindViews() {
        insuranceAmountLayout = rootView.findViewById(R.id.ll_insurance_amount);
        nameEdit = rootView.findViewById(R.id.et_cradcareful_name);
        idCardEdit = rootView.findViewById(R.id.et_cradcareful_idcard);
        cardNoEdit = rootView.findViewById(R.id.et_cradcareful_card);
        submitButton = rootView.findViewById(R.id.btn_submit);
    }


    @Override
    public void showCardCarefulError(String errorInfo) {
        // Only dismisses the progress indicator; errorInfo is not shown.
        activity.dissmissProgress();
    }

    @Override
    public void showResult(ArrayList<String> result) {
        activity.dissmissProgress();

        try {
            // The result list holds the result code at index 0 and the JSON payload at index 2; a
            // shorter list throws IndexOutOfBoundsException, which the catch below handles.
            String resultcode = result.get(0);

            if (resultcode.equals("01")) {
                CardCarefulBean cardCarefulBean = new CardCarefulBean();
                cardCarefulBean = (CardCarefulBean) ResponseParser.fromJson(result.get(2), cardCarefulBean);
                // CardCarefulPayFragment reads these fields by name: cardNo as the order's card,
                // reviewAmount as the amount in hundredths, and plateOrderId as the last order
                // argument.
                activity.cardNo = cardNo;
                activity.reviewAmount = cardCarefulBean.getReviewAmount();
                activity.plateOrderId = cardCarefulBean.getPlateOrderId();
                activity.showPayPage();
            } else {
                // Every code other than "01" goes to the activity together with the whole result
                // list.
                activity.checkAllUpadate(resultcode, result);
            }
        } catch (Exception e) {
            // Reached on a short result list, a null code, or a payload that cannot be parsed or
            // cast to CardCarefulBean.
            activity.showExceptionAlertDialog();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container supplies layout parameters, and attachToRoot is false because the fragment
        // manager adds the returned view itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.frg_card_careful, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        activity = (ActivityCardCheck) getActivity();
        paramBean = activity.qrcodeParam;

        bindViews();
        initViewState();
        // The dialog is built with cancelling turned off, so back presses and outside taps do not
        // close it.
        dialog = new AlertDialog(getActivity()).builder().setCancelable(false);
    }
}
