/*
 * Shows four card-type images, one each for old, student, love and army cards, and routes a tap to
 * ActivityCardCheck. The card type goes in the "cardType" bundle key. Every tap first checks the
 * stored login status. A user who is not logged in is sent to ActivityLogin instead, with no card
 * type passed along. qrcodeParam is filled from the stored parameter JSON before the layout is
 * set.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

public class ActivityCareful extends NormalTitleActivity implements View.OnClickListener{

    private ImageView oldCardIcon,studentCardIcon,loveCardIcon,armyCardIcon;

    public LoadQrcodeParamBean qrcodeParam = new LoadQrcodeParamBean();

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        qrcodeParam = (LoadQrcodeParamBean) ResponseParser.fromJson(sharePreferenceParam.getParamInfos(), qrcodeParam);
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();

        oldCardIcon=findViewById(R.id.iv_old_card);
        studentCardIcon=findViewById(R.id.iv_student_card);
        loveCardIcon=findViewById(R.id.iv_love_card);
        armyCardIcon=findViewById(R.id.iv_army_card);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();

        setTitle(getString(R.string.aty_carefulparent_title));

        // All four images share this activity as their listener, and onClick tells them apart by
        // view id. An id with no case does nothing.
        oldCardIcon.setOnClickListener(this);
        loveCardIcon.setOnClickListener(this);
        armyCardIcon.setOnClickListener(this);
        studentCardIcon.setOnClickListener(this);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_careful_parent);
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_old_card:
                if (sharePreferenceLogin.getLoginStatus()) {
                    Bundle bundle = new Bundle();
                    // The key "cardType" and the values "OLD", "STUDENT", "LOVE" and "ARMY" must
                    // match what ActivityCardCheck reads in beforeLayout and compares in
                    // onCreateInitView. An unknown value there gets the army title.
                    bundle.putCharSequence("cardType", "OLD");
                    transAty(ActivityCardCheck.class, bundle);
                } else {
                    // The login screen opens without the card type, so the choice is not carried
                    // through login.
                    transAty(ActivityLogin.class);
                }
                break;

            case R.id.iv_student_card:
                if (sharePreferenceLogin.getLoginStatus()) {
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("cardType", "STUDENT");
                    transAty(ActivityCardCheck.class, bundle);
                } else {
                    transAty(ActivityLogin.class);
                }
                break;

            case R.id.iv_love_card:
                if (sharePreferenceLogin.getLoginStatus()) {
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("cardType", "LOVE");
                    transAty(ActivityCardCheck.class, bundle);
                } else {
                    transAty(ActivityLogin.class);
                }
                break;

            case R.id.iv_army_card:
                if (sharePreferenceLogin.getLoginStatus()) {
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("cardType", "ARMY");
                    transAty(ActivityCardCheck.class, bundle);
                } else {
                    transAty(ActivityLogin.class);
                }
                break;
        }

    }
}
