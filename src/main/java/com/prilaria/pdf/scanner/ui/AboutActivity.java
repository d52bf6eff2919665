/*
 * Shows the About screen: it sets the layout, puts a back button that finishes the activity in the
 * title bar, styles the title, and fills the version text by formatting the version string
 * resource with a fixed value.
 */
package com.prilaria.pdf.scanner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilaria.pdf.scanner.base.BaseActivity;
import com.easyscanner.picpdf.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setLeftButton(R.drawable.abc_ic_back,this::onBackClick);
        setTitle(getResources().getString(R.string.about));
        setTitleSize(26);
        setHomeEnabled(true);
        TextView version = findViewById(R.id.version);
        version.setText(String.format(getResources().getString(R.string.version),"1.1.6"));
    }

    private void onBackClick(View view) {
        finish();
    }

}
