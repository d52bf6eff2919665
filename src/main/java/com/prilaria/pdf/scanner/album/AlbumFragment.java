/*
 * Fragment that shows photos of album folders in a three-column grid and reports save results.
 * Views are bound in onCreateView, and the adapter is built in onViewCreated from the presenter
 * given through setPresenter. Every onResume asks the presenter to load folders again. Replies
 * come through onFoldersLoaded, which shows the first folder and passes folder names to
 * AlbumSelectActivity. They also come through onSaved, which opens the first saved doc when
 * launched from the main screen and then finishes the activity. onDetach unbinds the views and
 * releases the presenter.
 */
package com.prilaria.pdf.scanner.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prilaria.pdf.scanner.base.BaseFragment;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.docs.DocChildrenActivity;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.prilaria.pdf.scanner.system.LeIntent;
import com.prilaria.pdf.scanner.ui.AlbumSelectActivity;
import com.easyscanner.picpdf.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumContract .View2  {
    /**
     * Whether this fragment was opened from the main screen; the saved doc is then opened.
     */
    private boolean fromMain;
    private Unbinder unbinder;

    List<AlbumFolder> folders;
    @BindView(R.id.album_gallery)
    RecyclerView recyclerView;

    AlbumContract.Presenter presenter;
    AlbumAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Missing arguments or a missing orgin_from_main key give false.
        this.fromMain = (getArguments() != null) && getArguments().getBoolean("orgin_from_main");

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGallery();
    }


    private void initGallery() {
        final String m = "initGallery";
        if (recyclerView == null) {
            Logger.error(TAG, m + ": recyclerView is null.Ignore it.");
            return;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter keeps the presenter it receives here, so setPresenter must run first, and a
        // later call does not reach the adapter. The folder starts empty.
        adapter = new AlbumAdapter(presenter, null);
        recyclerView.setAdapter(adapter);

    }

    private void showFolder(AlbumFolder folder) {
        final String m = "showGalerry";
        if (recyclerView == null) {
            Logger.error(TAG, m + ": recyclerView is null.Ignore it.");
            return;
        }
        if (adapter == null) {
            Logger.error(TAG, m + ": adapter is null.Ignore it.");
            return;
        }
        adapter.setFolder(folder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Folders are requested again on every resume.
        loadAlbums();
    }


    public void loadAlbums() {
        presenter.load(getContext(), this);
    }

    @Override
    public void refreshGallery() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Call back while doc saved successfully
     */
    @Override
    public void onSaved(@Nullable ArrayList<Doc> docs) {
        Logger.debug(TAG, "Album is saved:" + (docs == null || docs.size() < 1));
        // A null or empty list counts as a failed save. A toast appears, and inside
        // AlbumSelectActivity the loading indicator is hidden.
        if (docs == null || docs.size() < 1) {
            ToastUtils.show(getActivity(), R.string.save_fail);
            if (getActivity() instanceof AlbumSelectActivity) {
                ((AlbumSelectActivity) getActivity()).hideLoading();
            }
        } else {
            if (fromMain ) {
                LeIntent intent = new LeIntent(getActivity(), DocChildrenActivity.class);
                // Only the first saved doc is opened, passed under the extra key doc.
                intent.putExtra("doc", docs.get(0));
                startActivity(intent);
            }
            // The hosting activity finishes whether or not a doc was opened.
            finishActivity();
        }
    }

    /**
     * Call [showFolder] with the folder exists in [folders] at [index]
     */
    public void showFolderAt(int index) {
        // index must be valid for folders, which stays null until onFoldersLoaded has run.
        showFolder(folders.get(index));
    }

    /**
     * Callback while folders loaded from local storage
     */
    @Override
    public void onFoldersLoaded(List<AlbumFolder> fs) {
        folders = fs;
        // This empty array only supplies the element type to toArray, which then allocates a
        // String array of the right size.
        String[] albumName = new String[]{};
        List<String> albumNames = new ArrayList<String>();
        for (AlbumFolder folder : fs) {
            // prepare runs on every folder before any folder is shown.
            folder.prepare();
            albumNames.add(folder.name);
        }

        if (folders.size() > 0) {
            // The first folder is shown by default. With no folders, setFolder(null) clears the
            // grid by substituting an empty list.
            showFolder(folders.get(0));
            FragmentActivity activity = getActivity();
            if (activity instanceof AlbumSelectActivity) {
                ((AlbumSelectActivity)activity).showFolders(albumNames.toArray(albumName));
            }
        } else {
            showFolder(null);
        }
    }


    @Override
    public void setPresenter(AlbumContract.Presenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // unbind throws if the bindings were already cleared, so each onDetach must pair with one
        // onCreateView.
        unbinder.unbind();
        presenter.release();
    }
}
