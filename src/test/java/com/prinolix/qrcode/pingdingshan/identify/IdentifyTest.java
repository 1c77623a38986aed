/*
 * Drives the identity screens against TestServer: a status page, an agreement, a step-by-step face
 * registration and card binding. The status page shows face registration, name, masked ID and two
 * card bindings. show logs a number in and waits for the status page to load; agreement and
 * register click further from there, and next both checks the launched class and builds that
 * activity. What the app stored is read back through user, which looks into the server's JSON data
 * for the phone number. runForResult and confirmCapture stand in for the camera and face screens,
 * handing their results back to the screen that started them.
 */
package com.prinolix.qrcode.pingdingshan.identify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;
import com.prinolix.qrcode.pingdingshan.activity.ActivityIdentifyAgreement;
import com.prinolix.qrcode.pingdingshan.activity.ActivityIdentifyBind;
import com.prinolix.qrcode.pingdingshan.activity.ActivityIdentifyRegister;
import com.prinolix.qrcode.pingdingshan.activity.ActivityIdentifyShow;
import com.prinolix.qrcode.pingdingshan.activity.FaceDetectorActivity;
import com.prinolix.qrcode.pingdingshan.remote.api.ApiClient;
import com.wildma.idcardcamera.camera.CameraActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

    @Test
    public void showsFaceStatusNameMaskedIdAndBoundCard() {
        // Columns are phone, face status, name, masked ID, old-age card and worker card. The
        // 18-character IDs keep their first three and last four characters around 11 asterisks,
        // and an unregistered user shows empty name and ID.
        String[][] rows = {
                {"13900000901", "未注册", "", "", "未绑定", "未绑定"},
                {"13900000902", "审核中", "李工", "410***********002X", "未绑定", "已绑定"},
                {"13900000903", "已注册", "王奶奶", "410***********0038", "已绑定", "未绑定"},
                {"13900000904", "未通过", "赵师傅", "410***********0047", "未绑定", "已绑定"}};
        for (String[] row : rows) {
            ActivityIdentifyShow show = show(row[0]).get();
            assertEquals(row[1], text(show, R.id.tv_is_face_regist));
            assertEquals(row[2], text(show, R.id.tv_username));
            assertEquals(row[3], text(show, R.id.tv_user_idcard));
            assertEquals(row[4], text(show, R.id.tv_is_old_bind));
            assertEquals(row[5], text(show, R.id.tv_is_work_bind));
        }
    }

    @Test
    public void faceRowNeedsBindingAndNoPendingReviewThenShowsReviewResult() {
        // An unbound user is told to bind a card first, and a user under review is told to wait;
        // neither reaches the agreement.
        show("13900000901").get().findViewById(R.id.ll_is_face_register).performClick();
        assertEquals("请先绑定公交卡", ShadowToast.getTextOfLatestToast());
        show("13900000902").get().findViewById(R.id.ll_is_face_register).performClick();
        assertEquals("正在审核中，请等待审核结果", ShadowToast.getTextOfLatestToast());

        // A passed review shows the agreement with its status and no reason, and a failed one
        // shows only the server's reason.
        ActivityIdentifyAgreement passed = agreement("13900000903");
        assertEquals(View.VISIBLE, passed.findViewById(R.id.ll_agree_status).getVisibility());
        assertEquals(View.GONE, passed.findViewById(R.id.tv_faild_reason).getVisibility());
        ActivityIdentifyAgreement failed = agreement("13900000904");
        assertEquals(View.GONE, failed.findViewById(R.id.ll_agree_status).getVisibility());
        assertEquals("未通过原因：照片不清晰，请重新拍摄", text(failed, R.id.tv_faild_reason));
    }

    @Test
    public void bindsOldAgeCardAfterChecksAndShowsItOnReturn() {
        // The controller is kept so the page can be taken through leaving and returning below.
        ActivityController<ActivityIdentifyShow> controller = show("13900000906");
        ActivityIdentifyShow show = controller.get();
        show.findViewById(R.id.ll_is_old_bind).performClick();
        ActivityIdentifyBind bind = next(show, ActivityIdentifyBind.class);
        assertEquals("老龄卡绑定", text(bind, R.id.tv_normal_title));
        // The ID number differs from the accepted one only in its last character and is refused
        // locally with a toast.
        submitBind(bind, "2100000000000006", "410402195206060061");
        assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
        submitBind(bind, "", "410402195206060062");
        assertEquals("请填写绑定卡号", ShadowToast.getTextOfLatestToast());
        // A card number that does not match the ID is refused by the server in an alert;
        // confirming it clears the card field.
        submitBind(bind, "2100000000000003", "410402195206060062");
        TestServer.await(() -> "卡号与身份证号不符".equals(alert()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
        assertEquals("", text(bind, R.id.et_cardno));
        submitBind(bind, "2100000000000006", "410402195206060062");
        // A successful bind toasts and finishes the bind screen.
        TestServer.await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Stopping and restarting the page makes it reload, and the reloaded data now shows the
        // bound card and the name.
        controller.pause().stop().restart().start().resume();
        TestServer.await(() -> !show.progressIsShow());
        assertEquals("已绑定", text(show, R.id.tv_is_old_bind));
        assertEquals("周阿姨", text(show, R.id.tv_username));
        show.findViewById(R.id.ll_is_work_bind).performClick();
        // The old-age binding blocks a worker binding; the alert names the bound card number.
        assertEquals("您已绑定老龄卡2100000000000006，不能绑定职工卡", alert());
    }

    @Test
    public void updatesBoundCard() {
        ActivityIdentifyShow show = show("13900000902").get();
        show.findViewById(R.id.ll_is_work_bind).performClick();
        ActivityIdentifyBind bind = next(show, ActivityIdentifyBind.class);
        // This user already has a worker card, so this submits a new number for it.
        submitBind(bind, "1100000000000012", "41040219800202002X");
        TestServer.await(bind::isFinishing);
        JsonObject binding = user("13900000902").getAsJsonObject("faceRecognitionBind");
        // The binding keeps its id "B902" while its card number changes, so the existing record
        // was updated rather than a new one added.
        assertEquals("B902", binding.get("id").getAsString());
        assertEquals("1100000000000012", binding.get("cardNo").getAsString());
    }

    @Test
    public void registersFaceFromIdCardAndPhoto() {
        ActivityIdentifyRegister register = register("13900000905");
        register.findViewById(R.id.iv_idcard_a).performClick();
        // Tapping the first image leads to the ID card step, with the user's name already filled
        // in from the server.
        TestServer.await(() -> step(register) instanceof IdCardUploadFragment);
        assertEquals("孙工", text(register, R.id.et_name));
        // Uploading before both sides are taken fails, and the progress closes.
        confirmIdCards(register);
        TestServer.await(() -> !register.progressIsShow());
        assertTrue(step(register) instanceof IdCardUploadFragment);
        // OkHttp pools the connection of the half-sent request; the next request on it would be
        // read as the rest of that body.
        ((OkHttpClient) ApiClient.getRetrofit().callFactory()).connectionPool().evictAll();

        // Each side comes from the camera screen, whose result is handed back before the next tap.
        register.findViewById(R.id.iv_register_idcard_a).performClick();
        runForResult(register, CameraActivity.class);
        register.findViewById(R.id.iv_register_idcard_b).performClick();
        runForResult(register, CameraActivity.class);
        confirmIdCards(register);
        // With both sides uploaded, confirming moves on to the face step.
        TestServer.await(() -> step(register) instanceof FaceRegisterFragment);
        register.findViewById(R.id.btn_submit).performClick();
        // Submitting before a face photo is taken toasts and stays on this step.
        assertEquals("请先识别上传人脸照片", ShadowToast.getTextOfLatestToast());

        takeFacePhoto(register);
        register.findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> step(register) instanceof RegisterSuccessFragment);
        JsonObject face = user("13900000905").getAsJsonObject("faceRecognition");
        // The stored record is under review ("01"), has the name from the ID step, and points to a
        // face image the server holds.
        assertEquals("01", face.get("registerStatus").getAsString());
        assertEquals("孙工", face.get("name").getAsString());
        assertTrue(TestServer.server().hasFile(face.get("personImage").getAsString()));

        register.findViewById(R.id.btn_submit).performClick();
        ActivityIdentifyShow show = next(register, ActivityIdentifyShow.class);
        TestServer.await(() -> !show.progressIsShow());
        // Back on the status page, the reloaded face status reads as under review.
        assertEquals("审核中", text(show, R.id.tv_is_face_regist));
    }

    @Test
    public void updatesFailedRegistrationWithNewPhoto() {
        ActivityIdentifyRegister register = register("13900000907");
        // The front image URL is kept so it can be compared after the new submission.
        String front = user("13900000907").getAsJsonObject("faceRecognition").get("idFrontImage").getAsString();
        // The photo is taken straight away, without the ID card steps of the test above.
        takeFacePhoto(register);
        register.findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> step(register) instanceof RegisterSuccessFragment);
        JsonObject face = user("13900000907").getAsJsonObject("faceRecognition");
        // The same record "F907" is updated: it is back under review, keeps its front image and
        // gets a new face image in place of its old one.
        assertEquals("F907", face.get("id").getAsString());
        assertEquals("01", face.get("registerStatus").getAsString());
        assertEquals(front, face.get("idFrontImage").getAsString());
        assertFalse(face.get("personImage").getAsString().contains("face_907"));
    }

    @Test
    public void refusedPhotoCheckLetsTheUserRetake() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication(), "13900000901");
        // The ID card URL points at a file on the test server, which the capture is compared
        // against.
        ActivityController<FaceDetectorActivity> controller = Robolectric.buildActivity(FaceDetectorActivity.class,
                new Intent().putExtra("idcardaurl", TestServer.server().url() + "/files/none.jpg")).setup();
        FaceDetectorActivity face = controller.get();
        // found first in the middle; then, as the capture is due, low in the frame and small, so
        // its square reaches below the picture
        ShadowLooper.idleMainLooper();
        DisplayMetrics screen = face.getResources().getDisplayMetrics();
        // A box spanning the middle 40% of the width, ending at three quarters of the height and
        // one sixth of the height tall; on a 1200 px screen that is rows 700 to 900.
        Rect low = new Rect(screen.widthPixels * 3 / 10, screen.heightPixels * 3 / 4 - screen.heightPixels / 6,
                screen.widthPixels * 7 / 10, screen.heightPixels * 3 / 4);
        // The private constructor is made reachable and given an array holding just that box.
        Constructor<com.vise.face.b_2> result = com.vise.face.b_2.class.getDeclaredConstructor(Rect[].class);
        result.setAccessible(true);
        // Setting the private faceResult field swaps in this box before the capture that is due
        // next.
        Field found = FaceDetectorActivity.class.getDeclaredField("faceResult");
        found.setAccessible(true);
        found.set(face, result.newInstance((Object) new Rect[]{low}));
        confirmCapture(face);
        TestServer.await(() -> "人脸比对未通过".equals(ShadowToast.getTextOfLatestToast()));
        // A refused check leaves the screen open and hides the confirm button so the user can
        // retake.
        assertFalse(face.isFinishing());
        assertEquals(View.GONE, face.findViewById(R.id.ib_sure).getVisibility());
        // The camera closes, so the next capture, already scheduled, takes nothing.
        controller.pause();
    }

    /**
     * Logs in before building the page, since the page loads that user's data on creation, and
     * returns only once the loading progress is gone.
     */
    private static ActivityController<ActivityIdentifyShow> show(String phone) {
        TestServer.login(RuntimeEnvironment.getApplication(), phone);
        ActivityController<ActivityIdentifyShow> controller = Robolectric.buildActivity(ActivityIdentifyShow.class).setup();
        TestServer.await(() -> !controller.get().progressIsShow());
        return controller;
    }

    /**
     * The face row starts the agreement only for users who pass the checks shown in the second
     * test.
     */
    private static ActivityIdentifyAgreement agreement(String phone) {
        ActivityIdentifyShow show = show(phone).get();
        show.findViewById(R.id.ll_is_face_register).performClick();
        return next(show, ActivityIdentifyAgreement.class);
    }

    private static ActivityIdentifyRegister register(String phone) {
        ActivityIdentifyAgreement agreement = agreement(phone);
        agreement.findViewById(R.id.btn_submit).performClick();
        return next(agreement, ActivityIdentifyRegister.class);
    }

    /**
     * Unlike a bare intent, this returns the launched screen already set up, so the chain of
     * screens continues from it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs the screen the host started for a result until it finishes and hands the host its result.
     */
    private static <T extends Activity> T runForResult(Activity host, Class<T> cls) {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(cls, request.intent).setup().get();
        // The face screen needs its confirm button pressed; the camera screen must finish without
        // any help, since nothing else is done before waiting.
        if (started instanceof FaceDetectorActivity) {
            confirmCapture(started);
        }
        TestServer.await(started::isFinishing);
        // The result reaches the host through onActivityResult, as it would when the started
        // screen closes.
        shadowOf(host).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }

    /**
     * The capture starts on its own a second after the face is found.
     */
    private static void confirmCapture(Activity face) {
        TestServer.await(() -> face.findViewById(R.id.ib_sure).getVisibility() == View.VISIBLE);
        face.findViewById(R.id.ib_sure).performClick();
    }

    private static void takeFacePhoto(ActivityIdentifyRegister register) {
        register.findViewById(R.id.iv_idcard_b).performClick();
        // runForResult has already delivered this code to the register screen.
        assertEquals(3, shadowOf(runForResult(register, FaceDetectorActivity.class)).getResultCode());
    }

    /**
     * The submit opens a confirmation dialog, and its positive button starts the upload.
     */
    private static void confirmIdCards(ActivityIdentifyRegister register) {
        register.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
    }

    private static void submitBind(ActivityIdentifyBind bind, String cardNo, String idNo) {
        ((TextView) bind.findViewById(R.id.et_cardno)).setText(cardNo);
        ((TextView) bind.findViewById(R.id.et_idcardno)).setText(idNo);
        bind.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Reads which step fragment fills the content area now; after a step change the old fragment
     * no longer matches.
     */
    private static Fragment step(ActivityIdentifyRegister register) {
        return register.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /**
     * Returns null while no dialog or no message view exists, so it can be polled inside await
     * before the alert appears.
     */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog == null ? null : dialog.findViewById(R.id.tv_alert_msg);
        return msg == null ? null : msg.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's live data, so it shows what the app's requests actually changed.
     */
    private static JsonObject user(String phone) {
        return TestServer.server().data.getAsJsonObject("identify").getAsJsonObject("users").getAsJsonObject(phone);
    }
}
