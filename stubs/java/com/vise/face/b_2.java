// Stand-in for the face detection library (com.vise.face): one detection result. Written from this
// project's calls only.
package com.vise.face;

import android.graphics.Rect;

public class b_2 {

    private final Rect[] faces;

    b_2(Rect[] faces) {
        this.faces = faces;
    }

    /** The faces found, in screen pixels. */
    public Rect[] e() {
        return faces;
    }
}
