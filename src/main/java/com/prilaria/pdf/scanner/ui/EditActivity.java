/*
 * Hosts the editing screen for one page image, switching between a crop tab and a filter tab that
 * live as tagged fragments in one container. The image arrives as a parcelable preview wrapper,
 * and without a usable image path the screen closes at once. Going to the filter tab first crops
 * the picture through the crop fragment and hands the rotated result to the filter fragment.
 * Coming back renders crop plus filter on an io thread and gives the bitmap back to the crop
 * fragment. Saving writes the active tab's result as a JPEG in the temp directory and returns its
 * path; leaving with unsaved changes asks for confirmation.
 */
package com.prilaria.pdf.scanner.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.cropper.CropperFragment;
import com.prilaria.pdf.scanner.edit.EditModule;
import com.prilaria.pdf.scanner.filter.FilterFragment;
import com.prilaria.pdf.scanner.filter.FilterItem;
import com.prilaria.pdf.scanner.utils.BitmapUtils;
import com.prilaria.pdf.scanner.utils.FileUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.prilaria.pdf.scanner.preview.PreviewWrapper;
import com.prilaria.pdf.scanner.view.LeDialog;
import com.prilaria.pdf.scanner.view.LoadingDialog;
import com.prilaria.pdf.scanner.view.TopBar;
import com.easyscanner.picpdf.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import me.pqpo.smartcropperlib.SmartCropper;

public class EditActivity extends BaseActivity implements View.OnClickListener, EditModule.EditCallback {

    @BindView(R.id.filter_view)
    ImageView mFilterView;

    @BindView(R.id.iv_crop_mode)
    ImageView mCropModeView;

    @BindView(R.id.crop_view)
    ImageView mCropView;

    @BindView(R.id.iv_rotate)
    ImageView mRotateView;

    @BindView(R.id.titlebar)
    TopBar mTopBar;

    /**
     * Fragment tags walked by the broadcast loops; switchTab only ever creates fragments for crop
     * and filter.
     */
    String[] tabNames = {"edit", "crop", "filter"};
    /**
     * Angle reported by the crop fragment through onRotate; applied to the bitmap when moving to
     * the filter tab and when saving from the crop tab.
     */
    int rotation = 0;
    String currentTab = "";
    /**
     * Crop-mode flag flipped by the crop-mode icon and handed to the crop fragment.
     */
    boolean trimAll = false;
    /**
     * Set by resets and by returning from the filter tab; makes hasUnsavedChanges true regardless
     * of fragment state.
     */
    boolean dirty = false;
    /**
     * True from a filter tap until the crop tab is chosen again while the filter tab is showing.
     */
    boolean filterRequested = false;
    /**
     * While true every click in onClick is ignored; set when leaving for the filter tab and
     * cleared when the crop callback returns, whether or not it succeeded.
     */
    boolean cropping = false;

    /**
     * Passed to the crop fragment's arguments as it stands.
     */
    private com.prilaria.pdf.scanner.comom.Doc doc;

    private Fragment currentFragment;

    /**
     * Shared with both tab fragments; applyFilter and setRotation change its filter and rotation
     * in place.
     */
    private PreviewWrapper previewWrapper;

    private EditModule.EditState editState;

    private LoadingDialog loadingDialog;
    private Disposable renderDisposable;
    /**
     * Captured from the crop fragment at save time and reported as 0 or 1 by reportSave.
     */
    private boolean cropped;

    @Override
    public void onResultReceived(Object result) {
        // The result is cast to EditState, so any other result type throws ClassCastException.
        setEditState((EditModule.EditState) result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        if (!loadPreviewWrapper()) {
            // Returns right after finish so no listeners, fragments or top bar are set up without
            // an image.
            finish();
            return;
        }
        bindClickListeners();
        // Crop is the starting tab, so the crop fragment exists from the start.
        showCropTab();
        setupTopBar();
    }

    private void setupTopBar() {
        mTopBar.setLeftButton(R.drawable.abc_ic_back,new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Logger.d(TAG,"on back ");
                Analytics.getInstance().logEvent("editor_edit_back");
                // Same confirm-or-finish choice as the hardware back key in onKeyDown.
                if (hasUnsavedChanges()) {
                    confirmQuit();
                } else {
                    finish();
                }
            }
        });

        View customLayout = LayoutInflater.from(this).inflate(R.layout.reset_layout,null);
        View resetView = customLayout.findViewById(R.id.reset_text);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("editor_edit_reset");
                dirty = true;
                resetAll();
            }
        });

        // The reset button calls resetAll, which sets dirty on its own.
        mTopBar.addRightButton(R.drawable.bg_reset,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAll();
            }
        });

        // The OK button and the save menu item both end in saveEdit.
        mTopBar.addRightButton(R.drawable.icon_ok,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveEdit();
            }
        });

    }

    /**
     * Confirm runs saveEdit, which finishes only when it has a bitmap to save; cancel dismisses
     * the dialog and finishes without saving.
     */
    private void confirmQuit() {
        final LeDialog dialog = new LeDialog(this);
        dialog.setMessage(R.string.confirm_quit);
        dialog.setConfirmText(R.string.save);
        dialog.setCancelText(R.string.cancel);
        dialog.setDialogListener(
                new LeDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onConfirm(String txt) {
                        saveEdit();
                    }
                });
        dialog.show();
    }

    /**
     * Resets the rotation and sends the original image path to each tab fragment that implements
     * EditActivityListener, setting the wrapper's rotation to 0 before each one. If the path is
     * empty, a toast is shown and the loop stops at the first such fragment.
     */
    private void resetAll() {
        rotation = 0;
        dirty = true;
        Logger.d(TAG, "resetAllView");
        for (String s : tabNames) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(s);
            if (fragment != null && fragment instanceof EditActivityListener) {
                if (TextUtils.isEmpty(previewWrapper.image.path)) {
                    ToastUtils.show(this, R.string.reset_fail);
                    return;
                }
                previewWrapper.setRotation(0);
                ((EditActivityListener) fragment).onReset(previewWrapper.image.path);
            }
        }
    }

    private void showCropTab() {
        switchTab("crop");
    }

    private void applyFilter(FilterItem item) {
        // Null selections are ignored; otherwise the filter is stored on the shared wrapper and
        // sent to every listening tab fragment.
        if (item == null) return;
        previewWrapper.filter = item;
        for (String s : tabNames) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(s);
            if (fragment != null && fragment instanceof EditActivityListener) {
                ((EditActivityListener) fragment).onFilterChanged(item);
            }
        }
    }

    /**
     * Only the filter fragment, when present and listening, is told about the new angle; the crop
     * fragment is the one that reports it.
     */
    private void setRotation(int rotation) {
        this.rotation = rotation;
        previewWrapper.setRotation(this.rotation);
        for (String s : tabNames) {
            if (s.equals("filter")) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(s);
                if (fragment != null && fragment instanceof EditActivityListener) {
                    previewWrapper.setRotation(rotation);
                    ((EditActivityListener) fragment).onPreviewUpdated(previewWrapper);
                }
            }
        }
    }

    private boolean loadPreviewWrapper() {
        previewWrapper = getIntent().getParcelableExtra("preview_wrapper");
        // False when the extra is missing or its image path is empty; image is dereferenced, so a
        // wrapper with a null image throws here.
        return !(previewWrapper == null || TextUtils.isEmpty(previewWrapper.image.path));
    }

    /**
     * Hides every existing tab fragment, then shows the requested one, creating it and adding it
     * under its tag on first use. currentFragment ends up as the requested fragment, which the
     * crop callback in onClick relies on right after switching to filter.
     */
    void switchTab(String tabName) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String s : tabNames) {
            currentFragment = getSupportFragmentManager().findFragmentByTag(s);
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
        }
        currentTab = tabName;
        currentFragment = getSupportFragmentManager().findFragmentByTag(tabName);
        Bundle bundle = new Bundle();
        if (currentFragment == null) {
            // initialize fragments
            switch (tabName) {
                case "crop":
                    currentFragment = new CropperFragment();
                    ((CropperFragment) currentFragment).setCropListener(new CropperFragment.CropListener() {
                        @Override
                        public void onRotate(int rotation) {
                            setRotation(rotation);
                        }
                    });
                    bundle.putParcelable("doc", doc);
                    bundle.putBoolean("ORIGIN_FROM", true);
                    bundle.putBoolean("single_mode", false);
                    bundle.putParcelable("preview_wrapper", previewWrapper);
                    currentFragment.setArguments(bundle);
                    break;
                case "filter":
                    // The filter fragment gets the shared wrapper and reports each selection back
                    // through applyFilter.
                    currentFragment = FilterFragment.newInstance(previewWrapper, new FilterFragment.FilterListener() {
                        @Override
                        public void onFilterSelected(FilterItem item) {
                            applyFilter(item);
                        }
                    });
                    break;
            }
            transaction.add(R.id.edit_fra_layout, currentFragment, tabName);
        } else {
            transaction.show(currentFragment);
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, as
        // can happen in the asynchronous crop callback, at the cost of losing the change if the
        // activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    private void bindClickListeners() {
        mFilterView.setOnClickListener(this);
        mCropModeView.setOnClickListener(this);
        mCropView.setOnClickListener(this);
        mRotateView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (cropping) {
            Logger.d(TAG, "isCropping");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_crop_mode:
                // The icon is chosen from the old value before the flag flips, e.g. trimAll false
                // gives icon_adsorb_small and the flag becomes true.
                CropperFragment cropperFragment = (CropperFragment) findFragment("crop");
                if (trimAll) {
                    mCropModeView.setImageResource(R.drawable.icon_trim_all);
                } else {
                    mCropModeView.setImageResource(R.drawable.icon_adsorb_small);
                }
                trimAll = !trimAll;
                // While the filter tab is requested, taps only change the icon and flag; the crop
                // fragment is updated again once the crop tab is back.
                if (!filterRequested) {
                    cropperFragment.setTrimAll(trimAll);
                }
                Analytics.getInstance().logEvent("editor_crop_coordinate");
                break;
            case R.id.iv_rotate:
                // Rotation works only on the crop tab; the crop fragment then reports the new
                // angle through onRotate into setRotation.
                if (currentTab.equals("crop")) {
                    CropperFragment fragment = (CropperFragment) findFragment("crop");
                    fragment.rotate();
                }
                break;
            case R.id.filter_view:
                // Set even when the filter tab is already showing, so crop-mode taps keep skipping
                // the crop fragment.
                filterRequested = true;
                Logger.d(TAG, "onClick filter_view");
                if (!currentTab.equals("filter")) {
                    Analytics.getInstance().logEvent("editor_filter_click");
                    cropping = true;
                    mFilterView.setImageResource(R.drawable.icon_filter_on);
                    mCropView.setImageResource(R.drawable.icon_trim);
                    mCropModeView.setVisibility(View.INVISIBLE);
                    mRotateView.setVisibility(View.INVISIBLE);

                    final Fragment cropFragment = findFragment("crop");
                    if (cropFragment != null) {
                        Logger.d(TAG, "cropOriginPic");
                        CropperFragment fragment = (CropperFragment) cropFragment;
                        // Turned off while leaving for the filter tab; the crop_view branch turns
                        // it back on.
                        fragment.mCropView.setCanDrawPL(false);
                        fragment.crop(new SmartCropper.a_2() {
                            @Override
                            public void a(Bitmap bitmap, boolean success) {
                                // The crop view shows the returned bitmap whether or not cropping
                                // succeeded, and only a successful crop moves on to the filter
                                // tab.
                                fragment.mCropView.setImageBitmap(bitmap);
                                cropping = false;
                                if (success) {
                                    switchTab("filter");
                                    // A copy of the cropped bitmap is rotated by the stored angle
                                    // before the filter fragment gets it, so saveEdit does not
                                    // rotate the filter result again.
                                    Bitmap rotated = BitmapUtils.rotate(Bitmap.createBitmap(bitmap), rotation);
                                    ((FilterFragment) currentFragment).setSourceBitmap(rotated, previewWrapper);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.crop_view:
                // The icons switch to the crop state on every tap, but the tab change and
                // re-render run only when the filter tab is showing.
                mFilterView.setImageResource(R.drawable.icon_filter);
                mCropView.setImageResource(R.drawable.icon_trim_on);
                if (currentTab.equals("filter")) {
                    filterRequested = false;
                    switchTab("crop");
                    // The dialog stays up until the success or error handler of applyFilterToCrop
                    // hides it.
                    showLoading();
                    applyFilterToCrop();
                    CropperFragment fragment = (CropperFragment) findFragment("crop");
                    fragment.mCropView.setCanDrawPL(true);
                    fragment.mCropView.b();
                    mCropModeView.setVisibility(View.VISIBLE);
                    mRotateView.setVisibility(View.VISIBLE);
                }
                Logger.d(TAG, "isTrimAll:" + trimAll);
                break;
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showLoading();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    /**
     * Renders the cropped and filtered bitmap in the background
     * and hands it back to the crop fragment.
     */
    private void applyFilterToCrop() {
        // Coming back from the filter tab always counts as a change for hasUnsavedChanges.
        dirty = true;
        Logger.d(TAG, "cropSetFilter");
        // Rendering runs on the io scheduler and results arrive on the main thread; the disposable
        // is kept so onDestroy can cancel it.
        renderDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            renderBitmap(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onRendered((Bitmap) o);
            }

            public void onRendered(Bitmap bitmap) throws Exception {
                hideLoading();
                Fragment f = findFragment("crop");
                // The hand-off is skipped if the crop fragment is gone.
                if (f != null) {
                    ((CropperFragment) f).setBitmap(bitmap);
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onFailed((Throwable) o);
            }

            public void onFailed(Throwable throwable) throws Exception {
                // On failure only the dialog is dismissed; the crop fragment keeps its current
                // bitmap.
                hideLoading();
            }
        });
    }

    /**
     * Runs on an io thread. It takes the crop fragment's cropped bitmap and, if a filter fragment
     * exists, passes it through renderFilter. It emits the bitmap, or an error when there is no
     * crop fragment or no cropped bitmap, which the error handler turns into hiding the dialog.
     */
    private void renderBitmap(ObservableEmitter<Object> emitter) throws Exception {
        long start = System.currentTimeMillis();
        Fragment filterFragment = findFragment("filter");
        Fragment cropFragment = findFragment("crop");
        Bitmap bitmap = null;
        if (cropFragment != null) {
            bitmap = ((CropperFragment) cropFragment).getCroppedBitmap();
        }
        if (filterFragment != null && bitmap != null) {
            bitmap = ((FilterFragment) filterFragment).renderFilter(bitmap);
        }
        Logger.d(TAG, "getRenderedBitmap time: " + (System.currentTimeMillis() - start));
        if (bitmap == null) {
            emitter.onError(new Throwable());
        } else {
            emitter.onNext(bitmap);
        }
    }

    /**
     * Every tab lookup goes through fragment tags, so a tab fragment is found here only after
     * switchTab has added it.
     */
    private Fragment findFragment(String tab) {
        return getSupportFragmentManager().findFragmentByTag(tab);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt each time with a single always-visible save item, which onOptionsItemSelected
        // routes to saveEdit.
        menu.clear();
        menu.add(1, R.id.menu_edit_ok, Menu.FIRST, getString(R.string.save))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit_ok:
                saveEdit();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Picks the source bitmap by tab. With no crop fragment, or with a hidden crop fragment
     * (filter tab showing), it takes the filter fragment's result as is. With a visible crop
     * fragment, it takes that fragment's result rotated by the stored angle. A null bitmap is only
     * logged, and the screen stays open.
     */
    private void saveEdit() {
        Fragment f = findFragment("crop");
        if (f == null) {
            f = findFragment("filter");
            if (f != null) {
                Bitmap filterBitmap = ((FilterFragment) f).getResultBitmap();
                if (filterBitmap != null) {
                    saveBitmap(filterBitmap);
                } else {
                    Logger.d(TAG, "bitmap is null ");
                }
            }
        } else {
            CropperFragment cropperFragment = (CropperFragment) f;
            // Captured only when a crop fragment exists; otherwise cropped keeps its previous
            // value for reportSave.
            cropped = cropperFragment.isCropChanged();
            if (!f.isHidden()) {
                Bitmap bitmap = cropperFragment.getResultBitmap();
                if (bitmap != null) {
                    // An angle of 0 skips the rotated copy; any other angle, e.g. 90, is applied
                    // only on this path.
                    if (rotation != 0) {
                        Logger.d(TAG, "rotate:" + rotation);
                        bitmap = BitmapUtils.rotate(bitmap, rotation);
                    }
                    saveBitmap(bitmap);
                } else {
                    Logger.d(TAG, "bitmap is null ");
                }
            } else {
                f = findFragment("filter");
                if (f != null) {
                    Bitmap filterBitmap = ((FilterFragment) f).getResultBitmap();
                    if (filterBitmap != null) {
                        saveBitmap(filterBitmap);
                    } else {
                        Logger.d(TAG, "bitmap is null ");
                    }
                }
            }
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        Logger.d(TAG, "save temp");
        if (bitmap == null) {
            Logger.d(TAG, "save failed");
            return;
        }
        reportSave();

        // Timestamped name such as Doc_ followed by the current millis and .jpg, so each save gets
        // its own file in the temp directory.
        String fileName = "Doc_" + System.currentTimeMillis() + ".jpg";
        File f = new File(FileUtils.getTempDir(), fileName);
        FileUtils.saveBitmap(f, bitmap);
        Intent intent = new Intent();
        Logger.d(TAG, "temp_path:" + f.getAbsolutePath());
        intent.putExtra("temp_path", f.getAbsolutePath());
        // The caller receives the absolute path under temp_path together with RESULT_OK before the
        // screen closes.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void reportSave() {
        // The event value joins the crop flag and the lowercase filter name, e.g. 1_original when
        // the crop changed and there is no filter fragment or current filter.
        int cropState = cropped ? 1 : 0;
        String filter = "original";
        Fragment f = findFragment("filter");
        if (f != null) {
            FilterItem item = ((FilterFragment) f).getCurrentFilter();
            if (item != null) {
                filter = item.name.toLowerCase();
            }
        }
        Analytics.getInstance().logEvent("editor_edit_sure", new AnalyticsEvent("editor_page_show", cropState + "_" + filter));
    }

    public void setEditState(EditModule.EditState state) {
        this.editState = state;
    }

    /**
     * True if dirty is set, if the crop fragment reports a changed crop, or if the current
     * filter's id is not 1; a tab that was never created counts as unchanged.
     */
    private boolean hasUnsavedChanges() {
        if(dirty) return true;
        Fragment cropFragment = getSupportFragmentManager().findFragmentByTag("crop");
        if(cropFragment != null) {
            if(((CropperFragment)cropFragment).isCropChanged()) {
                return true;
            }
        }
        Fragment filterFragment = getSupportFragmentManager().findFragmentByTag("filter");
        if(filterFragment != null) {
            FilterItem item = ((FilterFragment) filterFragment).getCurrentFilter();
            if(item != null && item.id != 1) return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A render still running must not reach the dialog and fragments of a destroyed screen.
        if (renderDisposable != null) {
            renderDisposable.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and goes through the same unsaved-changes check as the top bar's
        // back button; other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(hasUnsavedChanges()){
                confirmQuit();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callbacks the activity sends to the fragments found under the tab tags; fragments that don't
     * implement it are skipped.
     */
    public interface EditActivityListener {
        void onPreviewUpdated(PreviewWrapper wrapper);

        void onFilterChanged(FilterItem item);

        void onReset(String path);
    }

}
