/*
 * Shows the PDF page sizes as a single-choice list built in onCreate, with the stored size
 * checked. A tap saves the row's index through PdfSettings.setPageSize and hands that index to the
 * listener, without closing the dialog.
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
 * Lists the PDF page sizes; a tap stores the choice through PdfSettings and tells the listener.
 */
public class PageSizeDialog extends Dialog {

    private PageSizeListener listener;

    public PageSizeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(PageSizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pdf_size_title);
        ListView list = new ListView(getContext());
        // Row positions are indexes into PdfSettings.PAGE_SIZES, the same index both setPageSize
        // and the listener receive.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, PdfSettings.PAGE_SIZES));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The stored size is matched by equals against PAGE_SIZES to pick the checked row.
        list.setItemChecked(Arrays.asList(PdfSettings.PAGE_SIZES).indexOf(PdfSettings.getPageSettings().size), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            PdfSettings.setPageSize(position);
            if (listener != null) {
                listener.onSizeSelected(position);
            }
        });
        setContentView(list);
    }

    public interface PageSizeListener {

        void onSizeSelected(int sizeIndex);
    }
}
