/*
 * Runs the face-registration screen and keeps its state in public fields of the host
 * ActivityIdentifyRegister, which the other fragments also read and write. Tapping the ID-card
 * image hands over to the ID-card fragment. Tapping the face image starts FaceDetectorActivity,
 * and its result stores the face path, photo URL and recogId on the activity. Submit checks that
 * the front, back and face images are all set, then sends an add or an update through
 * FaceRegister, which answers through onRegisterSuccess or onRegisterError. A status of "02" or
 * "03" selects update mode and preloads the stored ID images; "02" also shows the status layout
 * and locks the ID card.
 */
package com.prinolix.qrcode.pingdingshan.identify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.activity.ActivityIdentifyRegister;
import com.prinolix.qrcode.pingdingshan.activity.FaceDetectorActivity;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.data.request.faceregister.FaceRegister;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;

import java.util.ArrayList;

public class FaceRegisterFragment extends Fragment implements View.OnClickListener, FaceRegister.FaceRegisterListener {

    private View rootView;

    private TextView titleView;
    private LinearLayout statusLayout;
    private Button submitButton;
    private LoadQrcodeParamBean param = new LoadQrcodeParamBean();
    private ActivityIdentifyRegister activity;

    private ImageView idCardFrontView;
    private ImageView faceView;
    private ImageView returnView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.frg_indentify_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The cast requires the host to be ActivityIdentifyRegister; any other host throws
        // ClassCastException here, before any view is bound.
        activity = (ActivityIdentifyRegister) getActivity();
        param = activity.paramBean;
        // initViews must run first, because initData sets text and listeners on the views that
        // initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        idCardFrontView = (ImageView) rootView.findViewById(R.id.iv_idcard_a);
        // Despite its id, this view shows the face photo, and its click case in onClick launches
        // face detection.
        faceView = (ImageView) rootView.findViewById(R.id.iv_idcard_b);
        returnView = (ImageView) rootView.findViewById(R.id.iv_return);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        statusLayout = (LinearLayout) rootView.findViewById(R.id.ll_status);
    }

    /**
     * Enables the button and binds the submit flow; initData calls it before the mode checks, so
     * submit is active in every mode.
     */
    private void bindSubmitClick() {
        submitButton.setEnabled(true);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order front, back, face, so only the first missing image
                // is reported and nothing is sent.
                if (TextUtils.isEmpty(activity.idFrontImage)) {
                    ToastUtil.showToast(activity, "请先识别上传身份证人像面照片");
                    return;
                }
                if (TextUtils.isEmpty(activity.idBackImage)) {
                    ToastUtil.showToast(activity, "请先识别上传身份证国徽面照片");
                    return;
                }
                if (TextUtils.isEmpty(activity.personImage)) {
                    ToastUtil.showToast(activity, "请先识别上传人脸照片");
                    return;
                }
                // The progress dialog opens before the request, and both FaceRegister callbacks
                // close it.
                activity.showProgress("人脸注册信息提交中");
                FaceRegister faceRegister = new FaceRegister(activity, FaceRegisterFragment.this);

                // Calling equals directly means status must be non-null. An update sends name,
                // number and record id from totalShow's face recognition record. An add uses
                // name and idNo set by IdCardUploadFragment.
                if (activity.status.equals("02")||activity.status.equals("03")) {
                    //更新
                    faceRegister.updateFaceRegister(activity.totalShow.getFaceRecognitionBinds().getId(), activity.recogId,activity.totalShow.getFaceRecognition().getName(),
                            activity.totalShow.getFaceRecognition().getIdNo(), activity.idFrontImage, activity.idBackImage, activity.personImage,activity.totalShow.getFaceRecognition().getId());

                } else {
                    // Add mode still reads the bind id from totalShow, so totalShow and its bind
                    // record must be set even for a new registration.
                    faceRegister.addFaceRegister(activity.totalShow.getFaceRecognitionBinds().getId(), activity.recogId, activity.name,
                            activity.idNo, activity.idFrontImage, activity.idBackImage, activity.personImage);
                }

            }
        });
    }

    /**
     * Sets the title and listeners, then reads status to pick the mode; status must be set before
     * the view is created.
     */
    private void initData() {
        titleView.setText("人脸注册");
        bindSubmitClick();
        if (activity.status.equals("02")) {
            statusLayout.setVisibility(View.VISIBLE);
        }
        idCardFrontView.setOnClickListener(this);
        faceView.setOnClickListener(this);
        returnView.setOnClickListener(this);
        if (activity.status.equals("02")||activity.status.equals("03")) {
            // Copying the stored front and back addresses onto the activity lets the submit checks
            // pass in update mode without a new upload; only the front image is displayed.
            activity.idFrontImage = activity.totalShow.getFaceRecognition().getIdFrontImage();
            activity.idBackImage = activity.totalShow.getFaceRecognition().getIdBackImage();
            // With NO_CACHE on both policies, the image is fetched fresh each time; the card
            // drawable is shown while loading and on failure, and RGB_565 uses two bytes per pixel
            // instead of four.
            Picasso.with(activity).load(activity.totalShow.getFaceRecognition().getIdFrontImage()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.frg_identify_main_idcard).error(R.drawable.frg_identify_main_idcard).config(Bitmap.Config.RGB_565).fit().centerCrop().into(idCardFrontView);
        }
    }

    @Override
    public void onRegisterError(String msg) {
        activity.dissmissProgress();
        activity.showExceptionAlertDialog(msg);
    }

    @Override
    public void onRegisterSuccess(ArrayList<String> respcd) {
        activity.dissmissProgress();
        try {
            if (respcd.get(0).equals("01")) {
                activity.showSuccessFragment();
            } else {
                activity.checkAllUpadate(respcd.get(0), respcd);
            }
        } catch (Exception e) {
            activity.showExceptionAlertDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //人脸识别返回
        if (requestCode == 1080 && resultCode == 3) {
            // The "result" extra is decoded as a local file into faceView. photoUrl becomes
            // personImage, which the submit check treats as the face photo.
            String facePhotoPath = data.getStringExtra("result");
            String recogId = data.getStringExtra("recogId");
            String photoUrl = data.getStringExtra("photoUrl");
            activity.facePhotoPath = facePhotoPath;
            activity.personImage = photoUrl;
            activity.recogId = recogId;
            // decodeFile returns null when the file can't be decoded, and setImageBitmap(null)
            // then leaves faceView empty.
            Bitmap b = BitmapFactory.decodeFile(facePhotoPath);
            faceView.setImageBitmap(b);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_idcard_a://身份证信息识别
                // Status "02" blocks changes to the ID card, while "03" and add mode allow them.
                if (activity.status.equals("02")) {
                    ToastUtil.showToast(activity, "身份证信息无法更改");
                    return;
                }

                activity.showIdCardFragment();

                break;
            case R.id.iv_idcard_b:

                // Face detection needs the uploaded front image address, which is passed under
                // "idcardaurl".
                if (TextUtils.isEmpty(activity.idFrontImage)) {
                    ToastUtil.showToast(activity, "请先上传身份证信息");
                    return;
                }

                Intent faceIntent = new Intent(activity, FaceDetectorActivity.class);
                faceIntent.putExtra("idcardaurl", activity.idFrontImage);
                // Because the fragment calls startActivityForResult itself, the result arrives in
                // this fragment's onActivityResult with code 1080.
                startActivityForResult(faceIntent, 1080);
                break;


            case R.id.iv_return:

                // Returning from this screen closes the whole activity.
                activity.finish();
                break;

            default:
           break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(activity.idCardFrontPath)) {
            Bitmap b = BitmapFactory.decodeFile(activity.idCardFrontPath);
            idCardFrontView.setImageBitmap(b);
        }
    }
}
