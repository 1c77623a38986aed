// Stand-in for the face detection library (com.vise.face): the detection result callback. Written
// from this project's calls only.
package com.vise.face;

public interface g {
    void a(b_2 result);
}
