/*
 * Shows the "mine" tab: the logged-in phone number or a not-logged-in text, and four rows that
 * each open a screen through ParentActivity.startActivityNeedLogin. The host activity is captured
 * in onViewCreated. The phone text is refreshed from the login preferences in every onResume. A
 * tap while logged out opens the login screen instead of the chosen one.
 */
package com.prinolix.qrcode.pingdingshan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.activity.ActivityAnnualreviewOld;
import com.prinolix.qrcode.pingdingshan.activity.ActivityAnnualreviewRecord;
import com.prinolix.qrcode.pingdingshan.activity.ActivityConsumrecords;
import com.prinolix.qrcode.pingdingshan.activity.ActivityMore;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

/**
 * The "mine" tab: the phone of the logged-in user, and the user's own services, each opened only
 * after login.
 */
public class MyselfFragment extends Fragment implements View.OnClickListener {
    private ParentActivity activity;
    private TextView tvPhone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a ParentActivity, because its login preferences and
        // startActivityNeedLogin are used; any other host makes this cast throw.
        activity = (ParentActivity) getActivity();
        tvPhone = view.findViewById(R.id.tv_mine_phone);
        // All four rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.tv_mine_consumrecords).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_annualreview_old).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_annualreview_record).setOnClickListener(this);
        view.findViewById(R.id.tv_mine_more).setOnClickListener(this);
    }

    /**
     * Login happens on another screen, so the phone is read again each time this one comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume always follows onViewCreated, so activity and tvPhone are set by the time this
        // runs.
        tvPhone.setText(activity.sharePreferenceLogin.getLoginStatus() ? activity.sharePreferenceLogin.getLoginPhone() : getString(R.string.mine_notlogin));
    }

    @Override
    public void onClick(View v) {
        // Only these four ids have this listener, so a click falls through the chain only if
        // another view is wired to it.
        if (v.getId() == R.id.tv_mine_consumrecords) {
            // When the user is logged out this opens the login screen; this call does not open the
            // chosen screen after login.
            activity.startActivityNeedLogin(ActivityConsumrecords.class);
        } else if (v.getId() == R.id.tv_mine_annualreview_old) {
            activity.startActivityNeedLogin(ActivityAnnualreviewOld.class);
        } else if (v.getId() == R.id.tv_mine_annualreview_record) {
            activity.startActivityNeedLogin(ActivityAnnualreviewRecord.class);
        } else if (v.getId() == R.id.tv_mine_more) {
            activity.startActivityNeedLogin(ActivityMore.class);
        }
    }
}
