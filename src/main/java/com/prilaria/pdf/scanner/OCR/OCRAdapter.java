/*
 * Shows OCR result strings as a numbered list in a RecyclerView and logs how many were shown.
 * updateLines replaces the list and refreshes the view, then either logs the string count at once
 * or, on the googleocr path, waits a second and logs the wrapped line count of the row bound most
 * recently, which bindViewHolder keeps in lastHolder. Rows are inflated from item_ocr and their
 * views filled through ButterKnife.
 */
package com.prilaria.pdf.scanner.OCR;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.util.Logger;
import com.easyscanner.picpdf.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OCRAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by updateLines with the caller's list; getItemCount and binding read it directly.
     */
    public List<String> lines = new ArrayList<>();

    /**
     * The holder bound last; GoogleOcrUtil returns at most one string, so on that path it is the
     * single row whose line count gets logged.
     */
    private RecyclerView.ViewHolder lastHolder;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override public int getItemCount() {
        return lines.size();
    }

    /**
     * Keeps the caller's list itself, without copying. With useGoogleOcr the count waits a second so
     * the rows have been laid out before their lines are read. Otherwise the event carries the
     * number of strings.
     */
    public void updateLines(boolean useGoogleOcr, List<String> strings) {
        lines = strings;
        notifyDataSetChanged();
        if (useGoogleOcr) {
            // 延迟一秒后统计显示的行数
            Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::logLineCount);
        } else if (OcrTask.getMode() == OcrTask.CAMERA_MODE) {
            Analytics.getInstance().logEvent("cemera_ocr_show", new AnalyticsEvent("cemera_ocr_show", strings.size()));
        } else {
            Analytics.getInstance().logEvent("editor_ocr_show", new AnalyticsEvent("editor_ocr_show", strings.size()));
        }
    }

    /**
     * count stays 0 when no row has been bound or ocr_data is missing, and also when the text has
     * not been laid out yet; any exception while reading is logged instead of thrown.
     */
    private void logLineCount(Long aLong) throws Exception {
        int count = 0;
        if (lastHolder != null) {
            try {
                TextView textView = lastHolder.itemView.findViewById(R.id.ocr_data);
                if (textView != null) {
                    count = textView.getLineCount();
                }
            } catch (Exception e) {
                Logger.error("OCRAdatper", e);
            }
        }
        Logger.debug("OCRAdatper", "OCR 扫描行数：" + count);
        // The event name depends on the static mode set through OcrTask.
        if (OcrTask.getMode() == OcrTask.CAMERA_MODE) {
            Analytics.getInstance().logEvent("cemera_googleocr_show", new AnalyticsEvent("cemera_googleocr_show", count));
        } else {
            Analytics.getInstance().logEvent("editor_googleocr_show", new AnalyticsEvent("editor_googleocr_show", count));
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocr, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Fills positionTextView and dataTextView; without it bindData would hit null views.
        ButterKnife.bind(holder, view);
        return holder;
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        holder.bindData(lines.get(position));
        // Recorded after each bind, so it follows the latest bind, which is not always the last
        // row once rows are rebound while scrolling.
        lastHolder = holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ocr_position) TextView positionTextView;
        @BindView(R.id.ocr_data) TextView dataTextView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(String data) {
            // Shows a one-based number, e.g. position 0 shows 1; appending "" makes a String,
            // since setText with an int would be read as a resource id.
            positionTextView.setText(getAdapterPosition() + 1 + "");
            dataTextView.setText(data);
        }
    }
}
