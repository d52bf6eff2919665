/*
 * Connects the activity's layout to its fields and click methods. The constructor looks up the
 * camera view, the album view and the bottom bar by id, stores them in the target's fields, and
 * routes clicks on the first two to clickCamera and clickAlbum. unbind reverses this by nulling
 * the fields and detaching both listeners; a second call throws IllegalStateException because
 * target is already null.
 */
package com.prilaria.pdf.scanner.docs;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.easyscanner.picpdf.R;

public class DocChildrenActivity_ViewBinding implements Unbinder {

    private DocChildrenActivity target;

    /**
     * The click views are kept so that unbind can detach their listeners after the target's fields
     * are cleared.
     */
    private View cameraClickView;

    private View albumClickView;

    public DocChildrenActivity_ViewBinding(DocChildrenActivity target, View source) {

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.doc_children_camera, "field 'mCameraView' and method 'clickCamera'");
        target.mCameraView = Utils.castView(view, R.id.doc_children_camera, "field 'mCameraView'", ImageView.class);
        cameraClickView = view;
        // DebouncingOnClickListener drops repeat taps that come in quick succession, so a burst of
        // taps opens the camera only once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.clickCamera();
            }

        });

        view = Utils.findRequiredView(source, R.id.doc_children_album, "field 'mAlbumView' and method 'clickAlbum'");
        target.mAlbumView = Utils.castView(view, R.id.doc_children_album, "field 'mAlbumView'", ImageView.class);
        albumClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.clickAlbum();
            }

        });

        target.mPhotoBottomBar = Utils.findRequiredViewAsType(source, R.id.photo_bottom_bar, "field 'mPhotoBottomBar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        DocChildrenActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mCameraView = null;
        target.mAlbumView = null;
        target.mPhotoBottomBar = null;
        cameraClickView.setOnClickListener(null);
        cameraClickView = null;
        albumClickView.setOnClickListener(null);
        albumClickView = null;
    }

}
