/*
 * Captures front and back ID-card photos with the IDCardCamera library, lets the user check the
 * name and ID number, and uploads both crops with FileUploader. The fields are prefilled from the
 * bind record in the activity's totalShow. Request codes 1 and 2 mark front and back captures, and
 * onActivityResult stores their local paths on the activity. After the user confirms in a dialog,
 * onUploadSuccess reads the server address of each crop from "pathList", stores them with the name
 * and number on the activity, and returns to the main fragment, where FaceRegisterFragment uses
 * them.
 */
package com.prinolix.qrcode.pingdingshan.identify;

import android.content.Intent;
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
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.activity.ActivityIdentifyRegister;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.request.FileUploader;
import com.prinolix.qrcode.pingdingshan.utils.IdCardValidator;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.wildma.idcardcamera.camera.IDCardCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IdCardUploadFragment extends Fragment implements View.OnClickListener, FileUploader.UploadCallback {

    private View rootView;

    private TextView titleView;
    private Button submitButton;
    private LoadQrcodeParamBean param = new LoadQrcodeParamBean();
    private ActivityIdentifyRegister activity;

    private ImageView idCardFrontView;

    private ImageView idCardBackView;
    private ImageView returnView;

    /**
     * name and idCardNo hold the trimmed field text from the last submit tap; onUploadSuccess
     * later copies them to the activity.
     */
    private String name;
    private String idCardNo;
    private TextView nameView;
    private TextView idCardNoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.frg_indentify_idcard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        activity = (ActivityIdentifyRegister) getActivity();
        param = activity.paramBean;
        initViews();
        initData();
    }

    private void initViews() {
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        idCardFrontView = (ImageView) rootView.findViewById(R.id.iv_register_idcard_a);
        idCardBackView = (ImageView) rootView.findViewById(R.id.iv_register_idcard_b);
        returnView = (ImageView) rootView.findViewById(R.id.iv_return);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        nameView = (TextView) rootView.findViewById(R.id.et_name);
        idCardNoView = (TextView) rootView.findViewById(R.id.et_idcard);
    }

    private void bindSubmitClick() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so any edits the user makes after the prefill are
                // what gets checked and stored.
                name = nameView.getText().toString().trim();
                idCardNo = idCardNoView.getText().toString().trim();

                // Submission is stopped when totalShow is null or the number is empty or invalid.
                if (activity.totalShow == null || (TextUtils.isEmpty(idCardNo) || !IdCardValidator.isValid(idCardNo))) {
                    ToastUtil.showToast(activity, "请先完成绑卡操作");
                    return;
                }

                // The upload starts only from the dialog's confirm listener, after the user has
                // checked the name and number.
                activity.showTitleAlertDialog("请核对您的证件信息", "姓名：" + name + "\n" + "身份证号码：" + idCardNo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showProgress("身份证上传中");

                        // idCardFrontPath and idCardBackPath hold the local front and back crop
                        // paths set in onActivityResult.
                        File frontFile = new File(activity.idCardFrontPath);
                        File backFile = new File(activity.idCardBackPath);

                        // The front crop goes first and the back crop second.
                        List<File> fileList = new ArrayList<>();
                        fileList.add(frontFile);
                        fileList.add(backFile);
                        // The front file's name is the first argument, and callbacks come back to
                        // this fragment.
                        new FileUploader(activity, IdCardUploadFragment.this).upload(frontFile.getName(), fileList);
                    }
                });


            }
        });
    }

    private void initData() {
        titleView.setText("身份证图像");
        bindSubmitClick();
        // The prefill reads totalShow and its bind record without a null check, so both must be
        // set when this view is created.
        nameView.setText(activity.totalShow.getFaceRecognitionBinds().getName());
        idCardNoView.setText(activity.totalShow.getFaceRecognitionBinds().getIdNo());
        idCardFrontView.setOnClickListener(this);
        idCardBackView.setOnClickListener(this);

        // Returning here leads back to the main fragment instead of closing the activity.
        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.showMainFragment();
            }
        });
    }

    @Override
    public void onUploadSuccess(String response) {

        // The dialog is closed before parsing, so it also closes when parsing fails.
        activity.dissmissProgress();
        System.out.println(response);

        try {
            //服务器反回的图片地址
            JSONObject pathList = new JSONObject(response).getJSONObject("pathList");
            // FaceRegisterFragment requires both idFrontImage (front) and idBackImage (back) before
            // it submits.
            activity.idFrontImage = pathList.getString("WildmaIDCardCamera.idCardFrontCrop.jpg");
            // The keys are the crop file names used by the camera library. A missing key throws
            // and ends in the exception dialog; if only the back key is missing, idFrontImage has
            // already been replaced.
            activity.idBackImage = pathList.getString("WildmaIDCardCamera.idCardBackCrop.jpg");

            // name and idNo are copied only after both addresses have been parsed; the add request
            // in FaceRegisterFragment sends them.
            activity.name = name;
            activity.idNo = idCardNo;

            activity.showMainFragment();
        } catch (Exception e) {
            e.printStackTrace();
            activity.showExceptionAlertDialog();
        }
    }

    @Override
    public void onUploadError(String msg) {
        // Closes the progress dialog and shows the uploader's message as a toast; no activity
        // fields change.
        activity.dissmissProgress();
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //身份证相机的返回码
        if (resultCode == IDCardCamera.RESULT_CODE) {
            //更新身份证正反面照片
            String imagePath = IDCardCamera.getImagePath(data);
            // An empty path is ignored, so the earlier image and path are kept.
            if (!TextUtils.isEmpty(imagePath)) {
                // Code 1 is the front and 2 is the back, as opened in onClick; any other request
                // code is ignored.
                if (requestCode == 1) {
                    activity.idCardFrontPath = imagePath;
                    idCardFrontView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                } else if (requestCode == 2) {
                    activity.idCardBackPath = imagePath;
                    idCardBackView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_register_idcard_a:
                // Creating the camera with this fragment sends its result to this fragment's
                // onActivityResult.
                IDCardCamera.create(this).openCamera(1);
                break;
            case R.id.iv_register_idcard_b:
                IDCardCamera.create(this).openCamera(2);
                break;

            default:
                break;
        }
    }
}
