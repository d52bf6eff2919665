/*
 * Shows a photo in a zoomable view under a fixed frame, cuts the framed area out of a capture of
 * that view, scales it to a square and stores it as a face bitmap. Callers launch it through
 * start; onCreate reads the extras with readIntent before it builds the views. faceNumber and
 * currentIndex pick the path. With more than one face, index 1 saves the first face and returns to
 * the caller, and index 2 saves the second face and opens FaceDetectActivity. With one face, it
 * saves the face and opens detection after a delay. Any result from detection is handed straight
 * back to this screen's caller.
 */
package com.prilaria.pdf.scanner.faceold.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.faceold.base.BaseTitleActivity;
import com.prilaria.pdf.scanner.faceold.facehelper.AvatarLoader;
import com.prilaria.pdf.scanner.faceold.facehelper.BitmapStore;
import com.prilaria.pdf.scanner.faceold.face.FaceDetectActivity;
import com.prilaria.pdf.scanner.faceold.face.view.GuideView;
import com.prilaria.pdf.scanner.faceold.face.view.NumberScrollPicker;
import com.prilaria.pdf.scanner.faceold.view.CoverView;
import com.prilaria.pdf.scanner.utils.DensityUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.easyscanner.picpdf.R;
import com.sollavex.sdk.core.base.common.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;

import cn.forward.androids.views.ScrollPickerView;
import uk.co.senab.photoview.PhotoView;

public class CropActivity extends BaseTitleActivity  {

    /**
     * readIntent overwrites this with the path extra, so the empty default lasts only until
     * onCreate.
     */
    private String photoPath = "";
    /**
     * Both are set in readIntent; when the extras are absent they default to 0 and 1.
     */
    private int faceType, currentIndex;
    /**
     * A value above 1 selects the two-face path in crop.
     */
    public int faceNumber;

    @BindView(R.id.photo_view)
    PhotoView mPhotoView;
    @BindView(R.id.cover_view)
    CoverView mCoverView;
    @BindView(R.id.iv_crop)
    View mCropView;
    @BindView(R.id.ll_gray)
    LinearLayout mGrayLayout;
    @BindView(R.id.et_gray_base)
    EditText mGrayBase;
    @BindView(R.id.et_gray_level)
    EditText mGrayLevel;
    @BindView(R.id.guide_view)
    GuideView mGuideView;
    @BindView(R.id.nsp_age)
    NumberScrollPicker mNumberScrollPicker;

    /**
     * The picker's listener is the only thing that changes this. The default 40 equals
     * ageValues[2], the picker's initial position.
     */
    private int selectedAge = 40;

    /**
     * Each OutOfMemoryError below ends the method early, and the button then stays disabled until
     * the next onResume.
     */
    @OnClick(R.id.iv_crop)
    public void crop(){
        // The button stays disabled until onResume, so repeated taps cannot start the next screen
        // twice.
        mCropView.setEnabled(false);
        mGuideView.setCurrentStep(3);

        Bitmap cropBitmap = null;
        Bitmap screenShot;
        try {
            screenShot = BitmapUtils.captureView(mPhotoView);
        } catch (OutOfMemoryError e) {
            Logger.error("CropActivity", e);
            return;
        }

        // cut out the area framed by the cover view
        int w = (int) mCoverView.getRectF().width();
        int h = (int) mCoverView.getRectF().height();
        int left = (int)mCoverView.getRectF().left;
        int top = (int)mCoverView.getRectF().top;
        try {
            cropBitmap = Bitmap.createBitmap(screenShot, left, top, w, h);
        } catch (OutOfMemoryError e) {
            Logger.error("CropActivity", e);
            System.gc();
            return;
        }
        BitmapUtils.recycle(screenShot);

        // When faceNumber is above 1 and currentIndex is neither 1 nor 2, nothing is saved and the
        // screen stays open.
        if (faceNumber > 1) {
            if (currentIndex == 1) {
                Bitmap scaledBitmap;
                try {
                    // The crop is forced to a 142dp square whatever its proportions, and filtering
                    // is off.
                    scaledBitmap = Bitmap.createScaledBitmap(cropBitmap, DensityUtils.dp2px(142.0F), DensityUtils.dp2px(142.0F), false);
                } catch (OutOfMemoryError e) {
                    Logger.error("CropActivity", e);
                    System.gc();
                    return;
                }
                BitmapUtils.recycle(cropBitmap);
                // The first face is stored, and the result flag tells the caller to pick a second
                // photo; this screen closes at once.
                BitmapStore.saveFirstFace(this, scaledBitmap);
                Intent intent = new Intent();
                intent.putExtra(getString(R.string.extra_key_choose_second), true);
                setResult(RESULT_OK, intent);
                finish();
            } else if (currentIndex == 2) {
                Bitmap scaledBitmap;
                try {
                    scaledBitmap = Bitmap.createScaledBitmap(cropBitmap, DensityUtils.dp2px(142.0F), DensityUtils.dp2px(142.0F), false);
                } catch (OutOfMemoryError e) {
                    Logger.error("CropActivity", e);
                    System.gc();
                    return;
                }
                BitmapUtils.recycle(cropBitmap);
                BitmapStore.saveSecondFace(this, scaledBitmap);
                // The result of detection comes back through onActivityResult, which forwards it
                // to this screen's caller.
                startFaceDetect();
            }
        } else {
            Bitmap scaledBitmap;
            try {
                // A single face is scaled to a larger 250dp square.
                scaledBitmap = Bitmap.createScaledBitmap(cropBitmap, DensityUtils.dp2px(250.0F), DensityUtils.dp2px(250.0F), false);
            } catch (OutOfMemoryError e) {
                Logger.error("CropActivity", e);
                System.gc();
                return;
            }
            BitmapUtils.recycle(cropBitmap);
            BitmapStore.saveFirstFace(this, scaledBitmap);

            // selectedAge is logged even when faceType is not 5; in that case it is still the
            // default 40.
            Analytics.getInstance().logEvent("older_adjust_sure", new AnalyticsEvent("older_adjust_sure", selectedAge));
            // startFaceDetect runs one second later, on the thread that handled the click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startFaceDetect();
                }
            }, 1000);
        }
    }

    /**
     * Only faceType 5 passes the chosen age. Request code 102 is not checked when the result comes
     * back.
     */
    private void startFaceDetect() {
        if(faceType == 5) {
            FaceDetectActivity.startWithAge(this, faceType, selectedAge, 102);
        } else {
            FaceDetectActivity.start(this, faceType, 102);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The check guards against the view binding having been cleared.
        if(mCropView != null) {
            mCropView.setEnabled(true);
        }
    }

    /**
     * The caller receives this screen's result under its own requestCode, including results
     * forwarded from face detection.
     */
    public static void start(Activity activity, int faceType, String photoPath, int faceNumber, int currentIndex, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        // These keys must match the ones read in readIntent.
        intent.putExtra(activity.getResources().getString(R.string.extra_key_path), photoPath);
        intent.putExtra(activity.getResources().getString(R.string.extra_key_face_type), faceType);
        intent.putExtra(activity.getResources().getString(R.string.extra_key_current_index), currentIndex);
        intent.putExtra(activity.getResources().getString(R.string.extra_key_face_number), faceNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_crop);
        ButterKnife.bind(this);
        // This must run before initViews, which reads photoPath and faceType.
        readIntent();

        initStatusBar();

        initViews();

        Analytics.getInstance().logEvent("older_adjust_show");
    }

    private void readIntent() {

        Intent intent = getIntent();
        if (intent != null) {
            photoPath = intent.getStringExtra(getString(R.string.extra_key_path));
            faceType = intent.getIntExtra(getString(R.string.extra_key_face_type), 0);
            // Missing extras give a single face at index 1.
            currentIndex = intent.getIntExtra(getString(R.string.extra_key_current_index), 1);
            faceNumber = intent.getIntExtra(getString(R.string.extra_key_face_number), 1);
        }
    }

    private void initStatusBar() {

       // The immersive status bar stays off: isStatusBarEnabled() returns false.
    }

    private void initViews() {
        mCoverView.setImage(R.drawable.cover_crop);
        // A minimum scale of 0.5 lets the user zoom the photo out below its fitted size.
        mPhotoView.setMinimumScale(0.5f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPhotoView.getLayoutParams();
        params.width = DensityUtils.getScreenWidth(this);
        // The view is 3:4 portrait at full screen width; for example, a width of 1080 gives a
        // height of 1080*4/3 = 1440.
        params.height = params.width * 4 / 3;
        mPhotoView.setLayoutParams(params);

        AvatarLoader.load(this, mPhotoView, photoPath);

        // For faceType 5 the guide shows step 2 of 3, and crop moves it to step 3.
        if(faceType == 5) {
            mCropView.setVisibility(View.VISIBLE);
            mGuideView.setVisibility(View.VISIBLE);
            mGuideView.setTotalStep(3);
            mGuideView.setCurrentStep(2);

            // The labels run parallel to ageValues, so a picker position indexes both; for
            // example, position 3 shows "+50" and sets selectedAge to 50.
            String[] ages = new String[]{"+20", "+30", "+40", "+50", "+60"};
            mNumberScrollPicker.setHorizontal(true);
            mNumberScrollPicker.setData(new ArrayList<>(Arrays.asList(ages)));
            mNumberScrollPicker.setColors(Color.WHITE, Integer.MAX_VALUE);
            mNumberScrollPicker.setItemSize(DensityUtils.spToPx(19.0F), DensityUtils.spToPx(37.0F));
            mNumberScrollPicker.setIsCirculation(false);
            mNumberScrollPicker.setVisibleItemCount(5);
            mNumberScrollPicker.setSelectedPosition(2);

            final int ageValues[] = {20, 30, 40, 50, 60};
            mNumberScrollPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
                @Override
                public void onSelected(ScrollPickerView picker, int position) {
                    selectedAge = ageValues[position];
                }
            });

        } else {
            mCropView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Every result is forwarded and this screen finishes, so cancelling detection also closes the
     * crop screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public boolean isStatusBarEnabled()
    {
        return false;
    }


}
