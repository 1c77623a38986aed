/*
 * Runs the face-riding screens end to end under Robolectric against TestServer. Each test logs a
 * phone number in, starts a screen with the intent the previous screen would send, and waits on
 * TestServer.await for its network work. It then clicks views and checks text, dialogs, toasts and
 * the next intent Robolectric recorded. The helpers next and start chain the screens: next checks
 * which activity was launched and returns its intent, and start builds that activity from it, so
 * the serialized "intent_infobean" passes from screen to screen as the app sends it.
 */
package com.prinolix.qrcode.pingdingshan.activity.faceriding;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetFaceInfoVtwoBean;
import com.prinolix.qrcode.pingdingshan.net.getbean.GetQrcardTypeListBean;
import com.prinolix.qrcode.pingdingshan.toolbean.FaceUserRegisterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import b.d.a.a.PickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed 360x800 dp screen matters because a RecyclerView only has children for rows that fit,
 * and rows waits for an exact child count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FaceridingTest {

    /**
     * setClass changes the given intent in place, so extras from a recorded intent survive, and
     * one intent can be reused for another class, since the component is overwritten. setup() runs
     * create, start and resume before the activity is returned.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /**
     * Casts without checking, so an id that is missing under root or is not a TextView fails with
     * an exception rather than an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the launch it returns, so each call consumes one launch. If
     * nothing was started, the null intent fails here with a NullPointerException, not with an
     * assertion message.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Binds the row's view again, as scrolling does, to the item at the position, and gives the
     * background its button then has.
     */
    @SuppressWarnings("unchecked")
    private static int rebindButton(RecyclerView list, int row, int position) {
        // row is an index among the laid-out children and position is an adapter index; binding
        // row 3 to position 0 reuses an opened card's view for a card to open, as recycling does.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(row));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, position);
        // The background's source resource id is compared, not its pixels, so the check holds
        // whichever drawable state the view ends in.
        return shadowOf(holder.itemView.findViewById(R.id.tv_open).getBackground()).getCreatedFromResId();
    }

    private static RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // Exactly count children means the server's list has been bound; a list that settles at
        // another count never meets this condition.
        TestServer.await(() -> list.getChildCount() == count);
        return list;
    }

    /**
     * Each status gets its button; sub-types open their list; 9 asks for the agreement first;
     * 2 opens the face riding screen; a sub-type of type "05" registers as a worker.
     */
    @Test
    public void cardTypesRouteByStatus() {
        // Logging in with this number is what gives the list below its five card types.
        TestServer.login(RuntimeEnvironment.getApplication(), "13800000000");
        ActivityChooseCard choose = start(ActivityChooseCard.class, new Intent());
        RecyclerView list = rows(choose, R.id.rv_choose_card_type, 5);
        // Pairs of name and button text by row; row 1's name carries the remaining ride count, 5.
        String[][] expected = {{"普通卡", "去开通"}, {"次卡 (余次：5)", "查看"}, {"学生卡", "重新开通"}, {"月卡", "已开通"}, {"优待卡", "去开通"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(list.getChildAt(i), R.id.tv_name));
            assertEquals(expected[i][1], text(list.getChildAt(i), R.id.tv_open));
        }
        // Only the re-open row (index 2) carries a failure reason, so only it is checked.
        assertEquals("审核未通过", text(list.getChildAt(2), R.id.tv_failreason));
        // the greyed button of an opened card is blue again for a card to open
        assertEquals(R.drawable.round_blue_m15, rebindButton(list, 3, 0));

        // The "查看" row of an opened card goes straight to the face-riding screen, with no
        // agreement dialog.
        list.getChildAt(1).findViewById(R.id.tv_open).performClick();
        next(choose, ActivityFaceriding.class);

        list.getChildAt(0).findViewById(R.id.tv_open).performClick();
        // The dialog the tap just opened is the latest one, so getLatestAlertDialog returns it.
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        // Without the box ticked, the positive button only toasts and leaves the dialog showing.
        agreement.findViewById(R.id.btn_pos).performClick();
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());
        ((CheckBox) agreement.findViewById(R.id.cb_agreement)).setChecked(true);
        agreement.findViewById(R.id.btn_pos).performClick();
        assertFalse(agreement.isShowing());
        // After agreeing, the dialog closes and the registration form gets the tapped row's type,
        // code "0101", as its extra.
        GetQrcardTypeListBean.QrCardTypeListBean chosen = (GetQrcardTypeListBean.QrCardTypeListBean)
                next(choose, ActivityFaceridingRegister.class).getSerializableExtra("intent_infobean");
        assertEquals("0101", chosen.getQrcardCode());

        list.getChildAt(4).findViewById(R.id.tv_open).performClick();
        // Row 4 has sub-types; the detail screen is built from the recorded intent, so it lists
        // exactly what the chooser passed.
        ActivityChooseCardDetailType detail = start(ActivityChooseCardDetailType.class, next(choose, ActivityChooseCardDetailType.class));
        RecyclerView children = rows(detail, R.id.rv_choose_card_type, 2);
        assertEquals("审核中", text(children.getChildAt(0), R.id.tv_open));
        children.getChildAt(0).findViewById(R.id.tv_open).performClick();
        // A sub-type under review starts nothing when tapped.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Code "0502" starts with "05", so this sub-type opens the worker form rather than the
        // plain one.
        children.getChildAt(1).findViewById(R.id.tv_open).performClick();
        chosen = (GetQrcardTypeListBean.QrCardTypeListBean)
                next(detail, ActivityFaceridingRegisterWorker.class).getSerializableExtra("intent_infobean");
        assertEquals("0502", chosen.getQrcardCode());
    }

    /**
     * Both forms need a valid ID number and a name (the worker's also a card number) before the
     * photo step; the worker's working status decides the staff type.
     */
    @Test
    public void registerFormsCheckTheirFields() {
        TestServer.login(RuntimeEnvironment.getApplication(), "13900000001");
        // Only the code is set on the type; both forms are started from the same intent, which
        // start re-targets each time.
        GetQrcardTypeListBean.QrCardTypeListBean type = new GetQrcardTypeListBean.QrCardTypeListBean();
        type.setQrcardCode("0502");
        Intent intent = new Intent().putExtra("intent_infobean", type);
        ActivityFaceridingRegister form = start(ActivityFaceridingRegister.class, intent);
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_idcard)).setText("410402199502034562");
        // This ID number differs from the accepted one only in its last character, so that
        // character alone makes the form refuse it.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("请完整填写正确信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.et_idcard)).setText("410402199502034561");
        form.findViewById(R.id.btn_next).performClick();
        FaceUserRegisterBean bean = (FaceUserRegisterBean) next(form, ActivityFaceridingPhotoUpload.class).getSerializableExtra("intent_infobean");
        assertEquals("王五", bean.getName());
        assertEquals("0502", bean.getCardTypeCode());
        // The form finishes once the photo step is launched, so going back skips it.
        assertTrue(form.isFinishing());

        ActivityFaceridingRegisterWorker worker = start(ActivityFaceridingRegisterWorker.class, intent);
        ((EditText) worker.findViewById(R.id.et_name)).setText("王五");
        ((EditText) worker.findViewById(R.id.et_idcard)).setText("410402199502034561");
        worker.findViewById(R.id.btn_next).performClick();
        // With name and ID valid but no card number, the worker form still starts nothing.
        assertNull(shadowOf(worker).getNextStartedActivity());
        ((EditText) worker.findViewById(R.id.et_cardno)).setText("G1002");
        // Choosing the working button is what makes the staff type "1" in the bean checked below.
        worker.findViewById(R.id.rb_working).performClick();
        worker.findViewById(R.id.btn_next).performClick();
        bean = (FaceUserRegisterBean) next(worker, ActivityFaceridingPhotoUpload.class).getSerializableExtra("intent_infobean");
        assertEquals("G1002", bean.getBindcardNo());
        assertEquals("1", bean.getStaffType());
    }

    /**
     * Runs the image picker in place of a real one and feeds its result back to the upload screen.
     */
    private static void pick(ActivityFaceridingPhotoUpload upload, int imageId) {
        upload.findViewById(imageId).performClick();
        Intent request = shadowOf(upload).getNextStartedActivity();
        // Only create() runs, so the picker must have set its result by the end of onCreate for
        // the lines below to read it.
        Activity picker = Robolectric.buildActivity(PickerActivity.class, request).create().get();
        shadowOf(upload).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The hidden progress marks the end of the scale-and-upload work that the result starts.
        TestServer.await(() -> !upload.progressIsShow());
    }

    /**
     * Each picked image is scaled, uploaded and its URL kept; the check needs both, then the
     * result screen registers them: a type without review opens at once, one with review waits.
     */
    @Test
    public void photosAreUploadedCheckedAndRegistered() {
        TestServer.login(RuntimeEnvironment.getApplication(), "13900000002");
        FaceUserRegisterBean bean = new FaceUserRegisterBean();
        bean.setName("赵六");
        bean.setIdcard("410402198008080015");
        bean.setCardTypeCode("0101");
        ActivityFaceridingPhotoUpload upload = start(ActivityFaceridingPhotoUpload.class, new Intent().putExtra("intent_infobean", bean));
        // the storage's DCIM folder, which a phone has and other apps read
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Without the folder, File.list() returns null and the length check below would throw
        // instead of passing.
        dcim.mkdirs();
        upload.findViewById(R.id.iv_idcard).performClick();
        // Robolectric records a runtime permission request as a started activity with this action;
        // its presence shows that the click asked for permissions instead of opening the picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(upload).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(upload).getLastRequestedPermission();
        // Denying the single first permission is enough to bring up the explanation dialog checked
        // next.
        upload.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("为了功能正常使用需要您开启【相机】【文件存储】权限", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_alert_msg));

        // With all three granted, the clicks in pick go straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(upload, R.id.iv_idcard);
        upload.findViewById(R.id.btn_next).performClick();
        // With only the ID card uploaded, the next button toasts and starts nothing.
        assertEquals("请先上传身份证和人脸照片", ShadowToast.getTextOfLatestToast());
        pick(upload, R.id.iv_facephoto);
        Bitmap face = ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.iv_facephoto)).getDrawable()).getBitmap();
        // The face picture is shown at 600x450 after scaling.
        assertEquals(600, face.getWidth());
        assertEquals(450, face.getHeight());
        // the ID card and the face are kept in no shared folder, and not here once uploaded
        assertEquals(0, dcim.list().length);
        // The app cache is empty too, so no scaled copies remain after the upload.
        assertEquals(0, upload.getCacheDir().list().length);
        upload.findViewById(R.id.btn_next).performClick();
        // The check and registration finish later, on server replies; peek leaves the launch in
        // place for next to consume.
        TestServer.await(() -> shadowOf(upload).peekNextStartedActivity() != null);
        Intent result = next(upload, ActivityFaceridingResult.class);
        bean = (FaceUserRegisterBean) result.getSerializableExtra("intent_infobean");
        // The URLs kept in the bean name files the test server actually received.
        assertTrue(TestServer.server().hasFile(bean.getUrlidcard()));
        assertTrue(TestServer.server().hasFile(bean.getUrlphoto()));

        ActivityFaceridingResult opened = start(ActivityFaceridingResult.class, result);
        TestServer.await(() -> !opened.progressIsShow());
        assertEquals("开通成功", text(opened.getWindow().getDecorView(), R.id.tv_status));
        // The "0101" type opens at once, so the result screen shows success and hides its review
        // prompt.
        assertEquals(View.GONE, opened.findViewById(R.id.tv_promt).getVisibility());

        // Only the type code changes; "0301" is a type with review, so the same bean now leaves
        // the card under review and shows the prompt.
        bean.setCardTypeCode("0301");
        ActivityFaceridingResult checking = start(ActivityFaceridingResult.class, new Intent().putExtra("intent_infobean", bean));
        TestServer.await(() -> !checking.progressIsShow());
        assertEquals("审核中", text(checking.getWindow().getDecorView(), R.id.tv_status));
        assertEquals(View.VISIBLE, checking.findViewById(R.id.tv_promt).getVisibility());
    }

    /**
     * A type with just its code set is all the face-riding screen is given.
     */
    private static Intent cardType(String code) {
        GetQrcardTypeListBean.QrCardTypeListBean type = new GetQrcardTypeListBean.QrCardTypeListBean();
        type.setQrcardCode(code);
        return new Intent().putExtra("intent_infobean", type);
    }

    /**
     * The message is checked first so the click goes to the intended dialog, not to an older one
     * that is still the latest.
     */
    private static void clickAlertOk(String message) {
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(message, text(alert, R.id.tv_alert_msg));
        alert.findViewById(R.id.btn_alert_pos).performClick();
    }

    /**
     * An opened card shows its number and leads to details and rides; the switch closes it after
     * a confirmation, and a card type without a face card closes the screen.
     */
    @Test
    public void openedFaceCardShowsAndCloses() {
        TestServer.login(RuntimeEnvironment.getApplication(), "13800000001");
        ActivityFaceriding faceriding = start(ActivityFaceriding.class, cardType("0101"));
        TextView cardNo = faceriding.findViewById(R.id.tv_cardno);
        // The card number turns visible only once the face card's details have loaded.
        TestServer.await(() -> cardNo.getVisibility() == View.VISIBLE);
        assertEquals("F0000000002", cardNo.getText().toString());
        assertEquals("查看", text(faceriding.getWindow().getDecorView(), R.id.btn_submit));
        faceriding.findViewById(R.id.btn_submit).performClick();
        // The detail screen gets the bare code as a string extra, not the type bean.
        assertEquals("0101", next(faceriding, ActivityFaceridingCheckDetail.class).getStringExtra("qrcardcode"));
        faceriding.findViewById(R.id.tv_busrecord).performClick();
        // The ride list gets the loaded face info, whose card id names the card whose rides it
        // shows.
        GetFaceInfoVtwoBean face = (GetFaceInfoVtwoBean) next(faceriding, ActivityFaceBusRecord.class).getSerializableExtra("intent_infobean");
        assertEquals("F0000000002", face.getFaceCardId());

        faceriding.findViewById(R.id.iv_switch).performClick();
        clickAlertOk("关闭后如需再次使用，需重新开通该服务，是否确认关闭刷脸乘车服务？");
        // Waits for the reply to the close request: a newly shown dialog with the progress gone.
        TestServer.await(() -> ShadowDialog.getLatestDialog().isShowing() && !faceriding.progressIsShow());
        clickAlertOk("关闭乘车成功");
        // Confirming the success dialog ends the screen.
        assertTrue(faceriding.isFinishing());

        ActivityFaceriding closed = start(ActivityFaceriding.class, cardType("0101"));
        // The card is now closed on the server, so a new face-riding screen for "0101" finishes by
        // itself.
        TestServer.await(closed::isFinishing);
    }

    /**
     * The details mask the ID number but its first and last character.
     */
    @Test
    public void detailsShowTheFaceCard() {
        TestServer.login(RuntimeEnvironment.getApplication(), "13800000000");
        ActivityFaceridingCheckDetail detail = start(ActivityFaceridingCheckDetail.class, new Intent().putExtra("qrcardcode", "0201"));
        View root = detail.getWindow().getDecorView();
        // The card number stays empty until the details arrive.
        TestServer.await(() -> !text(root, R.id.tv_cardno).isEmpty());
        assertEquals("F0000000001", text(root, R.id.tv_cardno));
        // The 18-character ID shows its first and last characters around 16 asterisks.
        assertEquals("4****************0", text(root, R.id.tv_idcardno));
        assertEquals("13800000000", text(root, R.id.tv_phonenum));
        assertEquals("张三", text(root, R.id.tv_username));
        assertEquals("2025-12-01", text(root, R.id.tv_opentime));
    }

    /**
     * The face card's rides are listed; a card without rides hides the list.
     */
    @Test
    public void ridesOfTheFaceCard() {
        TestServer.login(RuntimeEnvironment.getApplication(), "13800000000");
        GetFaceInfoVtwoBean face = new GetFaceInfoVtwoBean();
        face.setFaceCardId("F0000000001");
        ActivityFaceBusRecord records = start(ActivityFaceBusRecord.class, new Intent().putExtra("intent_infobean", face));
        // Two rides are expected for this card: the first row shows title and amount, the second
        // its time.
        RecyclerView list = rows(records, R.id.rl_content, 2);
        assertEquals("次卡刷脸乘车", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("1次", text(list.getChildAt(0), R.id.tv_amount));
        assertEquals("2025-12-01 18:05:12", text(list.getChildAt(1), R.id.tv_time));

        face.setFaceCardId("F0000000004");
        ActivityFaceBusRecord none = start(ActivityFaceBusRecord.class, new Intent().putExtra("intent_infobean", face));
        // A card with no rides hides the list instead of showing it empty.
        TestServer.await(() -> none.findViewById(R.id.rl_content).getVisibility() == View.GONE);
    }
}
