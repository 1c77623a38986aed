/*
 * Collects a name and ID number for face-riding registration. Once both pass, they are packed with
 * the card type code into a FaceUserRegisterBean and handed to the photo-upload screen.
 */
package com.prinolix.qrcode.pingdingshan.activity.faceriding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.IdCardValidator;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetQrcardTypeListBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.toolbean.FaceUserRegisterBean;

public class ActivityFaceridingRegister extends NormalTitleActivity {
    private EditText idCardEdit;
    private EditText nameEdit;
    private Button nextButton;
    /**
     * Card type from the caller's intent, read in beforeLayout; only its code is copied into the
     * bean.
     */
    private GetQrcardTypeListBean.QrCardTypeListBean qrCardType;

    private FaceUserRegisterBean registerBean;

    /**
     * The ID number must pass IdCardValidator and the name must be non-empty; a name of only
     * spaces counts as non-empty and passes. Either failure shows one shared prompt without saying
     * which field is wrong. On success this page finishes, so back from the upload screen skips
     * it.
     */
    private void submitRegister(View v) {
        String idCardText = idCardEdit.getText().toString();
        String nameStr = nameEdit.getText().toString();
        if (IdCardValidator.isValid(idCardText) && !TextUtils.isEmpty(nameStr)) {
            registerBean = new FaceUserRegisterBean();
            registerBean.setName(nameStr);
            registerBean.setIdcard(idCardText);
            registerBean.setCardTypeCode(qrCardType.getQrcardCode());

            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_infobean", registerBean);
            transAty(ActivityFaceridingPhotoUpload.class, bundle);
            finish();
        } else {
            ToastUtil.show(this, getString(R.string.app_pleaseinput));
        }
    }

    /** 在加载布局之后处理（非必须） */
    @Override
    protected void afterLayout() {
        super.afterLayout();
    }

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        qrCardType = (GetQrcardTypeListBean.QrCardTypeListBean) getIntent().getSerializableExtra("intent_infobean");
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.aty_faceriding_register_title));
        nextButton.setOnClickListener(this::submitRegister);
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        idCardEdit = (EditText) findViewById(R.id.et_idcard);
        nameEdit = (EditText) findViewById(R.id.et_name);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        this.setContentView(R.layout.activity_faceriding_register);
    }
}
