/*
 * Shows a single page image and implements the activity's tab callbacks. The preview wrapper comes
 * from the fragment arguments in onCreateView. onViewCreated then loads the chosen image path into
 * the image view through ImageLoader. Rotation updates turn the view, while the filter and reset
 * callbacks do nothing.
 */
package com.prilaria.pdf.scanner.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.base.BaseFragment;
import com.prilaria.pdf.scanner.image.ImageLoader;
import com.prilaria.pdf.scanner.image.ImageRequest;
import com.prilaria.pdf.scanner.filter.FilterItem;
import com.prilaria.pdf.scanner.utils.ImageViewUtils;
import com.prilaria.pdf.scanner.preview.PreviewWrapper;
import com.easyscanner.picpdf.R;

public class EditFragment extends BaseFragment implements EditActivity.EditActivityListener{

    @BindView(R.id.edit_img)
    ImageView imageView;

    private PreviewWrapper previewWrapper;

    public EditFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit, container, false);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            previewWrapper = bundle.getParcelable("preview_wrapper");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadImage();
        super.onViewCreated(view, savedInstanceState);
    }

    private void loadImage() {
        // Without arguments or an image there is nothing to load, and the view stays empty.
        if (previewWrapper == null || previewWrapper.image == null) {
            return;
        }
        // With no temp path the original is shown; with one, the cropped path is preferred,
        // falling back to the original when it is empty.
        String path = TextUtils.isEmpty(previewWrapper.tempPath) ? previewWrapper.image.path : (TextUtils.isEmpty(previewWrapper.image.croppedPath) ? previewWrapper.image.path : previewWrapper.image.croppedPath);

        ImageLoader.getInstance().load(getContext(), imageView, new ImageRequest.ImageRequestBuilder()
                .setPath(path)
                .build());
    }

    @Override
    public void onPreviewUpdated(PreviewWrapper wrapper) {
        // Passes the wrapper's rotation minus 90 and the rotation itself, e.g. 0 and 90 for a
        // wrapper at 90 degrees.
        ImageViewUtils.rotate(imageView, wrapper.getRotation() - 90, wrapper.getRotation());
    }

    /**
     * Filter changes and resets leave this view unchanged.
     */
    @Override
    public void onFilterChanged(FilterItem item) {

    }

    @Override
    public void onReset(String path) {

    }
}
