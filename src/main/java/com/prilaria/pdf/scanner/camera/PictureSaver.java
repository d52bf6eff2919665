/*
 * Saves captured JPEG bytes to the picture directory off the main thread and reports back to the
 * camera screen. The constructor registers the saver with the view through setPresenter. Each
 * onPictureSave writes the file on the io scheduler and delivers the result on the main thread. It
 * then calls onPhotoTaken with the absolute path, or with null on failure.
 */
package com.prilaria.pdf.scanner.camera;

import android.util.Log;

import com.prilaria.pdf.scanner.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class PictureSaver implements CameraContract.PictureSaveCallback {

    private final String logTag = getClass().getSimpleName();

    private final CameraContract.CameraView2 view;

    public PictureSaver(CameraContract.CameraView2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onPictureSave(final byte[] data, final String fileName) {
        // Each call builds and subscribes a new Observable, so every save is its own one-shot
        // task.
        Observable.create((ObservableOnSubscribe<String>) emitter -> writeFile(fileName, data, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> notifySuccess(path), error -> notifyFailure(error));
    }

    private void writeFile(String name, byte[] data, ObservableEmitter<String> emitter) {
        // Any file already at name.jpg is deleted first, so reusing a name replaces the earlier
        // picture.
        File pictureFile = new File(FileUtils.getPictureDir(), name + ".jpg");
        if (pictureFile.exists()) {
            pictureFile.delete();
        }
        OutputStream output = null;
        try {
            output = new FileOutputStream(pictureFile);
            output.write(data);
            output.close();
        } catch (IOException e) {
            Log.w(logTag, "Cannot write to " + pictureFile, e);
            pictureFile.delete();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (pictureFile.exists()) {
                Log.d(logTag, "file path:" + pictureFile.getAbsolutePath() + "\n file exist:" + pictureFile.exists());
            }
        }
        // Success is decided by the file existing after the write attempt; a failed write deletes
        // the partial file.
        if (pictureFile.exists()) {
            emitter.onNext(pictureFile.getAbsolutePath());
        } else {
            emitter.onError(new Throwable());
        }
    }

    private void notifySuccess(String fileName) throws Exception {
        view.onPhotoTaken(fileName);
    }

    /**
     * Failure is reported as a null path, which onPhotoTaken treats as a failed shot.
     */
    private void notifyFailure(Throwable t) throws Exception {
        view.onPhotoTaken(null);
    }
}
