/*
 * Feeds a RecyclerView from the caller's list of pages: an AdDoc entry becomes a row hosting an ad
 * view, and every other entry a thumbnail row. Selection is kept in selectedIds by Doc id, only
 * while selectMode is on, and each change is reported to the DocActionListener. Drag moves from
 * DocDragCallback swap entries in the caller's own list, so the caller sees the new order without
 * a copy, and onItemClear rebinds every row afterwards. Because the list is shared, a change the
 * caller makes must be followed by a notify call on this adapter.
 */
package com.prilaria.pdf.scanner.docs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaria.pdf.scanner.ad.listener.AdLifecycleListener;
import com.prilaria.pdf.scanner.ad.loader.AdItem;
import com.prilaria.pdf.scanner.ad.loader.AdLoader;
import com.prilaria.pdf.scanner.comom.AdDoc;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.image.ImageLoader;
import com.prilaria.pdf.scanner.image.ImageRequest;
import com.prilaria.pdf.scanner.view.DocDragCallback;
import com.easyscanner.picpdf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter over a flat list of pages (an AdDoc is shown as an ad), sharing the caller's list
 * instance, with selection and drag reordering. With showIndex each page shows its number.
 */
public class DocsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DocDragCallback.ItemMoveListener {

    /**
     * Negative so it cannot clash with the page row's view type 0.
     */
    private static final int TYPE_AD = -2;

    private final Context context;
    private List<Doc> docs;
    private final boolean showIndex;
    private final DocActionListener listener;
    /**
     * A linked set keeps ids in selection order for getSelectedIds and ignores duplicate adds.
     */
    private final Set<Long> selectedIds = new LinkedHashSet<>();
    private boolean selectMode;

    public DocsAdapter2(Context context, List<Doc> docs, boolean showIndex, DocActionListener listener) {
        this.context = context;
        this.docs = docs;
        this.showIndex = showIndex;
        this.listener = listener;
    }

    /**
     * No notify call here, so the caller must refresh the rows after swapping lists.
     */
    public void setDocs(List<Doc> docs) {
        this.docs = docs;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Entering or leaving select mode always drops the previous selection.
        selectedIds.clear();
        // Full rebind, because every row's checkbox and cover visibility changes.
        notifyDataSetChanged();
    }

    public List<Long> getSelectedIds() {
        // Returns a copy, so callers cannot change the selection through it.
        return new ArrayList<>(selectedIds);
    }

    /** Selects every page, or none when all are selected already. */
    public void toggleCheckAll() {
        // Ads are skipped, so with one ad and three pages only the three page ids count.
        List<Long> ids = new ArrayList<>();
        for (Doc d : docs) {
            if (!(d instanceof AdDoc)) {
                ids.add(d.getId());
            }
        }
        // Example: pages 1, 2 and 3 with 1 and 2 selected are not all contained, so 3 is added;
        // the next call clears all three. With no pages the empty list is contained, so the call
        // only reports onSelectionChanged.
        if (selectedIds.containsAll(ids)) {
            selectedIds.clear();
            listener.onSelectionChanged();
        } else {
            selectedIds.addAll(ids);
            // The whole list, ads included, is passed on as the selection.
            listener.onDocsSelected(docs);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows; the other methods expect a list to be set.
        return docs == null ? 0 : docs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return docs.get(position) instanceof AdDoc ? TYPE_AD : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_docs_ad, parent, false));
        }
        return new DocViewHolder(LayoutInflater.from(context).inflate(R.layout.item_docs, parent, false));
    }

    /** The page number, not counting an ad row at the top. */
    private int pageNumber(int position) {
        // With an ad at index 0, the page at position 1 is number 1; without one, position 0 is
        // number 1.
        return !docs.isEmpty() && docs.get(0) instanceof AdDoc ? position : position + 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Doc doc = docs.get(position);
        if (holder instanceof AdViewHolder) {
            bindAd((AdViewHolder) holder, (AdDoc) doc);
            return;
        }
        final DocViewHolder docHolder = (DocViewHolder) holder;
        // The thumbnail is preferred, and an empty or null thumbPath falls back to the full page
        // image.
        String url = TextUtils.isEmpty(doc.thumbPath) ? doc.path : doc.thumbPath;
        ImageLoader.getInstance().load(context.getApplicationContext(), docHolder.image,
                new ImageRequest.ImageRequestBuilder().setCenterCrop(true).setPath(url).build());
        docHolder.nameText.setText(doc.name);
        if (showIndex) {
            docHolder.nameText.setVisibility(View.GONE);
            docHolder.countText.setBackground(context.getResources().getDrawable(R.drawable.oval_number_icon));
            int number = pageNumber(position);
            // Example: 7 shows as "07", and 120 as 99 with a superscript plus.
            docHolder.countText.setText(number > 99 ? Html.fromHtml("99<sup>+</sup>")
                    : String.format("%02d", number));
            docHolder.countText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            // Without showIndex the badge shows pageCount, which DocsPresenter.loadDocs fills in
            // for the home list.
            docHolder.countText.setText(String.valueOf(doc.pageCount));
        }
        docHolder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        docHolder.coverView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Recycled rows may carry another page's state, so the check mark is set from selectedIds
        // on every bind.
        docHolder.checkBox.setSelected(selectedIds.contains(doc.getId()));
        // The holder is captured instead of position, so a click after moves or removals uses the
        // row's current adapter position.
        docHolder.image.setOnClickListener(v -> onDocClick(docHolder));
    }

    private void onDocClick(DocViewHolder holder) {
        int position = holder.getAdapterPosition();
        // NO_POSITION occurs while a row is being removed or right after a full data reset; the
        // click is then ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Doc doc = docs.get(position);
        if (!selectMode) {
            listener.onDocClicked(doc);
            return;
        }
        // remove returns true only when the id was selected, so one call both tests and deselects.
        if (selectedIds.remove(doc.getId())) {
            listener.onDocDeselected(doc);
        } else {
            selectedIds.add(doc.getId());
            listener.onDocSelected(doc);
        }
        notifyItemChanged(position);
    }

    private void bindAd(final AdViewHolder holder, final AdDoc adDoc) {
        holder.loadingView.setVisibility(View.GONE);
        // An AdDoc without its own ad falls back to the loader's holder; with no ad view the row
        // stays empty.
        final AdItem adItem = adDoc.adItem != null ? adDoc.adItem : AdLoader.getHolder("");
        if (adItem == null || adItem.getView() == null) {
            return;
        }
        // A view can have only one parent, and the ad view may still sit in a recycled row, so it
        // is detached before being added here.
        ViewGroup parent = (ViewGroup) adItem.getView().getParent();
        if (parent != null) {
            parent.removeView(adItem.getView());
        }
        holder.adContainer.addView(adItem.getView());
        adItem.setListener(new AdLifecycleListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
                // The closed ad's row goes and a new ad is asked for.
                holder.adContainer.removeView(adItem.getView());
                // remove returns true only while the ad entry is still in the list, so a repeated
                // stop does not notify again.
                if (docs.remove(adDoc)) {
                    notifyDataSetChanged();
                }
                AdLoader.unregister("");
                listener.onAdDismissed();
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Rejects out-of-range positions and any move from or onto an ad, so the ad keeps its
        // place; the list is left unchanged.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= docs.size() || toPosition >= docs.size()
                || docs.get(fromPosition) instanceof AdDoc || docs.get(toPosition) instanceof AdDoc) {
            return false;
        }
        // The swap changes the caller's list, which is the order DocsPresenter.saveDocs stores
        // when given that list.
        Collections.swap(docs, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        listener.onItemsMoved();
        return true;
    }

    @Override
    public void onItemClear() {
        // Page numbers follow the new positions once the drag ends.
        notifyItemRangeChanged(0, getItemCount());
        // The listener hears onSelectionChanged after every drop, even when the selection did not
        // change.
        listener.onSelectionChanged();
    }

    static class DocViewHolder extends RecyclerView.ViewHolder {

        final ImageView image;
        final ImageView checkBox;
        final TextView nameText;
        final TextView countText;
        final View coverView;

        DocViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_documents_image);
            nameText = itemView.findViewById(R.id.item_doc_name);
            countText = itemView.findViewById(R.id.item_documents_count);
            checkBox = itemView.findViewById(R.id.item_documents_checkbox);
            coverView = itemView.findViewById(R.id.item_documents_cover);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {

        final FrameLayout adContainer;
        final ImageView loadingView;

        AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.docs_ad_content);
            loadingView = itemView.findViewById(R.id.iv_loading);
        }
    }

    /**
     * The same callbacks as DocsAdapter's.
     */
    public interface DocActionListener extends DocsAdapter.DocsAdapterListener {
    }
}
