/*
 * Drives the album screen. load scans DCIM and Pictures on an io thread and sends folders to the
 * view on the main thread. select and deselect keep an ordered list of AlbumItem instances,
 * renumber them and refresh the view. importItems writes the chosen pictures as Doc pages on an io
 * thread and reports them through view.onSaved. Every subscription goes into one
 * CompositeDisposable, and release() cancels what is still pending.
 */
package com.prilaria.pdf.scanner.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.db.DocDao;
import com.prilaria.pdf.scanner.utils.DateUtils;
import com.prilaria.pdf.scanner.utils.FileUtils;
import com.prilaria.pdf.scanner.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import me.pqpo.smartcropperlib.SmartCropper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the pictures of local storage (DCIM and Pictures), keeps the ordered selection and imports
 * the chosen pictures as pages of a doc.
 */
public class AlbumPresenter implements AlbumContract.Presenter {

    private final String logTag = getClass().getSimpleName();

    private final AlbumContract.View2 view;
    /**
     * Selection order is list order. The entries are the same instances that the folders hold, so
     * a change to selectIndex shows up in the gallery.
     */
    private final List<AlbumItem> selectedItems = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AlbumPresenter(AlbumContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void load(Context context, AlbumContract.View2 view) {
        // Uses the view passed in, not the field. A failure is only logged, so onFoldersLoaded is
        // never called in that case.
        disposables.add(Observable.fromCallable(this::readFolders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onFoldersLoaded, error -> Logger.e(logTag, error)));
    }

    /**
     * One folder per directory holding jpg, jpeg or png files, the folder with the newest picture
     * first. Items already selected are kept, so a reload keeps the selection.
     */
    private List<AlbumFolder> readFolders() {
        // Keys are absolute directory paths, so a directory found twice is merged into one folder,
        // while two directories with the same name stay apart.
        Map<String, AlbumFolder> folders = new LinkedHashMap<>();
        // Holds each folder's newest modified time, which is used only to sort the folders.
        Map<AlbumFolder, Long> newest = new LinkedHashMap<>();
        for (String type : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            collect(Environment.getExternalStoragePublicDirectory(type), folders, newest);
        }
        List<AlbumFolder> result = new ArrayList<>(folders.values());
        // get never returns null here, because collect stores a time in the same step in which it
        // creates a folder.
        Collections.sort(result, (a, b) -> Long.compare(newest.get(b), newest.get(a)));
        return result;
    }

    private void collect(File dir, Map<String, AlbumFolder> folders, Map<AlbumFolder, Long> newest) {
        // listFiles returns null for a directory that is missing or unreadable, and that directory
        // is then skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recurses into every subdirectory, so pictures are grouped by the directory that
                // directly contains them.
                collect(file, folders, newest);
                continue;
            }
            // The extension check ignores case, so "IMG.JPG" counts as a picture.
            String name = file.getName().toLowerCase();
            if (!name.endsWith(".jpg") && !name.endsWith(".jpeg") && !name.endsWith(".png")) {
                continue;
            }
            AlbumFolder folder = folders.get(dir.getAbsolutePath());
            if (folder == null) {
                folder = new AlbumFolder(dir.getName());
                folders.put(dir.getAbsolutePath(), folder);
            }
            // A picture that is already selected keeps its selected instance.
            folder.items.add(findItem(file.getAbsolutePath()));
            Long time = newest.get(folder);
            // The folder's time is the maximum over its pictures. For example, files modified at
            // 500 and then 900 leave 900.
            newest.put(folder, time == null ? file.lastModified() : Math.max(time, file.lastModified()));
        }
    }

    private AlbumItem findItem(String path) {
        // This is a linear scan by path, which lets a reload hand back the same selected instances
        // so selection and numbering survive.
        for (AlbumItem item : selectedItems) {
            if (item.path.equals(path)) {
                return item;
            }
        }
        return new AlbumItem(path);
    }

    @Override
    public void select(AlbumItem item) {
        // AlbumItem does not override equals, so contains compares by identity; selecting an item
        // twice never adds it twice.
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
        renumber();
    }

    @Override
    public void deselect(AlbumItem item) {
        selectedItems.remove(item);
        // Cleared here because renumber only touches items that are still in the list.
        item.selectIndex = 0;
        renumber();
    }

    private void renumber() {
        for (int i = 0; i < selectedItems.size(); i++) {
            // Numbers start at 1. For example, if A, B and C are selected and B is deselected, A
            // stays 1 and C becomes 2.
            selectedItems.get(i).selectIndex = i + 1;
        }
        view.refreshGallery();
    }

    public List<AlbumItem> getSelectedItems() {
        // Returns a copy, so callers cannot change the selection without going through select and
        // deselect.
        return new ArrayList<>(selectedItems);
    }

    /**
     * Copies the pictures, in the given order, into the picture folder as pages of doc, or of a new
     * doc when doc is null. With crop set each picture is cut to the page SmartCropper finds.
     */
    public void importItems(List<AlbumItem> items, Doc doc, boolean crop) {
        // The file copying and the database insert run on an io thread. onSaved is called on the
        // main thread with the pages.
        disposables.add(Observable.fromCallable(() -> savePages(items, doc, crop))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::onSaved, error -> {
                    Logger.e(logTag, error);
                    // On failure onSaved receives null. Files already written for earlier items
                    // stay on disk.
                    view.onSaved(null);
                }));
    }

    private ArrayList<Doc> savePages(List<AlbumItem> items, Doc doc, boolean crop) throws Exception {
        // A single timestamp names every file of this import and serves as each page's updateTime.
        long now = System.currentTimeMillis();
        // A new doc gets the current time and a dated name. Otherwise the pages take the existing
        // doc's createTime and name, which is what ties them to that document.
        long createTime = doc == null ? now : doc.createTime;
        String name = doc == null ? "doc " + DateUtils.formatDate(now) : doc.name;
        DocDao dao = LeApplication.getInstance().getDatabase().getDocDao();
        ArrayList<Doc> pages = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // The index keeps the names apart within one import. For example, now=1000 gives
            // album_pic_1000_0.jpg, album_pic_1000_1.jpg and so on.
            File target = new File(FileUtils.getPictureDir(), "album_pic_" + now + "_" + i + ".jpg");
            if (crop) {
                Bitmap bitmap = BitmapFactory.decodeFile(items.get(i).path);
                Point[] points = SmartCropper.scan(bitmap);
                Bitmap cropped = SmartCropper.crop(bitmap, points);
                try (OutputStream out = new FileOutputStream(target)) {
                    // Saves the cropped page as JPEG at quality 90, whatever format the source
                    // file was.
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                copy(new File(items.get(i).path), target);
            }
            Doc page = new Doc();
            page.path = target.getAbsolutePath();
            page.createTime = createTime;
            page.name = name;
            page.updateTime = now;
            pages.add(page);
        }
        // All pages are inserted in one transaction, and only after every file has been written. A
        // failure partway through therefore stores no pages.
        dao.insertInTx(pages);
        return pages;
    }

    private static void copy(File from, File to) throws Exception {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    @Override
    public void release() {
        // clear disposes the pending loads and imports but leaves the container usable, so load
        // can be called again later.
        disposables.clear();
    }
}
