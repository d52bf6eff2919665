package com.prilaria.pdf.scanner.album;

import android.content.Context;
import android.support.annotation.Nullable;

import com.prilaria.pdf.scanner.base.BaseCallback;
import com.prilaria.pdf.scanner.comom.Doc;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter and view for the album screen. The view receives its presenter through setPresenter
 * from BaseCallback.
 */
public interface AlbumContract {
    interface Presenter {
        /**
         * Load the album folders for the given view.
         */
        void load(Context context, View2 view);

        /**
         * Select the [item]
         */
        void select(AlbumItem item);

        /**
         * Deselect the [item] from selected
         */
        void deselect(AlbumItem item);

        /**
         * Release a presenter
         */
        void release();

    }

    /**
     * onSaved may get null. AlbumFragment treats null and an empty list alike as a failed save.
     */
    interface View2 extends BaseCallback<Presenter> {

        /**
         * Refresh the ui of photos in gallery
         */
        void refreshGallery();

        /**
         * Call back while doc saved
         */
        void onSaved(@Nullable ArrayList<Doc> docs);

        /**
         * Call back while folders loaded from local storage
         */
        void onFoldersLoaded(List<AlbumFolder> folders);
    }
}
