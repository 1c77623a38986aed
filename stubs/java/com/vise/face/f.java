// Stand-in for the face detection library (com.vise.face): the camera check callback. Written from
// this project's calls only.
package com.vise.face;

public interface f {
    /** The camera's picture size in pixels, and whether it reaches the detector's minimum. */
    void a(long pixels, boolean allChecked);

    /** Whether the camera may be used. */
    void b(boolean hasPermission);
}
