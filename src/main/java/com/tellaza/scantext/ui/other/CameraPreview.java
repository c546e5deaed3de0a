package com.tellaza.scantext.ui.other;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera preview on the back camera. Each shot is written as a JPEG file, by default a new file
 * under sdcard/baiduScanTemp/scan/, or the file given to setOutPutDir.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";
    private static final String SCAN_DIR = "sdcard/baiduScanTemp/scan/";

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean hasSurface;
    /**
     * Fixed output file, or null for a new file per shot.
     */
    private File outPutFile;
    /**
     * Path of the last picture written.
     */
    private String imagePath;
    private CaptureSuccListener listener;

    public CameraPreview(Activity activity) {
        super(activity);
        holder = getHolder();
        holder.addCallback(this);
    }

    public void setCaptureSuccListener(CaptureSuccListener listener) {
        this.listener = listener;
    }

    /**
     * Every following shot overwrites this file.
     */
    public void setOutPutDir(File file) {
        this.outPutFile = file;
    }

    /**
     * Path of the last picture taken, or null before the first one.
     */
    public String getImage() {
        return imagePath;
    }

    /**
     * Opens the camera unless it is already open; the preview starts now if the surface exists,
     * otherwise in surfaceCreated.
     */
    public void onResume(Activity activity) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            return;
        }
        if (camera == null) {
            return;
        }
        // The screen is portrait, the sensor landscape.
        camera.setDisplayOrientation(90);
        if (hasSurface) {
            startPreview();
        }
    }

    /**
     * Stops the preview and releases the camera for other apps.
     */
    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Ignored while no camera is open. A shot refused by the camera (for example while the last
     * one is still in progress) is only logged.
     */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        try {
            camera.takePicture(null, null, jpegCallback);
        } catch (RuntimeException e) {
            Log.e(TAG, "takePicture failed", e);
        }
    }

    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera cam) {
            File file = outPutFile;
            if (file == null) {
                file = new File(SCAN_DIR, "IMG_" + System.currentTimeMillis() + ".jpg");
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
                out.flush();
                imagePath = file.getPath();
            } catch (IOException e) {
                Log.e(TAG, "save picture failed", e);
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // takePicture stops the preview, so it is started again for the next shot.
            if (camera != null) {
                try {
                    camera.startPreview();
                } catch (RuntimeException e) {
                    Log.e(TAG, "restart preview failed", e);
                }
            }
            if (listener != null) {
                listener.onSucc();
            }
        }
    };

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (camera != null && surfaceHolder.getSurface() != null) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Called after a picture has been written; getImage() then gives its path.
     */
    public interface CaptureSuccListener {
        void onSucc();
    }
}
