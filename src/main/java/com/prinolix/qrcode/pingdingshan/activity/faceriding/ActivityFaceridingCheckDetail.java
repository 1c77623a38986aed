/*
 * Shows the registered face-riding details for the card type code passed as "qrcardcode". One
 * face-info query is sent when the view is initialised, and a successful reply fills in the card
 * id, masked ID number, registration date, phone and name.
 */
package com.prinolix.qrcode.pingdingshan.activity.faceriding;

import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.data.request.face.QueryFaceInfo;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetFaceInfoVtwoBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

import java.util.ArrayList;

public class ActivityFaceridingCheckDetail extends NormalTitleActivity implements QueryFaceInfo.QueryFaceInfoListener{
    private TextView cardNoText;
    private TextView phoneText;
    private TextView idCardText;
    private TextView openTimeText;
    private TextView nameText;

    /**
     * Read in beforeLayout; onCreateInitView passes it to queryFace as is, so a missing extra
     * passes null.
     */
    private String qrCardCode;

    private void showDetail(GetFaceInfoVtwoBean detail){
        cardNoText.setText(detail.getFaceCardId());
        String idcard = detail.getIdNo();
        // 身份证号只显示首尾各一位
        StringBuffer idcardBuffer = new StringBuffer("");
        idcardBuffer.append(idcard.substring(0,1));
        // Stars fill length minus two places: an 18-character value such as 123456789012345678
        // shows as 1, sixteen stars, then 8. A one-character value gets no stars and shows its
        // character twice; an empty or null value throws, and onFaceInfo turns that into the
        // exception dialog.
        for (int i=0;i<idcard.length()-2;i++){
            idcardBuffer.append("*");
        }
        idcardBuffer.append(idcard.substring(idcard.length()-1,idcard.length()));
        idCardText.setText(new String(idcardBuffer));
        // Register time is epoch milliseconds held as a string; a non-numeric value throws
        // NumberFormatException, also caught in onFaceInfo.
        openTimeText.setText(TimeUtils.millis2String(Long.parseLong(detail.getRegisterTime()),"yyyy-MM-dd"));
        phoneText.setText(detail.getPhone());
        nameText.setText(detail.getName());
    }

    /** 在加载布局之后处理（非必须） */
    @Override
    protected void afterLayout() {
        super.afterLayout();
    }

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        qrCardCode=getIntent().getStringExtra("qrcardcode");
    }

    @Override
    public void onFaceInfo(ArrayList<String> ack) {
        dissmissProgress();
        try {
            // Same ack layout as the main face-riding screen: code at 0, JSON at 2, "01" for
            // success.
            String retCode = ack.get(0);
            if (retCode.equals("01")) {
                GetFaceInfoVtwoBean ackBean=new GetFaceInfoVtwoBean();
                ackBean=(GetFaceInfoVtwoBean) ResponseParser.fromJson(ack.get(2),ackBean);
                showDetail(ackBean);
            } else {
                checkAllUpadate(retCode, ack);
            }
        } catch (Exception e) {
            showExceptionAlertDialog();
        }
    }

    @Override
    public void onFaceInfoError(String err) {
        dissmissProgress();
        showExceptionAlertDialog(err);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.aty_faceriding_checkdetail_title));
        QueryFaceInfo queryFaceInfo = new QueryFaceInfo(this,this);
        queryFaceInfo.queryFace(qrCardCode);
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        this.cardNoText=(TextView) findViewById(R.id.tv_cardno);
        this.phoneText=(TextView)findViewById(R.id.tv_phonenum);
        this.nameText=(TextView)findViewById(R.id.tv_username);
        this.idCardText=(TextView) findViewById(R.id.tv_idcardno);
        this.openTimeText=(TextView) findViewById(R.id.tv_opentime);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        this.setContentView(R.layout.activity_faceriding_checkdetail);
    }
}
