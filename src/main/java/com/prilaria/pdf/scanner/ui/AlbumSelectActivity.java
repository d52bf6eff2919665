/*
 * Lets the user pick images from device albums and import them, optionally with cropping. On
 * creation it reads the launch mode from the intent and, unless launched from the main screen, the
 * target document too. The album fragment and its presenter are set up only once storage read
 * permission is held, either at once or after the permission result. showFolders fills the top bar
 * spinner, and a spinner choice switches the folder. The OK button passes the presenter's selected
 * items, the document and the crop flag to importItems while a loading dialog shows, and onStop
 * hides that dialog.
 */
package com.prilaria.pdf.scanner.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.prilaria.pdf.scanner.album.AlbumFragment;
import com.prilaria.pdf.scanner.album.AlbumItem;
import com.prilaria.pdf.scanner.album.AlbumPresenter;
import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.prilaria.pdf.scanner.view.LoadingDialog;
import com.prilaria.pdf.scanner.view.TopBar;
import com.easyscanner.picpdf.R;

import java.util.List;

public class AlbumSelectActivity extends BaseActivity implements View.OnClickListener, TopBar.TopBarListener {

    /**
     * Id returned by addRightButton for the OK button; onClick compares clicked view ids against
     * it.
     */
    private int okMenuId;

    @BindView(R.id.album_select_crop)
    CheckBox checkBox;

    /**
     * Flipped on every checked-state change of the crop box rather than read from the box itself;
     * starts false.
     */
    private boolean cropSelected = false;
    private AlbumFragment albumFragment;
    private AlbumPresenter albumPresenter;
    private boolean fromMain;
    /**
     * Stays null when launched from the main screen and is then passed to importItems as null.
     */
    private Doc doc;
    private LoadingDialog mLoadingDialog;
    private String[] folderNames;

    @BindView(R.id.titlebar)
    TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        ButterKnife.bind(this);
        // The same extra key, spelled as it stands, is forwarded to the album fragment's arguments
        // in setupAlbumFragment.
        fromMain = getIntent().getBooleanExtra("orgin_from_main", false);
        if (!fromMain) {
            doc = getIntent().getParcelableExtra("doc");
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setupAlbumFragment();
        } else {
            // Request code 1 is the only one onRequestPermissionsResult handles; write permission
            // is requested together with read.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        }

        topBar.setLeftButton(R.drawable.abc_ic_cancel, this);
        okMenuId = topBar.addRightButton(R.drawable.icon_ok, this);
        topBar.setOnMenuItemClickListener(this);

        Analytics.getInstance().logEvent("photo_page_show");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == okMenuId) {
            confirmSelection();
        } else if (view.getId() == R.id.iv_back) {
            Analytics.getInstance().logEvent("photo_page_close");
            finish();
        }
    }

    @Override
    public void onSpinnerSelected(int position) {
        // position indexes the array stored by showFolders, so showFolders must have run before
        // any spinner selection.
        topBar.setTitle(folderNames[position]);
        albumFragment.showFolderAt(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Any one non-granted entry counts as a denial; an empty grantResults array leaves
            // denied false and goes on to set up the fragment.
            boolean denied = false;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    denied = true;
                    break;
                }
            }
            if (denied) {
                ToastUtils.show(this, R.string.permission_deny);
                finish();
            } else {
                setupAlbumFragment();
            }
        }
    }

    private void setupAlbumFragment() {
        // A fragment already in the container, for example after recreation, is reused so a second
        // one isn't added; the presenter is rebuilt around it either way.
        albumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentById(R.id.album_content);
        if (albumFragment == null) {
            albumFragment = new AlbumFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("orgin_from_main", fromMain);
            albumFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.album_content, albumFragment).commit();
        }
        albumPresenter = new AlbumPresenter(albumFragment);
    }

    public void showFolders(String[] folderNames) {
        // The first folder name becomes the initial title, so an empty array throws here.
        topBar.setTitle(folderNames[0]);
        topBar.setSpinner(folderNames);
        this.folderNames = folderNames;
    }

    @OnCheckedChanged
    void cropSelect() {
        cropSelected = !cropSelected;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any loading dialog shown by confirmSelection is dismissed once the activity stops.
        hideLoading();
    }

    private void confirmSelection() {
        List<AlbumItem> items = albumPresenter.getSelectedItems();
        // Null and empty selections both take the toast path and log a count of 0.
        if (items != null && items.size() != 0) {
            Analytics.getInstance().logEvent("photo_page_sure", new AnalyticsEvent("photo_page_sure", items.size()));
            showLoading();
            albumPresenter.importItems(items, doc, cropSelected);
        } else {
            Analytics.getInstance().logEvent("photo_page_sure", new AnalyticsEvent("photo_page_sure", 0));
            ToastUtils.show(this, R.string.no_img_selected);
        }
    }

    private void showLoading() {
        // Created on the first import and reused for later ones.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showLoading();
    }

    public void hideLoading() {
        // Does nothing if no import has shown the dialog yet.
        if (mLoadingDialog != null) {
            mLoadingDialog.hideLoading();
        }
    }

}
