// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup: applies its filters in order, on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    /**
     * Filled only by addFilter here, unlike the library's list-taking constructor.
     */
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        for (GPUImageFilter f : filters) {
            result = f.apply(result);
        }
        return result;
    }
}
