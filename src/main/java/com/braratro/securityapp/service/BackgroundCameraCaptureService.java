package com.braratro.securityapp.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.IBinder;

import com.braratro.securityapp.helper.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera trap. While the camera-trap flag is on, each start takes one photo with the front camera
 * (the first camera when there is no front one), saves it as a JPEG in PHOTO_FOLDER and stops.
 */
public class BackgroundCameraCaptureService extends Service {
    /** Folder under getFilesDir() that holds the photos; the app-lock photo page reads it. */
    public static final String PHOTO_FOLDER = "camera_trap";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!new PreferenceHelper(this).getCameraTrape() || Camera.getNumberOfCameras() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Camera mCamera = null;
        try {
            int cameraId = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            mCamera = Camera.open(cameraId);
            // A device takes no picture without a preview surface.
            mCamera.setPreviewTexture(new SurfaceTexture(0));
            mCamera.startPreview();
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    try {
                        File mFileFolder = new File(getFilesDir(), PHOTO_FOLDER);
                        mFileFolder.mkdirs();
                        FileOutputStream fos = new FileOutputStream(new File(mFileFolder, System.currentTimeMillis() + ".jpg"));
                        fos.write(data);
                        fos.close();
                        System.out.println("Camera trap photo saved");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    camera.release();
                    stopSelf();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (mCamera != null) {
                mCamera.release();
            }
            stopSelf();
        }
        return START_NOT_STICKY;
    }
}
