// Stand-in for the photo picker device (b.d.a.a, a gallery): a picker screen that returns one image
// it writes itself. Written from this project's calls only.
package b.d.a.a;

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
import java.util.ArrayList;

/**
 * The gallery holds one photo: a solid-colour 640x480 JPEG written to a new file in the external
 * cache dir (the internal cache when there is none). The screen shows it through the builder's
 * ImageEngine and finishes at once with RESULT_OK and "selectItems" = [its path]. A maximum count
 * below 1, or a failed write, finishes RESULT_CANCELED.
 */
public class PickerActivity extends Activity {

    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_SELECT_ITEMS = "selectItems";

    /** Set by a_2.h() just before it starts this screen. */
    static ImageEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView thumbnail = new ImageView(this);
        setContentView(thumbnail);
        if (getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) < 1) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(120, 170, 210));
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file;
        try {
            file = File.createTempFile("picked_", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            photo.recycle();
        }
        if (engine != null) {
            engine.loadImage(this, thumbnail, file.getAbsolutePath());
        }

        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECT_ITEMS, picked));
        finish();
    }
}
