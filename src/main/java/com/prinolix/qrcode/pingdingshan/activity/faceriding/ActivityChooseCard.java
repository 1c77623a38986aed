/*
 * Lists the card types that can be linked to face riding and sends each one to its next step. On
 * every onStart it sends a card-type query with face flag "1" and open status "0". The requester
 * answers through showQrcardTypes, which parses the JSON at index 2 of the result list and gives
 * it to the adapter, or through showError. The adapter's convert sets each row's label, colour and
 * notice from the card's status string. The row button's click then picks the sub-type screen, the
 * agreement dialog or the face-riding screen. Registration is reached only through the dialog,
 * after its checkbox is ticked.
 */
package com.prinolix.qrcode.pingdingshan.activity.faceriding;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valteren.whpe.qrcode.bean.request.QueryQrcardTypeListBody;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.activity.ActivityNewsWeb;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.request.QrcardTypeRequester;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetQrcardTypeListBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the QrcardTypeListener passed to the requester, so query results come back to this
 * activity's showQrcardTypes and showError.
 */
public class ActivityChooseCard extends NormalTitleActivity implements QrcardTypeRequester.QrcardTypeListener{

    private RecyclerView recyclerView;
    private QuickAdapter adapter;
    /**
     * Starts empty so the adapter built in onCreateInitView has a non-null list before the first
     * response arrives. showQrcardTypes replaces this reference with the parsed list rather than
     * filling it.
     */
    private List<GetQrcardTypeListBean.QrCardTypeListBean> cardTypes=new ArrayList<>();
    @Override
    protected void beforeLayout() {
        super.beforeLayout();

    }
    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();

        recyclerView=findViewById(R.id.rv_choose_card_type);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.face_registration));
        // The adapter wraps the still-empty field list, so rows appear only after showQrcardTypes
        // calls setNewData.
        adapter=new QuickAdapter(cardTypes);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ActivityChooseCard.this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Querying in onStart rather than once at creation fetches the statuses again each time
        // the screen becomes visible, including on return from a screen started here.
        loadCardTypes();
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_choose_card_type);
    }
    private void loadCardTypes() {
        QrcardTypeRequester requester=new QrcardTypeRequester(ActivityChooseCard.this,this);
        QueryQrcardTypeListBody body= new QueryQrcardTypeListBody();
        // Both filters are fixed strings, so every load sends the same query.
        body.setFaceFlag("1");
        body.setOpenStatus("0");
        requester.queryQrcardTypeList(body);

    }

    @Override
    public void showQrcardTypes(ArrayList<String> qrcardTypeRes) {
        // Any exception in this block, such as a result list too short for index 2 or JSON that
        // does not parse, ends in the generic exception dialog instead of escaping the callback.
        try{
            if (qrcardTypeRes.get(0).equals("01")){
                GetQrcardTypeListBean bean=new GetQrcardTypeListBean();
                bean= (GetQrcardTypeListBean) ResponseParser.fromJson(qrcardTypeRes.get(2),bean);
                cardTypes=bean.getQrCardTypeList();
                adapter.setNewData(cardTypes);
            }else{
                checkAllUpadate(qrcardTypeRes.get(0),qrcardTypeRes);
            }

        }catch (Exception e){
            showExceptionAlertDialog();
        }
    }
    /**
     * Binds one row per top-level card type. A card with a non-empty children list leads to the
     * sub-type screen instead of acting on its own status.
     */
    public class QuickAdapter extends BaseQuickAdapter<GetQrcardTypeListBean.QrCardTypeListBean, BaseViewHolder> {
        public QuickAdapter(@Nullable List<GetQrcardTypeListBean.QrCardTypeListBean> data) {
            super(data);
            mLayoutResId=R.layout.item_choose_card_type;
        }
        @Override
        protected void convert(BaseViewHolder holder, GetQrcardTypeListBean.QrCardTypeListBean item) {
            String tradeType=item.getTradeType();
            // Rows are recycled, so each bind first restores the defaults that statuses "0", "3"
            // and "7" change: the notice is hidden and the button is blue. Without this, a row
            // could keep an earlier card's grey button or notice.
            holder.setVisible(R.id.tv_failreason,false);
            holder.setBackgroundRes(R.id.tv_open,R.drawable.round_blue_m15);
            holder.setText(R.id.tv_name,item.getQrcardName());
            String status=item.getQrcardStatus();
            // The status checks are separate ifs on one string. A status outside "9", "2", "0",
            // "3" and "7" leaves the button text as the layout or an earlier bind set it. The
            // status must not be null, since equals is called on it.
            if (status.equals("9")){
                holder.setText(R.id.tv_open,getString(R.string.aty_faceriding_button_toopen));
            }
            if (status.equals("2")){
                holder.setText(R.id.tv_open,getString(R.string.aty_faceriding_button_tosee));
                // The remaining-count suffix is added only for trade type "01" cards without
                // sub-types. For example, name "A" with balance 5 shows as "A (余次：5)".
                if (tradeType.equals("01")&&(item.getChildren()==null||item.getChildren().size()==0)){
                    holder.setText(R.id.tv_name,item.getQrcardName()+" (余次："+item.getBalance()+")");
                }
            }
            if (status.equals("0")){
                holder.setText(R.id.tv_open,getString(R.string.aty_faceriding_button_checking));
                holder.setBackgroundRes(R.id.tv_open,R.drawable.round_gray_m15);
            }
            if (status.equals("3")){
                holder.setText(R.id.tv_open,getString(R.string.aty_faceriding_button_openagain));
                TextView t= holder.getView(R.id.tv_failreason);
                // Cards with sub-types get no fail notice here; the sub-type screen shows the
                // notice on each child row instead.
                if (item.getChildren()==null||item.getChildren().size()==0){
                    t.setVisibility(View.VISIBLE);
                    t.setText(getString(R.string.qrcode_list_checkfail));
                }
            }
            if (status.equals("7")){
                holder.setText(R.id.tv_open,getString(R.string.aty_faceriding_button_alreadyopen));
                TextView t= holder.getView(R.id.tv_failreason);
                if (item.getChildren()==null||item.getChildren().size()==0){
                    t.setVisibility(View.VISIBLE);
                    t.setText(getString(R.string.qrcode_list_lastmonthcanuse));
                }
                holder.setBackgroundRes(R.id.tv_open,R.drawable.round_gray_m15);
            }
            // The listener captures the item and status of this bind, so a click acts on the card
            // the row showed at that moment.
            holder.setOnClickListener(R.id.tv_open, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // card types with sub-types open the sub-type list first
                    if (item.getChildren()!=null&&item.getChildren().size()>0){
                        Bundle b= new Bundle();
                        b.putSerializable("intent_infobean",item);
                        transAty(ActivityChooseCardDetailType.class,b);
                        return;
                    }
                    // Statuses "9" and "3" both pass through the agreement dialog before
                    // registration. Rows with status "0" or "7" and no sub-types do nothing on
                    // click.
                    if (status.equals("9")||status.equals("3")){
                        showFaceAgreementDialog(item);
                    }
                    // Status "2" opens the face-riding screen with the card bean under the same
                    // "intent_infobean" key used for all three targets here.
                    if (status.equals("2")){
                        Bundle b= new Bundle();
                        b.putSerializable("intent_infobean",item);
                        transAty(ActivityFaceriding.class,b);
                    }

                }
            });

        }
    }
    /**
     * Builds an agreement dialog with a custom layout for one card. Only the positive button, with
     * the box ticked, continues to ActivityFaceridingRegister with that card.
     */
    private void showFaceAgreementDialog(final GetQrcardTypeListBean.QrCardTypeListBean cardBean){
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
        View view=View.inflate(this,R.layout.dialog_face_agreement,null);
        TextView tv_content,tv_agreement;
        final CheckBox cb_agreement;
        Button btn_neg,btn_pos;
        tv_content=view.findViewById(R.id.tv_content);
        cb_agreement=view.findViewById(R.id.cb_agreement);
        tv_agreement=view.findViewById(R.id.tv_agreement);
        btn_neg=view.findViewById(R.id.btn_neg);
        btn_pos=view.findViewById(R.id.btn_pos);
        tv_content.setText("为了给您提供更加安全、优质的服务我司制定了《云溪城客运服务集团运营部面部信息采集协议》，本隐私协议和用户协议是我司收集、利用和保护用户个人信息的声明与承诺。请您仔细阅读，确保对其内容及相应法律后果已全部知晓并充分理解。");
        String agreementStr="我已仔细阅读并接受《云溪城客运服务集团运营部面部信息采集协议》";
        // The span end of 31 equals the full length of agreementStr, so any change to this text
        // needs both span indices recomputed.
        SpannableString agreementText=new SpannableString(agreementStr);
        // 9..31 covers the bracketed agreement title
        agreementText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent= new Intent(ActivityChooseCard.this, ActivityNewsWeb.class);
                intent.putExtra("webtitle","面部信息采集协议");
                intent.putExtra("weburl","https://helpdoc.example/face-agreement.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#2b88ff"));
                ds.setUnderlineText(false);
            }
        },9,31,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(agreementText);
        // A ClickableSpan receives taps only when the TextView has LinkMovementMethod set.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Tapping the agreement text also toggles the checkbox.
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_agreement.setChecked(!cb_agreement.isChecked());
            }
        });
        dialogBuilder.setView(view);
        // Not cancelable, so the back key or a tap outside cannot close it; only the two buttons
        // do.
        dialogBuilder.setCancelable(false);
        // The dialog is created before the button listeners are attached so they can capture it
        // for dismiss.
        final AlertDialog dialog= dialogBuilder.create();
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the box ticked, the dialog stays open and a toast asks the user to agree
                // first.
                if (cb_agreement.isChecked()){
                    dialog.dismiss();
                    Bundle b= new Bundle();
                    b.putSerializable("intent_infobean",cardBean);
                    transAty(ActivityFaceridingRegister.class,b);
                }else{
                    ToastUtil.show(ActivityChooseCard.this,"请先阅读并同意协议");
                }
            }
        });
        dialog.show();
        // The window changes come after show(), once the dialog's window exists. The transparent
        // background leaves the layout's own background visible. The width is 90% of the screen,
        // truncated to int; for example, a 1080 px display gives 972 px.
        if (dialog.getWindow()!=null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
            params.width=(int)(getResources().getDisplayMetrics().widthPixels*0.9);
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void showError(String errorString) {
        dissmissProgress();
        showExceptionAlertDialog(errorString);
    }
}
