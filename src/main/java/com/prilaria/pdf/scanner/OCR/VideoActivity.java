/*
 * Shows an ad, finishes, and sets RESULT_OK only when the user clicked the ad before it closed. If
 * no ad is cached at creation, it starts loading one, shows a loading dialog whose close ends the
 * activity, and polls every 500 ms until the ad is ready. After an ad closes, it is removed from
 * the cache and, a second later, another is loaded with the application context.
 */
package com.prilaria.pdf.scanner.OCR;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prilaria.pdf.scanner.ads.AdCallback;
import com.prilaria.pdf.scanner.ad.loader.AdLoader2;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.view.LoadingDialog2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class VideoActivity extends AppCompatActivity {

    private int mType;

    private LoadingDialog2 mLoadingDialog;

    private Disposable timerDisposable;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", -1);
        }

        if (AdLoader2.getAd("") != null) {
            showAd();
        } else {
            // The done callback only tells the loading dialog that loading ended; showing the ad
            // is left to the poll.
            AdLoader2.loadAd(this, "", new AdLoader2.DoneCallback() {
                @Override public void onDone() {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.onLoadFinished();
                    }
                }
            }, true);
            showLoading();
            // Runs on the main thread, and the first tick comes after 500 ms, since interval waits
            // one period before emitting.
            timerDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showAdOnceCached);
        }
    }

    private void showAdOnceCached(Long aLong) throws Exception {
        if (AdLoader2.getAd("") != null) {
            // Disposed first so later ticks do not show the ad again.
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
            mLoadingDialog.dismiss();
            showAd();
        }
    }

    @Override protected void onDestroy() {
        // Stops polling when the activity goes away, for example after the loading dialog's close
        // has finished it.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }

    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this);
            // Closing the loading dialog finishes the activity, and onDestroy then stops the poll.
            mLoadingDialog.setOnCloseListener(this::finish);
        }
        mLoadingDialog.show();
    }

    private void showAd() {
        AdLoader2.showAd("", new AdCallback() {

            // Set by onAdClicked and read when the ad closes to decide the result.
            boolean clicked = false;

            @Override public void onAdDismissed() {
                Logger.debug("VideoActivity", "onAdClose");
                // Removed so the same cached ad is not shown again.
                AdLoader2.removeAd("");
                if (clicked) {
                    setResult(RESULT_OK);
                }
                // Runs one second later, after finish, so the reload uses the application context,
                // which outlives this activity.
                Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::reloadAd);
                finish();
            }

            private void reloadAd(Long aLong) throws Exception {
                AdLoader2.loadAd(getApplicationContext(), "", null, true);
            }

            @Override public void onAdClicked() {
                clicked = true;
            }

            @Override public void onAdLoaded() {
            }

            @Override public void onAdShown() {
            }

            // Routed to onAdDismissed, so either callback does the same work, and each call
            // schedules its own reload.
            @Override public void onAdClosed() {
                onAdDismissed();
            }
        });
    }
}
