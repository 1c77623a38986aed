// Stand-in for the face library's logger (b.e.a): writes messages to android.util.Log. Written from
// this project's calls only.
package b.e.a;

import android.util.Log;

public final class a_2 {

    private static final String TAG = "FaceLog";

    private a_2() {
    }

    /** Logs an error message. */
    public static void b(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
