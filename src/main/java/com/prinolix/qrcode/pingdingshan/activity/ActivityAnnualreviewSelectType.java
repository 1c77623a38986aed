/*
 * Shows one image that opens the old-card service in the in-app web page. The tap builds a URL
 * whose query carries the stored login phone, uid and token. It passes that URL and a title to
 * ActivityNewsWeb through the "weburl" and "webtitle" extras, then closes this screen.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

public class ActivityAnnualreviewSelectType extends NormalTitleActivity{

    private ImageView oldCardImage;

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();

        oldCardImage=findViewById(R.id.iv_oldcard);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        oldCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url="http://miniqrcode.example:8000?phone="+sharePreferenceLogin.getLoginPhone()+"&uid="+sharePreferenceLogin.getUid()+"&token="+sharePreferenceLogin.getToken();
                Intent intent=new Intent(ActivityAnnualreviewSelectType.this,ActivityNewsWeb.class);
                intent.putExtra("weburl",url);
                intent.putExtra("webtitle",getString(R.string.aty_careful_oldcard_title));
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so leaving the web page
                // does not return to it.
                finish();
            }
        });
        setTitle(getString(R.string.aty_carefulparent_title));
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();

        setContentView(R.layout.activity_annualreview_selecttype);
    }

    @Override
    protected void afterLayout() {
        super.afterLayout();

    }
}
