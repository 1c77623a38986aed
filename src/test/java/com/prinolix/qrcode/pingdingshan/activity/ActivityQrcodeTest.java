/*
 * Logs in as a given phone number, opens the QR code activity and decodes the image it shows with
 * ZXing to see which card number the code begins with. A user with a card gets a code built on
 * that card. A user without one gets a code built on a card the server records for that phone
 * during the visit. A user still needing real-name checking is sent to a web page instead.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityQrcodeTest {

    /**
     * The login is set up before the activity is built, so the activity starts as that user.
     */
    private static ActivityQrcode open(String phone) {
        TestServer.login(RuntimeEnvironment.getApplication(), phone);
        return Robolectric.buildActivity(ActivityQrcode.class).setup().get();
    }

    /**
     * Waits for the QR image and reads the code it shows.
     */
    private static String shownCode(ActivityQrcode activity) throws Exception {
        // The image is filled in after a server reply, so the drawable is awaited first; its
        // pixels are then copied into an int array for the luminance source, and decode throws
        // when no QR code is found.
        ImageView image = activity.findViewById(R.id.iv_qrcode);
        TestServer.await(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    /**
     * Returns the card number the server holds for the phone, or null when it has none.
     */
    private static String cardOf(String phone) {
        for (JsonElement card : TestServer.server().data.getAsJsonObject("records").getAsJsonArray("qrCards")) {
            if (card.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return card.getAsJsonObject().get("qrCardNo").getAsString();
            }
        }
        return null;
    }

    @Test
    public void showsTheCodePulledForTheUsersCardAppliedForWhenNone() throws Exception {
        ActivityQrcode withCard = open("13800000000");
        // The decoded code is only required to begin with the card number.
        assertTrue(shownCode(withCard).startsWith("8800000000000001"));
        assertFalse(withCard.progressIsShow());

        ActivityQrcode withoutCard = open("13800000001");
        String code = shownCode(withoutCard);
        // The card is created during the visit, so its number is read back from the server data
        // after the code is shown.
        assertTrue(code.startsWith(cardOf("13800000001")));
        assertFalse(code.startsWith("8800000000000001"));
    }

    @Test
    public void realNameRequiredAndNotDoneOpensItsPage() {
        ActivityQrcode activity = open("13800000002");
        // The activity finishes itself and starts the real-name page; the address it passes must
        // be one the test server serves.
        TestServer.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNewsWeb.class.getName(), next.getComponent().getClassName());
        assertTrue(TestServer.server().hasFile(next.getStringExtra("weburl")));
        assertFalse(activity.progressIsShow());
    }
}
