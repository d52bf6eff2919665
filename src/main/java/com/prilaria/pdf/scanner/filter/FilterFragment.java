/*
 * Shows one page with the selected filter and keeps its bitmaps apart: source is the full-size
 * page, shown is a copy scaled for display, and each render call makes a fresh filtered bitmap
 * through GPUImage. onCreateView resets the presets and builds the strip. onViewCreated decodes
 * the page from the doc argument unless setSourceBitmap already supplied one. showSource displays
 * the page and asks FilterPresets for previews, which are announced through onPreviewsReady. A
 * selection re-renders only the scaled copy; the full-size page is rendered only by
 * getResultBitmap and submitFilter.
 */
package com.prilaria.pdf.scanner.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.base.BaseFragment;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.docs.DocChildrenActivity;
import com.prilaria.pdf.scanner.preview.PreviewWrapper;
import com.prilaria.pdf.scanner.ui.EditActivity;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.BitmapUtils;
import com.prilaria.pdf.scanner.utils.FileUtils;
import com.easyscanner.picpdf.R;

import java.io.File;
import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * The page with the filter strip: a chosen filter is shown applied. For a page of the camera
 * (newInstance(doc, fromMain)) submitFilter stores it; in the editor (newInstance(wrapper,
 * listener)) the editor takes the result.
 */
public class FilterFragment extends BaseFragment implements FilterEvents.FilterListener, EditActivity.EditActivityListener {

    /** Largest side of the page bitmap, in px; the shown one is at most a third of it. */
    private static final int MAX_SIZE = 2048;

    public interface FilterListener {
        void onFilterSelected(FilterItem item);
    }

    /**
     * Set only by the editor factory and held on this instance, not in the arguments; it is null
     * on the camera path.
     */
    private FilterListener listener;
    private ImageView imageView;
    private PaletteAdapter adapter;
    private Bitmap source;
    private Bitmap shown;
    private FilterItem currentFilter;

    public static FilterFragment newInstance(Doc doc, boolean fromMain) {
        FilterFragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("doc", doc);
        bundle.putBoolean("from_main", fromMain);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FilterFragment newInstance(PreviewWrapper wrapper, FilterListener listener) {
        FilterFragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("preview_wrapper", wrapper);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        imageView = view.findViewById(R.id.filter_image);
        FilterPresets.initFilters();
        FilterPresets.selectDefault();
        // The current filter starts as the list's first entry.
        currentFilter = FilterPresets.filters.get(0);
        adapter = new PaletteAdapter();
        adapter.setListener(this);
        RecyclerView list = view.findViewById(R.id.filter_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Doc doc = getDoc();
        // The null check keeps a bitmap already passed to setSourceBitmap; only the camera path
        // has a doc to decode.
        if (source == null && doc != null) {
            source = BitmapUtils.decodeFile(FileUtils.getDocFilePath(doc), MAX_SIZE);
        }
        showSource();
    }

    private Doc getDoc() {
        return getArguments() == null ? null : getArguments().getParcelable("doc");
    }

    /** The (cropped, rotated) page the filters apply to. */
    public void setSourceBitmap(Bitmap bitmap, PreviewWrapper wrapper) {
        source = bitmap;
        // Before onCreateView there is no view to fill; onViewCreated shows the kept bitmap then.
        if (imageView != null) {
            showSource();
        }
    }

    private void showSource() {
        if (source == null) {
            return;
        }
        int longest = Math.max(source.getWidth(), source.getHeight());
        // The display copy is capped at a third of MAX_SIZE on its longest side and is never
        // enlarged: a 2048 by 1536 page becomes 682 by 512.
        float scale = Math.min(1f, MAX_SIZE / 3f / longest);
        // Each side stays at least 1 px, since createScaledBitmap rejects zero.
        shown = Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)),
                Math.max(1, (int) (source.getHeight() * scale)), true);
        imageView.setImageBitmap(render(shown));
        // Previews are made from the full-size page, and this fragment is told through
        // onPreviewsReady.
        FilterPresets.generatePreviews(source, this);
    }

    private Bitmap render(Bitmap bitmap) {
        // A new GPUImage on the application context for each call; the filter object of the
        // current item is shared across calls.
        GPUImage gpuImage = new GPUImage(LeApplication.getInstance());
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(currentFilter.filter);
        return gpuImage.getBitmapWithFilterApplied();
    }

    /** The bitmap with the current filter applied. */
    public Bitmap renderFilter(Bitmap bitmap) {
        return render(bitmap);
    }

    public Bitmap getResultBitmap() {
        // A full-size render, or null while no page is loaded.
        return source == null ? null : render(source);
    }

    public FilterItem getCurrentFilter() {
        return currentFilter;
    }

    /**
     * Writes the filtered page as its picture, stores the page, opens its document when the camera
     * was started from the home screen, and closes the screen with RESULT_OK.
     */
    public void submitFilter() {
        Doc doc = getDoc();
        Bitmap result = getResultBitmap();
        // Without a doc argument, as on the editor path, or without a page, nothing is written.
        if (doc == null || result == null) {
            Logger.w(TAG, "nothing to submit");
            return;
        }
        File file = new File(FileUtils.getPictureDir(), "page_" + System.currentTimeMillis() + ".jpg");
        // The new file is written before the old picture is deleted, so a failed save leaves the
        // page as it was.
        if (!FileUtils.saveBitmap(file, result)) {
            return;
        }
        FileUtils.deleteFiles(Collections.singletonList(doc.croppedPath));
        doc.croppedPath = file.getAbsolutePath();
        doc.updateTime = System.currentTimeMillis();
        LeApplication.getInstance().getDatabase().getDocDao().insertOrReplace(doc);
        Activity activity = getActivity();
        // The arguments are present here, since the doc came from them.
        if (getArguments().getBoolean("from_main")) {
            Intent intent = new Intent(activity, DocChildrenActivity.class);
            intent.putExtra("doc", doc);
            startActivity(intent);
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFilterSelected(FilterItem filter) {
        currentFilter = filter;
        // Only the scaled copy is re-rendered; until a page is shown nothing is drawn.
        if (shown != null) {
            imageView.setImageBitmap(render(shown));
        }
        if (listener != null) {
            listener.onFilterSelected(filter);
        }
    }

    @Override
    public void onPreviewsReady() {
        // Without an adapter there is no strip to refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(FilterEvents.PreviewCallback presenter) {
    }

    @Override
    public void onPreviewUpdated(PreviewWrapper wrapper) {
    }

    @Override
    public void onFilterChanged(FilterItem item) {
    }

    /** A reset: the page from its file again, uncropped and upright, with the original filter. */
    @Override
    public void onReset(String path) {
        // The presets and strip selection reset first, so that currentFilter, the strip and the
        // re-rendered page agree. setSourceBitmap then redraws the page and rebuilds the previews,
        // and onFilterSelected passes the default on to any listener. This needs the view, since
        // adapter is used directly.
        FilterPresets.selectDefault();
        adapter.resetSelection();
        adapter.notifyDataSetChanged();
        currentFilter = FilterPresets.filters.get(0);
        setSourceBitmap(BitmapUtils.decodeFile(path, MAX_SIZE), null);
        onFilterSelected(currentFilter);
    }
}
