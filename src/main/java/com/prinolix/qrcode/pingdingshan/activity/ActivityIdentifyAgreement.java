/*
 * Shows the identity registration agreement screen and shows or hides its status views according
 * to the status code passed in the intent. Submit forwards the same bean and status to
 * ActivityIdentifyRegister when the user is logged in, and otherwise opens ActivityLogin.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.IdentifyTotalBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

public class ActivityIdentifyAgreement extends NormalTitleActivity implements View.OnClickListener{
	private Button btnSubmit;
	private TextView tvAgreement;
	private TextView tvAgreeStatus;
	private TextView tvFaildReason;
	private LinearLayout llAgreeStatus;

	/**
	 * Both fields are read from the intent in setActivityLayout and are passed along unchanged
	 * when submit is tapped.
	 */
	public IdentifyTotalBean identifyTotal;
	public String status;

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
	public void onClick(View view) {
		if (view.getId() == R.id.btn_submit) { //点击提交按钮进入注册流程
			// Without a login the registration data is not forwarded; the login screen opens with
			// no extras.
			if (sharePreferenceLogin.getLoginStatus()) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("totalShow", identifyTotal);
				bundle.putString("status", status);
				transAty(ActivityIdentifyRegister.class, bundle);
			} else {
				transAty(ActivityLogin.class);
			}
		}
	}

	@Override
	protected void onCreateInitView() {
		super.onCreateInitView();
		setTitle(getString(R.string.aty_identify_register_title));
		// Expects a non-null "status" extra. "02" shows the agreement status row, "03" shows the
		// failure reason, and "00" or any other code hides both.
		if (status.equals("00")) {
			llAgreeStatus.setVisibility(View.GONE);
			tvFaildReason.setVisibility(View.GONE);
		} else if (status.equals("02")) {
			llAgreeStatus.setVisibility(View.VISIBLE);
			tvFaildReason.setVisibility(View.GONE);
		} else if (status.equals("03")) {
			llAgreeStatus.setVisibility(View.GONE);
			tvFaildReason.setVisibility(View.VISIBLE);
			// Needs identifyTotal and its face recognition part to be present when the status is
			// "03".
			tvFaildReason.setText("未通过原因："+identifyTotal.getFaceRecognition().getRegisterErrorMsg());
		} else {
			llAgreeStatus.setVisibility(View.GONE);
			tvFaildReason.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreatebindView() {
		super.onCreatebindView();
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		tvAgreement = (TextView) findViewById(R.id.tv_agreement);
		tvAgreeStatus = (TextView) findViewById(R.id.tv_agree_status);
		tvFaildReason = (TextView) findViewById(R.id.tv_faild_reason);
		llAgreeStatus = (LinearLayout) findViewById(R.id.ll_agree_status);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void setActivityLayout() {
		super.setActivityLayout();
		setContentView(R.layout.activity_identify_agreement);
		// Extras are read here, so they are set before onCreateInitView reads status.
		identifyTotal = (IdentifyTotalBean) getIntent().getSerializableExtra("totalShow");
		status = getIntent().getStringExtra("status");
	}
}
