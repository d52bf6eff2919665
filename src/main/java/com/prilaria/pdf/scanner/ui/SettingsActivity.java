/*
 * Settings screen showing PDF page size and margin labels, plus two switches stored in
 * PrefsManager. refreshLabels reads PdfSettings and prefs into the views and attaches the switch
 * listeners; it runs at creation and again whenever a size choice comes back. The size and margin
 * rows open dialogs that report to this activity. When a choice arrives, labels are refreshed
 * first, then each dialog still showing logs its new value and is dismissed. The notification
 * switch also shows or cancels the application notification.
 */
package com.prilaria.pdf.scanner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.pdf.PdfSettings;
import com.prilaria.pdf.scanner.view.MarginDialog;
import com.prilaria.pdf.scanner.view.PageSizeDialog;
import com.easyscanner.picpdf.R;

public class SettingsActivity extends BaseActivity
    implements PageSizeDialog.PageSizeListener, MarginDialog.MarginListener {

  @BindView(R.id.marginse) TextView mMarginse;
  @BindView(R.id.size) TextView mSize;
  @BindView(R.id.smart_crop_switch) SwitchCompat mStartSwitch;
  @BindView(R.id.notification_bar_switch) SwitchCompat notificationBarSwitch;
  private MarginDialog marginDialog;
  private PageSizeDialog sizeDialog;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_settings);
    ButterKnife.bind(this);
    // Back closes the screen and then logs; the log call still runs because finish only schedules
    // the close.
    setLeftButton(R.drawable.abc_ic_back,v -> onBackClicked(v));
    setTitle(R.string.settings);
    setTitleSize(26);
    setHomeEnabled(true);

    refreshLabels();
    Analytics.getInstance().logEvent("settings_page_show");
  }

  private void onBackClicked(View v) {
    finish();
    Analytics.getInstance().logEvent("settings_page_back");
  }

  private void refreshLabels() {
    mSize.setText(String.format(getResources().getString(R.string.pdfsize), PdfSettings.getPageSettings().size));
    mMarginse.setText(String.format(getResources().getString(R.string.pdfmarginse),PdfSettings.getMarginSettings().margin));
    // Smart crop defaults to on and the notification bar to off when nothing is stored yet.
    mStartSwitch.setChecked(PrefsManager.getInstance().getBoolean("open_smart_crop",true));
    // The listener is attached after setChecked, so on the first call, restoring the stored state
    // writes nothing back. Each refresh replaces the previous listener.
    mStartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Logger.debug(TAG,"isChecked:"+isChecked);
        PrefsManager.getInstance().putBoolean("open_smart_crop",isChecked);
      }
    });

    notificationBarSwitch.setChecked(PrefsManager.getInstance().getBoolean("notification_bar",false));
    notificationBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Logger.debug(TAG,"isChecked:"+isChecked);
        // The notification is shown or cancelled before the preference is written, so the stored
        // flag follows the switch state.
        if(isChecked){
          LeApplication.getInstance().showNotification();
          Analytics.getInstance().logEvent("settings_notification_open");
        }else{
          LeApplication.getInstance().cancelNotification();
          Analytics.getInstance().logEvent("settings_notification_close");
        }

        PrefsManager.getInstance().putBoolean("notification_bar",isChecked);
      }
    });

  }
  @OnClick void forwardAboutPage() {
    startActivity(new Intent(this, AboutActivity.class));
    Analytics.getInstance().logEvent("settings_page_aboutus");
  }

  @OnClick void forwarSizepage() {
    // Each tap builds a new dialog and replaces the field, so onSizeSelected only sees the latest
    // one.
    sizeDialog = new PageSizeDialog(this,R.style.LeDialog);
    sizeDialog.setListener(this);
    sizeDialog.show();
  }

  @OnClick void forwarMarginsePage() {
    marginDialog = new MarginDialog(this,R.style.LeDialog);
    marginDialog.setListener(this);
    marginDialog.show();
  }

  /**
   * Refreshing first means the logged values come from PdfSettings after the new choice. A dialog
   * that is not showing is neither logged nor dismissed.
   */
  @Override public void onSizeSelected(int sizeIndex) {
    refreshLabels();
    if(sizeDialog!=null && sizeDialog.isShowing()){
      Analytics.getInstance()
          .logEvent("settings_page_size", new AnalyticsEvent("settings_page_size", PdfSettings.getPageSettings().size));
      sizeDialog.dismiss();
    }
    if(marginDialog!=null && marginDialog.isShowing()){
      Analytics.getInstance()
          .logEvent("settings_page_margin", new AnalyticsEvent("settings_page_margin", PdfSettings.getMarginSettings().margin));
      marginDialog.dismiss();
    }
  }
}
