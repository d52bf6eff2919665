/*
 * Connects DocsFragment's view fields and click handlers to the inflated layout. Each view is
 * looked up by id, assigned to the fragment, and given a debouncing click listener that forwards
 * to a fragment method. Import and take-photo each have two views that call the same method. The
 * constructor must run before the fragment touches its views, and unbind clears everything once; a
 * second call throws.
 */
package com.prilaria.pdf.scanner.docs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easyscanner.picpdf.R;

public class DocsFragment_ViewBinding implements Unbinder {

    private DocsFragment target;

    /**
     * Views kept here only so unbind can remove their listeners; the fragment has no field for
     * most of them.
     */
    private View checkAllView;

    private View deleteView;

    private View importPhotoView, importPhotoBottomView;

    private View takePhotoView, takePhotoBottomView;

    public DocsFragment_ViewBinding(DocsFragment target, View source) {

        this.target = target;

        // findRequiredView fails with a message naming the field or method when the id is missing
        // from the layout.
        target.mDataView = Utils.findRequiredViewAsType(source, R.id.documents_data,
                "field 'mDataView'", RecyclerView.class);
        target.mBottomBarView = Utils.findRequiredView(source, R.id.docs_bottombar,
                "field 'mBottomBarView'");
        target.mCountView = Utils.findRequiredViewAsType(source, R.id.docs_bottombar_count,
                "field 'mCountView'", TextView.class);
        target.mEmptyBgView = Utils.findRequiredView(source, R.id.empty_bg_layout,
                "field 'mEmptyBgView'");

        View view;
        // This view is both a field and a click target, so it is looked up once and then cast to
        // ImageView.
        view = Utils.findRequiredView(source, R.id.iv_check_all,
                "field 'mIvCheckAll' and method 'clickCheckAll'");
        target.mIvCheckAll = Utils.castView(view,
                R.id.iv_check_all, "field 'mIvCheckAll'", ImageView.class);
        checkAllView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap runs clickCheckAll once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.clickCheckAll();
            }
        });
        target.mBottomToolLayout = Utils.findRequiredView(source, R.id.bottom_tool_layout,
                "field 'mBottomToolLayout'");

        // The delete button is only a click target and is not assigned to any fragment field.
        view = Utils.findRequiredView(source, R.id.docs_bottombar_delete,
                "method 'clickBottomDelete'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.clickBottomDelete();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_import_photo, "method 'importPhoto'");
        importPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.importPhoto();
            }
        });
        // A second import button, at the bottom, calls the same importPhoto.
        view = Utils.findRequiredView(source, R.id.iv_import_photo_bottom, "method 'importPhoto'");
        importPhotoBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.importPhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_take_photo, "method 'takePhoto'");
        takePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.takePhoto();
            }
        });
        // A second camera button, at the bottom, calls the same takePhoto.
        view = Utils.findRequiredView(source, R.id.iv_take_photo_bottom, "method 'takePhoto'");
        takePhotoBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {

                target.takePhoto();
            }
        });
    }

    @Override
    public void unbind() {

        DocsFragment target = this.target;
        // Nulling target first makes a second unbind call fail at once instead of clearing fields
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDataView = null;
        target.mBottomBarView = null;
        target.mCountView = null;
        target.mEmptyBgView = null;
        target.mIvCheckAll = null;
        target.mBottomToolLayout = null;

        // Removing each listener stops the views from keeping a reference to the fragment after
        // unbinding.
        checkAllView.setOnClickListener(null);
        checkAllView = null;

        deleteView.setOnClickListener(null);
        deleteView = null;

        importPhotoView.setOnClickListener(null);
        importPhotoView = null;
        importPhotoBottomView.setOnClickListener(null);
        importPhotoBottomView = null;
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
        takePhotoBottomView.setOnClickListener(null);
        takePhotoBottomView = null;
    }
}
