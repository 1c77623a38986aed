/*
 * Hosts the identity registration steps as fragments swapped into one container, starting with
 * FaceRegisterFragment. Each show method builds a new fragment, puts it in place of whatever
 * fragment is in the container and records a tag for that step. Its public fields hold the data
 * the steps share; this class only sets their starting values and fills totalShow, status and
 * paramBean in beforeLayout.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.identify.IdCardUploadFragment;
import com.prinolix.qrcode.pingdingshan.identify.FaceRegisterFragment;
import com.prinolix.qrcode.pingdingshan.identify.RegisterSuccessFragment;
import com.prinolix.qrcode.pingdingshan.net.getbean.IdentifyTotalBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

public class ActivityIdentifyRegister extends NormalTitleActivity {
    private FaceRegisterFragment mainFragment;
    private IdCardUploadFragment idCardFragment;
    private RegisterSuccessFragment successFragment;
    /**
     * Tag of the step last shown; it is set by each show method and not read in this class.
     */
    private String currentTag = "";
    
    public IdentifyTotalBean totalShow;
    public String status;
    /**
     * Image paths and related strings start empty and are public so that other code can fill them
     * during registration.
     */
    public String idCardFrontPath = "";
    public String idCardBackPath = "";
    public String name;
    public String idNo;
    public String recogId;
    public String idFrontImage = "";
    public String idBackImage = "";
    public boolean isBind = false;
    public String facePhotoPath = "";
    public String personImage = "";

    public LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    @Override
    protected void afterLayout() {
        super.afterLayout();
    }

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        paramBean = (LoadQrcodeParamBean) ResponseParser.fromJson(sharePreferenceParam.getParamInfos(), paramBean);
        // The totalShow bean and status are the same extras ActivityIdentifyAgreement sends when
        // submit is tapped.
        totalShow = (IdentifyTotalBean) getIntent().getSerializableExtra("totalShow");
        status = getIntent().getStringExtra("status");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        // The flow always starts at the face registration step.
        showMainFragment();
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_identify_register);
    }

    /**
     * Shows the ID card upload step in a new fragment; the fragment it replaces is not kept on the
     * back stack.
     */
    public void showIdCardFragment() {
        currentTag = "idcard_fragment";
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        idCardFragment = new IdCardUploadFragment();
        ft.replace(R.id.fl_content, idCardFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // switch can then be lost when that state is restored.
        ft.commitAllowingStateLoss();
    }

    public void showMainFragment() {
        currentTag = "main_fragment";
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mainFragment = new FaceRegisterFragment();
        ft.replace(R.id.fl_content, mainFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the final success step, built new in the same way as the other steps.
     */
    public void showSuccessFragment() {
        currentTag = "success_fragment";
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        successFragment = new RegisterSuccessFragment();
        ft.replace(R.id.fl_content, successFragment);
        ft.commitAllowingStateLoss();
    }


}
