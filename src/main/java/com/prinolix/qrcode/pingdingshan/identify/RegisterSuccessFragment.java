/*
 * Shows the screen that follows a successful face registration. It sets the title and binds the
 * return icon and the submit button, and both of them open ActivityIdentifyShow.
 */
package com.prinolix.qrcode.pingdingshan.identify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.activity.ActivityIdentifyRegister;
import com.prinolix.qrcode.pingdingshan.activity.ActivityIdentifyShow;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;

public class RegisterSuccessFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private TextView titleView;
    private ImageView returnView;
    private Button submitButton;
    private LoadQrcodeParamBean param = new LoadQrcodeParamBean();
    private ActivityIdentifyRegister activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.frg_indentify_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The cast requires an ActivityIdentifyRegister host; the param field is then replaced by
        // that activity's paramBean.
        activity = (ActivityIdentifyRegister) getActivity();
        param = activity.paramBean;
        initViews();
        initData();
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        returnView = (ImageView) rootView.findViewById(R.id.iv_return);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);

    }

    private void initData() {
        titleView.setText("人脸注册");
        returnView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        initPlaceholder();
    }

    private void initPlaceholder() {
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to the same navigation; any other id does nothing, since there is no
        // default case.
        switch (v.getId()) {
            case R.id.btn_submit:
                navigateToShow();
                break;
            case R.id.iv_return:
                navigateToShow();
                break;
        }
    }

    /**
     * Starts ActivityIdentifyShow with no extras; the host activity is not finished here, so it
     * stays on the back stack.
     */
    public void navigateToShow() {
        startActivity(new Intent(activity, ActivityIdentifyShow.class));
    }
}
