/*
 * Follows one camera page through CropperActivity and FilterActivity with Robolectric. Each test
 * builds an unsaved Doc over the drawn photo and starts the cropper in single mode. It then sets
 * crop corners on the cropper fragment's view and uses the title-bar buttons to rotate and
 * confirm, which starts FilterActivity with the cropped file. The filter screen either stores the
 * page and opens the document, or goes back without storing. The cropper finishes or stays open
 * according to the result it is handed with receiveResult.
 */
package com.prilaria.pdf.scanner.cropper;

import static com.prilaria.pdf.scanner.camera.CameraTestSupport.dao;
import static com.prilaria.pdf.scanner.camera.CameraTestSupport.rightButton;
import static com.prilaria.pdf.scanner.camera.CameraTestSupport.waitFor;
import static com.prilaria.pdf.scanner.camera.CameraTestSupport.writePhoto;
import static org.junit.Assert.assertArrayEquals;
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

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.docs.DocChildrenActivity;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.ui.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The single page from the camera: crop (CropperActivity) and filter (FilterActivity). */
@RunWith(RobolectricTestRunner.class)
public class CropAndFilterTest {

    /** The upper half of the photo's page: 200 x 90 px. */
    static final Point[] PAGE_TOP_HALF = {new Point(100, 60), new Point(299, 60), new Point(299, 149), new Point(100, 149)};

    private final Application app = RuntimeEnvironment.getApplication();
    private Doc page;

    @Before
    public void setUp() throws Exception {
        // The page is not stored here: its only row appears when the filter screen saves.
        page = new Doc();
        page.path = writePhoto(new File(app.getCacheDir(), "single_pic_1.jpg")).getAbsolutePath();
        page.name = "doc 1";
        page.createTime = 1000L;
    }

    private CropperActivity startCropper() {
        Intent intent = new Intent(app, CropperActivity.class)
                .putExtra("single_mode", true).putExtra("doc", page).putExtra("from_main", true);
        return Robolectric.buildActivity(CropperActivity.class, intent).setup().get();
    }

    private static CropperFragment cropper(CropperActivity activity) {
        return (CropperFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cropper_content);
    }

    /** Crops to the page's top half, rotates a quarter and confirms; returns the FilterActivity intent. */
    private Intent cropTopHalfRotated(CropperActivity activity) {
        // Passes a copy so the shared constant keeps its corners whatever the crop view does with
        // the array.
        cropper(activity).mCropView.setCropPoints(PAGE_TOP_HALF.clone());
        // Button 0 rotates the crop a quarter turn and button 1 confirms it.
        rightButton(activity, 0).performClick();
        rightButton(activity, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Averages red, green and blue into a value from 0 to 255: dark on the table and the lines,
     * near 255 on the white sheet.
     */
    private static int luminance(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
    }

    @Test
    public void singleCaptureBecomesOneCroppedRotatedFilteredPage() {
        CropperActivity cropperActivity = startCropper();
        Intent toFilter = cropTopHalfRotated(cropperActivity);
        assertTrue(toFilter.getBooleanExtra("from_main", false));
        Bitmap cropped = BitmapFactory.decodeFile(((Doc) toFilter.getParcelableExtra("doc")).croppedPath);
        // The 200 by 90 crop, turned a quarter, becomes 90 wide and 200 high.
        assertEquals(90, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // the page's first line (photo rows 90-97) turned to the right: columns 52-59; the top margin right of it
        assertTrue(luminance(cropped, 55, 100) < 60);
        // Column 75 maps back to crop row 89 - 75 = 14, which is photo row 74, above the first
        // line, so it stays white. Row 100 maps to photo column 200, inside the lines' span of 120
        // to 279.
        assertTrue(luminance(cropped, 75, 100) > 200);

        FilterActivity filterActivity = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        RecyclerView strip = filterActivity.findViewById(R.id.filter_list);
        // Scrolling comes first because the RecyclerView binds holders only for rows on screen.
        // Position 6 is the edge-detection filter that the stored-pixel check relies on.
        strip.scrollToPosition(6);
        waitFor("detect filter row", () -> strip.findViewHolderForAdapterPosition(6) != null);
        strip.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Button 0 of the filter screen stores the filtered page.
        rightButton(filterActivity, 0).performClick();

        List<Doc> rows = dao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("doc 1", rows.get(0).name);
        // The stored file keeps the rotated size of 90 by 200.
        Bitmap stored = BitmapFactory.decodeFile(rows.get(0).croppedPath);
        assertEquals(90, stored.getWidth());
        assertEquals(200, stored.getHeight());
        assertTrue("edge detection blackens the plain margin", luminance(stored, 75, 100) < 60);
        Intent open = shadowOf(filterActivity).getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), open.getComponent().getClassName());
        // The document screen opens on the row just stored, matched by its id.
        assertEquals(rows.get(0).getId(), ((Doc) open.getParcelableExtra("doc")).getId());
        assertEquals(Activity.RESULT_OK, shadowOf(filterActivity).getResultCode());
        assertTrue(filterActivity.isFinishing());

        // Hands the filter's OK back to the cropper, which then finishes with OK as well, so the
        // chain closes back to the camera.
        shadowOf(cropperActivity).receiveResult(toFilter, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(cropperActivity).getResultCode());
        assertTrue(cropperActivity.isFinishing());
    }

    @Test
    public void smartCropSettingDecidesTheStartingCorners() {
        // With the default setting, corner detection finds the sheet's exact corners, from (100,
        // 60) to (299, 239).
        Point[] found = cropper(startCropper()).mCropView.getCropPoints();
        assertArrayEquals(new Point[]{new Point(100, 60), new Point(299, 60), new Point(299, 239), new Point(100, 239)}, found);

        // With smart crop turned off, the corners fall back to the whole 400 by 300 image.
        PrefsManager.getInstance().putBoolean("open_smart_crop", false);
        Point[] whole = cropper(startCropper()).mCropView.getCropPoints();
        assertArrayEquals(new Point[]{new Point(0, 0), new Point(399, 0), new Point(399, 299), new Point(0, 299)}, whole);
    }

    @Test
    public void backFromFilterReturnsToTheCropWithoutStoring() {
        CropperActivity cropperActivity = startCropper();
        Intent toFilter = cropTopHalfRotated(cropperActivity);
        FilterActivity filterActivity = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        // The back arrow leaves the filter screen without storing anything.
        filterActivity.findViewById(R.id.iv_back).performClick();

        assertTrue(filterActivity.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(filterActivity).getResultCode());
        assertTrue(dao().loadAll().isEmpty());
        // A cancelled filter keeps the cropper open for another try.
        shadowOf(cropperActivity).receiveResult(toFilter, Activity.RESULT_CANCELED, null);
        assertFalse(cropperActivity.isFinishing());
    }
}
