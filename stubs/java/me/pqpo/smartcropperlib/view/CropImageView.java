// Stand-in for the SmartCropper library's CropImageView (not served by any registry here): only the members this app calls.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView showing a picture with a crop frame over it. The frame's four points are in
 * bitmap pixels: top-left, top-right, bottom-right, bottom-left. crop() cuts out the rectangle
 * that bounds them.
 */
public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private Point[] cropPoints;
    private boolean showGuideLine = true;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path framePath = new Path();
    private final float[] mapped = new float[8];

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#00FFFF"));
        linePaint.setStrokeWidth(2 * density);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        guidePaint.setStrokeWidth(density);
    }

    /** Shows the bitmap and sets the crop frame to its four corners. */
    public void setImageToCrop(Bitmap bmp) {
        bitmap = bmp;
        setImageBitmap(bmp);
        if (bmp == null) {
            cropPoints = null;
        } else {
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            cropPoints = new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        }
        invalidate();
    }

    public void setShowGuideLine(boolean showGuideLine) {
        this.showGuideLine = showGuideLine;
        invalidate();
    }

    /** The crop frame's points in bitmap pixels (copies), or null when there is no picture. */
    public Point[] getCropPoints() {
        if (cropPoints == null) {
            return null;
        }
        Point[] copy = new Point[cropPoints.length];
        for (int i = 0; i < cropPoints.length; i++) {
            copy[i] = new Point(cropPoints[i]);
        }
        return copy;
    }

    /**
     * The part of the picture inside the rectangle bounding the points, clipped to the picture;
     * null when there is no picture, no points or nothing inside.
     */
    public Bitmap crop(Point[] points) {
        if (bitmap == null || points == null || points.length == 0) {
            return null;
        }
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Point p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(bitmap.getWidth(), right);
        bottom = Math.min(bitmap.getHeight(), bottom);
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || cropPoints == null) {
            return;
        }
        // bitmap pixels -> view pixels: the drawable's matrix, then the padding
        for (int i = 0; i < 4; i++) {
            mapped[2 * i] = cropPoints[i].x;
            mapped[2 * i + 1] = cropPoints[i].y;
        }
        getImageMatrix().mapPoints(mapped);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        framePath.reset();
        framePath.moveTo(mapped[0], mapped[1]);
        for (int i = 1; i < 4; i++) {
            framePath.lineTo(mapped[2 * i], mapped[2 * i + 1]);
        }
        framePath.close();
        canvas.drawPath(framePath, linePaint);
        if (showGuideLine) {
            // lines at a third and two thirds between opposite edges
            for (int k = 1; k <= 2; k++) {
                float t = k / 3f;
                canvas.drawLine(lerp(mapped[0], mapped[6], t), lerp(mapped[1], mapped[7], t),
                        lerp(mapped[2], mapped[4], t), lerp(mapped[3], mapped[5], t), guidePaint);
                canvas.drawLine(lerp(mapped[0], mapped[2], t), lerp(mapped[1], mapped[3], t),
                        lerp(mapped[6], mapped[4], t), lerp(mapped[7], mapped[5], t), guidePaint);
            }
        }
        canvas.restore();
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
