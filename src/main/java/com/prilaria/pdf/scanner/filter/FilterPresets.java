/*
 * Holds the app-wide list of filter presets and renders a small thumbnail for each one.
 * initFilters fills the shared static list once, and every other method reads presets by list
 * position. generatePreviews scales the source image down and runs each preset through one
 * GPUImage on RxJava's single scheduler. It stores each result on its FilterItem and tells the
 * listener on the main thread when all are done. The applyAutoFilter helpers run the preset at
 * index 1 on a full image on the caller's thread.
 */
package com.prilaria.pdf.scanner.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.utils.BitmapUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.easyscanner.picpdf.R;
import com.lowagie.text.PageSize;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterPresets {
    /**
     * Shared by reference with PaletteAdapter, so the list order here is the order shown in the
     * palette.
     */
    public static List<FilterItem> filters = new ArrayList<>();
    private static Object lock = new Object();
    /**
     * List positions matter more than ids. Index 0 is the original (id 1) and index 1 is the auto
     * filter (id 2), which applyAutoFilter and selectDefault rely on. The gray preset is id 3 but
     * sits at index 5.
     */
    public static void initFilters() {
        // A second call is a no-op, so callers such as applyAutoFilter can call it without
        // duplicating entries.
        if (filters.size() > 0) {
            return;
        }

        GPUImageFilterGroup normal = new GPUImageFilterGroup();
        normal.addFilter(new GPUImageFilter());
        // Only this item gets the extra true argument.
        filters.add(new FilterItem(1, LeApplication.getInstance().getString(R.string.filter_original), normal, true));
        filters.add(new FilterItem(2, LeApplication.getInstance().getString(R.string.filter_auto), new AutoFilter()));
        filters.add(new FilterItem(4, LeApplication.getInstance().getString(R.string.filter_black_white), new BlackWhiteFilter()));
        filters.add(new FilterItem(5, LeApplication.getInstance().getString(R.string.filter_lighten), new LightenFilter()));
        filters.add(new FilterItem(6, LeApplication.getInstance().getString(R.string.filter_enhance), new EnhanceFilter()));

        GPUImageFilterGroup grayscale = new GPUImageFilterGroup();
        grayscale.addFilter(new GPUImageGrayscaleFilter());
        filters.add(new FilterItem(3, LeApplication.getInstance().getString(R.string.filter_gray), grayscale));

        filters.add(new FilterItem(7, LeApplication.getInstance().getString(R.string.filter_detect), new DetectFilter()));
    }

    public static void generatePreviews(Bitmap source, FilterEvents.FilterListener listener) {
        // The lock covers only building and subscribing the chain; rendering happens after this
        // block has returned, on the one single-scheduler thread, so runs never overlap.
        synchronized (lock) {
            Logger.log("FilterPrefab", "开始生成预览：" + source);
            Observable.create(new ObservableOnSubscribe<Integer>() {

                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    Logger.log("FilterPrefab", "缩小图片:");
                    int width, height;
                    int imageWidth = source.getWidth();
                    int imageHeight = source.getHeight();

                    // Scales the shorter side to 140 and keeps the aspect ratio. Portrait
                    // 1000x2000 gives width 140 and height 2000/(1000/140) = 280. Landscape
                    // 3000x1500 gives 280x140. A square image takes the else branch and gives
                    // 140x140.
                    if (imageWidth < imageHeight) {
                        width = 140;
                        height = (int) (source.getHeight() / (source.getWidth() / (float) 140));
                    } else {
                        width = (int) (source.getWidth() / (source.getHeight() / (float) 140));
                        height = 140;
                    }

                    Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);

                    GPUImage gpuImage = new GPUImage(LeApplication.getInstance());
                    gpuImage.setImage(scaled);

                    // Renders every preset in list order on the same scaled image and emits each
                    // index after its preview is stored.
                    for (int i = 0; i < filters.size(); i++) {
                        // The cast depends on id 4 being built as a BlackWhiteFilter in
                        // initFilters. That filter receives the scaled bitmap before it renders.
                        if (filters.get(i).id == 4) {
                            ((BlackWhiteFilter) filters.get(i).filter).setBitmap(scaled);
                        }
                        gpuImage.setFilter(filters.get(i).filter);
                        // Previews are written on the single-scheduler thread, so the UI should
                        // read them after onPreviewsReady.
                        filters.get(i).preview = gpuImage.getBitmapWithFilterApplied();
                        Logger.log("FilterPrefab", "渲染第" + i + "张预览完成");
                        e.onNext(i);
                    }

                    Logger.log("FilterPrefab", "生成预览完成！");
                    // Releases the GPUImage's image once, after the last preset has rendered.
                    gpuImage.deleteImage();
                    e.onComplete();
                }
            })
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        Disposable disposable;

                        @Override
                        public void onNext(Integer integer) {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onComplete() {
                            // Completion is the only signal passed on to the listener, and a null
                            // listener is tolerated.
                            disposable.dispose();
                            if (listener != null) {
                                listener.onPreviewsReady();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    /**
     * Clears every selected flag and then marks index 0. It throws if initFilters has not filled
     * the list.
     */
    public static void selectDefault() {
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).selected = false;
        }

        filters.get(0).selected = true;
    }

    /**
     * Calls initFilters first so it works even if the palette was never built. It creates a new
     * GPUImage on each call and blocks the calling thread until rendering ends.
     */
    public static Bitmap applyAutoFilter(Context context, Bitmap bitmap) {
        Logger.log("FilterPrefab", "autoFilter:");
        initFilters();
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(filters.get(1).filter);
        return gpuImage.getBitmapWithFilterApplied();
    }

    public static Bitmap applyAutoFilterFromPath(Context context, String path) {
        Logger.log("FilterPrefab", "autoFilter:" + path);
        long start = System.currentTimeMillis();
        // The size argument is the A3 page width in points as reported by the PDF library's
        // PageSize. The decode time is logged in milliseconds.
        Bitmap bitmap = BitmapUtils.decodeFile(path, (int)PageSize.A3.getRight());
        Logger.log("FilterPrefab", "bitmap decode time:" + (System.currentTimeMillis() - start));
        return applyAutoFilter(context, bitmap);
    }
}
