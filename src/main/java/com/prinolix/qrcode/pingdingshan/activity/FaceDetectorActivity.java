/*
 * Guides the user into framing their face in the camera preview, takes a photo automatically once
 * the reported face box is correctly placed, and saves a rotated full photo plus a cropped avatar
 * in the cache directory. Face results reach a main-looper handler, which updates the hint text;
 * once the face is placed, it clears the detecting flag and schedules takePhoto one second later.
 * The picture callback saves both files and shows the cancel and confirm buttons. Confirm uploads
 * the avatar, and the returned URL is compared with the ID-card URL from the launching intent; a
 * "01" result returns with code 3. Every upload or comparison failure dismisses the loading dialog
 * and calls resetCapture.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import b.e.a.a_2;

import com.android.tu.loadingdialog.LoadingDailog;
import com.vise.face.CameraPreview;
import com.vise.face.f;
import com.vise.face.g;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.request.FileUploader;
import com.prinolix.qrcode.pingdingshan.data.request.faceregister.FacePhotoCheck;
import com.prinolix.qrcode.pingdingshan.net.getbean.IdentifyFaceCheckBean;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FaceDetectorActivity extends NormalTitleActivity implements FileUploader.UploadCallback, FacePhotoCheck.FacePhotoCheckListener {
    private CameraPreview cameraPreview;
    private Context context;
    private com.vise.face.c_2 faceDetector;
    private ImageButton takePhotoButton, switchCameraButton,cancelButton,confirmButton;
    private TextView distanceText;
    private com.vise.face.b_2 faceResult;
    /**
     * Gates the handler: while true, each face result updates the hint; it is cleared when a
     * capture is scheduled and set again by resetCapture, so later results in the same attempt
     * cannot schedule another photo.
     */
    private boolean detecting = true;
    private File photoFile,avatarFile;
    private LoadingDailog loadingDialog;
    private LoadingDailog.Builder loadingBuilder;
    /**
     * idCardUrl comes from the launching intent and photoUrl from the upload response; both are
     * passed to the photo comparison.
     */
    private String idCardUrl,photoUrl;

    /**
     * Bound to the main looper, so the hint text is always changed on the UI thread, whatever
     * thread posted the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after a capture has been scheduled are dropped, so the success
            // hint stays on screen.
            if (!detecting) return;
            if (faceResult != null && faceResult.e().length > 0) {
                //当人脸识别成功时，判断人脸的位置，并给于用户有效提示
                //获取屏幕信息
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

                int width = metrics.widthPixels;
                int height  = metrics.heightPixels;
                Rect rect = faceResult.e()[0];
                int left = rect.left,right = rect.right,top = rect.top,bottom = rect.bottom;

                //两经有效范围
                if (right-left>width*2 || bottom-top > height/3){
                    distanceText.setText("距离镜头太近，请将镜头离远一些");
                }else if (right-left < width/5 || bottom-top < height/6){
                    distanceText.setText("距离镜头太远，请将镜头离近一些");
                }else if (left < width/5 || right > width*4/5 || top < height/4 || bottom > height*3/4){
                    distanceText.setText("请将面部置于线框内");
                }else {
                    //当距离合适且人脸位于线框内时，一秒后开始拍照
                    distanceText.setText("优秀！可以拍照了");
                    // Cleared before the timer is created, so any message handled during the
                    // one-second wait returns early instead of scheduling a second timer.
                    detecting = false;
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            takePhoto();
                        }
                    };
                    // takePhoto runs on the Timer's own thread, not on the main looper.
                    Timer timer = new Timer();
                    timer.schedule(timerTask,1000);
                }
            }
        }
    };
    /**
     * Either check failing shows a toast and closes the activity, since capture cannot go on
     * without enough camera pixels or the permission.
     */
    private f faceCheckCallback = new f() {
        @Override
        public void a(long pixels, boolean allChecked) {
            Log.e("checkPixels","checkPixels"+pixels);
            if (!allChecked) {
                Toast.makeText(context, "手机相机像素达不到要求！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void b(boolean hasPermission) {
            Log.e("permission","checkPermission"+hasPermission);
            if (!hasPermission) {
                Toast.makeText(context, "权限申请被拒绝，请进入设置打开权限再试！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
    /**
     * Stores the latest result in faceResult and posts an empty message, so all analysis of it
     * happens in the handler.
     */
    private g faceCallback = new g() {
        @Override
        public void a(com.vise.face.b_2 result) {
            faceResult = result;
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detector);

        //初始化loading
        loadingBuilder = new LoadingDailog.Builder(this)
            .setMessage("人脸图像对比中请稍候")
            .setCancelable(false);
        //创建Loading
        loadingDialog = loadingBuilder.create();

        this.idCardUrl=getIntent().getStringExtra("idcardaurl");

        this.context = this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (faceDetector != null) faceDetector.g();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (faceDetector != null) faceDetector.d();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Kept on only while the activity is visible; onStop clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void initViews() {

        cameraPreview = (CameraPreview) findViewById(R.id.face_detector_preview);
        takePhotoButton = (ImageButton) findViewById(R.id.face_detector_take_photo);
        // Capture is normally started by the placement check, so the manual button starts hidden,
        // though it still calls takePhoto.
        takePhotoButton.setVisibility(View.INVISIBLE);
        switchCameraButton = (ImageButton) findViewById(R.id.face_detector_chage);
        cancelButton = (ImageButton)findViewById(R.id.ib_cancel);
        confirmButton = (ImageButton)findViewById(R.id.ib_sure);
        distanceText = (TextView) findViewById(R.id.face_detector_distance);

        setTitle("人脸图像拍摄");

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有一个摄像头时无法切换
                if (Camera.getNumberOfCameras() == 1) {
                    return;
                }
                if (faceDetector == null) return;
                faceDetector.c();
                if (Camera.CameraInfo.CAMERA_FACING_FRONT == faceDetector.e()) {
                    faceDetector.h(Camera.CameraInfo.CAMERA_FACING_BACK);
                } else {
                    faceDetector.h(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
                faceDetector.f();
            }
        });
        /**取消按钮监听**/
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCapture();
            }
        });
        /**确认按钮监听**/
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                // Only the cropped avatar is uploaded, under its name avatar.jpg; onUploadSuccess
                // reads the URL back under that same key. The loading dialog shown here is
                // dismissed on every failure path.
                List<File> list = new ArrayList<>();
                list.add(avatarFile);
                new FileUploader(FaceDetectorActivity.this,FaceDetectorActivity.this).upload(avatarFile.getName(),list);
            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        faceDetector = new com.vise.face.c_2.b_2<>(cameraPreview)
            .f(3000000L)
            .c(faceCheckCallback)
            .d(faceCallback)
            .b(Camera.CameraInfo.CAMERA_FACING_FRONT)
            .e(true)
            .a();
    }

    /**
     * Called by the cancel button and by each upload or comparison failure; it drops the saved
     * files, reopens detection and brings back the switch-camera button.
     */
    public void resetCapture(){
        photoFile = null;
        avatarFile = null;
        detecting = true;
        cameraPreview.d();
        distanceText.setText("请将面部置于线框内");
        try {
            cameraPreview.getCamera().reconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.VISIBLE);
    }

    public void takePhoto(){
        Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {

            }
        };
        Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Saving happens before the buttons change, so confirm only appears once the
                // avatar file has been written or attempted.
                cameraPreview.b();
                savePhoto(data);
                cancelButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.GONE);
            }
        };
        // No raw-data callback is passed; only the JPEG callback is used.
        cameraPreview.getCamera().takePicture(shutterCallback, null, pictureCallback);
    }

    /**
     * Returns the file path, such as <cache>/face/photo.jpg, without creating the file; it returns
     * null only when the directory is missing and cannot be made.
     */
    private File getCacheFile(Context context, String dirPath, String fileName) {
        File file;
        String path = getCacheDirPath(context, dirPath);
        file = new File(path);
        if (!file.exists()) {
            boolean flag = file.mkdirs();
            if (!flag) return null;
        }
        path = file.getPath() + File.separator + fileName;
        file = new File(path);
        return file;
    }

    /**
     * Prefers the app's external cache when storage is mounted or not removable and that directory
     * exists, and otherwise falls back to the internal cache; the subfolder name is then appended.
     */
    private String getCacheDirPath(Context context, String path) {
        String cachePath;
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
                && context != null && context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            if (context != null && context.getCacheDir() != null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = "";
            }
        }
        cachePath += File.separator + path;
        return cachePath;
    }

    private void  savePhoto(byte[] data){
        // Fixed names mean each capture replaces the previous files, which are deleted first.
        photoFile = getCacheFile(context,"face","photo.jpg");
        avatarFile = getCacheFile(context, "face", "avatar.jpg");//人脸裁切文件
        if (photoFile == null || avatarFile == null) return;
        if (photoFile.exists()) photoFile.delete();
        if (avatarFile.exists()) avatarFile.delete();
        // An empty Rect has right 0, which cropAndSaveBitmap reads as "no face" and answers with a
        // centered square crop.
        Rect scale = new Rect();
        if((faceResult==null ||faceResult.e()==null||faceResult.e().length <= 0 || faceResult.e()[0].right<=0) ){
            //没识别到人脸
        }else{
            scale=faceResult.e()[0];
        }
        // The photo is scaled so its short side is at least 1500 and its long side at least 2000
        // before compression and cropping.
        Bitmap bitmap = decodeAndSave(data, scale, 1500f, 2000f, photoFile, avatarFile);
        if(bitmap==null){
            //未生成有效图片
        }else{
            bitmap.recycle();
        }
    }

    /**
     * 裁剪相机原始数据成自定义大小的bitmap，保存其压缩后数据至指定文件
     * @param data 相机原始数据
     * @param faceScale 脸部scale
     * @param minWidth 最小宽度
     * @param minHeight 最小高度
     * @param saveFile 照片文件
     * @param faceFile 人脸裁切文件
     * @return 裁切最终bitmap
     */
    private Bitmap decodeAndSave(byte[] data, Rect faceScale, float minWidth, float minHeight,File saveFile,File faceFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // options is filled with the decoded width and height, which the scaling below uses.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Bitmap scaledBitmap;
        float widthRate, heightRate, rate;
        int originWidth = options.outWidth,
            originHeight = options.outHeight,
            targetWidth,
            targetHeight;
        // Portrait frames: for 3000x4000, both rates are 0.5, so the target is 1500x2000. Taking
        // the larger rate makes both minimums hold, which can mean upscaling.
        if (originWidth < originHeight) {
            widthRate = minWidth / originWidth;
            heightRate = minHeight / originHeight;
            rate = widthRate > heightRate ? widthRate : heightRate;
            targetWidth = (int) (originWidth * rate);
            targetHeight = (int) (originHeight * rate);
            scaledBitmap = scaleBitmap(bitmap, targetWidth, targetHeight);
        } else {
            // Landscape frames compare the short side with minWidth: 1920x1080 gives rates 1.389
            // and 1.042, so the target is 2666x1500, and rotation later makes it portrait.
            widthRate = minWidth / originHeight;
            heightRate = minHeight / originWidth;
            rate = widthRate > heightRate ? widthRate : heightRate;
            targetWidth = (int) (originWidth * rate);
            targetHeight = (int) (originHeight * rate);
            scaledBitmap = scaleBitmap(bitmap, targetWidth, targetHeight);
        }
        // scaleBitmap has usually recycled the source already; the check avoids acting on it
        // twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // 1536 is the compressed-size cap in KB, that is 1.5 MB.
        return cropAndSaveBitmap(scaledBitmap, faceScale, 1536, saveFile,faceFile);
    }

    /**
     * Rotates with filtering; the source is recycled only when createBitmap produced a new bitmap,
     * since it may return the same one for an angle that changes nothing.
     */
    private Bitmap rotateBitmap(int rotateAngle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateAngle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotatedBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * 通过matrix缩放bitmap
     *
     * @param bitmap   原始bitmap
     * @param scaleX   目标宽度
     * @param scaleY   目标高度
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int scaleX, int scaleY) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth(),
            height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) scaleX / width, (float) scaleY / height);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }

    /**
     * 压缩并保存照片，裁切人脸区域保存至faceFile
     * @param limSize 压缩后大小上限(KB)
     * @return 旋转后的照片
     */
    private Bitmap cropAndSaveBitmap(Bitmap scaledBitmap, Rect scale, int limSize, File saveFile,File faceFile) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG,quality,baos);
        // Integer division means sizes up to 1536 KB plus 1023 bytes still pass. For example, if
        // quality 100 gives 2.1 MB and 85 gives 1.4 MB, the loop stops at 85.
        while(baos.toByteArray().length/1024>limSize){
            //重置baos.即清空baos
            baos.reset();
            //每次都减少5
            quality=quality-5;
            //这里压缩quality%，把压缩后的数据存放到baos中
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG,quality,baos);
        }
        FileOutputStream out = null,faceOut = null;
        // Stays the unrotated scaledBitmap if the output file cannot be opened or there is no
        // preview.
        Bitmap photoBitmap = scaledBitmap;
        try {
            out = new FileOutputStream(saveFile);
            if (cameraPreview!=null){
                // A front camera with display orientation 90 is rotated by 270, while a back
                // camera with 90 is rotated by 90.
                if (cameraPreview.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    //前置摄像头反向旋转
                    photoBitmap = rotateBitmap(360-cameraPreview.getDisplayOrientation(), scaledBitmap);
                } else {
                    photoBitmap = rotateBitmap(cameraPreview.getDisplayOrientation(), scaledBitmap);
                }
            }
            // Only the quality found by the loop is reused; the rotated bitmap is compressed again
            // straight into the file, and the bytes in baos are never written.
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (FileNotFoundException e) {
            // 照片文件无法创建时继续裁切未旋转的图片
        } finally {
            if (null != out) {
                try {
                    out.flush();
                    out.close();

                } catch (IOException e) {
                    // 关闭失败时忽略
                }
            }
        }
        // 按屏幕高度换算人脸区域
        float rate = (float) photoBitmap.getHeight() / b.e.b.a.b_2.a(context);
        // No face found: a square as wide as the photo is centered vertically, so a 1500x2000
        // photo keeps rows 250 to 1750.
        if(scale.right<=0){
            scale.left = 0;
            scale.right = photoBitmap.getWidth();
            scale.top = (photoBitmap.getHeight() - photoBitmap.getWidth()) / 2;
            scale.bottom = (photoBitmap.getHeight() - photoBitmap.getWidth()) / 2 + photoBitmap.getWidth();
        }else{
            // Only the vertical range is scaled by rate, and the crop always spans the full width,
            // padded above and below to roughly a square within the bitmap. For example, at width
            // 1500, a face from 683 to 1196 is padded by 493 on each side, so rows 190 to 1689 are
            // kept.
            int top = (int) (scale.top * rate),
                bottom = (int) (scale.bottom * rate),
                scaleTop = Math.max(0, top - (photoBitmap.getWidth() - (bottom - top)) / 2),
                scaleBottom = Math.min(photoBitmap.getHeight(), bottom + (photoBitmap.getWidth() - (bottom - top)) / 2);
            scale.top = scaleTop;
            scale.bottom = scaleBottom;
            scale.left = 0;
            scale.right = photoBitmap.getWidth();
        }
        // The crop bounds were written into the Rect passed in, so the caller's Rect now holds
        // them as well.
        Bitmap avatarBitmap = Bitmap.createBitmap(photoBitmap, scale.left, scale.top, scale.right - scale.left, scale.bottom - scale.top);
        try{
            faceOut = new FileOutputStream(faceFile);
            // The avatar is stored at JPEG quality 50, lower than the full photo.
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 50, faceOut);
        }catch (FileNotFoundException e){
            a_2.b("File not found: " + e.getMessage());
        }finally {
            if (avatarBitmap!=null&&!avatarBitmap.isRecycled()) {
                avatarBitmap.recycle();
            }
            if (null != faceOut) {
                try {
                    faceOut.flush();
                    faceOut.close();

                } catch (IOException e) {
                    a_2.b("Error accessing file: " + e.getMessage());
                }
            }
        }
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!scaledBitmap.isRecycled()){
            scaledBitmap.recycle();
        }
        // The caller only recycles this bitmap; its files are already written.
        return photoBitmap;
    }


    /**
     * 图片上传成功
     * @param response
     */
    @Override
    public void onUploadSuccess(final String response) {

        System.out.println(response);
        try {
            JSONObject jsObj = new JSONObject(response);
            // If parsing fails, the dialog is dismissed, the failure is shown and the capture starts
            // again.
            photoUrl = jsObj.getJSONObject("pathList").getString("avatar.jpg");
            /**上传对比返回**/
            FacePhotoCheck facePhotoCheck = new FacePhotoCheck(this, this);
            // The outcome arrives later through onPhotoCheckSuccess or onPhotoCheckError; the
            // loading dialog stays open until then.
            facePhotoCheck.checkPhoto(idCardUrl,photoUrl);
        } catch (Exception e) {
            loadingDialog.dismiss();
            e.printStackTrace();
            ToastUtil.show(this, "图片上传失败");
            resetCapture();
        }

    }
    /**
     * 图片上传失败
     * @param error
     */
    @Override
    public void onUploadError(String error) {
        loadingDialog.dismiss();
        ToastUtil.show(this, error);
        resetCapture();
    }

    /**图片对比正确返回**/
    @Override
    public void onPhotoCheckSuccess(ArrayList<String> faceCheckResult) {
        try{
            // The list holds a status code at index 0, a message at index 1 that is shown on
            // failure, and a JSON body at index 2 that is parsed for recogId on success.
            if(faceCheckResult.get(0).equals("01")){
                IdentifyFaceCheckBean identifyFaceCheckBean=new IdentifyFaceCheckBean();
                identifyFaceCheckBean = (IdentifyFaceCheckBean)ResponseParser.fromJson(faceCheckResult.get(2),identifyFaceCheckBean);
                Intent backIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", avatarFile.getAbsolutePath());
                bundle.putString("photoUrl",photoUrl);
                bundle.putString("recogId",identifyFaceCheckBean.getRecogId());
                // Result code 3 carries the local avatar path, the uploaded photo URL and recogId
                // back to the caller.
                setResult(3, backIntent.putExtras(bundle));
                finish();
            }else{
                loadingDialog.dismiss();
                ToastUtil.show(this,faceCheckResult.get(1));
                resetCapture();
            }
        }catch (Exception e){
            // Any exception, such as a list shorter than three or a parse failure, gives a generic
            // comparison failure and restarts capture.
            loadingDialog.dismiss();
            ToastUtil.show(this,"照片对比失败");
            resetCapture();
        }

    }
    /**图片对比错误返回**/
    @Override
    public void onPhotoCheckError(String error) {
        // Handled the same way as an upload error: the dialog closes, the message is shown and
        // capture starts again.
        loadingDialog.dismiss();
        ToastUtil.show(this,error);
        resetCapture();
    }
}
