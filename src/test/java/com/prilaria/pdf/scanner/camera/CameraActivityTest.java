/*
 * Drives CameraActivity through Robolectric with a page photo written to the cache folder and
 * named through a system property, then checks where each capture goes. Every test starts the
 * screen with intent extras, clicks its buttons and uses waitFor to let background work and
 * main-looper tasks finish. It then reads the activity's docs list, the stored rows or the next
 * started activity. Single-shot captures go to the cropper, while batch captures collect in docs
 * until they are saved as one document. A page deleted in the preview is dropped through the
 * activity result. setUp grants the camera permission and tearDown clears the property, so the
 * tests stay independent.
 */
package com.prilaria.pdf.scanner.camera;

import static com.prilaria.pdf.scanner.camera.CameraTestSupport.dao;
import static com.prilaria.pdf.scanner.camera.CameraTestSupport.waitFor;
import static com.prilaria.pdf.scanner.camera.CameraTestSupport.writePhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.easyscanner.picpdf.R;
import com.google.android.cameraview.CameraView;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.cropper.CropperActivity;
import com.prilaria.pdf.scanner.db.DocDao;
import com.prilaria.pdf.scanner.docs.DocChildrenActivity;
import com.prilaria.pdf.scanner.preview.PreviewOptions;
import com.prilaria.pdf.scanner.ui.PreviewActivity;
import com.prilaria.pdf.scanner.utils.DateUtils;
import com.prilaria.pdf.scanner.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** CameraActivity over the stand-in camera, which "photographs" a page file the test writes. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File photo;
    private CameraActivity activity;

    @Before
    public void setUp() throws Exception {
        // The photo is rewritten for each test, so every capture can be compared byte for byte
        // with it.
        photo = writePhoto(new File(app.getCacheDir(), "photo.png"));
        // The camera under test takes the file to photograph from this property, and tearDown
        // clears it again so it does not leak into other test classes.
        System.setProperty("cameraview.image", photo.getAbsolutePath());
        // The permission is granted before start, because without it the camera fragment asks for
        // the permission and leaves the camera closed, as refusedCameraPermissionClosesTheScreen
        // shows.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        System.clearProperty("cameraview.image");
    }

    /**
     * Sets the component on the caller's intent and runs the full create, start and resume
     * lifecycle. The activity is kept in the field so that shoot and camera work on the latest
     * screen.
     */
    private CameraActivity start(Intent intent) {
        intent.setClass(app, CameraActivity.class);
        activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * With function id 65537 the picker starts at position 1 and the shutter shows
     * icon_take_photoone. With 65538 the picker sits at 0 and the shutter shows icon_ocr, as
     * notificationShortcutsSetPickerAndMode checks.
     */
    private CameraActivity startFromMain(int functionId) {
        return start(new Intent().putExtra("orgin_from_main", true).putExtra("function_id", functionId));
    }

    /**
     * Waits for docs to reach the given count rather than for a fixed time, because the shot is
     * saved by work the main looper finishes later.
     */
    private void shoot(int pagesAfter) {
        activity.findViewById(R.id.take_picture).performClick();
        waitFor("page " + pagesAfter, () -> activity.docs.size() == pagesAfter);
    }

    /**
     * Reaches the CameraView through the fragment in camera_layout, so the test can read the flash
     * mode the button set.
     */
    private CameraView camera() {
        return ((CameraFragment) activity.getSupportFragmentManager().findFragmentById(R.id.camera_layout)).mCameraView;
    }

    @Test
    public void singleShotIsSavedAndCropped() throws Exception {
        // The picker stays at its default position, so one click ends in the cropper rather than
        // adding to a page count.
        startFromMain(65537);
        activity.findViewById(R.id.take_picture).performClick();
        // peek rather than get leaves the intent queued for the assertions below.
        waitFor("cropper", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropperActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("single_mode", false));
        assertTrue(crop.getBooleanExtra("from_main", false));
        Doc page = crop.getParcelableExtra("doc");
        File saved = new File(page.path);
        assertTrue(saved.getName().startsWith("single_pic_"));
        assertEquals(FileUtils.getPictureDir(), saved.getParentFile());
        // The saved page is a byte-for-byte copy of the photo, named with the single_pic_ prefix
        // and placed in the picture folder.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals("doc " + DateUtils.formatDate(page.createTime), page.name);
    }

    @Test
    public void batchShotsAreSavedAsOneNewDocument() {
        startFromMain(65537);
        // Position 2 switches to batch capture, where each shot adds to docs and to the thumbnail
        // counter instead of leaving the screen.
        activity.mNumberScrollPicker.setSelectedPosition(2);
        shoot(1);
        String firstShot = activity.docs.get(0).path;
        shoot(2);
        shoot(3);
        // After three shots the thumbnail is shown and its counter reads 3.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.taken_pic).getVisibility());
        assertEquals("3", ((TextView) activity.findViewById(R.id.pic_number_view)).getText().toString());

        activity.findViewById(R.id.taken_pic).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives all three unsaved pages through PreviewOptions.
        assertEquals(3, ((PreviewOptions) preview.getParcelableExtra("TO_PREVIEW_OPTIONS")).getDocs().size());

        // A page deleted in the preview of the unsaved pages is not saved.
        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.delete_preview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.le_dialog_confirm).performClick();
        previewActivity.finish();
        // The preview's result is handed back by hand with receiveResult. The counter then drops
        // from 3 to 2.
        shadowOf(activity).receiveResult(preview, shadowOf(previewActivity).getResultCode(),
                shadowOf(previewActivity).getResultIntent());
        assertEquals("2", ((TextView) activity.findViewById(R.id.pic_number_view)).getText().toString());

        // Saving writes one row per remaining page. All the rows share one createTime and one
        // name, and the order is checked through SortIndex then Id.
        activity.findViewById(R.id.camera_save_doc).performClick();
        // The document lists its pages in the order they were shot.
        List<Doc> rows = dao().queryBuilder().orderAsc(DocDao.Properties.SortIndex, DocDao.Properties.Id).list();
        assertEquals(2, rows.size());
        assertEquals(firstShot, rows.get(0).path);
        assertTrue(new File(rows.get(0).path).exists() && new File(rows.get(1).path).exists());
        assertEquals(rows.get(0).createTime, rows.get(1).createTime);
        assertEquals("doc " + DateUtils.formatDate(rows.get(0).createTime), rows.get(1).name);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), open.getComponent().getClassName());
        // The document screen is asked for the rating prompt through show_rating, and the camera
        // screen finishes.
        assertTrue(open.getBooleanExtra("show_rating", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batchShotsJoinTheDocumentTheyCameFrom() {
        // An existing document row. Opening the camera with it, and not from main, makes the new
        // pages join this document.
        Doc doc = new Doc();
        doc.name = "Receipts";
        doc.createTime = 1000L;
        doc.path = photo.getAbsolutePath();
        dao().insert(doc);
        start(new Intent().putExtra("orgin_from_main", false).putExtra("doc", doc));
        activity.mNumberScrollPicker.setSelectedPosition(2);
        shoot(1);
        activity.findViewById(R.id.camera_save_doc).performClick();

        List<Doc> rows = dao().loadAll();
        assertEquals(2, rows.size());
        // The new page takes the document's name and createTime instead of a fresh date name. No
        // document screen opens afterwards.
        assertEquals("Receipts", rows.get(1).name);
        assertEquals(1000L, rows.get(1).createTime);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ocrShotWithoutNetworkToasts() {
        startFromMain(65538);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the OCR capture stops with the network_off toast, and no page is
        // added.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.take_picture).performClick();
        waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.network_off), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.docs.isEmpty());
    }

    @Test
    public void flashButtonTogglesTheCameraFlash() {
        startFromMain(65537);
        View light = activity.findViewById(R.id.light_setting);
        // Each click flips the flash between FLASH_ON and FLASH_OFF and stores the matching icon
        // resource in the view's tag.
        light.performClick();
        assertEquals(CameraView.FLASH_ON, camera().getFlash());
        assertEquals(R.drawable.icon_light_on, light.getTag());
        light.performClick();
        assertEquals(CameraView.FLASH_OFF, camera().getFlash());
        assertEquals(R.drawable.icon_light_off, light.getTag());
    }

    @Test
    public void closeWithUnsavedPagesAsksAndDiscardDeletesThem() {
        startFromMain(65537);
        // With no unsaved pages, close finishes the screen at once.
        activity.findViewById(R.id.close_iv).performClick();
        assertTrue("single mode just closes", activity.isFinishing());

        // A second start replaces the activity field, so the rest of the test works on a fresh
        // screen set to batch mode.
        startFromMain(65537);
        activity.mNumberScrollPicker.setSelectedPosition(2);
        shoot(1);
        File page = new File(activity.docs.get(0).path);
        // With one unsaved page, close asks with un_save_file and keeps the screen open.
        activity.findViewById(R.id.close_iv).performClick();
        assertFalse(activity.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.le_dialog_message);
        assertEquals(app.getString(R.string.un_save_file), message.getText().toString());

        // The dialog's cancel button discards the capture: the page file is deleted, no row is
        // stored and the screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.le_dialog_cancel).performClick();
        assertFalse(page.exists());
        assertTrue(dao().loadAll().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationShortcutsSetPickerAndMode() {
        startFromMain(65538);
        assertEquals(0, activity.mNumberScrollPicker.getSelectedPosition());
        assertEquals(R.drawable.icon_ocr, shadowOf(activity.mTakePicView.getDrawable()).getCreatedFromResId());

        // Calls onNewIntent directly, as when a second launch reaches the running screen. The
        // screen must re-read function_id and reset both the picker and the shutter icon.
        activity.onNewIntent(new Intent(app, CameraActivity.class).putExtra("orgin_from_main", true).putExtra("function_id", 65537));
        assertEquals(1, activity.mNumberScrollPicker.getSelectedPosition());
        assertEquals(R.drawable.icon_take_photoone, shadowOf(activity.mTakePicView.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.take_picture).performClick();
        waitFor("cropper", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CropperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedCameraPermissionClosesTheScreen() {
        // The permission is denied before start, so the fragment requests it and does not open the
        // camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        startFromMain(65537);
        CameraFragment fragment = (CameraFragment) activity.getSupportFragmentManager().findFragmentById(R.id.camera_layout);
        assertFalse(fragment.mCameraView.isCameraOpened());
        // Request code 1 answered with PERMISSION_DENIED is the user's refusal. The screen then
        // toasts permission_deny and finishes.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_deny), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
