/*
 * Binds each ReviewList entry to a row of the layout the caller passes in, which must hold
 * tv_record_status, tv_record_cardno and tv_record_date. BaseQuickAdapter inflates and recycles
 * the rows and calls convert for each position.
 */
package com.prinolix.qrcode.pingdingshan.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.net.getbean.QueryAnnualreviewRecordBean;
import com.prinolix.qrcode.pingdingshan.utils.DateFormatUtil;

import java.util.List;

/**
 * One row per annual review submission: its status, card number and date.
 */
public class AnnualreviewRecordAdapter extends BaseQuickAdapter<QueryAnnualreviewRecordBean.ReviewList, BaseViewHolder> {

    public AnnualreviewRecordAdapter(int layoutResId, List<QueryAnnualreviewRecordBean.ReviewList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryAnnualreviewRecordBean.ReviewList item) {
        // Status and card number are shown as they arrive; the submit date goes through
        // DateFormatUtil.formatDate first.
        helper.setText(R.id.tv_record_status, item.getAuditStatus())
                .setText(R.id.tv_record_cardno, item.getCardNo())
                .setText(R.id.tv_record_date, DateFormatUtil.formatDate(item.getSubmitDate()));
    }
}
