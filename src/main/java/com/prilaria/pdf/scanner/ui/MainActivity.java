/*
 * Home screen that hosts the document list fragment, wires a presenter to it, and reacts to its
 * selection, import and photo callbacks. Import and camera both start with request code 513 after
 * an interstitial ad is loaded, and the ad is shown when either returns. Intents from launch or
 * onNewIntent may send the task to the back or open the camera for a notification function, and
 * needsIntentRefresh makes onResume pass the current intent's extras to the push manager once per
 * intent. A rating prompt is checked on each resume, and the static isActive flag is true only
 * between onResume and onPause.
 */
package com.prilaria.pdf.scanner.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaria.pdf.scanner.ad.loader.InterstitialAdLoader;
import com.prilaria.pdf.scanner.ad.util.AdStrategy;
import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.camera.CameraActivity;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.docs.DocsFragment;
import com.prilaria.pdf.scanner.docs.DocsPresenter;
import com.prilaria.pdf.scanner.firebase.PushManager;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.task.DelayedRunner;
import com.prilaria.pdf.scanner.util.AppUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.RateDialogHelper;
import com.prilaria.pdf.scanner.util.StartupHelper;
import com.easyscanner.picpdf.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

public class MainActivity extends BaseActivity
    implements DocsFragment.SelectionListener, DocsFragment.PhotoSourceHost,
    RateDialogHelper.RateDialogListener {
  @BindView(R.id.iv_edit) ImageView mEditView;

  @BindView(R.id.iv_setup) ImageView mSetUp;


  private DocsFragment docsFragment;
  /**
   * True while the current intent's extras have not yet gone to PushManager; onCreate and
   * onNewIntent set it, and onResume clears it.
   */
  private boolean needsIntentRefresh;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);
    showBackButton(false);
    setTitle(getResources().getString(io.presage.R.string.app_name));
    setTitleSize(26);
    setHomeEnabled(true);
    setBarColor(Color.WHITE);
    // Reuses the fragment the manager restored after recreation; otherwise a fresh one is added,
    // so the list is never added twice.
    docsFragment = (DocsFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
    if (docsFragment == null) {
      docsFragment = new DocsFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.main_content, docsFragment).commit();
    }
    // A presenter is created on every onCreate, including after recreation, and is not kept in a
    // field here.
    new DocsPresenter(docsFragment);
    docsFragment.addSelectionListener(this);

    Analytics.getInstance().logEvent("main_page_show");
    needsIntentRefresh = true;

    AdStrategy.fetchStrategy();
    startupCheck();
    // Intents arriving while the activity already exists come through onNewIntent instead, which
    // calls handleIntent too. A recreated activity has handled its intent already.
    if (savedInstanceState == null) {
      handleIntent(getIntent());
    }
  }

  private void startupCheck() {
    // Startup checks run 800 ms after creation rather than inside onCreate.
    DelayedRunner.postDelayed(new Runnable() {
      @Override public void run() {
        StartupHelper.check(MainActivity.this);
      }
    },800);
  }

  /**
   * After 1200 ms, picks at most one trigger. If install_time is over a day old and the
   * install_app_over_day_frist_open flag (default true) is still set, the install-time trigger is
   * used. Otherwise a recorded preview or share uses the other trigger. If neither holds, no
   * dialog is shown.
   */
  private void showRatePrompt() {
    DelayedRunner.postDelayed(new Runnable() {
      @Override public void run() {
        // The delayed task can run after the user has left, so a finishing or destroyed activity
        // shows nothing.
        if (!isFinishing() && !isDestroyed()) {
          if (AppUtils.isInstalledOverDay(
              PrefsManager.getInstance().getLong("install_time", 0L)) && PrefsManager
              .getInstance().getBoolean("install_app_over_day_frist_open", true)) {
            // if at least install over a day and open app first time after 1 day. will show dialog .
            RateDialogHelper.show(MainActivity.this,
                RateDialogHelper.RateTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS, MainActivity.this);
          } else if (PrefsManager.getInstance().getBoolean("is_previewd", false)
              || PrefsManager.getInstance().getBoolean("is_shared", false)) {
            // if user had preview or share, will show the dialog
            RateDialogHelper.show(MainActivity.this,
                RateDialogHelper.RateTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, MainActivity.this);
          }
        }
      }
    },1200);
  }

  @Override public void onImportRequested() {
    Analytics.getInstance().logEvent("main_local_click");
    Intent intent = new Intent(MainActivity.this, AlbumSelectActivity.class);
    intent.putExtra("orgin_from_main", true);
    // The interstitial is loaded before leaving so onActivityResult can show it when request 513
    // returns.
    InterstitialAdLoader.loadAd(this, "16889_02944");
    startActivityForResult(intent, 513);
  }

  @Override public void onTakePhotoRequested() {

    Analytics.getInstance().logEvent("main_camera_click");
    Intent intent = new Intent(MainActivity.this, CameraActivity.class);
    intent.putExtra("orgin_from_main", true);
    InterstitialAdLoader.loadAd(this, "16889_02944");
    startActivityForResult(intent, 513);
  }

  @OnClick void clickSettings() {
    Analytics.getInstance().logEvent("main_settings_click");
    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
  }

  /**
   * Back first leaves selection mode and restores the edit button; the screen closes only in
   * normal mode.
   */
  @Override public void onBackPressed() {
    if (docsFragment != null && docsFragment.isSelectionMode()) {
      docsFragment.setSelectionMode(false);
      enterNormalMode();
    } else {
      super.onBackPressed();
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent() return this intent, so onResume hands the new extras to the push
    // manager.
    setIntent(intent);

    needsIntentRefresh = true;
    handleIntent(intent);
  }

  public void handleIntent(Intent intent) {

    if (intent != null) {
      boolean isCharge = intent.getBooleanExtra("isCharge", false);
      Logger.debug(TAG, "isCharge: " + isCharge);
      if (isCharge) {
        // The task goes to the background, but the method keeps going, so a function id in the
        // same intent still starts the camera.
        moveTaskToBack(true);
      }

      int functionId = intent.getIntExtra("function_id", -1);
      // -1 is the default for a missing extra, so ordinary launches skip this block.
      if (functionId != -1) {
        // a notification shortcut opens the camera with the chosen function
        Intent openCamerIntent = new Intent(MainActivity.this, CameraActivity.class);
        openCamerIntent.putExtra("orgin_from_main", true);
        openCamerIntent.putExtra("function_id", functionId);
        startActivity(openCamerIntent);

        // Only the two listed ids are logged; any other id still opens the camera but logs no
        // event.
        switch (functionId) {
          case 65537: {
            Analytics.getInstance().logEvent("notification_pdf_click");
            break;
          }
          case 65538: {
            Analytics.getInstance().logEvent("notification_ocr_click");
            break;
          }


        }
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();

    isActive = true;

    // Runs once per intent: onCreate and onNewIntent set the flag, and clearing it here stops
    // later resumes from handling the same extras again.
    if (needsIntentRefresh) {
      Logger.debug(TAG, "fcm token:" + FirebaseInstanceId.getInstance().getToken());

      needsIntentRefresh = false;
      PushManager.getInstance().handleMessage(this, getIntent().getExtras());
    }
    // Called on every resume, so the prompt conditions are checked each time the screen comes
    // back.
    showRatePrompt();
  }

  public static boolean isActive = false;

  @Override protected void onPause() {
    super.onPause();
    isActive = false;
  }

  @Override protected void onStop() {
    super.onStop();
    // Asks the list fragment to load its ad each time the screen stops.
    loadDocsAd();
  }

  @Override protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Import and camera both use 513, so returning from either shows the interstitial loaded
    // before launch, whatever the result code.
    if (requestCode == 513) {
      InterstitialAdLoader.showAd(this, "16889_02944");
    }
  }

  private void loadDocsAd() {
    if (docsFragment != null) {
      docsFragment.loadAd();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    docsFragment.removeSelectionListener(this);
  }

  /**
   * The current mode is read before toggling. Leaving selection restores the edit button, and
   * entering it dims the settings button. The fragment's mode is flipped afterwards.
   */
  @OnClick void multiSelect() {
    if (docsFragment != null) {
      if (docsFragment.isSelectionMode()) {
        enterNormalMode();
      } else {
        enterSelectMode();
      }
      docsFragment.setSelectionMode(!docsFragment.isSelectionMode());
    }
  }

  private void enterNormalMode() {
    updateEditButton(1f, true, R.drawable.icon_edit_before);
    docsFragment.showAllUnchecked();
  }

  private void enterSelectMode() {
    updateEditButton(0.3f, false, R.drawable.icon_edit);
  }

  /**
   * Selection mode sets alpha 0.3 and disables the settings button; normal mode sets 1 and
   * re-enables it; the edit icon switches between the two drawables.
   */
  private void updateEditButton(float alpha, boolean enabled, int drawableRes) {
    mSetUp.setAlpha(alpha);
    mSetUp.setEnabled(enabled);
    mEditView.setImageDrawable(getResources().getDrawable(drawableRes));
  }

  @Override public void onSelectionModeChanged(boolean selectionMode) {
  }

  /**
   * Clearing the documents ends any selection, so the buttons return to normal mode.
   */
  @Override public void onDocsCleared() {
    enterNormalMode();
  }

  @Override public void onDocsLoaded(List<Doc> docs) {

  }

  @Override public void onRatingClosed() {
    // Schedules refreshDocs 50 ms after the rating dialog closes instead of calling it directly.
    DelayedRunner.postDelayed(new Runnable() {
      @Override public void run() {
        refreshDocs();
      }
    }, 50);
  }
}
