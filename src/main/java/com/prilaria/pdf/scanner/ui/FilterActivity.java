/*
 * Screen that hosts a FilterFragment for one document taken from the launching intent, with back
 * and done buttons in the bar. Done asks the fragment for its current filter, logs its name and
 * submits it once; back logs and closes.
 */
package com.prilaria.pdf.scanner.ui;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.filter.FilterFragment;
import com.prilaria.pdf.scanner.filter.FilterItem;
import com.prilaria.pdf.scanner.util.Logger;
import com.easyscanner.picpdf.R;

public class FilterActivity extends BaseActivity implements View.OnClickListener {

  private boolean fromMain;
  private Doc doc;
  private FilterFragment filterFragment;

  boolean filterSubmitted=false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_filter);
    ButterKnife.bind(this);



    doc = getIntent().getParcelableExtra("doc");
    fromMain = getIntent().getBooleanExtra("from_main", false);

    // Without a document there is nothing to filter, so the screen closes before any fragment or
    // button is set up.
    if (doc == null) {
      finish();
      return;
    }

    // After recreation the fragment manager already holds the fragment, so a new one is only built
    // and added when none is found.
    filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentById(R.id.filter_content);
    if (filterFragment == null) {
      filterFragment = FilterFragment.newInstance(doc, fromMain);
      getSupportFragmentManager().beginTransaction().add(R.id.filter_content, filterFragment).commit();
    }

    setLeftButton(R.drawable.abc_ic_back,this);
    // addRightButton returns the done button's id, and onClick compares against this stored value
    // rather than a resource id.
    doneButtonId= addRightButton(R.drawable.icon_ok,this);
    setTitle("");
  }

  private int doneButtonId;

  @Override public void onClick(View view) {
    if(view.getId()==doneButtonId){

      Logger.debug(TAG,"btnDoneId");
      // filterSubmitted makes repeated taps submit only once; it is never reset here.
      if (filterFragment != null && !filterSubmitted) {

        FilterItem f = filterFragment.getCurrentFilter();
        Analytics.getInstance()
            .logEvent("cemera_single_filtersure", new AnalyticsEvent("cemera_single_filtersure",
                f.name.toLowerCase()));
        filterSubmitted=true;
        filterFragment.submitFilter();
      }

    }else if(view.getId()==R.id.iv_back){

      Analytics.getInstance().logEvent("cemera_single_filterback");

      finish();

    }
  }


}
