/*
 * Shows a success screen and closes the hosting activity when its finish button is clicked.
 * onViewCreated casts the host to ParentActivity and finds the button before attaching the
 * listener, because setupFinishListener needs finishButton.
 */
package com.prinolix.qrcode.pingdingshan.cardcareful;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

/**
 * Card care success fragment. Shown after payment; its finish button
 * closes the hosting activity.
 */
public class CardCarefulSuccessFragment extends Fragment {

    private View rootView;

    private Context context;
    private ParentActivity activity;

    private Button finishButton;

    private void bindViews() {
        finishButton = (Button) rootView.findViewById(R.id.btn_submit_success);
    }

    private void setupFinishListener() {
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes the whole host activity, not just this fragment.
                activity.finish();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same success layout as the cloud recharge flow, which is why it uses
        // btn_submit_success.
        return LayoutInflater.from(getContext()).inflate(R.layout.frg_cloudrechargecard_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        context = this.getContext();
        activity = (ParentActivity) getActivity();

        bindViews();
        setupFinishListener();
    }
}
