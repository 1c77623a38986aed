/*
 * Wraps a platform Dialog around a custom layout. builder() inflates the layout and looks up the
 * title, the message and two buttons, and every setter writes into those views, so calling any
 * setter or show() before builder() throws NullPointerException. A button stays as the layout has
 * it until its setter makes it visible. Each setter returns this, so calls can be chained.
 */
package com.prinolix.qrcode.pingdingshan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;

/**
 * A message dialog built in steps: builder() first, then the texts and buttons, then show().
 * Either button dismisses the dialog before running its listener.
 */
public class AlertDialog {
    /**
     * Used for inflating the layout and for creating the Dialog; showing a dialog window needs an
     * Activity context.
     */
    private final Context context;
    /**
     * Null until builder() runs; calling builder() again creates a new Dialog and new views and
     * drops the old ones.
     */
    private Dialog dialog;
    private TextView tvTitle, tvMsg;
    private Button btnNeg, btnPos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // With a null parent, the layout params of the root view are not applied; the Dialog sizes
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        tvTitle = view.findViewById(R.id.tv_alert_title);
        tvMsg = view.findViewById(R.id.tv_alert_msg);
        btnNeg = view.findViewById(R.id.btn_alert_neg);
        btnPos = view.findViewById(R.id.btn_alert_pos);
        dialog = new Dialog(context);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * An empty title leaves the title line out.
     */
    public AlertDialog setTitle(String title) {
        tvTitle.setText(title);
        // TextUtils.isEmpty is true for both null and "", so setTitle(null) hides the title line
        // as well.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // Visibility is set only here, so a button whose setter is never called keeps the layout's
        // own visibility.
        button.setVisibility(View.VISIBLE);
        // Each call replaces that button's earlier click listener.
        button.setOnClickListener(v -> {
            // Dismissed before the listener runs, so the dialog is already gone even if the
            // listener throws; with a null listener the button only closes the dialog.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void show() {
        // Must be called on the UI thread while the Activity is still alive.
        dialog.show();
    }
}
