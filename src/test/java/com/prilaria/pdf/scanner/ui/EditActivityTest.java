/*
 * Tests editing one page in EditActivity, built from a photo that CameraTestSupport.writePhoto
 * writes and a PreviewWrapper extra. Tests move the corners of the "crop" CropperFragment and
 * rotate it. Switching to the filter tab crops off the main thread, so tests wait until
 * activity.cropping clears before using the "filter" FilterFragment. rightButton(activity, 1)
 * saves and returns RESULT_OK with the new image's path in "temp_path"; rightButton(activity, 0)
 * resets. Back with unsaved changes raises a confirm dialog instead of finishing.
 */
package com.prilaria.pdf.scanner.ui;

import static com.prilaria.pdf.scanner.camera.CameraTestSupport.rightButton;
import static com.prilaria.pdf.scanner.camera.CameraTestSupport.waitFor;
import static com.prilaria.pdf.scanner.camera.CameraTestSupport.writePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.cropper.CropperFragment;
import com.prilaria.pdf.scanner.filter.FilterFragment;
import com.prilaria.pdf.scanner.preview.PreviewWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Editing one page: the crop tab, the filter tab, save, reset and Back. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built fresh in setUp; failedCropLeavesTheControlsWorking replaces it with an activity whose
     * photo is missing.
     */
    private EditActivity activity;
    private CropperFragment crop;

    @Before
    public void setUp() throws Exception {
        Doc page = new Doc();
        // Only the page path is set; the PreviewWrapper carries the Doc into EditActivity as the
        // "preview_wrapper" extra.
        page.path = writePhoto(new File(app.getCacheDir(), "page.jpg")).getAbsolutePath();
        Intent intent = new Intent(app, EditActivity.class).putExtra("preview_wrapper", new PreviewWrapper(page));
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        crop = (CropperFragment) activity.getSupportFragmentManager().findFragmentByTag("crop");
    }

    /** Moves the corners to the upper half of the photo's page (200 x 90 px) and turns it a quarter. */
    private void cropTopHalfAndRotate() {
        // Corners go clockwise from top-left. x runs 100..299 (200 px) and y runs 60..149 (90 px),
        // so after the quarter turn the saved page is 90 wide and 200 high.
        crop.mCropView.setCropPoints(new Point[]{new Point(100, 60), new Point(299, 60), new Point(299, 149), new Point(100, 149)});
        // Each tap adds 90 to activity.rotation.
        activity.findViewById(R.id.iv_rotate).performClick();
    }

    @Test
    public void cropRotateFilterAndSave() {
        cropTopHalfAndRotate();
        activity.findViewById(R.id.filter_view).performClick();
        // Both conditions are needed: the fragment can be attached before the off-thread crop has
        // finished.
        waitFor("filter tab", () -> activity.getSupportFragmentManager().findFragmentByTag("filter") != null && !activity.cropping);
        FilterFragment filter = (FilterFragment) activity.getSupportFragmentManager().findFragmentByTag("filter");
        RecyclerView strip = filter.getView().findViewById(R.id.filter_list);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the strip is
        // scrolled first and the test waits for the row to bind. Position 6 holds the filter whose
        // id is 7.
        strip.scrollToPosition(6);
        waitFor("detect filter row", () -> strip.findViewHolderForAdapterPosition(6) != null);
        strip.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals(7, filter.getCurrentFilter().id);

        rightButton(activity, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("temp_path"));
        assertEquals(90, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // A green value under 60 at (75, 100) means that pixel came out dark after filter 7.
        assertTrue("edge detection blackens the plain margin", Color.green(saved.getPixel(75, 100)) < 60);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetPutsRotationAndCropBack() {
        cropTopHalfAndRotate();
        assertEquals(90, activity.rotation);
        assertTrue(crop.isCropChanged());

        // Reset on the crop tab puts rotation back to 0, clears the changed flag, unrotates the
        // crop view and makes the crop result the whole page, 200 x 180.
        rightButton(activity, 0).performClick();
        assertEquals(0, activity.rotation);
        assertFalse(crop.isCropChanged());
        assertEquals(0f, crop.mCropView.getRotation(), 0f);
        assertEquals(200, crop.getResultBitmap().getWidth());
        assertEquals(180, crop.getResultBitmap().getHeight());

        // on the filter tab too: the saved page is the whole photo again, upright
        cropTopHalfAndRotate();
        activity.findViewById(R.id.filter_view).performClick();
        // Only cropping is awaited here; reset and save then run on the filter tab.
        waitFor("filter tab", () -> !activity.cropping);
        rightButton(activity, 0).performClick();
        rightButton(activity, 1).performClick();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("temp_path"));
        // 400 x 300 is the photo's own size, so neither the crop nor the quarter turn survived the
        // reset.
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
    }

    @Test
    public void failedCropLeavesTheControlsWorking() {
        Doc page = new Doc();
        // The file is never written, so the crop fails. The test checks that the crop callback
        // still clears cropping and that rotate still works afterwards.
        page.path = new File(app.getCacheDir(), "missing.jpg").getAbsolutePath();
        activity = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class).putExtra("preview_wrapper", new PreviewWrapper(page))).setup().get();
        activity.findViewById(R.id.filter_view).performClick();
        waitFor("crop callback", () -> !activity.cropping);
        activity.findViewById(R.id.iv_rotate).performClick();
        assertEquals(90, activity.rotation);
    }

    @Test
    public void backWithChangesAsksToSaveOrQuit() {
        cropTopHalfAndRotate();
        // Back is sent through onKeyDown. With changes pending it only raises the confirm_quit
        // dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.le_dialog_message);
        assertEquals(app.getString(R.string.confirm_quit), message.getText().toString());

        // The cancel button quits without saving: the activity finishes and the result code is not
        // RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.le_dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
