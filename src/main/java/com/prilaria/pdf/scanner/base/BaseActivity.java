/*
 * Every screen registers itself in activityStack while it exists, and removes itself when
 * destroyed. The title bar helpers all look up the layout's TopBar again on each call. Only
 * onTitleChanged accepts a layout without one, so the other helpers need the titlebar view to be
 * present. refreshDocs reaches into the fragments so that they reload their documents.
 */
package com.prilaria.pdf.scanner.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.docs.DocsContract;
import com.prilaria.pdf.scanner.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps the stack of open activities and drives the title bar
 * (a TopBar with id titlebar in the screen's layout).
 */
public class BaseActivity extends AppCompatActivity {

    /** The app's open activities, oldest first. */
    public static final List<Activity> activityStack = new ArrayList<>();

    /**
     * Takes the runtime class name, so every subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate. The entry lasts until onDestroy, whether or not the screen
        // is visible.
        activityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the stack never holds a destroyed activity once this
        // returns.
        activityStack.remove(this);
        super.onDestroy();
    }

    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    public TopBar getTitleBar() {
        // Returns null when the layout has no titlebar. No result is cached, so the lookup runs on
        // every call.
        return findViewById(R.id.titlebar);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // Activity.setTitle calls this method, which is how both setTitle and
        // BaseFragment.setTitle reach the TopBar.
        super.onTitleChanged(title, color);
        TopBar bar = getTitleBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    public void setTitleSize(int sp) {
        getTitleBar().setTitleSize(sp);
    }

    public void setLeftButton(int drawableRes, View.OnClickListener l) {
        getTitleBar().setLeftButton(drawableRes, l);
    }

    public void showBackButton(boolean show) {
        // GONE also frees the button's space in the bar, unlike INVISIBLE.
        getTitleBar().getLeftButton().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Whether the left (home) button reacts to taps. */
    public void setHomeEnabled(boolean enabled) {
        getTitleBar().getLeftButton().setEnabled(enabled);
    }

    public void setBarColor(int color) {
        getTitleBar().setBackgroundColor(color);
    }

    /** Adds a button at the right of the title bar and returns its view id. */
    public int addRightButton(int drawableRes, View.OnClickListener l) {
        return getTitleBar().addRightButton(drawableRes, l);
    }

    public void clearRightButtons() {
        getTitleBar().clearRightButtons();
    }

    /** Reloads the documents the screen's fragments show, e.g. after a dialog closed. */
    public void refreshDocs() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Fragments that are no longer added are skipped, so that loadDocs does not run on a
            // fragment without a host.
            if (f instanceof DocsContract.DocsContractView && f.isAdded()) {
                ((DocsContract.DocsContractView) f).loadDocs();
            }
        }
    }
}
