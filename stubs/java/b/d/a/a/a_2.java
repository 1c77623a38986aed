// Stand-in for the photo picker library (b.d.a.a): the builder that opens the picker screen for a
// result. Written from this project's calls only.
package b.d.a.a;

import android.app.Activity;
import android.content.Intent;

/**
 * Result: RESULT_OK with a String ArrayList extra "selectItems" holding the picked files' paths.
 * The picker on the stand-in device always picks one image it writes itself, so the boolean
 * options this project sets (e, f, g, d) have nothing to change there and are only accepted.
 */
public class a_2 {

    private int maxCount = 1;
    private ImageEngine engine;

    public static a_2 a() {
        return new a_2();
    }

    public a_2 e(boolean on) {
        return this;
    }

    public a_2 f(boolean on) {
        return this;
    }

    public a_2 g(boolean on) {
        return this;
    }

    public a_2 d(boolean on) {
        return this;
    }

    /** Most images the user may pick. */
    public a_2 c(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Loads thumbnails on the picker screen. */
    public a_2 b(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    /** Opens the picker; the result comes to activity.onActivityResult with requestCode. */
    public void h(Activity activity, int requestCode) {
        PickerActivity.engine = engine;
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
