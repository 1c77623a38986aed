/*
 * Logs a user in with a phone number and a 6-character SMS code. Tapping "get code" checks the
 * phone number, starts a 60-second countdown on that button and sends the request through
 * SmsQuerier. Tapping submit checks both inputs and the agreement checkbox, then sends them
 * through LoginHelper. Both helpers call back into this activity. On a successful login it stores
 * the login flag, phone, uid and token in preferences and closes the screen.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.IdCardValidator;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.request.LoginHelper;
import com.prinolix.qrcode.pingdingshan.request.SmsQuerier;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoginBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.view.CountDownTimerUtils;
import com.prinolix.qrcode.pingdingshan.view.listener.LoginPhoneEditextChangeListner;

import java.util.ArrayList;

public class ActivityLogin extends ParentActivity implements View.OnClickListener, SmsQuerier.SmsCallback, LoginHelper.LoginCallback {
    private TextView tvGetVerify;
    private EditText etPhone, etVerify;
    private ImageView ivDeletePhone;
    private Button btnSubmit;

    /**
     * Read from the input on every click and later saved by onLoginSuccess, so the stored number
     * is whatever the field held at the most recent click.
     */
    private String phone;
    private CheckBox cbAgree;
    private TextView tvAgreement;//隐私声明

    @Override
    protected void setActivityLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void beforeLayout() {
    }

    @Override
    protected void afterLayout() {
    }

    @Override
    protected void onCreatebindView() {
        tvGetVerify = (TextView) findViewById(R.id.btn_getverify);
        etPhone = (EditText) findViewById(R.id.et_mobile);
        etVerify = (EditText) findViewById(R.id.et_verify);
        ivDeletePhone = (ImageView) findViewById(R.id.iv_delete_phone);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        cbAgree = (CheckBox) findViewById(R.id.cb_select);
        tvAgreement = (TextView) findViewById(R.id.tv_register_agreement_selector);
    }

    @Override
    protected void onCreateInitView() {
        // The watcher gets the submit button and the delete icon so it can update them as the
        // phone number changes.
        etPhone.addTextChangedListener(new LoginPhoneEditextChangeListner(this, btnSubmit, ivDeletePhone));
        ivDeletePhone.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvGetVerify.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    @Override
    public void onSmsSuccess(ArrayList<String> info) {
        dissmissProgress();
        try {
            // Code "01" means the code was sent. Any other code shows the server message from
            // index 1 and passes the code to the inherited loginCheckAllUpadate. Exceptions from a
            // short or malformed list show the exception dialog.
            if (info.get(0).equals("01")) {
                ToastUtil.showToast(ActivityLogin.this, getString(R.string.login_sendsms_true));
            } else {
                ToastUtil.showToast(ActivityLogin.this, info.get(1));
                loginCheckAllUpadate(info.get(0), info);
            }
        } catch (Exception e) {
            showExceptionAlertDialog();
        }
    }

    @Override
    public void onSmsError(String info) {
        dissmissProgress();
        // The error text passed in is not shown; a fixed message from resources is used instead.
        ToastUtil.showToast(ActivityLogin.this, getString(R.string.login_sendsms_false));
    }

    @Override
    public void onLoginSuccess(ArrayList<String> info) {
        dissmissProgress();
        try {
            String errcode = info.get(0);
            if (errcode.equals("01")) {
                LoginBean loginBean = new LoginBean();
                // Login succeeds only for code "01". The payload at index 2 supplies the uid and
                // token stored below, and finishing returns to the screen that opened the login.
                loginBean = (LoginBean) ResponseParser.fromJson(info.get(2), loginBean);
                //保存登录信息
                sharePreferenceLogin.saveLoginStatus(true);
                sharePreferenceLogin.saveLoginPhone(phone);
                sharePreferenceLogin.saveUid(loginBean.getUid());
                sharePreferenceLogin.saveToken(loginBean.getToken());
                finish();
            } else {
                // An empty server message gets the generic failure toast and skips
                // loginCheckAllUpadate. A non-empty one is shown and then passed to it.
                if (TextUtils.isEmpty(info.get(1))) {
                    ToastUtil.showToast(ActivityLogin.this, getString(R.string.login_login_false));
                } else {
                    ToastUtil.showToast(ActivityLogin.this, info.get(1));

                    loginCheckAllUpadate(errcode, info);
                }
            }
        } catch (Exception e) {
            showExceptionAlertDialog();
        }


    }

    @Override
    public void onLoginError(String info) {
        dissmissProgress();
        // As with the SMS error, the incoming text is ignored in favour of a fixed failure
        // message.
        ToastUtil.showToast(ActivityLogin.this, getString(R.string.login_login_false));
    }

    //button 的点击事件
    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, even for clicks that don't use them, such as the
        // delete icon.
        phone = etPhone.getText().toString();
        String verify = etVerify.getText().toString();
        switch (v.getId()) {
            //删除手机号
            case R.id.iv_delete_phone:
                etPhone.setText("");
                break;
            //获取验证码
            case R.id.btn_getverify:
                //如果手机号为空，给出提示
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(ActivityLogin.this, getString(R.string.login_promt_notinputphone));
                    return;
                } else if (!IdCardValidator.isMobileNumber(phone)) {
                    ToastUtil.showToast(ActivityLogin.this, getString(R.string.login_promt_phoneform_error));
                    return;
                }
                //更改按钮显示的内容，并开始倒计时
                new CountDownTimerUtils(tvGetVerify, 60000, 1000).start();
                //请求验证码
                showProgress();
                new SmsQuerier(ActivityLogin.this, ActivityLogin.this).querySms(phone);
                break;
            //登录
            case R.id.btn_submit:
                //判断手机号、验证码是否为空
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verify)) {
                    ToastUtil.showToast(ActivityLogin.this, getString(R.string.login_promt_notinputinfo));
                    return;
                } else if (verify.length() != 6) {
                    ToastUtil.showToast(ActivityLogin.this, getString(R.string.login_promt_vertifyform_error));
                    return;
                } else if (!IdCardValidator.isMobileNumber(phone)) {
                    ToastUtil.showToast(ActivityLogin.this, getString(R.string.login_promt_phoneform_error));
                    return;
                } else if (!cbAgree.isChecked()) {//确认隐私协议
                    ToastUtil.showToast(ActivityLogin.this, "请确认隐私协议");
                    return;
                }
                //开始请求
                showProgress();
                new LoginHelper(ActivityLogin.this, ActivityLogin.this).login(phone, verify);
                break;
            case R.id.tv_register_agreement_selector:
                //隐私声明
                Intent intent = new Intent(ActivityLogin.this, ActivityNewsWeb.class);
                intent.putExtra("webtitle", "隐私声明");
                intent.putExtra("weburl", "https://helpdoc.example/privacy.html");
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
