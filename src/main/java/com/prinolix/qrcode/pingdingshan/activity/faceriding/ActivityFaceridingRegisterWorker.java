/*
 * Worker variant of the face-riding registration form. Besides name and ID number it collects a
 * bound card number and a working or not-working choice. It packs them with the card type code
 * into a FaceUserRegisterBean and passes that to the photo-upload screen.
 */
package com.prinolix.qrcode.pingdingshan.activity.faceriding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.IdCardValidator;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetQrcardTypeListBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.toolbean.FaceUserRegisterBean;

public class ActivityFaceridingRegisterWorker extends NormalTitleActivity {
    private EditText idCardEdit;
    private EditText nameEdit;
    private EditText cardNoEdit;
    private Button nextButton;

    private RadioButton workingRadio;
    private RadioButton notWorkingRadio;
    private GetQrcardTypeListBean.QrCardTypeListBean qrCardType;

    private FaceUserRegisterBean registerBean;

    /**
     * All three fields are required: the ID number must pass IdCardValidator, and the name and
     * card number must be non-empty. Any failure shows the same prompt. Success finishes this page
     * so back from the upload screen skips it.
     */
    private void submitRegister(View v) {
        String idCardText = idCardEdit.getText().toString();
        String nameStr = nameEdit.getText().toString();
        String cardNoStr=cardNoEdit.getText().toString();
        if (IdCardValidator.isValid(idCardText) && !TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(cardNoStr)) {
            registerBean = new FaceUserRegisterBean();
            registerBean.setName(nameStr);
            registerBean.setIdcard(idCardText);
            registerBean.setCardTypeCode(qrCardType.getQrcardCode());
            registerBean.setBindcardNo(cardNoStr);
            // Only the working radio is read: checked gives staff type "1", otherwise "4", which
            // also covers the case where neither radio is checked.
            if(workingRadio.isChecked()){
                registerBean.setStaffType("1");
            }else {
                registerBean.setStaffType("4");
            }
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
        // Read before the layout steps so the card type is available when submitRegister copies
        // its code.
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
        cardNoEdit=(EditText)findViewById(R.id.et_cardno);
        workingRadio=(RadioButton)findViewById(R.id.rb_working);
        notWorkingRadio=(RadioButton)findViewById(R.id.rb_noworking);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        this.setContentView(R.layout.activity_faceriding_register_worker);
    }
}
