/*
 * Takes the doc from its intent and hosts a CropperFragment that shows the page. The fragment
 * reports each rotation through its CropListener, and this activity keeps the angle. On OK it
 * rotates the unrotated crop by that angle, saves it as a new file and starts FilterActivity. An
 * OK result from FilterActivity closes this screen with OK as well.
 */
package com.prilaria.pdf.scanner.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.ui.FilterActivity;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.BitmapUtils;
import com.prilaria.pdf.scanner.utils.FileUtils;
import com.easyscanner.picpdf.R;

import java.io.File;

/**
 * Crops the page the camera took (extras single_mode, doc, from_main); the confirmed crop is written
 * as the page's cropped picture and handed to FilterActivity. Its OK result is passed back.
 */
public class CropperActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to recognise FilterActivity's answer.
     */
    private static final int REQUEST_FILTER = 1;

    private Doc doc;
    private boolean fromMain;
    /**
     * The angle in degrees that the fragment last reported, one of 0, 90, 180 or 270.
     */
    private int rotation;
    private CropperFragment cropperFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        doc = getIntent().getParcelableExtra("doc");
        fromMain = getIntent().getBooleanExtra("from_main", false);
        // Without a doc there is nothing to crop, so the screen closes before any view is set up.
        if (doc == null) {
            finish();
            return;
        }
        // After a recreation the fragment manager has already restored the fragment, and reusing
        // it avoids adding a second one.
        cropperFragment = (CropperFragment) getSupportFragmentManager().findFragmentById(R.id.cropper_content);
        if (cropperFragment == null) {
            cropperFragment = new CropperFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("doc", doc);
            cropperFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.cropper_content, cropperFragment).commit();
        }
        // The listener is set on every onCreate, because a restored fragment does not keep the
        // previous activity's listener.
        cropperFragment.setCropListener(r -> rotation = r);

        setLeftButton(R.drawable.abc_ic_back, v -> finish());
        addRightButton(R.drawable.icon_rotate, v -> cropperFragment.rotate());
        addRightButton(R.drawable.icon_ok, v -> confirmCrop());
        setTitle("");
    }

    private void confirmCrop() {
        // The fragment crops without rotation, so the angle is applied here. For example, two taps
        // on rotate give 180.
        Bitmap bitmap = BitmapUtils.rotate(cropperFragment.getResultBitmap(), rotation);
        // On a null result nothing is saved and the screen stays open.
        if (bitmap == null) {
            Logger.w(TAG, "nothing cropped");
            return;
        }
        // The millisecond timestamp gives each confirmed crop its own file, and earlier crops are
        // left in place.
        File file = new File(FileUtils.getPictureDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        // If the save fails, the method returns before doc changes and before FilterActivity
        // starts.
        if (!FileUtils.saveBitmap(file, bitmap)) {
            return;
        }
        // Only this activity's copy of the doc changes; FilterActivity receives it in the intent
        // extra.
        doc.croppedPath = file.getAbsolutePath();
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("doc", doc);
        intent.putExtra("from_main", fromMain);
        startActivityForResult(intent, REQUEST_FILTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK keeps the cropper open for another try.
        if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
