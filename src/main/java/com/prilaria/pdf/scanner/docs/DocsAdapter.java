/*
 * Binds a RecyclerView grid of scanned documents grouped under date headers, with an optional ad
 * cell and one blank spacer row after the last item. The items list drives view types, span sizes
 * and binding, and headerPositions and the cached docList are derived from it and have to be
 * rebuilt after every change to it. Selection is kept twice: as a flat id set and as per-group id
 * sets keyed by the header's group key. Clicks go through ItemClickListener, which updates both
 * sets and refreshes cells with marker payloads, so only the checkbox, cover or number is redrawn.
 * Drag moves swap items and renumber every cell.
 */
package com.prilaria.pdf.scanner.docs;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.prilaria.pdf.scanner.ad.listener.AdLifecycleListener;
import com.prilaria.pdf.scanner.ad.loader.AdItem;
import com.prilaria.pdf.scanner.ad.loader.AdLoader;
import com.prilaria.pdf.scanner.comom.AdDoc;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.image.ImageLoader;
import com.prilaria.pdf.scanner.image.ImageRequest;
import com.prilaria.pdf.scanner.task.DelayedRunner;
import com.prilaria.pdf.scanner.utils.DateUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.view.DocDragCallback.ItemMoveListener;
import com.easyscanner.picpdf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class DocsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Group key to ids of the selected docs in that group. isGroupSelected compares each set's
     * size with the same key's list in groupedDocs to decide whether a header shows as checked.
     */
    private HashMap<String, Set<Long>> selectedIdsByGroup = new HashMap<>();

    /**
     * Empty marker passed as a payload so a partial bind refreshes only the checkbox and cover and
     * does not reload the thumbnail.
     */
    private class PayloadCheckbox {
    }

    /**
     * Empty marker payload that makes a partial bind rewrite only the position number of a doc
     * cell after a drag move.
     */
    private class PayloadRenumber {
    }

    private Context context;
    private List<DocsItem> items;
    /**
     * Adapter positions of the type 1 headers, in ascending order. The click handler relies on
     * this order to find the header of a doc's group, so rebuild it whenever items changes.
     */
    private List<Integer> headerPositions = new ArrayList<>();
    private boolean selectionMode;
    /**
     * Flat set of selected doc ids. It stays null until the first select, group toggle or
     * selectAll, so readers check it for null.
     */
    private Set<Long> selectedIds;
    /**
     * When true, doc cells show their adapter position as a two-digit number in place of the name
     * and page count.
     */
    private boolean showIndex;
    private DocsAdapterListener listener;
    /**
     * Cache of the type 0 docs in item order, including ad docs. It is built lazily by getDocs and
     * is null after a move.
     */
    private List<Doc> docList;
    /**
     * Only used to vary how long the ad loading spinner turns.
     */
    private Random random = new Random();
    /**
     * Group key to the docs in that group. Group toggles and the header checkbox state read from
     * this map, not from items.
     */
    private LinkedHashMap<String, List<Doc>> groupedDocs;

    /**
     * Header positions are computed here so header lookups on click work before any call to
     * updateData.
     */
    public DocsAdapter(Context context,
                       List<DocsItem> items,
                       boolean showIndex,
                       LinkedHashMap<String, List<Doc>> groupedDocs,
                       DocsAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.showIndex = showIndex;
        this.listener = listener;
        this.groupedDocs = groupedDocs;
        rebuildHeaderPositions();
    }

    // remembers the positions of the date header items (type 1)
    private void rebuildHeaderPositions() {
        headerPositions.clear();
        int size = items.size();
        // Scanning in index order keeps headerPositions ascending, which the click handler's
        // search depends on.
        for (int i = 0; i < size; i++) {
            DocsItem docsItem = items.get(i);
            if (docsItem.getType() == 1) {
                headerPositions.add(i);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (items == null || items.isEmpty()) {
                        return 1;
                    }
                    // Position items.size() is the trailing spacer that getItemCount adds, which
                    // has no entry in items.
                    if (position == items.size()) {
                        return 1;
                    }
                    DocsItem docsItem = items.get(position);
                    return docsItem.getType() == 1 ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Returns null for the spacer position and for header items, so callers must handle null
     * before using the doc.
     */
    private Doc getDocAt(int position) {
        DocsItem docsItem = position >= items.size() ? null : items.get(position);
        return docsItem != null && docsItem.getType() == 0 ? docsItem.getDoc() : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == -1) {
            Space space = new Space(context);
            space.setLayoutParams(new ViewGroup.LayoutParams(0,
                    context.getResources().getDimensionPixelSize(R.dimen.main_bridge_height)));
            return new SpaceViewHolder(space);
        }

        if (viewType == -2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_docs_ad, parent, false);
            return new AdViewHolder(view);
        }

        if (viewType == -3) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_docs_dtate, parent, false);
            return new DateViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_docs, parent, false);
        return new DocViewHolder(view);
    }

    /**
     * Spins target in steps until delayMillis has passed, then cancels. ValueAnimator.cancel also
     * calls onAnimationEnd, so the listener's end callback is where follow-up work runs.
     */
    private void startLoadingAnimation(final View target, long delayMillis, Animator.AnimatorListener listener) {
        target.setVisibility(View.VISIBLE);
        // Values 0..12 over 500 ms give rotateView 13 steps of 30 degrees, one full turn per
        // cycle, repeated until the delayed cancel.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 12);
        valueAnimator.setDuration(500);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animator -> rotateView(target, animator));
        valueAnimator.addListener(listener);
        valueAnimator.start();
        DelayedRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
            }
        }, delayMillis);
    }

    /**
     * Rotates in whole 30-degree steps, e.g. animated value 5 gives 150 degrees, so the spinner
     * ticks instead of turning smoothly.
     */
    private static void rotateView(View view, ValueAnimator animation) {
        int step = (int) animation.getAnimatedValue();
        view.setRotation(step * 30);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AdViewHolder) {
            // Ad
            if (position == 0) {
                // Nothing is shown for an ad cell when the loader has no item ready.
                final AdItem adItem = AdLoader.getHolder("");
                if (adItem != null) {
                    // Spins for a random 1500 to 2499 ms before the ad is shown.
                    startLoadingAnimation(((AdViewHolder) holder).loadingView,
                            random.nextInt(1000) + 1500,
                            new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    ((AdViewHolder) holder).loadingView.setVisibility(View.GONE);
                                    // The loader is hidden and lifecycle callbacks are attached
                                    // before showAd is called, so no callback is missed.
                                    adItem.setListener(new AdLifecycleListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onStop() {
                                            Logger.debug(TAG, "广告关闭了");
                                            ((AdViewHolder) holder).adContainer.removeView(adItem.getView());
                                            if (items == null) {
                                                return;
                                            }

                                            // Re-read the position at dismiss time because items
                                            // may have shifted since binding. NO_POSITION means the
                                            // holder is no longer bound.
                                            int adPosition = holder.getAdapterPosition();
                                            Doc doc = adPosition == RecyclerView.NO_POSITION ? null : getDocAt(adPosition);

                                            if (!(doc instanceof AdDoc)) {
                                                return;
                                            }
                                            // The ad item is removed from items and headers are
                                            // rebuilt because every later position shifts down by
                                            // one. A full refresh follows because positions and
                                            // spans all change.
                                            items.remove(adPosition);
                                            rebuildHeaderPositions();
                                            notifyDataSetChanged();
                                            AdLoader.unregister("");
                                            if (listener != null) {
                                                listener.onAdDismissed();
                                            }
                                        }

                                        @Override
                                        public void onError() {
                                            // A view can only have one parent, so the ad view is
                                            // first detached from wherever it sits before it is
                                            // added to this cell's container.
                                            ViewGroup parent = (ViewGroup) adItem.getView().getParent();
                                            if (parent != null) {
                                                parent.removeAllViews();
                                            }
                                            ((AdViewHolder) holder).adContainer.addView(adItem.getView());
                                            notifyDataSetChanged();
                                        }
                                    });
                                    AdLoader.showAd(context, "");
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                }
            }
        }
        // doc
        else if (holder instanceof DocViewHolder) {
            final DocViewHolder docHolder = (DocViewHolder) holder;
            // Reads the holder's current adapter position rather than the bound position argument.
            // A null doc (header or spacer) logs and leaves the cell as it is.
            Doc doc = getDocAt(holder.getAdapterPosition());
            if (doc == null) {
                Logger.error(TAG, "doc is null " + holder.getAdapterPosition());
                return;
            }

            // image
            String url = TextUtils.isEmpty(doc.thumbPath) ? doc.path : doc.thumbPath;
            // Uses the thumbnail when thumbPath is set and the full file path otherwise,
            // center-cropped.
            ImageLoader.getInstance().load(context.getApplicationContext(), docHolder.image,
                    new ImageRequest.ImageRequestBuilder()
                            .setCenterCrop(true)
                            .setPath(url).build());

            // name
            docHolder.nameText.setText(doc.name);

            // click listener
            docHolder.image.setOnClickListener(new ItemClickListener(this, docHolder));

            // are we in selection mode?
            if (selectionMode) {

                // checkbox is visible
                docHolder.checkBox.setVisibility(View.VISIBLE);

                // configure checkbox
                boolean selected = isSelected(doc.getId());
                docHolder.checkBox.setSelected(selected);

                // cover the image
                docHolder.coverView.setVisibility(View.VISIBLE);

            } else {
                // checkbox is not visible
                docHolder.checkBox.setVisibility(View.GONE);

                // no cover
                docHolder.coverView.setVisibility(View.GONE);
            }

            // Adapter positions 0..8 show 01..09, 9..98 show 10..99, and 99 or more show 99 with a
            // superscript plus. The position counts headers and the ad cell too. Without showIndex
            // the badge shows the page count, with 100 or more shown as 99+.
            if (showIndex) {
                docHolder.nameText.setVisibility(View.GONE);
                docHolder.countText.setBackground(context.getResources().getDrawable(R.drawable.oval_number_icon));
                String numberText = "";
                if (position < 9) {//0-8，显示01~09
                    numberText = "0" + (position + 1);
                } else if (position < 99) {//9-98，显示10~99
                    numberText = "" + (position + 1);
                }
                docHolder.countText.setText(TextUtils.isEmpty(numberText) ? Html.fromHtml("99<sup>+</sup>") : numberText);
                docHolder.countText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                // count badge
                docHolder.countText.setText(doc.pageCount < 100 ? String.valueOf(doc.pageCount)
                        : Html.fromHtml("99<sup>+</sup>"));
            }
        }
        // date
        else if (holder instanceof DateViewHolder) {//日期
            final DateViewHolder dateHolder = (DateViewHolder) holder;
            int adapterPosition = dateHolder.getAdapterPosition();
            // The header's text is its group key as stored in the item.
            DocsItem docsItem = items.get(adapterPosition);
            dateHolder.dateText.setText(docsItem.getGroupKey());

            dateHolder.checkBox.setOnClickListener(new ItemClickListener(this, dateHolder));

            if (selectionMode) {
                dateHolder.checkBox.setVisibility(View.VISIBLE);
                dateHolder.checkBox.setSelected(isGroupSelected(docsItem.getGroupKey()));
            } else {
                // INVISIBLE rather than GONE keeps the header's layout width the same in and out
                // of selection mode.
                dateHolder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {//payload不为空
            if (payloads.get(0) instanceof PayloadCheckbox) {
                Logger.debug(TAG, "PayloadCheckbox");
                if (holder instanceof DocViewHolder) {
                    final DocViewHolder docHolder = (DocViewHolder) holder;
                    // are we in selection mode?
                    if (selectionMode) {

                        // checkbox is visible
                        docHolder.checkBox.setVisibility(View.VISIBLE);

                        // configure checkbox
                        Doc doc = getDocAt(position);
                        // getDocAt returns null for non-doc positions, which is treated as
                        // unselected.
                        boolean selected = doc != null && isSelected(doc.getId());
                        docHolder.checkBox.setSelected(selected);

                        // cover the image
                        docHolder.coverView.setVisibility(View.VISIBLE);

                    } else {
                        // checkbox is not visible
                        docHolder.checkBox.setVisibility(View.GONE);

                        // no cover
                        docHolder.coverView.setVisibility(View.GONE);
                    }
                } else if (holder instanceof DateViewHolder) {
                    final DateViewHolder dateViewHolder = (DateViewHolder) holder;
                    DocsItem docsItem = items.get(dateViewHolder.getAdapterPosition());

                    // Checked so a header holder bound at a moved position only updates when that
                    // item is still a header.
                    if (docsItem.getType() == 1) {
                        String groupBy = docsItem.getGroupKey();
                        if (selectionMode) {
                            dateViewHolder.checkBox.setVisibility(View.VISIBLE);
                            dateViewHolder.checkBox.setSelected(isGroupSelected(groupBy));
                        } else {
                            dateViewHolder.checkBox.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else if (payloads.get(0) instanceof PayloadRenumber) {
                Logger.debug(TAG, "PayloadCheckbox");
                if (holder instanceof DocViewHolder) {
                    final DocViewHolder docHolder = (DocViewHolder) holder;
                    String numberText = "";
                    // Same numbering as the full bind: position 0 becomes 01, 98 becomes 99, and
                    // 99 or more becomes 99+.
                    if (position < 9) {//0-8，显示01~09
                        numberText = "0" + (position + 1);
                    } else if (position < 99) {//9-98，显示10~99
                        numberText = "" + (position + 1);
                    }
                    docHolder.countText.setText(TextUtils.isEmpty(numberText) ? Html.fromHtml("99<sup>+</sup>") : numberText);
                    docHolder.countText.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
    }

    private boolean isGroupSelected(String groupBy) {
        // True only when both maps know the group and their counts match, e.g. a group of 3 docs
        // with 3 selected ids is checked and with 2 is not. An unknown key gives false.
        return selectedIdsByGroup.get(groupBy) == null || groupedDocs.get(groupBy) == null ?
                false : selectedIdsByGroup.get(groupBy).size() == groupedDocs.get(groupBy).size();
    }

    @Override
    public int getItemCount() {
        // One extra row for the trailing spacer when there is any item. An empty list gives 0, so
        // no spacer is shown.
        return items == null || items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null || items.isEmpty()) {
            return -100;
        }
        if (position >= items.size()) {
            return -1;
        } else {
            DocsItem docsItem = items.get(position);
            if (docsItem.getType() == 1) {
                return -3;
            } else {
                return docsItem.getDoc() instanceof AdDoc ? -2 : 0;
            }
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        // Switching mode in either direction drops any selection, then every non-spacer cell is
        // redrawn through the checkbox payload.
        this.selectionMode = selectionMode;

        // clear (possible) selection
        if (selectedIds != null) {
            selectedIds.clear();
            selectedIdsByGroup.clear();
        }

        // notify all
        notifyItemRangeChanged(0, getDocCount(), new PayloadCheckbox());
    }

    private boolean hasAdAtTop() {
        // An ad only counts as being at the top when there are at least two docs and the first is
        // an AdDoc.
        if (getDocs() == null || getDocs().isEmpty() || getDocs().size() < 2) {
            return false;
        }
        return getDocs().get(0) instanceof AdDoc;
    }

    private int getDocCount() {
        // Counts every item, headers included, and excludes the spacer row, so range refreshes
        // using it stop before the spacer.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    private List<Doc> getDocs() {
        // Built once from items and then cached. updateData refills it and a move drops it, so it
        // follows items.
        if (docList == null) {
            docList = new ArrayList<>();
            for (DocsItem item : items) {
                if (item.getType() == 0) {
                    docList.add(item.getDoc());
                }
            }
        }
        return docList;
    }

    private boolean isSelected(long id) {
        // False while no selection set exists.
        return selectedIds != null && selectedIds.contains(id);
    }

    private void selectDoc(Doc doc) {
        // The set is created lazily and sized to the item count as a capacity hint.
        if (selectedIds == null) {
            selectedIds = new HashSet<>(items.size());
        }
        selectedIds.add(doc.getId());

        // The group key is rebuilt from the doc's creation time. For the header checkbox to
        // update, it has to match the key groupedDocs uses for that doc.
        String groupBy = DateUtils.formatDate(doc.createTime);
        Set<Long> ids = selectedIdsByGroup.get(groupBy);
        if (ids == null) {
            ids = new HashSet<>();
            selectedIdsByGroup.put(groupBy, ids);
        }
        ids.add(doc.getId());

        // Redraws all item rows, so header checkboxes of other groups are refreshed as well.
        notifyItemRangeChanged(0, getDocCount(), new PayloadCheckbox());
    }

    public void selectAll() {
        List<Doc> docs = getDocs();

        if (docs == null || docs.isEmpty()) {
            return;
        }

        // check all are selected
        if (selectedIds != null && selectedIds.size() >= (hasAdAtTop() ? getDocs().size() - 1 : getDocs().size())) {
            // Acts as a toggle: if the selection already covers all docs (one fewer when an ad is
            // at the top), it clears instead. With docs [ad, a, b], two selected ids reach the
            // threshold of 2.
            clearSelection();
            return;
        }

        // clear
        if (selectedIds != null) {
            // The previous selection is dropped so that only the docs added below remain.
            selectedIds.clear();
        } else {
            selectedIds = new HashSet<>(items.size());
        }

        // select all
        for (Doc d : docs) {
            // Ad docs never enter the selection.
            if (d instanceof AdDoc) {
                continue;
            }
            selectedIds.add(d.getId());
        }

        if (listener != null) {
            listener.onDocsSelected(docs);
        }

        // Per-group sets are rebuilt from groupedDocs so every header reads as fully selected.
        selectedIdsByGroup.clear();
        Iterator<String> iterator = groupedDocs.keySet().iterator();
        while (iterator.hasNext()) {
            String groupBy = iterator.next();
            List<Doc> docList = groupedDocs.get(groupBy);
            Set<Long> ids = new HashSet<>();
            for (Doc doc : docList) {
                ids.add(doc.getId());
            }
            selectedIdsByGroup.put(groupBy, ids);
        }

        // notify items to change
        notifyItemRangeChanged(0, getDocCount(), new PayloadCheckbox());
    }

    /**
     * 切换同一天下的所有的item选择状态
     */
    private void toggleGroup(String groupBy) {
        // Toggles one group: if every doc of the group is selected, the group is cleared from both
        // sets, otherwise all its docs are added. For a group of 4 with 2 selected, all 4 become
        // selected. Groups that are missing or empty are ignored.
        List<Doc> docList = groupedDocs.get(groupBy);
        if (docList == null || docList.isEmpty()) {
            return;
        }
        Set<Long> ids = selectedIdsByGroup.get(groupBy);
        if (ids == null) {
            ids = new HashSet<>();
            selectedIdsByGroup.put(groupBy, ids);
        }

        if (selectedIds == null) {
            selectedIds = new HashSet<>(items.size());
        }

        boolean groupAllSelected = (ids.size() == docList.size());
        if (groupAllSelected) {
            selectedIds.removeAll(ids);
            ids.clear();
        } else {
            for (Doc doc : docList) {
                ids.add(doc.getId());
            }
            selectedIds.addAll(ids);
        }

        if (listener != null) {
            listener.onDocsSelected(getDocs());
        }

        // notify items to change
        notifyItemRangeChanged(0, getDocCount(), new PayloadCheckbox());
    }

    private void deselectDoc(Doc doc) {
        // Nothing to remove before any selection exists.
        if (selectedIds == null) {
            return;
        }
        selectedIds.remove(doc.getId());

        String groupBy = DateUtils.formatDate(doc.createTime);
        Set<Long> ids = selectedIdsByGroup.get(groupBy);
        // If the group has no set, no refresh is issued here. The click handler still refreshes
        // the doc cell and its header.
        if (ids == null) {
            return;
        }
        ids.remove(doc.getId());

        notifyItemRangeChanged(0, getDocCount(), new PayloadCheckbox());
    }

    public void clearSelection() {
        // With no docs it returns early, so the listener is not told and the sets are not cleared.
        List<Doc> docs = getDocs();
        if (docs == null || docs.isEmpty()) {
            return;
        }
        if (selectedIds != null) {
            selectedIds.clear();
        }

        if (listener != null) {
            listener.onSelectionChanged();
        }

        selectedIdsByGroup.clear();

        // notify items to change
        notifyItemRangeChanged(0, getDocCount(), new PayloadCheckbox());
    }

    public Set<Long> getSelectedIds() {
        // Returns the live set, which the adapter keeps changing, and null if nothing has been
        // selected yet.
        return selectedIds;
    }

    public void updateData(final List<DocsItem> items,
                           final LinkedHashMap groupedDocs) {
        // Replaces the items and groups, refills the doc cache, clears per-group selection while
        // keeping selectedIds, and rebuilds header positions. No notify call is made here, so the
        // caller has to refresh the view.
        this.items = items;
        this.groupedDocs = groupedDocs;

        if (docList == null) {
            docList = new ArrayList<>();
        } else {
            docList.clear();
        }

        // add docs
        for (DocsItem item : items) {
            if (item.getType() == 0) {
                docList.add(item.getDoc());
            }
        }

        selectedIdsByGroup.clear();
        rebuildHeaderPositions();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Logger.debug(TAG, "onItemMovefromPosition:" + fromPosition + "----toPosition:" + toPosition);
        // Moves involving the spacer row, or anything past the items, are refused.
        if (fromPosition >= items.size() || toPosition >= items.size()) {
            return false;
        }

        if (isMoveBlocked(fromPosition, toPosition)) {
            return false;
        }

        // swap
        Collections.swap(items, fromPosition, toPosition);
        // Headers can change place in a swap, so their positions are rebuilt before the next click
        // needs them.
        rebuildHeaderPositions();
        // Dropping the cache makes the next getDocs rebuild it in the new item order.
        docList = null;
        notifyItemMoved(fromPosition, toPosition);

        // Every visible index shifts after a move, so all rows including the spacer get the
        // renumber payload.
        notifyItemRangeChanged(0, getItemCount(), new PayloadRenumber());

        // inform listener
        if (listener != null) {
            listener.onItemsMoved();
        }
        return true;
    }

    private boolean isMoveBlocked(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onItemClear() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Doc cell: thumbnail that also takes clicks, selection checkbox and cover, name, and a badge
     * showing the page count or position number.
     */
    public class DocViewHolder extends RecyclerView.ViewHolder {

        ImageView image, checkBox;
        TextView nameText, countText;
        View coverView;

        public DocViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_documents_image);
            nameText = itemView.findViewById(R.id.item_doc_name);
            countText = itemView.findViewById(R.id.item_documents_count);
            checkBox = itemView.findViewById(R.id.item_documents_checkbox);
            coverView = itemView.findViewById(R.id.item_documents_cover);
        }
    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Ad cell: a container for the ad view and a spinner shown until the ad is displayed.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adContainer;
        private ImageView loadingView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.docs_ad_content);
            loadingView = itemView.findViewById(R.id.iv_loading);
        }
    }

    /**
     * Date header cell: the group key text and a checkbox that selects the whole group.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private ImageView checkBox;


        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            checkBox = itemView.findViewById(R.id.iv_check);
        }
    }

    /**
     * Click handler shared by doc thumbnails and header checkboxes. It reads the holder's current
     * position on each click, so it stays correct after moves and removals.
     */
    private static class ItemClickListener implements View.OnClickListener {

        private DocsAdapter adapter;
        private RecyclerView.ViewHolder holder;

        private ItemClickListener(DocsAdapter adapter, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Clicks after the data is gone, or on holders no longer bound, are ignored.
            if (adapter.items == null) {
                return;
            }
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final DocsItem docsItem = adapter.items.get(position);
            // A header click only does something in selection mode, where it toggles its whole
            // group.
            if (docsItem.getType() == 1) {
                // 選択を反転
                if (adapter.selectionMode) {
                    adapter.toggleGroup(docsItem.getGroupKey());
                }
            } else {
                Doc doc = adapter.getDocAt(position);
                if (doc == null) {
                    return;
                }
                // are we in selection mode?
                if (adapter.selectionMode) {

                    // is selected?
                    if (adapter.isSelected(doc.getId())) {
                        // deselect
                        adapter.deselectDoc(doc);
                        if (adapter.listener != null) {
                            adapter.listener.onDocDeselected(doc);
                        }
                    } else {
                        // select
                        adapter.selectDoc(doc);
                        if (adapter.listener != null) {
                            adapter.listener.onDocSelected(doc);
                        }
                    }

                    // The position is read again after the selection change so the refresh targets
                    // the cell's current row.
                    int adapterPosition = holder.getAdapterPosition();

                    // notify item changed
                    adapter.notifyItemChanged(adapterPosition, adapter.new PayloadCheckbox());
                    //更新 包含trueposition的组的日期item
                    int targetPosition = -1;
                    // Finds the header of the clicked doc's group: the last header before the
                    // first header past the click. With headers at 0, 5 and 9, a click at 7 stops
                    // at 9 and picks 5.
                    int headerCount = adapter.headerPositions.size();
                    for (int i = 0; i < headerCount; i++) {
                        if (adapter.headerPositions.get(i) > adapterPosition) {
                            if (i > 0) {
                                targetPosition = adapter.headerPositions.get(i - 1);
                            }
                            break;
                        }
                    }

                    if (targetPosition == -1) {
                        // When no header lies after the click, the doc is in the last group, e.g.
                        // a click at 12 with headers 0, 5 and 9 picks 9.
                        targetPosition = adapter.headerPositions.get(headerCount - 1);
                    }
                    adapter.notifyItemChanged(targetPosition, adapter.new PayloadCheckbox());

                } else if (adapter.listener != null) {
                    // Not in selection mode, report the click
                    adapter.listener.onDocClicked(doc);
                }
            }
        }
    }

    /**
     * Callbacks from the adapter to its host for clicks, selection changes, moves and ad
     * dismissal. Selection events come only while selection mode is on.
     */
    public interface DocsAdapterListener {

        void onDocClicked(Doc doc);

        void onDocSelected(Doc doc);

        void onDocsSelected(List<Doc> docs);

        void onSelectionChanged();

        void onItemsMoved();

        void onAdDismissed();

        void onItemLongPressed();

        void onDocDeselected(Doc doc);
    }

}
