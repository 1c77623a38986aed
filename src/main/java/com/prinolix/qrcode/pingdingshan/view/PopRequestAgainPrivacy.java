/*
 * Builds a full-screen popup that does not take focus, from the same pop_privacy layout as
 * PopRequestPrivacy, with the second-round title and message and an exit label on the negative
 * button. The fields are public so the showing screen can fill the privacy text, read the checkbox
 * and attach button listeners before it calls show.
 */
package com.prinolix.qrcode.pingdingshan.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;

/**
 * The final privacy prompt, shown after the first one was declined; declining it leaves the app.
 */
public class PopRequestAgainPrivacy extends PopupWindow {
    public TextView tvPrivacy;
    public Button btnNeg, btnPos;
    public CheckBox cbPrivacy;

    public PopRequestAgainPrivacy(Activity activity) {
        // With no parent at inflation, the root's own size attributes are not applied, so the two
        // MATCH_PARENT values passed here set the popup's size.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_privacy, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(R.string.pop_privacy_again_title);
        ((TextView) view.findViewById(R.id.tv_pop_msg)).setText(R.string.pop_privacy_again_msg);
        tvPrivacy = view.findViewById(R.id.tv_privacy);
        cbPrivacy = view.findViewById(R.id.cb_privacy);
        btnNeg = view.findViewById(R.id.btn_neg);
        btnNeg.setText(R.string.pop_privacy_exit);
        btnPos = view.findViewById(R.id.btn_pos);
    }

    public void show(Activity activity) {
        // Centred over the activity's decor view with no offset; that view's window must already
        // be attached for the popup to appear.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
