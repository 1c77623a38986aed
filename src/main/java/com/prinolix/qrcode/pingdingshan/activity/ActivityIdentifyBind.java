/*
 * Binds a card of a given type to the user's identity: it shows the user's details, checks the
 * entered ID card number and card number, then sends an add or update request through FaceBind.
 * The card type, user data, record id and whether a binding already exists all come from intent
 * extras in setActivityLayout. FaceBind answers through onBindError or onBindSuccess; success
 * closes the screen.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.IdCardValidator;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.data.request.faceregister.FaceBind;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

import java.util.ArrayList;

public class ActivityIdentifyBind extends NormalTitleActivity implements FaceBind.FaceBindListener{
    private TextView tvUsername;
    private TextView tvUserIdCard;
    private TextView tvCardType;
    private TextView tvUserCard;
    private EditText etCardNo;
    private EditText etIdCardNo;
    private Button btnSubmit;

    private String name;
    private String idCard;
    private String cardType;
    /**
     * Record id passed only to updateFaceBind, used when isBind is true.
     */
    private String id;
    /**
     * Chooses between updating an existing binding and adding a new one when submit is tapped.
     */
    private boolean isBind;
    /**
     * Defaults to an empty string when the extra is missing, so the card TextView shows nothing.
     */
    private String bindCard;

    public LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    @Override
    protected void afterLayout() {
        super.afterLayout();
    }

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        paramBean = (LoadQrcodeParamBean)ResponseParser.fromJson(sharePreferenceParam.getParamInfos(),paramBean);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        // Card type "002" and "001" set their own title, label and hint; any other type keeps the
        // layout's defaults. A null cardtype extra would throw here.
        if (cardType.equals("002")){
            setTitle("老龄卡绑定");
            tvCardType.setText("老龄卡");
            etCardNo.setHint("请输入老龄卡号");
        }else if (cardType.equals("001")){
            setTitle("职工卡绑定");
            tvCardType.setText("职工卡");
            etCardNo.setHint("请输入职工卡号");
        }
        tvUsername.setText(name);
        tvUserCard.setText(bindCard);
        tvUserIdCard.setText(idCard);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bindCardNo = etCardNo.getText().toString().trim();
                String idCardNum = etIdCardNo.getText().toString().trim();
                // The ID card number is checked first, so with both fields wrong only the ID
                // message shows; the request is sent only after both checks pass.
                if (TextUtils.isEmpty(idCardNum)||!IdCardValidator.isValid(idCardNum)){
                    ToastUtil.show(ActivityIdentifyBind.this,"请填写正确的身份证号");
                    return;
                }else if (TextUtils.isEmpty(bindCardNo)){
                    ToastUtil.show(ActivityIdentifyBind.this,"请填写绑定卡号");
                    return;
                }
                // A new FaceBind is made on each tap, with this activity as its listener.
                FaceBind faceBind = new FaceBind(ActivityIdentifyBind.this,ActivityIdentifyBind.this);
                if (isBind){
                    faceBind.updateFaceBind(cardType, bindCardNo,id, idCardNum);
                }else{
                    faceBind.addFaceBind(cardType, bindCardNo, idCardNum);
                }
            }
        });
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvUserIdCard = (TextView) findViewById(R.id.tv_user_idcard);
        tvCardType = (TextView) findViewById(R.id.tv_cardtype);
        tvUserCard = (TextView) findViewById(R.id.tv_user_card);
        etCardNo = (EditText) findViewById(R.id.et_cardno);
        etIdCardNo = (EditText) findViewById(R.id.et_idcardno);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_identify_bind);
        // Extras are read right after the layout is set, so every field is filled before
        // onCreateInitView uses them.
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");
        idCard = bundle.getString("idcard");
        id = bundle.getString("id");
        cardType = bundle.getString("cardtype");
        isBind = bundle.getBoolean("isBind");
        bindCard = bundle.getString("bindcard","");
    }

    @Override
    public void onBindError(String info) {
        dissmissProgress();
        ToastUtil.show(this, info);
    }

    @Override
    public void onBindSuccess(ArrayList<String> list) {
        dissmissProgress();
        try{
            // Index 0 holds the result code; "01" shows a toast and closes the screen. Any other
            // code shows index 1 as the dialog message.
            if (list.get(0).equals("01")){
                ToastUtil.show(this,"绑定成功");
                finish();
            }else{
                showAlertDialog(list.get(1), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears only the card number field after a failed bind; the ID number the
                        // user typed stays.
                        etCardNo.setText("");
                    }
                });
            }
        }catch(Exception e){
            showExceptionAlertDialog();
        }
    }
}
