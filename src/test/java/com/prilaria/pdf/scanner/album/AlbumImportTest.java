/*
 * Exercises AlbumSelectActivity on PNGs written into the emulated DCIM/Camera and Pictures/Screens
 * folders. Screens gets one grey picture; Camera gets three coloured ones with increasing
 * modification times. Helpers open the screen with the intent another screen starts, wait for the
 * grid to fill, tap cells, read their order marks and press OK in the title bar. Stored pages are
 * then read back from the database, ordered by creation time and sort index. The tests cover
 * import from home, cropped import into an existing document, OK with nothing chosen, a failing
 * import and a refused storage permission.
 */
package com.prilaria.pdf.scanner.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.db.DocDao;
import com.prilaria.pdf.scanner.docs.DocChildrenActivity;
import com.prilaria.pdf.scanner.ui.AlbumSelectActivity;
import com.prilaria.pdf.scanner.ui.MainActivity;
import com.prilaria.pdf.scanner.view.TopBar;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Album import on pictures written under the emulated external storage. */
@RunWith(RobolectricTestRunner.class)
public class AlbumImportTest {

    /**
     * Camera pictures in writing order: index 0 is p0, the oldest, and index 2 is p2, the newest.
     */
    private final List<File> camera = new ArrayList<>();
    private AlbumSelectActivity activity;
    private RecyclerView grid;

    @Before
    public void writePictures() throws Exception {
        // ButterKnife's debouncing flag is static: an earlier test's click that was never re-enabled
        // would swallow the first tap here.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so it is set with a null receiver.
        enabled.setBoolean(null, true);
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screens");
        // A single picture in Screens gives the album popup a second entry besides Camera.
        picture(new File(pictures, "s.png"), Color.GRAY, 1000);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            camera.add(picture(new File(dcim, "p" + i + ".png"), colors[i], 2000 + i * 1000));
        }
    }

    /** A white picture with a coloured page in it, 120x160, the page 80x100. */
    private static File picture(File file, int color, long time) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(color);
        // The rectangle spans 20..100 by 30..130, an 80x100 coloured page inside a white border:
        // the size the crop test expects back.
        new Canvas(bitmap).drawRect(20, 30, 100, 130, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Times are given in seconds and stored in milliseconds. p0..p2 get 2000, 3000 and 4000 s,
        // all newer than the grey picture's 1000 s, which fixes the newest-first grid order.
        file.setLastModified(time * 1000);
        return file;
    }

    private static void grantStorage() {
        // Granted before the screen is built so it doesn't ask; the refusal test leaves this out
        // on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.album_gallery);
    }

    private void openWithPictures(Intent intent) {
        grantStorage();
        open(intent);
        // Waits until the adapter holds the three Camera pictures and the grid has bound a child
        // for each, since the tap and mark helpers need bound view holders.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
    }

    private static Intent intent(boolean fromMain, Doc doc) {
        return new Intent(RuntimeEnvironment.getApplication(), AlbumSelectActivity.class)
                .putExtra("orgin_from_main", fromMain).putExtra("doc", doc);
    }

    /** The intent the button with the given id starts on the given screen. */
    private static Intent tapped(Activity screen, int id) {
        // Idling after the click lets the start request be recorded. The asserted intent is
        // returned so the album screen receives exactly the caller's extras.
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private void tap(int position) {
        // Throws if the position has no bound view holder; openWithPictures ensures all three are
        // bound.
        grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_album_photo_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String mark(int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_album_photo_select)).getText().toString();
    }

    private void clickOk() {
        // OK is the first view inside the title bar's third child.
        TopBar bar = activity.findViewById(R.id.titlebar);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
    }

    private static List<Doc> pages() {
        // Ordered by creation time, then sort index, so the pages of one document come back in
        // page order.
        return LeApplication.getInstance().getDatabase().getDocDao().queryBuilder()
                .orderAsc(DocDao.Properties.CreateTime, DocDao.Properties.SortIndex).list();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void importFromHomeNumbersInChosenOrderAndOpensNewDocument() throws Exception {
        openWithPictures(tapped(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.iv_import_photo));
        TopBar bar = activity.findViewById(R.id.titlebar);
        assertEquals("Camera", bar.getTitleView().getText().toString());
        bar.getTitleView().performClick();
        // Tapping the title opens the album popup, whose second item must be Screens.
        assertEquals("Screens", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(1).getTitle());

        // newest first: position 0 is p2, 1 is p1, 2 is p0
        tap(0);
        tap(1);
        tap(2);
        // Marks number the pictures in the order they were chosen.
        assertEquals("1 2 3", mark(0) + " " + mark(1) + " " + mark(2));
        // Tapping a chosen picture again unchooses it and renumbers later choices: p0 at position
        // 2 drops from 3 to 2.
        tap(1);
        assertEquals("2", mark(2));

        clickOk();
        waitFor(activity::isFinishing);
        List<Doc> stored = pages();
        assertEquals(2, stored.size());
        // Stored pages are byte-for-byte copies in chosen order: p2 first, then p0.
        assertArrayEquals(Files.readAllBytes(camera.get(2).toPath()), Files.readAllBytes(new File(stored.get(0).path).toPath()));
        assertArrayEquals(Files.readAllBytes(camera.get(0).toPath()), Files.readAllBytes(new File(stored.get(1).path).toPath()));
        assertTrue(stored.get(0).name.startsWith("doc "));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), started.getComponent().getClassName());
        // The document screen must be opened on the new document, matched by creation time.
        assertEquals(stored.get(0).createTime, started.<Doc>getParcelableExtra("doc").createTime);
    }

    @Test
    public void importIntoDocumentAddsCroppedPagesAfterItsPages() throws Exception {
        Doc page = new Doc();
        page.name = "Receipts";
        page.path = camera.get(0).getAbsolutePath();
        // Pages share the document's creation time, so the imported page must carry 5000 and the
        // name Receipts.
        page.createTime = 5000;
        LeApplication.getInstance().getDatabase().getDocDao().insert(page);

        Intent document = new Intent(RuntimeEnvironment.getApplication(), DocChildrenActivity.class).putExtra("doc", page);
        openWithPictures(tapped(Robolectric.buildActivity(DocChildrenActivity.class, document).setup().get(),
                R.id.doc_children_album));
        // Cropping is switched on before anything is chosen.
        activity.findViewById(R.id.album_select_crop).performClick();
        tap(0);
        clickOk();
        waitFor(activity::isFinishing);

        List<Doc> stored = pages();
        assertEquals(2, stored.size());
        assertEquals(5000, stored.get(1).createTime);
        assertEquals("Receipts", stored.get(1).name);
        Bitmap cropped = BitmapFactory.decodeFile(stored.get(1).path);
        // The imported page is cropped to the 80x100 coloured area, and its centre must be blue,
        // the colour of p2.
        assertEquals("80x100", cropped.getWidth() + "x" + cropped.getHeight());
        int pixel = cropped.getPixel(40, 50);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
        // Importing into an existing document must not start another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void okWithNothingChosenOnlyToasts() {
        openWithPictures(intent(true, null));
        clickOk();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.no_img_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(pages().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedImportToastsAndTakesTheLoadingDialogDown() {
        openWithPictures(intent(true, null));
        tap(0);
        // Deleting p2, chosen at position 0, after the tap makes the copy fail during the import.
        camera.get(2).delete();
        clickOk();
        // The loading dialog must already be up right after OK, before the failure arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        assertTrue(pages().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedStoragePermissionClosesTheScreen() {
        open(intent(true, null));
        // Without granted storage, the screen asks with request code 1; the denial is delivered by
        // calling the callback directly.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_deny), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
