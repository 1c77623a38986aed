/*
 * Shows the logged-in user's card review records in a list. Creating the view starts a query
 * through QueryCardCarefulLoader. On result code "01", showResult parses the JSON body and hands
 * the review list to a new adapter on the RecyclerView. Any other code goes to the parent's
 * checkAllUpadate, and failures show the exception dialog.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.QueryAnnualreviewRecordBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.request.card.QueryCardCarefulLoader;
import com.prinolix.qrcode.pingdingshan.view.adapter.AnnualreviewRecordAdapter;

import java.util.ArrayList;

public class ActivityAnnualreviewRecord extends NormalTitleActivity implements QueryCardCarefulLoader.QueryCardCarefulCallback{

    private RecyclerView recordList;
    private AnnualreviewRecordAdapter recordAdapter;

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        recordList=findViewById(R.id.rl_record);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();

        setTitle(getString(R.string.aty_annualreviewrecord_title));
        // The query starts only after onCreatebindView has bound recordList, since showRecords
        // writes to that view. No progress indicator is shown for this request.
        new QueryCardCarefulLoader(this,this).queryCardCareful();
    }

    /**
     * Builds a new adapter and layout manager on every call, so a repeated result replaces the
     * list instead of appending to it.
     */
    private void showRecords(ArrayList<QueryAnnualreviewRecordBean.ReviewList> reviews){
        recordAdapter=new AnnualreviewRecordAdapter(R.layout.item_annualreview_record,reviews);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        recordList.setLayoutManager(manager);
        recordList.setAdapter(recordAdapter);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();

        setContentView(R.layout.activity_annualreviewrecord);
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();

    }

    @Override
    public void showResult(ArrayList<String> response) {
        try {
            String resultCode = response.get(0);
            if (resultCode.equals("01")) {
                QueryAnnualreviewRecordBean queryAnnualreviewRecordBean = new QueryAnnualreviewRecordBean();
                queryAnnualreviewRecordBean = (QueryAnnualreviewRecordBean) ResponseParser.fromJson(response.get(2), queryAnnualreviewRecordBean);
                // The cast requires getReviewList to return an ArrayList. Any other List type
                // throws ClassCastException, which the catch below turns into the exception
                // dialog.
                showRecords((ArrayList<QueryAnnualreviewRecordBean.ReviewList>) queryAnnualreviewRecordBean.getReviewList());
            } else {
                checkAllUpadate(resultCode, response);
            }
        }catch (Exception e) {
            showExceptionAlertDialog();
        }
    }

    @Override
    public void showError(String toastMsg) {
        showExceptionAlertDialog();
    }
}
