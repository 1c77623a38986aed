// Stand-in for the photo picker library (b.d.a.a): the thumbnail loader its picker screen calls.
// Written from this project's calls only.
package b.d.a.a;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, ImageView imageView, String path);
}
