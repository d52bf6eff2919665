/*
 * Wraps a CameraView for a host that drives it through CameraControl. The camera starts on every
 * resume and stops on every pause. capture shows the overlay views and takes a picture. The
 * CameraView callback hides the overlay again and passes the bytes to the PictureCallback the host
 * set. The permission request is answered in onRequestPermissionsResult, which starts the camera
 * or closes the screen.
 */
package com.prilaria.pdf.scanner.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.cameraview.CameraView;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.easyscanner.picpdf.R;

/**
 * The live camera. It asks for the CAMERA permission when it is missing (a refusal toasts
 * permission_deny and closes the screen), and shows the shutter, focus and loading views while a
 * picture is taken.
 */
public class CameraFragment extends Fragment implements CameraControl {

    /**
     * Used to recognise this fragment's own permission result among others.
     */
    private static final int REQUEST_CAMERA = 1;

    CameraView mCameraView;
    View mBgView;
    View mFocusView;
    View mOcrLoadingView;

    private Unbinder unbinder;
    private PictureCallback pictureCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        // The Unbinder is kept so that onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, view);
        // One callback is added per created view, and it is the only route by which picture data
        // leaves this fragment.
        mCameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                // The overlay is hidden before the picture is passed on, so it is gone even if no
                // callback is set.
                showCapturing(false);
                if (pictureCallback != null) {
                    pictureCallback.onPictureTaken(data);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, so a permission granted later in settings starts the
        // camera next time.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraView.start();
        } else {
            // The camera stays stopped until the answer arrives in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onPause() {
        // The camera stops before super.onPause, so it is released whenever the fragment is not in
        // front.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty result array, which comes from an interrupted request, counts as a refusal and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mCameraView.start();
        } else {
            ToastUtils.show(getContext(), R.string.permission_deny);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void showCapturing(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mBgView.setVisibility(visibility);
        mFocusView.setVisibility(visibility);
        mOcrLoadingView.setVisibility(visibility);
    }

    @Override
    public void setFlashMode(int flashMode) {
        // Only the value 1 turns the flash on; every other value turns it off.
        mCameraView.setFlash(flashMode == 1 ? CameraView.FLASH_ON : CameraView.FLASH_OFF);
    }

    @Override
    public void capture() {
        // Does nothing while the camera is not open, so the overlay never shows when no picture
        // will arrive.
        if (mCameraView.isCameraOpened()) {
            showCapturing(true);
            mCameraView.takePicture();
        }
    }

    @Override
    public void setPictureCallback(PictureCallback callback) {
        // May be null, in which case taken pictures are dropped after the overlay hides.
        pictureCallback = callback;
    }
}
