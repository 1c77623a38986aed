/*
 * Submits a face-registration request built from the user data passed in the intent, then shows
 * the server's answer as a status text, icon and prompt. beforeLayout stores the intent's
 * FaceUserRegisterBean, onCreatebindView and onCreateInitView bind the views and the back button,
 * and afterLayout sends the request through FaceRegisterPresenter. The outcome comes back through
 * the FaceRegisterView methods: onRegisterResult updates the views and onError only closes the
 * progress indicator. The back button just closes the activity.
 */
package com.prinolix.qrcode.pingdingshan.activity.faceriding;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.register.face.contract.FaceRegisterView;
import app.register.face.presenter.FaceRegisterPresenter;

import com.valteren.whpe.qrcode.bean.request.InfoRegisterFaceBody;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.facecard.GetInfoRegisterFaceBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.toolbean.FaceUserRegisterBean;

import java.util.ArrayList;

public class ActivityFaceridingResult extends NormalTitleActivity implements FaceRegisterView {

    private TextView statusText;
    private TextView promptText;
    private ImageView statusImage;
    private Button backButton;

    /**
     * Set once in beforeLayout and read by submitFaceRegister, so it must be filled before
     * afterLayout runs or every getter call in the submission throws NullPointerException.
     */
    private FaceUserRegisterBean faceUserInfo;

    @Override
    public void onError(@Nullable String errorMsg) {
        // FaceRegisterPresenter shows the error alert itself.
        dissmissProgress();
    }

    @Override
    public void onRegisterResult(@Nullable ArrayList<String> arrayData) {
        // Progress is dismissed before any parsing so that it closes on every outcome, including
        // the path that ends in the catch block.
        dissmissProgress();
        try {
            // Element 0 is the return code and element 2 the JSON payload; a null list or one with
            // fewer than three entries throws and is shown through showExceptionAlertDialog.
            String retCode = arrayData.get(0);
            if (retCode.equals("01")){
                GetInfoRegisterFaceBean infoRegisterFaceBean = new GetInfoRegisterFaceBean();
                infoRegisterFaceBean = (GetInfoRegisterFaceBean) ResponseParser.fromJson(arrayData.get(2), infoRegisterFaceBean);
                // Only the exact value "FINISH" counts as done; any other nextStep shows the
                // checking state with the prompt visible, and a null nextStep throws into the
                // catch.
                if (infoRegisterFaceBean.getNextStep().equals("FINISH")){
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(getString(R.string.app_opensuccess));
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.faceriding_result_success);
                    promptText.setVisibility(View.GONE);
                }else {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(getString(R.string.checking));
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.faceriding_result_checking);
                    promptText.setVisibility(View.VISIBLE);
                }
            }else {
                // Every code other than "01" goes to checkAllUpadate together with the whole list.
                checkAllUpadate(retCode,arrayData);
            }
        } catch (Exception ignored) {
            showExceptionAlertDialog(); // 解析或逻辑异常时提示
        }
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_faceriding_result);
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        // 初始化视图
        statusImage = findViewById(R.id.iv_status);
        statusText = findViewById(R.id.tv_status);
        promptText = findViewById(R.id.tv_promt);
        backButton = findViewById(R.id.btn_back);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.app_openstatus));
        backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
        // Sends the request automatically, once for each time afterLayout runs, with no user
        // action needed.
        submitFaceRegister();
    }

    @Override
    protected void beforeLayout() {
        super.beforeLayout();

        // 获取 Intent 并提取 faceUserInfo
        Intent intent = getIntent();
        // The key must match the one used by the sending screen; if the extra is missing,
        // faceUserInfo stays null.
        faceUserInfo = (FaceUserRegisterBean) intent.getSerializableExtra("intent_infobean");
    }

    private void submitFaceRegister(){
        // A new presenter is made for each submission, with this activity passed as both
        // arguments; as a FaceRegisterView it receives the outcome in onRegisterResult or onError.
        FaceRegisterPresenter presenter = new FaceRegisterPresenter(this, this);
        InfoRegisterFaceBody reqBody = new InfoRegisterFaceBody();
        reqBody.setIdImage(faceUserInfo.getUrlidcard());
        reqBody.setOtherPhoto(faceUserInfo.getUrlphoto());
        reqBody.setIdNo(faceUserInfo.getIdcard());
        // The phone number comes from the saved login, not from the intent bean.
        reqBody.setPhone(sharePreferenceLogin.getLoginPhone());
        reqBody.setName(faceUserInfo.getName());
        reqBody.setCardTypeCode(faceUserInfo.getCardTypeCode());
        reqBody.setBindCardNo(faceUserInfo.getBindcardNo());
        reqBody.setStaffType(faceUserInfo.getStaffType());
        // Always true for requests sent from this screen.
        reqBody.setCheckFaceWithPic(true);

        presenter.registerFace(reqBody);
    }

    /**
     * 返回按钮
     * @param view View
     */
    private void onBackClick(View view) {
        // Closes the screen without waiting for any request still running.
        finish();
    }
}
