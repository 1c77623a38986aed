/*
 * Watches the phone field and toggles the clear icon and the submit button after every edit; the
 * other two TextWatcher callbacks stay empty.
 */
package com.prinolix.qrcode.pingdingshan.view.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Once the phone field holds text, the delete icon shows and submit is enabled.
 */
public class LoginPhoneEditextChangeListner implements TextWatcher {
    private final Button btnSubmit;
    private final ImageView ivDeletePhone;

    public LoginPhoneEditextChangeListner(Context context, Button btnSubmit, ImageView ivDeletePhone) {
        this.btnSubmit = btnSubmit;
        this.ivDeletePhone = ivDeletePhone;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE keeps the icon's space, so the row does not shift; a single character such as
        // "1" is enough to show the icon and enable submit, since length and format are not
        // checked.
        ivDeletePhone.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        btnSubmit.setEnabled(s.length() > 0);
    }
}
