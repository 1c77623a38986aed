/*
 * Shows the face-riding enrollment state for one card type and sends the user on to registration,
 * ride records, the enrollment detail or unregistration. Each onStart sends a face-info query for
 * the card type code taken from the intent. A successful reply either closes the page, raises an
 * exception dialog, or fills in the card number and status tip and rebinds the two buttons. The
 * submit button starts out opening registration and switches to opening the detail screen once a
 * status "2" reply is shown. The switch icon asks for confirmation before sending an unregister
 * request, and the success dialog for that request closes the page.
 */
package com.prinolix.qrcode.pingdingshan.activity.faceriding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valteren.whpe.qrcode.bean.request.UnRegisterFaceBody;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.data.request.face.QueryFaceInfo;
import com.prinolix.qrcode.pingdingshan.data.request.face.UnRegisterFace;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetFaceInfoVtwoBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetQrcardTypeListBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

import java.util.ArrayList;

public class ActivityFaceriding extends NormalTitleActivity
    implements QueryFaceInfo.QueryFaceInfoListener,
        UnRegisterFace.UnRegisterFaceListener {

  private Button submitButton;
  private ImageView switchButton;
  private TextView cardNoText;
  private TextView statusTipText;
  private TextView busRecordText;
  private TextView statusTipBusRecordText;
  private RelativeLayout openLayout;
  private LinearLayout statusTipLayout;

  /**
   * Last parsed face-info reply, handed to the ride-record screen; it stays null until the first
   * successful reply, so a ride-record tap before then puts null in the bundle.
   */
  private GetFaceInfoVtwoBean faceInfo;
  /**
   * Card type from the caller's intent; its code keys the face-info query and the whole object is
   * forwarded to registration.
   */
  private GetQrcardTypeListBean.QrCardTypeListBean qrCardType;

  /**
   * Keeps the reply, then decides by its fields: a face status other than "SUCCESS" closes the
   * page, register status "9" shows the exception dialog, and "2" fills in the status panel. Any
   * other register status leaves the layout as first inflated, with submit still opening
   * registration. A null status throws here and is caught in onFaceInfo.
   */
  private void showFaceInfo(GetFaceInfoVtwoBean faceInfo) {
    this.faceInfo = faceInfo;
    if (!faceInfo.getFaceStatus().equals("SUCCESS")) {
      finish();
      return;
    }
    String status = faceInfo.getRegisterStatus();
    if (status.equals("9")) {
      showExceptionAlertDialog();
    }
    if (status.equals("2")) {

      if (TextUtils.isEmpty(faceInfo.getStatusTips())) {
        showFaceStatus(faceInfo);
      } else {
        showFaceStatus(faceInfo);
      }
    }
  }

  private void openRegister(View v) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("intent_infobean", qrCardType);
    transAty(ActivityFaceridingRegister.class, bundle);
  }

  private void openBusRecord(View v) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("intent_infobean", faceInfo);
    transAty(ActivityFaceBusRecord.class, bundle);
  }

  private void onCloseClick(View v) {
    finish();
  }

  /**
   * Passes only the card type code, under "qrcardcode"; the detail screen runs its own face-info
   * query with it instead of reusing this reply.
   */
  private void openCheckDetail(GetFaceInfoVtwoBean faceUser, View v) {
    Bundle bundle = new Bundle();
    bundle.putString("qrcardcode", faceUser.getCardTypeCode());
    transAty(ActivityFaceridingCheckDetail.class, bundle);
  }

  /**
   * The progress shown here is dismissed by onUnRegisterSuccess or onUnRegisterError.
   */
  private void unregisterFace(GetFaceInfoVtwoBean face, View v) {
    showProgress();
    UnRegisterFace unRegisterFace = new UnRegisterFace(this,this);
    UnRegisterFaceBody data = new UnRegisterFaceBody();
    data.setFaceCardId(face.getFaceCardId());
    unRegisterFace.unRegister(data);
  }

  private void confirmUnregister(GetFaceInfoVtwoBean face, View v) {
    showTwoButtonAlertDialog("关闭后如需再次使用，需重新开通该服务，是否确认关闭刷脸乘车服务？",
        button -> unregisterFace(face, button));
  }

  /**
   * A non-empty status tip takes the place of the open layout. Rebinding both listeners here
   * replaces the registration listener set in onCreateInitView.
   */
  private void showFaceStatus(GetFaceInfoVtwoBean face) {
    openLayout.setVisibility(View.VISIBLE);
    cardNoText.setVisibility(View.VISIBLE);
    cardNoText.setText(face.getFaceCardId());
    openLayout.setVisibility(View.VISIBLE);
    statusTipLayout.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(face.getStatusTips())) {
      openLayout.setVisibility(View.GONE);
      statusTipLayout.setVisibility(View.VISIBLE);
      statusTipText.setText(face.getStatusTips());
    }
    submitButton.setText(getString(R.string.aty_faceriding_button_tosee));
    submitButton.setOnClickListener(v -> openCheckDetail(face, v));
    switchButton.setOnClickListener(v -> confirmUnregister(face, v));
  }

  private void requestFaceInfo() {
    QueryFaceInfo queryFaceInfo = new QueryFaceInfo(this,this);
    queryFaceInfo.queryFace(qrCardType.getQrcardCode());
  }

  /**
   * The ack list carries the return code at index 0 and the JSON body at index 2; "01" means
   * success and any other code goes to checkAllUpadate. A list that is too short, a parse failure
   * or a null field inside showFaceInfo all end in the generic exception dialog.
   */
  @Override
  public void onFaceInfo(ArrayList<String> ack) {
    dissmissProgress();
    try {
      String retCode = ack.get(0);
      if (retCode.equals("01")) {
        GetFaceInfoVtwoBean ackBean = new GetFaceInfoVtwoBean();
        ackBean = (GetFaceInfoVtwoBean) ResponseParser.fromJson(ack.get(2),ackBean);
        showFaceInfo(ackBean);
      } else {
        checkAllUpadate(retCode, ack);
      }
    } catch (Exception e) {
      showExceptionAlertDialog();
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
    // Read before the layout steps so qrCardType is set by the time onStart sends its query.
    qrCardType = (GetQrcardTypeListBean.QrCardTypeListBean) getIntent().getSerializableExtra("intent_infobean");
  }

  @Override
  public void onUnRegisterSuccess(ArrayList<String> ack) {
    dissmissProgress();
    try {
      String retCode = ack.get(0);
      if (retCode.equals("01")) {
        showAlertDialog("关闭乘车成功", v -> onCloseClick(v));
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
    setTitle(getString(R.string.aty_faceriding_title));
    // Default action until a status "2" reply arrives; showFaceStatus overrides it.
    submitButton.setOnClickListener(v -> openRegister(v));
    busRecordText.setOnClickListener(v -> openBusRecord(v));
    statusTipBusRecordText.setOnClickListener(v -> openBusRecord(v));
  }

  @Override
  protected void onCreatebindView() {
    super.onCreatebindView();
    this.submitButton = (Button) findViewById(R.id.btn_submit);
    this.switchButton = (ImageView) findViewById(R.id.iv_switch);
    this.cardNoText = (TextView) findViewById(R.id.tv_cardno);
    this.statusTipText = (TextView) findViewById(R.id.tv_statustip);
    this.openLayout = (RelativeLayout) findViewById(R.id.rl_isopen);
    this.statusTipLayout = (LinearLayout) findViewById(R.id.ll_statustip);
    this.busRecordText = (TextView) findViewById(R.id.tv_busrecord);
    this.statusTipBusRecordText=(TextView) findViewById(R.id.tv_busrecord2);
  }

  @Override
  protected void onStart() {
    // Querying here rather than at creation refreshes the state each time the page becomes visible
    // again, for example after coming back from registration.
    super.onStart();
    requestFaceInfo();
  }

    @Override
    public void onUnRegisterError(String err) {
        dissmissProgress();
        // Failures only toast; the page stays open with its current state.
        ToastUtil.show(this, err);
    }

  @Override
  protected void setActivityLayout() {
    super.setActivityLayout();
    this.setContentView(R.layout.activity_faceriding);
  }
}
