/*
 * Shows the PDF margin choices as a single-choice list built in onCreate, with the stored margin
 * checked. A tap saves the row's index through PdfSettings.setMargin and passes the same index to
 * the listener. The dialog stays open after a tap, so closing it is left to the listener or the
 * user.
 */
package com.prilaria.pdf.scanner.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prilaria.pdf.scanner.pdf.PdfSettings;
import com.easyscanner.picpdf.R;

import java.util.Arrays;

/**
 * Lists the PDF margins; a tap stores the choice through PdfSettings and tells the listener.
 */
public class MarginDialog extends Dialog {

    private MarginListener listener;

    public MarginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(MarginListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pdf_margin_title);
        ListView list = new ListView(getContext());
        // The rows are the entries of PdfSettings.MARGINS, so a row's position is its index there.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, PdfSettings.MARGINS));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // indexOf compares by equals, so the checked row is the MARGINS entry equal to the stored
        // margin.
        list.setItemChecked(Arrays.asList(PdfSettings.MARGINS).indexOf(PdfSettings.getMarginSettings().margin), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            PdfSettings.setMargin(position);
            if (listener != null) {
                listener.onSizeSelected(position);
            }
        });
        setContentView(list);
    }

    /**
     * The settings screen takes both dialogs' choices through one callback, onSizeSelected.
     */
    public interface MarginListener {

        void onSizeSelected(int marginIndex);
    }
}
