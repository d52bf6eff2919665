/*
 * Builds a horizontal title bar in code: a 48dp left button hidden until set, a title taking the
 * remaining width, and a row of 48dp right buttons added at run time. Right buttons get generated
 * ids that addRightButton returns, so callers can find them later. setSpinner turns the title into
 * a tap target that opens a popup of names and reports the chosen index to the TopBarListener.
 */
package com.prilaria.pdf.scanner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.easyscanner.picpdf.R;

/**
 * The screens' title bar: a left button, a title and a row of right buttons. With a spinner set,
 * a tap on the title lists the names and reports the chosen one.
 */
public class TopBar extends LinearLayout {

    private final ImageView leftButton;
    private final TextView titleView;
    private final LinearLayout rightButtons;
    private TopBarListener listener;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48dp, converted once, sizes the left button and the height of the right row.
        int size = dp(48);
        leftButton = new ImageView(context);
        // A fixed id, so other code can find the back button by id.
        leftButton.setId(R.id.iv_back);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setVisibility(GONE);
        addView(leftButton, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setPadding(dp(12), 0, dp(12), 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Width 0 with weight 1 gives the title whatever the buttons leave, so added right buttons
        // narrow the title instead of being pushed off.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightButtons = new LinearLayout(context);
        rightButtons.setOrientation(HORIZONTAL);
        addView(rightButtons, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 12dp at density 2.625 is 31.5, plus 0.5 gives 32.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLeftButton(int drawableRes, OnClickListener l) {
        leftButton.setImageResource(drawableRes);
        leftButton.setOnClickListener(l);
        leftButton.setVisibility(VISIBLE);
    }

    public ImageView getLeftButton() {
        return leftButton;
    }

    /** Adds a button at the right end and returns the id it is given. */
    public int addRightButton(int drawableRes, OnClickListener l) {
        ImageView button = new ImageView(getContext());
        // generateViewId gives an id that does not collide with the build-time R.id values.
        button.setId(View.generateViewId());
        button.setImageResource(drawableRes);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(l);
        rightButtons.addView(button, new LayoutParams(dp(48), dp(48)));
        return button.getId();
    }

    public void clearRightButtons() {
        // Ids returned earlier no longer match anything in this bar once cleared.
        rightButtons.removeAllViews();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleSize(int sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setOnMenuItemClickListener(TopBarListener l) {
        listener = l;
    }

    public void setSpinner(final String[] names) {
        // Replaces any earlier title click listener; the menu is rebuilt from the same array on
        // each tap, so changes to its contents show next time.
        titleView.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(getContext(), titleView);
            for (int i = 0; i < names.length; i++) {
                // Item id and order are both the array index, so onSpinnerSelected receives the
                // position in names.
                menu.getMenu().add(0, i, i, names[i]);
            }
            menu.setOnMenuItemClickListener(item -> {
                // The listener is read at tap time, so it may be set before or after setSpinner.
                if (listener != null) {
                    listener.onSpinnerSelected(item.getItemId());
                }
                return true;
            });
            menu.show();
        });
    }

    public interface TopBarListener {

        void onSpinnerSelected(int position);
    }
}
