/*
 * Loads the page's picture, taken from a preview_wrapper argument or a doc argument, downscaled to
 * MAX_SIZE, into the CropImageView. It records the starting corners, which setTrimAll and
 * isCropChanged compare against. rotate only turns and scales the view and reports the angle, so
 * getCroppedBitmap always returns an unrotated crop. onReset reloads a page from scratch with the
 * rotation cleared.
 */
package com.prilaria.pdf.scanner.cropper;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilaria.pdf.scanner.base.BaseFragment;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.filter.FilterItem;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.preview.PreviewWrapper;
import com.prilaria.pdf.scanner.ui.EditActivity;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.BitmapUtils;
import com.easyscanner.picpdf.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * Crops one page: the page bitmap in the crop view, its corners where SmartCropper finds the page
 * (open_smart_crop, default on) or at the edges. Rotation turns the view only; the caller rotates
 * the result by the angle the CropListener reports.
 */
public class CropperFragment extends BaseFragment implements EditActivity.EditActivityListener {

    /** Largest side of the bitmap the crop works on, in px. */
    private static final int MAX_SIZE = 2048;

    /**
     * Reports the angle after every rotate call. It is not called on reset, when the angle goes
     * back to 0.
     */
    public interface CropListener {
        void onRotate(int rotation);
    }

    public CropImageView mCropView;

    private CropListener cropListener;
    private Bitmap bitmap;
    /**
     * A copy of the corners at load time. Because it is a copy, later moves in the view never
     * change it.
     */
    private Point[] startPoints;
    /**
     * The current angle in degrees, always 0, 90, 180 or 270.
     */
    private int rotation;

    public void setCropListener(CropListener listener) {
        cropListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cropper, container, false);
        mCropView = view.findViewById(R.id.crop_image_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mCropView has already been found.
        loadPage(pagePath());
    }

    private String pagePath() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        // A preview_wrapper with an image takes precedence over the doc argument.
        PreviewWrapper wrapper = args.getParcelable("preview_wrapper");
        if (wrapper != null && wrapper.image != null) {
            return wrapper.image.path;
        }
        Doc doc = args.getParcelable("doc");
        return doc == null ? null : doc.path;
    }

    private void loadPage(String path) {
        if (path == null) {
            Logger.w(TAG, "no page to crop");
            return;
        }
        // The bitmap is decoded with MAX_SIZE as a limit, so a large photo is not loaded at full
        // size.
        bitmap = BitmapUtils.decodeFile(path, MAX_SIZE);
        if (bitmap == null) {
            Logger.w(TAG, "cannot decode " + path);
            return;
        }
        boolean smartCrop = PrefsManager.getInstance().getBoolean("open_smart_crop", true);
        // When smart crop is off, the view gets null corners and uses its own default.
        mCropView.setImageToCrop(bitmap, smartCrop ? SmartCropper.scan(bitmap) : null);
        // The view's corners are cloned, because the view may reuse and move that array.
        startPoints = mCropView.getCropPoints().clone();
    }

    /** Shows a new bitmap (e.g. the filtered crop) with the corners at its edges. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        mCropView.setImageToCrop(bitmap, null);
        startPoints = mCropView.getCropPoints().clone();
    }

    /** Trim all puts the corners at the edges; off puts them back where the crop started. */
    public void setTrimAll(boolean trimAll) {
        if (trimAll) {
            mCropView.setFullImgCrop();
        } else if (startPoints != null) {
            // A fresh clone is passed in each time, so edits in the view never reach the stored
            // snapshot.
            mCropView.setCropPoints(startPoints.clone());
        }
    }

    /** Turns the page a quarter clockwise. */
    public void rotate() {
        // The angle wraps around. For example, 270 plus 90 gives 0.
        rotation = (rotation + 90) % 360;
        showRotation();
        if (cropListener != null) {
            cropListener.onRotate(rotation);
        }
    }

    private void showRotation() {
        mCropView.setRotation(rotation);
        float scale = 1f;
        // At 90 or 270 degrees the view is shrunk to fit its turned box. For example, a 1000x1500
        // view gives min(0.667, 1.5) = 0.667. Before layout the width and height are 0, so the
        // scale stays 1.
        if (rotation % 180 != 0 && mCropView.getWidth() > 0 && mCropView.getHeight() > 0) {
            scale = Math.min(mCropView.getWidth() / (float) mCropView.getHeight(),
                    mCropView.getHeight() / (float) mCropView.getWidth());
        }
        mCropView.setScaleX(scale);
        mCropView.setScaleY(scale);
    }

    public boolean isCropChanged() {
        // Compares the corners point by point. Before a page has loaded, this reports no change.
        return startPoints != null && !Arrays.equals(startPoints, mCropView.getCropPoints());
    }

    /** The page cut to the corners, not rotated. */
    public Bitmap getCroppedBitmap() {
        return mCropView.crop();
    }

    public Bitmap getResultBitmap() {
        return getCroppedBitmap();
    }

    /** Crops off the main thread and hands the result to the callback on it. */
    public void crop(final SmartCropper.a_2 callback) {
        // A crop that fails, or returns null, which RxJava treats as an error, ends up in the
        // error branch.
        Observable.fromCallable(this::getCroppedBitmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> callback.a(b, true), e -> {
                    Logger.e(TAG, "crop failed", e);
                    // On failure the callback gets the uncropped bitmap with false.
                    callback.a(bitmap, false);
                });
    }

    @Override
    public void onPreviewUpdated(PreviewWrapper wrapper) {
    }

    @Override
    public void onFilterChanged(FilterItem item) {
    }

    /** A reset: the page from its file again, unrotated, with the corners it started with. */
    @Override
    public void onReset(String path) {
        // The angle is cleared and the view reset before the page reloads, so nothing of the old
        // rotation stays.
        rotation = 0;
        showRotation();
        loadPage(path);
    }
}
