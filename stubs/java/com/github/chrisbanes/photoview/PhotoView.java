// Stand-in for the PhotoView library (not served by any registry here): only the members this app calls,
// which are all ImageView's own; no pinch-zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A plain ImageView (ImageView's default scale type shows the whole picture centred).
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
