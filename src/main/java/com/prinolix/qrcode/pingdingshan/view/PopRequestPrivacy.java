/*
 * Builds the first-round privacy popup: full screen and not focusable, from the pop_privacy layout
 * it shares with PopRequestAgainPrivacy, with its own title and message and a disagree label on
 * the negative button. The screen fills tv_privacy, reads cb_privacy and wires btn_neg and btn_pos
 * through the public fields, then calls show.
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
 * The first-run privacy prompt over the whole screen. The screen that shows it sets the agreement
 * text with its links and the buttons' actions.
 */
public class PopRequestPrivacy extends PopupWindow {
    public TextView tv_privacy;
    public Button btn_neg, btn_pos;
    public CheckBox cb_privacy;

    public PopRequestPrivacy(Activity activity) {
        // The last argument, false, keeps the popup from taking focus; with no parent at
        // inflation, the MATCH_PARENT pair alone sizes it.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_privacy, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(R.string.pop_privacy_title);
        ((TextView) view.findViewById(R.id.tv_pop_msg)).setText(R.string.pop_privacy_msg);
        tv_privacy = view.findViewById(R.id.tv_privacy);
        cb_privacy = view.findViewById(R.id.cb_privacy);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_neg.setText(R.string.pop_privacy_disagree);
        btn_pos = view.findViewById(R.id.btn_pos);
    }

    public void show(Activity activity) {
        // Anchored on the decor view, so it needs the activity's window to be attached.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
