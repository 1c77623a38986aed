/*
 * Shows the ride records of one face card. beforeLayout reads a face-info bean from the intent.
 * onCreateInitView then shows progress and sends a consume-record query for that card's face card
 * id. The requester answers through showConsumeRecords or showError, and both close the progress
 * first. A successful response is parsed into records shown one per row; an empty list hides the
 * list view.
 */
package com.prinolix.qrcode.pingdingshan.activity.faceriding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valteren.whpe.qrcode.bean.request.QueryConsumeRecordRequestBody;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.request.ConsumeRecordRequester;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetConsumeRecordNewBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetFaceInfoVtwoBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityFaceBusRecord extends NormalTitleActivity implements ConsumeRecordRequester.ConsumeRecordListener {
    private RecyclerView recyclerView;

    /**
     * Set from the intent in beforeLayout. onCreateInitView reads its face card id, so a missing
     * extra throws there.
     */
    private GetFaceInfoVtwoBean faceInfo;

    @Override
    public void showError(String errorString) {

        dissmissProgress();
        showExceptionAlertDialog(errorString);
    }

    @Override
    protected void beforeLayout() {
        super.beforeLayout();

        faceInfo=(GetFaceInfoVtwoBean) getIntent().getSerializableExtra("intent_infobean");
    }

    @Override
    protected void onCreatebindView() {

        super.onCreatebindView();

        recyclerView = findViewById(R.id.rl_content);

    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getString(R.string.ride_record));
        showProgress();
        QueryConsumeRecordRequestBody body=new QueryConsumeRecordRequestBody();
        // Records are filtered by pay purpose "22" and by the face card id sent as the card
        // number.
        body.setPayPurpose("22");
        body.setCardNo(faceInfo.getFaceCardId());
        ConsumeRecordRequester requester=new ConsumeRecordRequester(this,this);
        requester.queryConsumeRecord(body);
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_facebusrecord);
    }

    @Override
    public void showConsumeRecords(ArrayList<String> consumeRecordRes) {
        dissmissProgress();
        // Index 0 holds the return code and index 2 the JSON body. Only "01" is parsed; other
        // codes go to checkAllUpadate with the whole list.
        String retCode=consumeRecordRes.get(0);
        if (retCode.equals("01")){
            GetConsumeRecordNewBean bean=new GetConsumeRecordNewBean();
            bean= (GetConsumeRecordNewBean) ResponseParser.fromJson(consumeRecordRes.get(2),bean);
            List<GetConsumeRecordNewBean.ConsumeDataListBean> list=bean.getConsumeDataList();
            // An empty record list hides the RecyclerView entirely instead of showing an empty
            // list.
            if (list.size()==0){
                recyclerView.setVisibility(View.GONE);
            }else{
                Log.e("YC","AAA");
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter and layout manager are built anew for each successful response, so
                // each answer replaces what the list shows.
                BaseQuickAdapter adapter=new ConsumeRecordAdapter(list);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(ActivityFaceBusRecord.this);
                recyclerView.setLayoutManager(mLayoutManager);
                adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                recyclerView.setAdapter(adapter);
            }
        }else{
            checkAllUpadate(retCode,consumeRecordRes);
        }

    }

    class ConsumeRecordAdapter extends BaseQuickAdapter<GetConsumeRecordNewBean.ConsumeDataListBean, BaseViewHolder> {
        public ConsumeRecordAdapter(@Nullable List<GetConsumeRecordNewBean.ConsumeDataListBean> data) {
            super(data);
            mLayoutResId = R.layout.item_facebusrecord;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, GetConsumeRecordNewBean.ConsumeDataListBean item) {
            helper.setText(R.id.tv_cardno, item.getCardNo());
            helper.setText(R.id.tv_time, item.getConsumeTime());
            // The count is shown with 次 appended; for example, a unit price of 1 shows as "1次".
            // The title likewise appends 刷脸乘车 to the card name.
            helper.setText(R.id.tv_amount, item.getUnitPrice() + "次");
            helper.setText(R.id.tv_title, item.getCardName() + "刷脸乘车");

        }
    }

}
