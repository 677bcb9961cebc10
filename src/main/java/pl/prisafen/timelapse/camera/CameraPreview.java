/*
 * Keeps at most one open camera in mCamera, and every public action except startCamera checks it
 * for null first. Before startCamera or after stopCamera, zoom, focus and picture calls do
 * nothing. startCamera opens the camera, sets the picture size and shows the preview on this
 * view's surface. surfaceCreated starts the preview again when the surface appears after the
 * camera was opened.
 */
package pl.prisafen.timelapse.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import pl.prisafen.timelapse.menu.Resolution;

import timber.log.Timber;

/**
 * Shows the camera's preview and takes its pictures.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers for surface events so that surfaceCreated is called once the surface exists.
        getHolder().addCallback(this);
    }

    /**
     * Opens the camera with the given picture size and starts its preview; false when the camera
     * can't be opened.
     */
    public boolean startCamera(Resolution resolution) {
        try {
            // Camera.open opens the first back-facing camera. It throws RuntimeException when the
            // camera can't be connected and returns null when there is no back-facing camera, so
            // both cases below return false.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Timber.e(e, "Camera.open");
            return false;
        }
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Only the picture size changes; every other parameter keeps the value just read from the
        // camera.
        parameters.setPictureSize(resolution.mWidth, resolution.mHeight);
        mCamera.setParameters(parameters);
        // The same preview steps run again in surfaceCreated, covering the case where the surface
        // wasn't ready yet.
        startPreview();
        return true;
    }

    public void stopCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so every guarded method becomes a no-op and a later startCamera can open the
            // camera again.
            mCamera = null;
        }
    }

    public void incrementZoom() {
        changeZoom(1);
    }

    public void decrementZoom() {
        changeZoom(-1);
    }

    private void changeZoom(int step) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Example: at zoom 0 with a maximum of 30, decrementing gives -1. The range check rejects
        // it, so the zoom stays at 0.
        int zoom = parameters.getZoom() + step;
        if (parameters.isZoomSupported() && zoom >= 0 && zoom <= parameters.getMaxZoom()) {
            parameters.setZoom(zoom);
            mCamera.setParameters(parameters);
        }
    }

    public void autoFocus() {
        if (mCamera != null) {
            // With a null callback the focus result isn't reported to anyone.
            mCamera.autoFocus(null);
        }
    }

    public void takePicture(Camera.PictureCallback jpegCallback) {
        if (mCamera != null) {
            // Only the JPEG callback is passed; the shutter and raw callbacks are null.
            mCamera.takePicture(null, null, jpegCallback);
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            // The failure is only logged: the preview stays off and startCamera still returns
            // true.
            Timber.e(e, "setPreviewDisplay");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
