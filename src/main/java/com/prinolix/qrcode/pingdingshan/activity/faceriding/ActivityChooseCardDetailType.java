/*
 * Shows the sub-types (children) of one card type passed in by the card list, and sends each one
 * to registration or to the face-riding screen. The parent bean arrives under "intent_infobean" in
 * beforeLayout, and its children feed the adapter in onCreateInitView, so the extra must be
 * present. No network call is made: rows are bound only from the passed data. On click, the child
 * is copied field by field into a new top-level card bean, and that copy is what the next screens
 * receive.
 */
package com.prinolix.qrcode.pingdingshan.activity.faceriding;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetQrcardTypeListBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

import java.util.List;

public class ActivityChooseCardDetailType extends NormalTitleActivity {

    private RecyclerView recyclerView;
    private QuickAdapter adapter;
    /**
     * Read in beforeLayout and used by onCreateInitView. If the extra is missing this stays null,
     * and calling getChildren on it throws.
     */
    private GetQrcardTypeListBean.QrCardTypeListBean cardBean;
    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        cardBean= (GetQrcardTypeListBean.QrCardTypeListBean) getIntent().getSerializableExtra("intent_infobean");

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
        // The children list is used exactly as passed; the card list opens this screen only when
        // that list is non-empty.
        adapter=new QuickAdapter(cardBean.getChildren());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ActivityChooseCardDetailType.this);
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
        // Unlike the card list, nothing is reloaded here, so statuses stay as they were when the
        // parent list was loaded.
        super.onStart();

    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_choose_card_type);
    }


    /**
     * Binds child rows with the same layout and status rules as the top-level list, with two
     * differences. The fail notice for "3" and "7" always shows, and the remaining-count suffix
     * needs only trade type "01".
     */
    public class QuickAdapter extends BaseQuickAdapter<GetQrcardTypeListBean.QrCardTypeListBean.ChildrenBean, BaseViewHolder> {
        public QuickAdapter(@Nullable List<GetQrcardTypeListBean.QrCardTypeListBean.ChildrenBean> data) {
            super(data);
            mLayoutResId=R.layout.item_choose_card_type;
        }
        @Override
        protected void convert(BaseViewHolder helper, GetQrcardTypeListBean.QrCardTypeListBean.ChildrenBean item) {
            String tradeType=item.getTradeType();
            // Resets the notice and the button background on each bind, because recycled rows keep
            // state from earlier items.
            helper.setVisible(R.id.tv_failreason,false);
            helper.setBackgroundRes(R.id.tv_open,R.drawable.round_blue_m15);
            helper.setText(R.id.tv_name,item.getQrcardName());
            String status=item.getQrcardStatus();
            if (status.equals("9")){
                helper.setText(R.id.tv_open,getString(R.string.aty_faceriding_button_toopen));
            }
            if (status.equals("2")){
                helper.setText(R.id.tv_open,getString(R.string.aty_faceriding_button_tosee));
                if (tradeType.equals("01")){
                    helper.setText(R.id.tv_name,item.getQrcardName()+" (余次："+item.getBalance()+")");
                }
            }
            if (status.equals("0")){
                helper.setText(R.id.tv_open,getString(R.string.aty_faceriding_button_checking));
                helper.setBackgroundRes(R.id.tv_open,R.drawable.round_gray_m15);
            }
            if (status.equals("3")){
                helper.setText(R.id.tv_open,getString(R.string.aty_faceriding_button_openagain));
                TextView t= helper.getView(R.id.tv_failreason);
                t.setVisibility(View.VISIBLE);
                t.setText(getString(R.string.qrcode_list_checkfail));
            }
            if (status.equals("7")){
                helper.setText(R.id.tv_open,getString(R.string.aty_faceriding_button_alreadyopen));
                TextView t= helper.getView(R.id.tv_failreason);
                t.setVisibility(View.VISIBLE);
                t.setText(getString(R.string.qrcode_list_lastmonthcanuse));
                helper.setBackgroundRes(R.id.tv_open,R.drawable.round_gray_m15);
            }

            helper.setOnClickListener(R.id.tv_open, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Statuses "9" and "3" go straight to registration, without the agreement
                    // dialog that the top-level list shows.
                    if (status.equals("9")||status.equals("3")){
                        Bundle b=new Bundle();
                        // The next screens take a top-level card bean, so the child's fields are
                        // copied into a new one; children are not copied. A field added to both
                        // beans must be added to this copy and the one below, or it is lost on the
                        // way.
                        GetQrcardTypeListBean.QrCardTypeListBean info=new GetQrcardTypeListBean.QrCardTypeListBean();
                        info.setAppId(item.getAppId());
                        info.setCardBin(item.getCardBin());
                        info.setCardNo(item.getCardNo());
                        info.setBalance(item.getBalance());
                        info.setDeposit(item.getDeposit());
                        info.setMonthCard(item.isMonthCard());
                        info.setFaceFlag(item.getFaceFlag());
                        info.setExpireMonth(item.getExpireMonth());
                        info.setLimitJson(item.getLimitJson());
                        info.setNeedAudit(item.isNeedAudit());
                        info.setNeedDeposit(item.getNeedDeposit());
                        info.setOpenStatus(item.getOpenStatus());
                        info.setPayType(item.getPayType());
                        info.setQrcardCode(item.getQrcardCode());
                        info.setQrcardName(item.getQrcardName());
                        info.setQrcardStatus(item.getQrcardStatus());
                        info.setQrcardType(item.getQrcardType());
                        info.setRechargeAmount(item.getRechargeAmount());
                        info.setSyncAccount(item.isSyncAccount());
                        info.setTradeType(item.getTradeType());
                        info.setWriteAmount(item.getWriteAmount());
                        b.putSerializable("intent_infobean",info);
                        // Card type "05" uses the worker registration screen; every other type
                        // uses the ordinary one. A null card type throws here.
                        if (info.getQrcardType().equals("05")){
                            transAty(ActivityFaceridingRegisterWorker.class,b);

                        }else{
                            transAty(ActivityFaceridingRegister.class,b);

                        }
                    }
                    // Status "2" builds the same copy and opens the face-riding screen; rows with
                    // "0" or "7" do nothing on click.
                    if (status.equals("2")){
                        Bundle b=new Bundle();
                        GetQrcardTypeListBean.QrCardTypeListBean info=new GetQrcardTypeListBean.QrCardTypeListBean();
                        info.setAppId(item.getAppId());
                        info.setCardBin(item.getCardBin());
                        info.setCardNo(item.getCardNo());
                        info.setBalance(item.getBalance());
                        info.setDeposit(item.getDeposit());
                        info.setMonthCard(item.isMonthCard());
                        info.setFaceFlag(item.getFaceFlag());
                        info.setExpireMonth(item.getExpireMonth());
                        info.setLimitJson(item.getLimitJson());
                        info.setNeedAudit(item.isNeedAudit());
                        info.setNeedDeposit(item.getNeedDeposit());
                        info.setOpenStatus(item.getOpenStatus());
                        info.setPayType(item.getPayType());
                        info.setQrcardCode(item.getQrcardCode());
                        info.setQrcardName(item.getQrcardName());
                        info.setQrcardStatus(item.getQrcardStatus());
                        info.setQrcardType(item.getQrcardType());
                        info.setRechargeAmount(item.getRechargeAmount());
                        info.setSyncAccount(item.isSyncAccount());
                        info.setTradeType(item.getTradeType());
                        info.setWriteAmount(item.getWriteAmount());
                        b.putSerializable("intent_infobean",info);
                        transAty(ActivityFaceriding.class,b);
                    }

                }
            });

        }
    }

}
