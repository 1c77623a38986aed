// Stand-in for the face library's screen helper (b.e.b.a): the screen height in pixels from the
// display metrics. Written from this project's calls only.
package b.e.b.a;

import android.content.Context;

public final class b_2 {

    private b_2() {
    }

    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
