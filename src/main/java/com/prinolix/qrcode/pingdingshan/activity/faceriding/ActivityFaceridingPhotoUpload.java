/*
 * Collects an ID-card photo and a face photo, uploads each one, then asks the server to check the
 * face against the ID before moving on to the result screen. Tapping either image requests
 * permissions and opens the picker with that image's request code. onActivityResult decodes and
 * scales the chosen file, shows it, saves it as a JPEG in the cache and uploads it. The upload
 * reply maps the saved file name to a URL, kept per photo kind, and the next button sends both
 * URLs for checking. A "01" check reply stores the URLs in the register bean and forwards it.
 */
package com.prinolix.qrcode.pingdingshan.activity.faceriding;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valteren.whpe.qrcode.bean.ack.CheckFaceWithPicBody;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.BitmapUtil;
import com.prinolix.qrcode.pingdingshan.utils.DateFormatUtil;
import com.prinolix.qrcode.pingdingshan.utils.FileUriUtil;
import com.prinolix.qrcode.pingdingshan.utils.PermissionUtil;
import com.prinolix.qrcode.pingdingshan.utils.PickerEngine;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.request.FileUploader;
import com.prinolix.qrcode.pingdingshan.data.request.face.CheckFaceWithPic;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.toolbean.FaceUserRegisterBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFaceridingPhotoUpload extends NormalTitleActivity implements FileUploader.UploadCallback, CheckFaceWithPic.CheckFaceWithPicListener
 {

    private ImageView idCardImage;
    private ImageView facePhotoImage;
    private Button nextButton;

    private FaceUserRegisterBean registerBean;

    /**
     * Request codes tell the two picker results apart in onActivityResult and also mark which
     * upload is pending.
     */
    private int idCardRequestCode = 9077;
    private Bitmap idBitmap = null;
    private File idFile = null;
    private String idFileName = "";
    /**
     * Stays empty until an upload reply maps it; submitForCheck refuses to run while it or faceUrl
     * is empty.
     */
    private String idCardUrl = "";

    private int facePhotoRequestCode = 9079;
    private int cropRequestCode = 9080;
    private Bitmap faceBitmap = null;
    private File faceFile = null;
    private String faceFileName = "";
    private String faceUrl = "";

    /**
     * Kind of the upload in flight, 0 when none. Both uploads share one callback pair, so this
     * field is what matches a reply to a photo, and only one upload may be pending at a time.
     */
    private int requestCode = 0;
    private void pickIdCard(View v) {
        requestPickImage(idCardRequestCode);
    }

    private void pickFacePhoto(View v) {
        requestPickImage(facePhotoRequestCode);
    }

    /**
     * Picking a photo again replaces its URL only after the new upload succeeds, so an earlier URL
     * stays usable meanwhile.
     */
    private void submitForCheck(View v) {
        if (!(TextUtils.isEmpty(faceUrl) || TextUtils.isEmpty(idCardUrl))) {
            showProgress();
            CheckFaceWithPicBody data = new CheckFaceWithPicBody();
            data.setPersonImage(faceUrl);
            data.setIdFrontImage(idCardUrl);
            CheckFaceWithPic checkFaceWithPic = new CheckFaceWithPic(this, this);
            checkFaceWithPic.checkFace(data);
        } else {
            ToastUtil.show(this, getString(R.string.app_pleaseupload));
        }
    }

    /**
     * Names the file timestamp + "_" + login phone + ".jpg"; the same name goes with the upload
     * and is later the key into the reply's pathList.
     */
    private void onImageReady(Bitmap bitmap, int requestCode) {
        if (requestCode == idCardRequestCode) {
            idBitmap = bitmap;
            idCardImage.setImageBitmap(bitmap);
            String idPhotoName = DateFormatUtil.getTimestamp() + "_" + sharePreferenceLogin.getLoginPhone() + ".jpg";
            idFile = saveBitmap(idBitmap, idPhotoName);
            idFileName = idFile.getName();
            uploadImage(requestCode);
        }
        if (requestCode == facePhotoRequestCode) {
            faceBitmap = bitmap;
            facePhotoImage.setImageBitmap(faceBitmap);
            String faceName = DateFormatUtil.getTimestamp() + "_" + sharePreferenceLogin.getLoginPhone() + ".jpg";
            faceFile = saveBitmap(faceBitmap, faceName);
            faceFileName = faceFile.getName();
            uploadImage(requestCode);
        }
    }

    /**
     * An IOException from decoding is only printed, so that pick shows nothing and uploads
     * nothing.
     */
    private void loadImage(Uri uri, int requestCode) {
        try {
            Bitmap orig = BitmapUtil.decodeUri(this, uri);
            Bitmap thumb = BitmapUtil.scaleBitmap(orig, 600);
            onImageReady(thumb, requestCode);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker opens only after camera, read-storage and write-storage permissions are granted,
     * using requestCode so its result returns to onActivityResult; a denial shows a message asking
     * for them.
     */
    private void requestPickImage(int requestCode) {
        PermissionUtil.requestPermissions(this, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                PickerEngine engine = new PickerEngine();
                b.d.a.a.a_2.a().e(true).f(true).g(false)
                        .d(true).c(1)
                        .b(engine).h(ActivityFaceridingPhotoUpload.this, requestCode);
            }

            @Override
            public void onDenied() {
                showNoPermission("为了功能正常使用需要您开启【相机】【文件存储】权限");
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void uploadImage(int requestCode) {
        showProgress();
        // Set before the upload starts so the callbacks know which cached file to delete and which
        // URL to fill.
        this.requestCode = requestCode;
        if (requestCode == idCardRequestCode) {
            ArrayList<File> list = new ArrayList<>();
            list.add(idFile);
            FileUploader fileUploader = new FileUploader(this, this);
            fileUploader.upload(idFileName, list);
        }
        if (requestCode == facePhotoRequestCode) {
            ArrayList<File> list = new ArrayList<>();
            list.add(faceFile);
            FileUploader fileUploader = new FileUploader(this, this);
            fileUploader.upload(faceFileName, list);
        }
    }

    /**
     * Deletes the local copy before parsing, so it is gone whether or not the reply is usable. The
     * URL is looked up by the saved file name; a missing key throws JSONException, which shows the
     * exception dialog and leaves requestCode set.
     */
    @Override
    public void onUploadSuccess(String respStr) {
        dissmissProgress();
        (requestCode == idCardRequestCode ? idFile : faceFile).delete();
        //返回参数
        //{"pathList":{"<文件名>.jpg":"<图片地址>"}}
        try {
            JSONObject respJson = new JSONObject(respStr);
            JSONObject pathList = respJson.getJSONObject("pathList");
            if (requestCode == idCardRequestCode) {
                idCardUrl = pathList.getString(idFileName);
            }
            if (requestCode == facePhotoRequestCode) {
                faceUrl = pathList.getString(faceFileName);
            }
            requestCode = 0;
        } catch (JSONException e) {
            showExceptionAlertDialog();
        }
    }

    @Override
    public void onUploadError(String err) {
        // The matching URL keeps its earlier value, which is empty if no upload of that kind has
        // succeeded.
        dissmissProgress();
        (requestCode == idCardRequestCode ? idFile : faceFile).delete();
        showExceptionAlertDialog(err);
    }

    /** 图片保存 **/
    public File saveBitmap(Bitmap bmp, String name) {
        // Compresses to JPEG at quality 50 in memory, then copies the bytes to the file in reads
        // of up to 1024 * 100 = 102400 bytes. Errors are printed and the File is returned anyway,
        // so callers get a path even when writing failed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        // The app's own cache keeps the ID card and face photos from other apps; each is deleted
        // once its upload ends.
        File file = new File(getCacheDir(), name);
        try {
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            file.createNewFile();
            try (FileOutputStream os = new FileOutputStream(file)) {
                byte[] bytes = new byte[1024 * 100];
                int realSize = -1;
                while ((realSize = is.read(bytes)) != -1) {
                    os.write(bytes, 0, realSize);
                }
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    @Override
    protected void afterLayout() {
        super.afterLayout();
    }

    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        // Bean built by a registration screen, already holding name, ID number and card type code;
        // this screen adds the two URLs.
        registerBean = (FaceUserRegisterBean) getIntent().getSerializableExtra("intent_infobean");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other result than RESULT_OK is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == idCardRequestCode) {
            // Only the first chosen path is used; an empty or missing list does nothing.
            ArrayList<String> result = data.getStringArrayListExtra("selectItems");
            if (result != null && result.size() > 0) {
                String path = result.get(0);
                Uri uri = FileUriUtil.fileToUri(new File(path));
                loadImage(uri, requestCode);
            }
        }
        if (requestCode == facePhotoRequestCode) {
            ArrayList<String> result = data.getStringArrayListExtra("selectItems");
            if (result != null && result.size() > 0) {
                String path = result.get(0);
                Uri uri = FileUriUtil.fileToUri(new File(path));
                loadImage(uri, requestCode);
            }
        }
    }

    @Override
    public void onSuccess(ArrayList<String> ack) {
        dissmissProgress();
        try {
            String retCode = ack.get(0);
            // Finishing after forwarding means back from the result screen does not return to this
            // upload step.
            if (retCode.equals("01")) {
                registerBean.setUrlidcard(idCardUrl);
                registerBean.setUrlphoto(faceUrl);
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent_infobean", registerBean);
                transAty(ActivityFaceridingResult.class, bundle);
                finish();
            } else {
                checkAllUpadate(retCode, ack);
            }
        } catch (Exception e) {
            showExceptionAlertDialog();
        }
    }

    @Override
    public void onCheckFaceError(String err) {
        dissmissProgress();
        // Both URLs are kept, so the user can retry the check without uploading again.
        ToastUtil.show(this, err);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();

        //上传照片
        setTitle(getString(R.string.app_cerupload));
        idCardImage.setOnClickListener(this::pickIdCard);
        facePhotoImage.setOnClickListener(this::pickFacePhoto);
        nextButton.setOnClickListener(this::submitForCheck);
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        facePhotoImage = (ImageView) findViewById(R.id.iv_facephoto);
        idCardImage = (ImageView) findViewById(R.id.iv_idcard);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        this.setContentView(R.layout.activity_faceriding_uploadphoto);
    }
}
