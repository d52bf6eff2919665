/*
 * Runs the camera screen. The user picks OCR, single or batch mode on a horizontal picker, and a
 * hosted camera fragment captures JPEG bytes. PictureSaver writes those bytes to disk and calls
 * onPhotoTaken with the saved path. OCR shots go to an OcrTask, a single shot becomes one Doc
 * handed straight to the cropper, and batch shots collect in docs, newest first, until they are
 * stored, previewed or discarded. The mode field is read both by the capture callback, which names
 * the file, and by onPhotoTaken, which routes the result.
 */
package com.prilaria.pdf.scanner.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.forward.androids.views.ScrollPickerView;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.OCR.OcrTask;
import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.cropper.CropperActivity;
import com.prilaria.pdf.scanner.docs.DocChildrenActivity;
import com.prilaria.pdf.scanner.image.ImageListener;
import com.prilaria.pdf.scanner.image.ImageLoader;
import com.prilaria.pdf.scanner.image.ImageRequest;
import com.prilaria.pdf.scanner.faceold.face.view.NumberScrollPicker;
import com.prilaria.pdf.scanner.utils.DateUtils;
import com.prilaria.pdf.scanner.utils.DensityUtils;
import com.prilaria.pdf.scanner.utils.FileUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.NetworkUtils;
import com.prilaria.pdf.scanner.utils.ToastConfig;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.prilaria.pdf.scanner.preview.PreviewOptions;
import com.prilaria.pdf.scanner.translate.Language;
import com.prilaria.pdf.scanner.translate.Translator;
import com.prilaria.pdf.scanner.ui.PreviewActivity;
import com.prilaria.pdf.scanner.view.LeDialog;
import com.easyscanner.picpdf.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CameraActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, CameraContract.CameraView2 {

    private final String logTag = getClass().getSimpleName();

    /**
     * Shutter button; its icon follows the selected mode.
     */
    @BindView(R.id.take_picture)
    ImageView mTakePicView;

    /**
     * Thumbnail of the latest shot; tapping it opens the batch preview, and it is shown and hidden
     * together with the page counter.
     */
    @BindView(R.id.taken_pic)
    AppCompatImageView mTokenView;

    /**
     * Shows how many pages docs holds.
     */
    @BindView(R.id.pic_number_view)
    TextView mNumberView;

    /**
     * Flash toggle; its tag holds the drawable id it currently shows, which is how onClick knows
     * the flash state.
     */
    @BindView(R.id.light_setting)
    ImageView mLightView;

    /**
     * Batch save button; shown after a batch capture and hidden after a single one.
     */
    @BindView(R.id.camera_save_doc)
    View mSaveView;

    @BindView(R.id.close_iv)
    ImageView mCloseView;

    /**
     * Mode picker whose positions 0, 1 and 2 match the mode values.
     */
    @BindView(R.id.nsp_mode)
    NumberScrollPicker mNumberScrollPicker;

    /**
     * Set through setPresenter by the PictureSaver built in onCreate; this field is the only
     * reference the activity keeps to it.
     */
    private CameraContract.PictureSaveCallback presenter;

    /**
     * Document the new pages belong to: read from the intent when not opened from the main screen,
     * otherwise set by saveDocs to a newly stored page.
     */
    private Doc doc;

    private Fragment cameraFragment;

    private OcrTask ocrTask;

    /**
     * Read from the intent; 65537 selects single mode and 65538 OCR mode, and other values keep
     * the defaults.
     */
    private int functionId;

    private List<Language> languages;

    private Translator translator;

    /**
     * Decides whether pages get a fresh name and creation time and whether DocChildrenActivity is
     * opened on leaving.
     */
    private boolean fromMain = false;

    private int mode = 1;//0 是ocr,1 是single,2是batch

    private int ocrViewId = R.id.tv_ocr_tencent;

    /**
     * Pages shot in this session and not yet stored, newest at index 0 because each shot is
     * inserted at the front.
     */
    ArrayList<Doc> docs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Extras are read before anything depends on doc, fromMain or functionId.
        readIntent();
        // Views must be bound before listeners are attached and the picker is configured.
        ButterKnife.bind(this);
        // The saver registers itself through setPresenter, so no local reference is needed.
        new PictureSaver(CameraActivity.this);
        bindClicks();
        setupFragment();
        initLanguages();
        Analytics.getInstance().logEvent("cemera_page_show");

        // Order must match the mode values: position 0 OCR, 1 single, 2 batch.
        String[] items = { "Ocr","Single", "Batch",};
        mNumberScrollPicker.setHorizontal(true);//水平显示
        mNumberScrollPicker.setData(new ArrayList<>(Arrays.asList(items)));//显示数据
        mNumberScrollPicker.setColors(0xFFFF7C5D, 0xFF333333);
        mNumberScrollPicker.setItemSize(DensityUtils.dp2px(16.0F), DensityUtils.dp2px(16.0F));
        mNumberScrollPicker.setIsCirculation(false);
        mNumberScrollPicker.setVisibleItemCount(3);
        mNumberScrollPicker.setSelectedPosition(1);
        mNumberScrollPicker.setOnSelectedListener((picker, pos) -> onModeSelected(picker, pos));
        // Runs last so an intent asking for OCR overrides the single-mode position just set on the
        // picker.
        applyFunctionId();
    }

    /**
     * Stores the picker position as the mode and swaps the shutter icon; any position other than 0
     * or 1 is treated as batch.
     */
    private void onModeSelected(ScrollPickerView picker, int pos) {
        this.mode = pos;
        if (mode == 0) {
            mTakePicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_ocr));
        } else if (mode == 1) {
            mTakePicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_take_photoone));
        } else {
            mTakePicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_take_photo_batch));
        }
    }

    /**
     * Pairs the two string arrays by index, so language_shortening must be at least as long as
     * language_array or the loop throws.
     */
    private void initLanguages() {
        String[] language_array = getResources().getStringArray(R.array.language_array);
        String[] language_shortening = getResources().getStringArray(R.array.language_shortening);
        languages = new ArrayList<>();
        int i = 0;
        for (String language : language_array) {
            languages.add(new Language(i, language, language_shortening[i]));
            i++;
        }
    }

    /**
     * Maps functionId onto mode, icon and picker position; unknown ids leave the current state
     * untouched. Example: 65538 sets mode 0, the OCR icon and picker position 0.
     */
    private void applyFunctionId() {
        switch (functionId) {
            case 65537:
                mode = 1;
                mTakePicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_take_photoone));
                mNumberScrollPicker.setSelectedPosition(1);
                break;
            case 65538:
                mode = 0;
                mTakePicView.setImageDrawable(getResources().getDrawable(R.drawable.icon_ocr));
                mNumberScrollPicker.setSelectedPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first launch's intent and readIntent
        // would re-read its extras.
        setIntent(intent);
        readIntent();
        applyFunctionId();
    }

    /**
     * Reuses a fragment the manager already holds instead of adding a second one, and sets the
     * capture callback whether the fragment is new or reused; the fragment must implement
     * CameraControl, as this cast assumes.
     */
    private void setupFragment() {
        cameraFragment = getSupportFragmentManager().findFragmentById(R.id.camera_layout);
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.camera_layout, cameraFragment).commit();
        }
        ((CameraControl) cameraFragment).setPictureCallback(pictureCallback);
    }

    private void readIntent() {
        // A missing function_id defaults to 65537, the single-mode id.
        functionId = getIntent().getIntExtra("function_id", 65537);
        fromMain = getIntent().getBooleanExtra("orgin_from_main", false);
        // doc is only read when not coming from the main screen.
        if(!fromMain) {
            doc = getIntent().getParcelableExtra("doc");
        }
    }

    private void bindClicks() {
        mTakePicView.setOnClickListener(this);
        mTokenView.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        mLightView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
    }

    /**
     * Keeps one OcrTask for the activity's life and only updates its Google OCR flag on later
     * shots; the only call here passes false.
     */
    private void startOcr(String fileName, boolean useGoogleOcr) {
        if(ocrTask == null) {
            ocrTask = new OcrTask(this, OcrTask.CAMERA_MODE, useGoogleOcr);
        } else {
            ocrTask.setUseGoogleOcr(useGoogleOcr);
        }
        ocrTask.recognize(fileName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any OCR still running and shuts down the translator if one exists.
        if (ocrTask != null) {
            ocrTask.cancel();
        }
        if (translator != null) {
            translator.shutdown();
        }
    }

    /**
     * With no pages it just finishes. Otherwise it stores the pages in one transaction, makes the
     * newest page doc when none was given and clears the session. Callers from the main screen are
     * then sent to the document's page list.
     */
    private void saveDocs() {
        Logger.d(logTag, "saveDoc");
        if (docs == null || docs.isEmpty()) {
            Logger.w(logTag, "saveDoc: docs is null or empty.");
            finish();
            return;
        }
        try {
            // Stored oldest first, so the pages' ids follow the order they were shot in.
            List<Doc> shotOrder = new ArrayList<>(docs);
            Collections.reverse(shotOrder);
            LeApplication.getInstance().getDatabase().getDocDao().insertInTx(shotOrder);
        } catch (Exception e) {
            Logger.d(logTag, e.toString());
        }

        // docs is still newest first here, since only the copy was reversed: for shots A, B, C,
        // docs is [C, B, A] and doc becomes C.
        if (doc == null) {
            doc = docs.get(0);
        }

        docs.clear();
        setThumbnailVisible(false);
        if (fromMain) {
            Intent intent = new Intent(CameraActivity.this, DocChildrenActivity.class);
            intent.putExtra("show_rating", true);
            intent.putExtra("doc", doc);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taken_pic:
                Analytics.getInstance().logEvent("cemera_batch_photo");
                openPreview();
                break;
            case R.id.take_picture:
                // Touch on the mode picker is disallowed from the first capture on, and nothing in
                // this class allows it again.
                mNumberScrollPicker.setDisallowTouch(true);
                ((CameraControl) cameraFragment).capture();
                // Single mode hides the save button because its page goes to the cropper; batch
                // mode shows it so the collected pages can be stored.
                if (mode == 1) {
                    mSaveView.setVisibility(View.GONE);
                    Analytics.getInstance().logEvent("cemera_photo_click", new AnalyticsEvent("cemera_photo_click", getString(R.string.single)));
                } else if (mode == 2){
                    Analytics.getInstance().logEvent("cemera_photo_click", new AnalyticsEvent("cemera_photo_click", getString(R.string.batch)));
                    mSaveView.setVisibility(View.VISIBLE);
                } else {
                    Analytics.getInstance().logEvent("cemera_photo_click", new AnalyticsEvent("cemera_photo_click", getString(R.string.ocr)));
                }
                break;
            case R.id.camera_save_doc:
                saveDocs();
                Analytics.getInstance().logEvent("cemera_batch_sure");
                break;
            case R.id.light_setting:
                Analytics.getInstance().logEvent("cemera_page_flash");
                Logger.d(logTag, "set light");
                // 1 turns the flash on, 0 turns it off
                int flashMode = 1;
                // A null tag means the toggle has never been used and counts as off, so the first
                // tap turns the flash on.
                if (mLightView.getTag() == null || (mLightView.getTag() instanceof Integer && (int) mLightView.getTag() == R.drawable.icon_light_off)) {
                    mLightView.setTag(R.drawable.icon_light_on);
                    mLightView.setImageResource(R.drawable.icon_light_on);
                } else {
                    mLightView.setTag(R.drawable.icon_light_off);
                    mLightView.setImageResource(R.drawable.icon_light_off);
                    flashMode = 0;
                }
                ((CameraControl) cameraFragment).setFlashMode(flashMode);
                break;
            case R.id.close_iv:
                Analytics.getInstance().logEvent("cemera_page_back");
                // Goes through onBackPressed so the close button gets the same unsaved-pages check
                // as the back key.
                onBackPressed();
                break;
        }
    }

    /**
     * Opens the batch preview at position 0, the newest page, with request code 101; in single
     * mode the tap is ignored.
     */
    private void openPreview() {
        if(isSingleMode()) {
            return;
        }
        Analytics.getInstance().logEvent("editor_page_show", new AnalyticsEvent("editor_page_show", 1));
        Intent intent = new Intent(CameraActivity.this, PreviewActivity.class);
        PreviewOptions options = new PreviewOptions.PreviewOptionsBuilder()
                .setPosition(0)
                .setDocs(docs)
                .setFromMain(fromMain)
                .build();
        intent.putExtra("TO_PREVIEW_OPTIONS", options);
        startActivityForResult(intent, 101);
    }

    private boolean isSingleMode() {
        return mode == 1;
    }

    @Override
    public void setPresenter(CameraContract.PictureSaveCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPhotoTaken(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.d(logTag, "take pic failed");
            return;
        }
        // OCR shots never become pages: with a network they go to OCR, and without one a centered
        // toast is shown instead.
        if(mode == 0) {
            if(!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.show(this, R.string.network_off, new ToastConfig.ToastConfigBuilder()
                        .setGravity(Gravity.CENTER)
                        .build());
            } else {
                startOcr(fileName, false);
            }
            return;
        }
        Doc fileDoc = new Doc();
        fileDoc.path = fileName;
        // From the main screen with no document, the page takes startTime as its creation time and
        // a date-based name, so all pages of one session share both; otherwise it inherits the
        // existing document's time and name.
        if (fromMain && doc == null) {
            fileDoc.createTime = startTime;
            fileDoc.name = "doc " + DateUtils.formatDate(startTime);
        } else {
            fileDoc.createTime = doc.createTime;
            fileDoc.name = doc.name;
        }
        fileDoc.updateTime = System.currentTimeMillis();
        Logger.d(logTag, "doc :" + fileDoc.toString());
        // Single mode keeps only the newest page and sends it straight to the cropper; batch mode
        // prepends it, keeping newest first.
        if (isSingleMode()) {
            docs.clear();
            docs.add(0, fileDoc);
            startCrop(fileDoc);
        } else {
            docs.add(0, fileDoc);
        }

        // In single mode the counter reads 1 but stays hidden, because startCrop hides it and only
        // batch mode shows it again.
        mNumberView.setText(String.valueOf(docs.size()));
        if (!isSingleMode()) {
            setThumbnailVisible(true);
        }
    }

    /**
     * Opens the cropper with request code 100; a RESULT_OK from it finishes this screen.
     */
    private void startCrop(Doc page) {
        Analytics.getInstance().logEvent("cemera_single_crop");
        Intent intent = new Intent(this, CropperActivity.class);
        intent.putExtra("single_mode", isSingleMode());
        intent.putExtra("doc", page);
        intent.putExtra("from_main", fromMain);
        startActivityForResult(intent, 100);
        setThumbnailVisible(false);
    }

    private void setThumbnailVisible(boolean show) {
        if (show) {
            mTokenView.setVisibility(View.VISIBLE);
            mNumberView.setVisibility(View.VISIBLE);
        } else {
            mTokenView.setVisibility(View.GONE);
            mNumberView.setVisibility(View.GONE);
        }
    }

    /**
     * Set once when the activity object is created; it is the creation time and name source for
     * pages started from the main screen.
     */
    long startTime = System.currentTimeMillis();

    /**
     * Shows the captured bytes on the thumbnail, names the file from the mode and hands the bytes
     * to the presenter for saving.
     */
    private PictureCallback pictureCallback = new PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data) {
            Logger.d(logTag, "onPictureTaken " + data.length);
            ImageLoader.getInstance().load(CameraActivity.this, mTokenView,
                    new ImageRequest.ImageRequestBuilder()
                            .setData(data)
                            .build(),
                    new ImageListener());

            onCaptureFinished();

            // Without a presenter the thumbnail still updates, but nothing is saved and
            // onPhotoTaken is never called.
            if (presenter == null) {
                Logger.d(logTag, "mPresenter is null");
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            String fileName;
            // A single shot at millisecond time T is named single_pic_T and a batch shot
            // multiple_pic_T; OCR uses one fixed name, so each OCR shot replaces the previous
            // file.
            if (isSingleMode()) {
                fileName = "single_pic_" + currentTimeMillis;
            } else {
                if (mode == 0) {
                    fileName = "ocr_pic";
                } else {
                    fileName = "multiple_pic_" + currentTimeMillis;
                }
            }

            presenter.onPictureSave(data, fileName);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the cropper and 101 the preview; RESULT_OK from either ends this screen.
        if (requestCode == 100) {
            Logger.d(logTag, "crop result, finish");
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 101) {
            Logger.d(logTag, "preview result, finish");
            if (resultCode == RESULT_OK) {
                finish();
            } else if (data != null && data.hasExtra("docs")) {
                // The unsaved pages come back with the preview's edits and deletions.
                docs = data.getParcelableArrayListExtra("docs");
                // The thumbnail is reloaded from the first returned page, the newest, to match the
                // updated list.
                mNumberView.setText(String.valueOf(docs.size()));
                ImageLoader.getInstance().load(this, mTokenView, new ImageRequest.ImageRequestBuilder()
                        .setPath(FileUtils.getDocFilePath(docs.get(0))).build());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
    }

    @Override
    public void onBackPressed() {
        if(isSingleMode()) {
            finish();
            return;
        }
        if (docs != null && docs.size() > 0) {
            confirmExit();
        } else {
            if(fromMain && doc != null) {
                Intent intent = new Intent(this, DocChildrenActivity.class);
                intent.putExtra("show_rating", true);
                intent.putExtra("doc", doc);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it always goes through the onBackPressed checks.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Save stores the pages through saveDocs; cancel deletes their image files and leaves without
     * storing them.
     */
    public void confirmExit() {
        LeDialog dialog = new LeDialog(this);
        dialog.setConfirmText(R.string.save);
        dialog.setCancelText(R.string.cancel);
        dialog.setMessage(R.string.un_save_file);
        dialog.setDialogListener(new LeDialog.DialogListener() {
                    @Override
                    public void onCancel() {
                        deleteFiles();
                        finish();
                    }

                    @Override
                    public void onConfirm(String name) {
                        saveDocs();
                    }
                });
        dialog.show();
    }

    /**
     * Collects each page's non-empty path and passes them to FileUtils in one call, even when the
     * list is empty.
     */
    private void deleteFiles() {
        Log.d(logTag, "deleteFiles:" + docs.toString());
        ArrayList<String> paths = new ArrayList<>();
        if (docs != null && docs.size() > 0) {
            for (Doc doc : docs) {
                if (!TextUtils.isEmpty(doc.path)) {
                    paths.add(doc.path);
                }
            }
        }
        FileUtils.deleteFiles(paths);
    }

    private void onCaptureFinished() {

    }
}
