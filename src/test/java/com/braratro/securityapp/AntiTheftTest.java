package com.braratro.securityapp;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.CheckBox;

import com.braratro.securityapp.helper.PreferenceHelper;
import com.braratro.securityapp.service.BackgroundCameraCaptureService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Anti-theft camera trap: the screen's switch and the service that takes the photo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AntiTheftTest.TrapCamera.class)
public class AntiTheftTest {

    /** The device camera: keeps the last opened one, and can fail to take a picture. */
    @Implements(Camera.class)
    public static class TrapCamera extends ShadowCamera {
        static TrapCamera last;
        static boolean fail;

        @Implementation
        protected static Camera open(int cameraId) {
            Camera camera = ShadowCamera.open(cameraId);
            last = Shadow.extract(camera);
            return camera;
        }

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (fail) {
                throw new RuntimeException("Camera busy");
            }
            super.takePicture(shutter, raw, jpeg);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceHelper prefs = new PreferenceHelper(app);

    @Before
    public void noCamera() {
        ShadowCamera.clearCameraInfo();
        TrapCamera.last = null;
        TrapCamera.fail = false;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static CheckBox checkBox(AntiTheftActivity activity) {
        return activity.findViewById(R.id.activity_anti_theft_checkbox_camera);
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    private BackgroundCameraCaptureService runService(Intent intent) {
        return Robolectric.buildService(BackgroundCameraCaptureService.class, intent).create().startCommand(0, 1).get();
    }

    private File[] photos() {
        File[] photos = new File(app.getFilesDir(), BackgroundCameraCaptureService.PHOTO_FOLDER).listFiles();
        return photos == null ? new File[0] : photos;
    }

    @Test
    public void rowTurnsTrapOnAndServiceSavesOnePhotoWithFrontCamera() {
        prefs.setCameraTrape(false);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        AntiTheftActivity activity = Robolectric.buildActivity(AntiTheftActivity.class).setup().get();
        assertFalse(checkBox(activity).isChecked());

        activity.findViewById(R.id.activity_anti_theft_linearlayout_cameratap).performClick();
        assertTrue(checkBox(activity).isChecked());
        assertTrue(prefs.getCameraTrape());
        Intent start = nextService();
        assertEquals(BackgroundCameraCaptureService.class.getName(), start.getComponent().getClassName());

        BackgroundCameraCaptureService service = runService(start);
        assertEquals(1, photos().length);
        assertTrue(photos()[0].getName().matches("\\d+\\.jpg"));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(TrapCamera.last.isReleased());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void screenShowsStoredFlagAndRowOrCheckboxSwitchIt() {
        AntiTheftActivity activity = Robolectric.buildActivity(AntiTheftActivity.class).setup().get();
        assertTrue(checkBox(activity).isChecked());
        assertNull(nextService());

        activity.findViewById(R.id.activity_anti_theft_linearlayout_cameratap).performClick();
        assertFalse(checkBox(activity).isChecked());
        assertFalse(prefs.getCameraTrape());
        assertNull(nextService());

        checkBox(activity).performClick();
        assertTrue(prefs.getCameraTrape());
        assertNotNull(nextService());
    }

    @Test
    public void howToUsePopupClosesOnlyWithOk() {
        AntiTheftActivity activity = Robolectric.buildActivity(AntiTheftActivity.class).setup().get();
        activity.findViewById(R.id.activity_anti_theft_textview_how_to_use).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.onBackPressed();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.popup_antitheft_how_work_button_ok).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void withoutFrontCameraTheFirstCameraTakesThePhoto() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        runService(new Intent(app, BackgroundCameraCaptureService.class));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, photos().length);
    }

    @Test
    public void serviceStopsWithoutPhotoWhenTrapIsOffNoCameraOrPictureFails() {
        Intent intent = new Intent(app, BackgroundCameraCaptureService.class);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        prefs.setCameraTrape(false);
        assertTrue(shadowOf(runService(intent)).isStoppedBySelf());
        assertNull(TrapCamera.last);

        prefs.setCameraTrape(true);
        TrapCamera.fail = true;
        assertTrue(shadowOf(runService(intent)).isStoppedBySelf());
        assertTrue(TrapCamera.last.isReleased());

        ShadowCamera.clearCameraInfo();
        TrapCamera.last = null;
        assertTrue(shadowOf(runService(intent)).isStoppedBySelf());
        assertNull(TrapCamera.last);
        assertEquals(0, photos().length);
    }
}
