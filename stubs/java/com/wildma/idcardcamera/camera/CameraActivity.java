// Stand-in for the ID-card camera device (com.wildma.idcardcamera): a capture screen that writes a
// plain JPEG under the crop file name for the card side and returns its path. Written from this
// project's calls only.
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes no picture: for type 1 (front) it writes WildmaIDCardCamera.idCardFrontCrop.jpg, for type 2
 * (back) WildmaIDCardCamera.idCardBackCrop.jpg, each a solid-colour card-sized JPEG in the external
 * cache dir (the internal cache when there is none), and finishes at once with
 * IDCardCamera.RESULT_CODE and the path. Any other type, or a failed write, finishes RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    private static final int WIDTH = 856;
    private static final int HEIGHT = 540;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(IDCardCamera.EXTRA_TYPE, 0);
        String name;
        int colour;
        if (type == 1) {
            name = "WildmaIDCardCamera.idCardFrontCrop.jpg";
            colour = Color.rgb(200, 220, 240);
        } else if (type == 2) {
            name = "WildmaIDCardCamera.idCardBackCrop.jpg";
            colour = Color.rgb(240, 230, 200);
        } else {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Bitmap card = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        card.eraseColor(colour);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(card);
        setContentView(preview);

        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.EXTRA_IMAGE_PATH, file.getAbsolutePath()));
        finish();
    }
}
