/*
 * Shows the pages of one document, passed in as the "doc" intent extra, inside a
 * ChildDocsFragment, and lets the user add pages from the camera or the album, rename the
 * document, export a PDF or share it. The fragment is created on first launch and found again
 * after recreation. It reports back through ChildDocsListener callbacks: a change of select mode
 * swaps the normal toolbar for the edit toolbar and hides the capture buttons, a load result
 * rebuilds the toolbar, and deleting every page closes the screen. Renaming writes the new name to
 * every child doc, and closing the rename dialog queues a refreshDocs call through
 * ActivityHandler. Closing the rate dialog queues the same refresh through DelayedRunner, and each
 * resume may schedule a rating prompt chosen from preference flags.
 */
package com.prilaria.pdf.scanner.docs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.ad.loader.InterstitialAdLoader;
import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.camera.CameraActivity;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.task.DelayedRunner;
import com.prilaria.pdf.scanner.util.AppUtils;
import com.prilaria.pdf.scanner.utils.FileUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.RateDialogHelper;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.prilaria.pdf.scanner.ui.AlbumSelectActivity;
import com.prilaria.pdf.scanner.view.LeDialog;
import com.prilaria.pdf.scanner.view.RenameDialog;
import com.easyscanner.picpdf.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class DocChildrenActivity extends BaseActivity
        implements ChildDocsFragment.ChildDocsListener, RateDialogHelper.RateDialogListener {

    @BindView(R.id.doc_children_camera)
    ImageView mCameraView;
    @BindView(R.id.doc_children_album)
    ImageView mAlbumView;
    @BindView(R.id.photo_bottom_bar)
    RelativeLayout mPhotoBottomBar;
    /**
     * Found in the fragment manager after recreation, otherwise created in onCreate; every toolbar
     * action and select-mode check goes through it.
     */
    private ChildDocsFragment childrenFragment;
    private Doc doc;
    /**
     * Set in onCreate and nulled in onDestroy; the rename dialog's dismiss queues a refresh only
     * while it is non-null.
     */
    private ActivityHandler handler;
    /**
     * Read from the "show_rating" extra; when true, onResume takes the rating branch that is tried
     * only once after a capture.
     */
    private boolean showRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The interstitial load is requested before the layout exists, and requested again when
        // the camera returns with request code 512.
        InterstitialAdLoader.loadAd(this, "AD_PLACEMENT_ID");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_children);
        // Binding has to follow setContentView, because the camera, album and bottom bar views
        // only exist after the layout is inflated.
        ButterKnife.bind(this);
        // Extras are read before the title is set because the title comes from doc; without the
        // extra the title is empty.
        readIntentExtras();
        setLeftButton(R.drawable.abc_ic_back, this::onBackClick);
        setTitle(doc == null ? "" : doc.getName());
        setTitleSize(20);
        handler = new ActivityHandler(this);
        // After a configuration change the fragment manager already holds the fragment, so only a
        // first launch adds one, with the "children" flag and the doc as arguments.
        childrenFragment = (ChildDocsFragment) getSupportFragmentManager().findFragmentById(R.id.doc_children_content);
        if (childrenFragment == null) {
            childrenFragment = new ChildDocsFragment();
            Bundle args = new Bundle();
            args.putBoolean("children", true);
            args.putParcelable("doc", doc);
            childrenFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.doc_children_content, childrenFragment).commit();
        }
        // A presenter is built for the fragment on every create, whether the fragment is new or
        // restored, and no reference to it is kept here.
        new DocsPresenter(childrenFragment);
        // Paired with removeListener in onDestroy, so the fragment stops calling back into a
        // destroyed activity.
        childrenFragment.addListener(this);
        Analytics.getInstance().logEvent("doc_page_show");
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRatingPrompt();
    }

    /**
     * Two paths. When launched with show_rating and the after-capture prompt has never been shown,
     * it tries the SHOW_NOTIFY trigger after 1000 ms. Otherwise, after 1200 ms, it tries the
     * install-time trigger if the app was installed over a day ago and the first-open flag is
     * still true. Failing that, it tries the SHOW_NOTIFY trigger if the user has previewed or
     * shared.
     */
    private void showRatingPrompt() {
        if (showRating && !PrefsManager.getInstance().getBoolean("showed_rating_after_capture", false)) {
            DelayedRunner.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The activity may finish during the delay, and then the runnable does
                    // nothing.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (RateDialogHelper.show(DocChildrenActivity.this,
                            RateDialogHelper.RateTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, DocChildrenActivity.this) != null) {
                        // The flag is stored only when show returns a dialog, so a later resume
                        // can try again if the helper declined.
                        PrefsManager.getInstance().putBoolean("showed_rating_after_capture", true);
                    }
                }
            } , 1000L);
        } else {
            DelayedRunner.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    // The first-open flag defaults to true, so this trigger stays possible until
                    // something stores false for that key.
                    if (AppUtils.isInstalledOverDay(PrefsManager.getInstance().getLong("install_time", 0L))
                            && PrefsManager.getInstance().getBoolean("install_app_over_day_frist_open", true)) {
                        RateDialogHelper.show(DocChildrenActivity.this, RateDialogHelper.RateTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS,
                                DocChildrenActivity.this);
                    } else if (PrefsManager.getInstance().getBoolean("is_previewd", false)
                            || PrefsManager.getInstance().getBoolean("is_shared", false)) {
                        RateDialogHelper.show(DocChildrenActivity.this, RateDialogHelper.RateTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES,
                                DocChildrenActivity.this);
                    }
                }
            } , 1200L);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, doc stays null and the title and the rename dialog fall back to
            // an empty string.
            doc = intent.getParcelableExtra("doc");
            showRating = intent.getBooleanExtra("show_rating", false);
        }
    }

    /**
     * Ignores empty names and a missing doc; otherwise it updates the in-memory doc and the title
     * without writing to the database.
     */
    public void setDocName(String name) {
        if (!TextUtils.isEmpty(name) && doc != null) {
            doc.setName(name);
            setTitle(name);
        }
    }

    @OnClick(R.id.doc_children_camera)
    void clickCamera() {
        Analytics.getInstance().logEvent("doc_camera_click");
        // Request code 512 is matched in onActivityResult to reload the interstitial when the
        // camera returns.
        startActivityForResult(new Intent(this, CameraActivity.class)
                .putExtra("orgin_from_main", false).putExtra("doc", doc), 512);
    }

    @OnClick(R.id.doc_children_album)
    void clickAlbum() {
        Analytics.getInstance().logEvent("doc_local_click");
        // Started without a result, so returning from the album runs nothing in onActivityResult.
        startActivity(new Intent(this, AlbumSelectActivity.class)
                .putExtra("orgin_from_main", false).putExtra("doc", doc));
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode; only a press outside select mode closes the screen.
        if (childrenFragment != null && childrenFragment.isSelectMode()) {
            childrenFragment.setSelectMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        childrenFragment.removeListener(this);
        if (handler != null) {
            // Removing pending messages keeps a queued refresh from running after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Select mode hides the camera, album and bottom bar; leaving it shows them again.
     */
    @Override
    public void onSelectModeChanged(boolean selectMode) {
        mCameraView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        mAlbumView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        mPhotoBottomBar.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        refreshToolbar();
    }

    @Override
    public void onDocsLoaded(List<Doc> data) {
        // Clearing first means an empty or null list leaves no edit, PDF or share buttons; a
        // non-empty list rebuilds them for the current mode.
        clearRightButtons();
        if (data == null || data.isEmpty()) {
            clearRightButtons();
            return;
        }
        refreshToolbar();
    }

    /**
     * With its last page deleted the document is gone, so its screen closes.
     */
    @Override
    public void onAllDeleted() {
        finish();
    }

    /**
     * The dialog is prefilled with the current name, and on confirm the name is checked for
     * emptiness first, then for file-name validity.
     */
    private void showRenameDialog() {
        final RenameDialog dialog = new RenameDialog(this);
        dialog.setCancelEnabled(false);
        dialog.setInputText(doc == null ? "" : doc.name);
        dialog.setConfirmText(R.string.save);
        dialog.setDialogListener(new LeDialog.DialogListener() {

            @Override
            public void onConfirm(String newName) {
                // Returning before dismiss keeps the dialog open so the user can correct the name
                // after the toast.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showShort(DocChildrenActivity.this, R.string.doc_name_empty);
                    return;
                }
                Logger.d(DocChildrenActivity.this.TAG, "change folder name:" + newName);
                if (!FileUtils.isValidFileName(newName)) {
                    ToastUtils.show(DocChildrenActivity.this, R.string.not_available_filename);
                    return;
                }
                // Every child doc takes the new name and is written in one DAO call.
                // Database errors are only logged; the title still changes and the dialog closes.
                doc.setName(newName);
                List<Doc> childDocs = childrenFragment.getChildDocs();
                for (Doc d : childDocs) {
                    d.name = newName;
                }
                try {
                    LeApplication.getInstance().getDatabase().getDocDao().updateInTx(childDocs);
                } catch (DaoException daoE) {
                    Logger.e(DocChildrenActivity.this.TAG, "db do not contains this data", daoE);
                } catch (Exception e) {
                    Logger.e(DocChildrenActivity.this.TAG, e);
                }
                getTitleBar().setTitle(newName);
                dialog.dismiss();
                Analytics.getInstance().logEvent("doc_name_sure");
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // Every close, confirmed or cancelled, goes through onRenameDialogDismissed, so the list
        // refreshes either way.
        dialog.setOnDismissListener(dialog1 -> onRenameDialogDismissed(dialog, dialog1));
        dialog.show();
    }

    private void onRenameDialogDismissed(RenameDialog dialog, DialogInterface dialog1) {
        Logger.d(TAG, "showing:" + dialog.isShowing());
        Logger.d(TAG, "onDismiss");
        if (handler != null) {
            // What 1 is routed to refreshDocs by ActivityHandler, 50 ms after the dismiss.
            handler.sendEmptyMessageDelayed(1, 50L);
        }
    }

    /**
     * Chooses the toolbar from the fragment's select mode; with no fragment, the normal toolbar is
     * used.
     */
    private void refreshToolbar() {
        if (childrenFragment != null && childrenFragment.isSelectMode()) {
            setEditToolbar();
        } else {
            setNormalToolbar();
        }
    }

    /**
     * Right buttons are cleared before adding, so repeated calls don't stack duplicates; edit, PDF
     * and share are added in that order, and the title is made clickable again.
     */
    private void setNormalToolbar() {
        setBackButton();
        setTitleSize(20);
        setupTitleView();
        clearRightButtons();
        addRightButton(R.drawable.icon_edit_and_before, this::onEditClick);
        addRightButton(R.drawable.icon_pdf, this::onPdfClick);
        addRightButton(R.drawable.icon_share, this::onShareClick);
        getTitleBar().getTitleView().setEnabled(true);
    }

    private void onEditClick(View v) {
        if (childrenFragment != null) {
            Analytics.getInstance().logEvent("doc_edit_click");
            childrenFragment.setSelectMode(true);
        }
    }

    private void onPdfClick(View view) {
        childrenFragment.exportPdf();
        Analytics.getInstance().logEvent("doc_pdf_preview");
    }

    private void onShareClick(View view) {
        childrenFragment.shareDocs();
    }

    /**
     * The pencil icon gets explicit bounds from its minimum size because setCompoundDrawables
     * draws a drawable within the bounds already set on it.
     */
    private void setupTitleView() {
        TextView titleView = getTitleBar().getTitleView();
        Drawable editIcon = getResources().getDrawable(R.drawable.icon_write);
        editIcon.setBounds(0, 0, editIcon.getMinimumWidth(), editIcon.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, editIcon, null);
        titleView.setOnClickListener(this::onTitleClick);
    }

    /**
     * The title listener stays attached in the edit toolbar, so this check keeps rename from
     * opening during select mode.
     */
    private void onTitleClick(View v) {
        if (childrenFragment.isSelectMode()) {
            return;
        }
        Logger.d(TAG, "click title,change title");
        showRenameDialog();
        Analytics.getInstance().logEvent("doc_name_click");
    }

    /**
     * Keeps the same three right-button slots as the normal toolbar, but with grey PDF and share
     * icons whose handlers do nothing.
     */
    private void setEditToolbar() {
        setBackButton();
        clearRightButtons();
        addRightButton(R.drawable.icon_edit_and_after, this::onEditDoneClick);
        addRightButton(R.drawable.icon_pdf_gray, DocChildrenActivity::onPdfDisabledClick);
        addRightButton(R.drawable.icon_share_gray, DocChildrenActivity::onShareDisabledClick);
    }

    private static void onShareDisabledClick(View view) {
        // no action while editing
    }

    private static void onPdfDisabledClick(View view) {
        // no action while editing
    }

    private void onEditDoneClick(View v) {
        if (childrenFragment != null) {
            childrenFragment.setSelectMode(false);
        }
    }

    private void setBackButton() {
        setLeftButton(R.drawable.abc_ic_back, this::onBackButtonClick);
    }

    /**
     * Unlike the back button set in onCreate, this one leaves select mode when it is active and
     * logs which case happened.
     */
    private void onBackButtonClick(View v) {
        if (childrenFragment != null && childrenFragment.isSelectMode()) {
            childrenFragment.setSelectMode(false);
            Analytics.getInstance().logEvent("doc_edit_back");
        } else {
            Analytics.getInstance().logEvent("doc_page_back");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 closes this screen when the result carries pre_delete_doc set to true; 512 is
        // the camera request started in clickCamera.
        switch (requestCode) {
        case 20:
            if (resultCode == RESULT_OK && data.getBooleanExtra("pre_delete_doc", false)) {
                finish();
            }
            break;
        case 512:
            InterstitialAdLoader.loadAd(this, "AD_PLACEMENT_ID");
            break;
        default:
            break;
        }
    }

    /**
     * Refreshes the list 50 ms after the rating dialog closes.
     */
    @Override
    public void onRatingClosed() {
        DelayedRunner.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshDocs();
            }

        }, 50L);
    }

    /**
     * Holds the activity through a WeakReference, so a delayed message does not keep a finished
     * activity in memory; messages for a collected or destroyed activity are dropped.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<DocChildrenActivity> activityRef;

        private ActivityHandler(DocChildrenActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DocChildrenActivity activity = activityRef.get();
            if (activity == null || activity.isActivityDestroyed()) {
                return;
            }
            // Only what 1, sent when the rename dialog closes, is acted on; other codes are
            // ignored.
            switch (msg.what) {
            case 1:
                activity.refreshDocs();
                break;
            default:
                break;
            }
        }
    }
}
