/*
 * Wraps an Android Dialog that lists OCR result lines through an OCRAdapter, with a cancel button
 * and a copy button. showResults stores the lines, hands them to the adapter and shows the dialog;
 * copy puts the stored lines on the clipboard, shows a toast and dismisses. Showing and dismissing
 * are both skipped when the context is a finishing or destroyed Activity. Each button also logs an
 * analytics action.
 */
package com.prilaria.pdf.scanner.OCR;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.util.ClipboardUtil;
import com.prilaria.pdf.scanner.utils.ToastConfig;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.easyscanner.picpdf.R;

import java.util.List;

/**
 * Dialog that lists OCR lines with cancel and copy buttons. useGoogleOcr chooses between the
 * googleocr and ocr analytics names, and the shared mode chooses camera or editor.
 */
public class OcrDialog implements View.OnClickListener {

    private View contentView;
    private Dialog dialog;
    private Context context;

    private OCRAdapter adapter;

    /**
     * Set by showResults and read by the copy button, so copy sends the same list that is shown.
     */
    private List<String> resultLines;
    private boolean useGoogleOcr;

    public OcrDialog(Context context) {
        this.context = context;
        // Inflated without a parent because the Dialog becomes its parent through setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_ocr, null, false);
        dialog = new Dialog(context, R.style.SettingDialogTheme);
        dialog.setContentView(contentView);

        // This object handles both buttons; onClick tells them apart by id.
        contentView.findViewById(R.id.ocr_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.ocr_copy).setOnClickListener(this);

        RecyclerView recyclerView = contentView.findViewById(R.id.ocr_recycler_view);
        adapter = new OCRAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

    }

    public void setUseGoogleOcr(boolean useGoogleOcr) {
        this.useGoogleOcr = useGoogleOcr;
    }

    @Override public void onClick(View v) {
        // Any id other than ocr_cancel is handled as copy; only these two views use this listener.
        if (v.getId() == R.id.ocr_cancel) {
            // dismiss may return without closing for a finishing Activity, but the action is
            // logged either way.
            dismiss();
            if (useGoogleOcr) {
                if (OcrTask.getMode() == OcrTask.CAMERA_MODE) {
                    Analytics.getInstance().logAction("cemera_googleocr_cancel");
                } else {
                    Analytics.getInstance().logAction("editor_googleocr_cancel");
                }
            } else {
                if (OcrTask.getMode() == OcrTask.CAMERA_MODE) {
                    Analytics.getInstance().logAction("cemera_ocr_cancel");
                } else {
                    Analytics.getInstance().logAction("editor_ocr_cancel");
                }
            }

        } else {// ocr_copy
            ClipboardUtil.copy(resultLines);
            ToastUtils.show(context, R.string.ocr_copy_success, new ToastConfig.ToastConfigBuilder()
                    .setGravity(Gravity.CENTER)
                    .build());
            dismiss();
            if (useGoogleOcr) {
                if (OcrTask.getMode() == OcrTask.CAMERA_MODE) {
                    Analytics.getInstance().logAction("cemera_googleocr_copy");
                } else {
                    Analytics.getInstance().logAction("editor_googleocr_copy");
                }
            } else {
                if (OcrTask.getMode() == OcrTask.CAMERA_MODE) {
                    Analytics.getInstance().logAction("cemera_ocr_copy");
                } else {
                    Analytics.getInstance().logAction("editor_ocr_copy");
                }
            }
        }
    }

    public void showResults(List<String> strings) {
        if (dialog == null) {
            return;
        }

        if (context == null) {
            return;
        }

        // A dialog cannot be shown for a finishing or destroyed Activity, since its window is
        // going away, so the call returns without showing anything.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            // isDestroyed exists only from API 17, so older devices are checked with isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }

        // Stored before the adapter update so the copy button uses exactly the list now on screen.
        resultLines = strings;
        adapter.updateLines(useGoogleOcr, strings);
        dialog.show();
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }

        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }

        // cancel also runs any OnCancelListener on the dialog before dismissing it; none is set in
        // this class.
        dialog.cancel();
    }
}
