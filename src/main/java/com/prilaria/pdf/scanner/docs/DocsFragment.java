/*
 * Shows a three-column grid of documents under date headers, either the top-level list or the
 * pages of one document, chosen by the "children" argument. The presenter hands lists to showDocs,
 * which rebuilds the shared docs list, keeping an ad entry at index 0 while one is still held. It
 * then groups the entries by formatted creation date and feeds header and document rows to the
 * adapter. Long press enters selection mode: the adapter's callbacks update the count bar and
 * check-all icon, and deletion goes through a confirm dialog to the presenter and back through
 * onDocsDeleted. Interstitial placements are held in flags and shown on onResume, and nothing
 * loads until setPresenter has run.
 */
package com.prilaria.pdf.scanner.docs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaria.pdf.scanner.ad.loader.AdItem;
import com.prilaria.pdf.scanner.ad.loader.AdLoader;
import com.prilaria.pdf.scanner.ad.loader.InterstitialAdLoader;
import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.base.BaseFragment;
import com.prilaria.pdf.scanner.comom.AdDoc;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.utils.DateUtils;
import com.prilaria.pdf.scanner.utils.ImportUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.pdf.PdfSettings;
import com.prilaria.pdf.scanner.preview.PreviewOptions;
import com.prilaria.pdf.scanner.system.LeIntent;
import com.prilaria.pdf.scanner.ui.PreviewActivity;
import com.prilaria.pdf.scanner.view.DocDragCallback;
import com.prilaria.pdf.scanner.view.LeDialog;
import com.prilaria.pdf.scanner.view.LoadingDialog;
import com.easyscanner.picpdf.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DocsFragment extends BaseFragment implements DocsAdapter.DocsAdapterListener,
        DocsContract.DocsContractView {

    @BindView(R.id.documents_data)
    RecyclerView mDataView;

    @BindView(R.id.docs_bottombar)
    View mBottomBarView;

    @BindView(R.id.docs_bottombar_count)
    TextView mCountView;

    @BindView(R.id.empty_bg_layout)
    View mEmptyBgView;

    @BindView(R.id.iv_check_all)
    ImageView mIvCheckAll;

    @BindView(R.id.bottom_tool_layout)
    View mBottomToolLayout;

    /**
     * Null until setPresenter runs; loadDocs, the delete confirmation and onItemsMoved all do
     * nothing while it is null.
     */
    private DocsContract.DocsContractPresenter presenter;
    private DocsAdapter adapter;
    /**
     * Created on the first addSelectionListener; null entries are skipped when notifying.
     */
    private List<SelectionListener> selectionListeners;
    /**
     * 区别查看界面或者主界面
     */
    private boolean isChildren;

    /**
     * Changed only through setSelectionMode, which ignores a value equal to the current one.
     */
    private boolean isSelectionMode;

    /**
     * Parent document from the arguments; only read when isChildren is true, to load its pages.
     */
    private Doc doc;
    private LoadingDialog loadingView;

    private DocsWatcher shareHelper;
    /**
     * Index 0 may hold an AdDoc; every other entry comes from the list given to the last showDocs
     * call.
     */
    private List<Doc> docs;

    private DocDragCallback dragCallback;
    /**
     * Keeps the ItemTouchHelper to a single attachment, made on the first showDocs, once the
     * adapter exists.
     */
    private boolean itemTouchAttached = false;

    /**
     * Each pending flag is cleared in onResume before its ad is shown, so one request shows at
     * most once.
     */
    private boolean pendingImpression = false;
    private boolean pendingClickLog = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Arguments are read before anything else, so isChildren and doc are set before any load.
        readArguments();
        View v = inflater.inflate(R.layout.fragment_docs, container, false);
        ButterKnife.bind(this, v);
        final GridLayoutManager manager =
                new GridLayoutManager(getActivity(), 3);
        mDataView.setLayoutManager(manager);
        mDataView.addItemDecoration(new SpaceItemDecoration());
        // Hidden again in onDestroy.
        loadingView = new LoadingDialog(getContext(), true);
        // The watcher reports whether a share took the user away, so the placement-1 impression
        // can be held until the user returns.
        shareHelper = new DocsWatcher(getContext(), this::onShareFinished);

        return v;
    }

    /**
     * The impression stays pending only while the user is away. When the share did not take the
     * user away it is reported at once and cleared, so onResume does not report it a second time.
     */
    private void onShareFinished(boolean away) {
        pendingImpression = true;
        if (!away) {
            pendingImpression = false;
            InterstitialAdLoader.showAd(getContext(), "AD_PLACEMENT_ID_1");
        }
    }

    private void readArguments() {

        Bundle bundle = getArguments();
        // Without arguments the fragment stays in top-level mode with no parent doc.
        if (bundle != null) {
            isChildren = bundle.getBoolean("children", false);
            doc = bundle.getParcelable("doc");
        }
    }

    @Override
    public void onResume() {

        // Both placements are checked before super.onResume and the reload.
        if (pendingClickLog) {
            pendingClickLog = false;
            InterstitialAdLoader.showAd(getContext(), "AD_PLACEMENT_ID_2");
        }
        if (pendingImpression) {
            pendingImpression = false;
            InterstitialAdLoader.showAd(getContext(), "AD_PLACEMENT_ID_1");
        }
        super.onResume();
        // The list is reloaded on every resume, so changes made in the preview or child screen
        // appear on return.
        loadDocs();
    }

    @Override
    public void loadDocs() {

        // With no presenter yet nothing loads; the next onResume or ad arrival calls again.
        if (presenter == null) {
            return;
        }
        if (isChildren) {
            presenter.loadChildDocs(doc);
        } else {
            presenter.loadDocs();
        }
    }

    @Override
    public void setPresenter(DocsContract.DocsContractPresenter presenter) {

        this.presenter = presenter;
    }

    /**
     * Requests an ad and, once it is ready, inserts at most one AdDoc at the front of docs.
     */
    public void loadAd() {

        AdLoader.loadAd(getActivity(), "", new AdLoader.AdLoadListener() {

            @Override
            public void onAdReady(AdItem item) {
                final String placementId = item.getPlacementId();
                Logger.debug(TAG, "onAdLoaded:" + placementId);
                // Only an ad whose placement id matches the one requested here is used.
                if (placementId.equals("")) {
                    // The ad may arrive before the first showDocs, so the list is created here to
                    // hold it until showDocs carries it over.
                    if (docs == null) {
                        docs = new ArrayList<>();
                    }
                    // An existing AdDoc means an ad is already shown, so a second one is never
                    // added.
                    for (Doc doc : docs) {
                        if (doc instanceof AdDoc) {
                            Logger.debug(TAG, "onAdLoaded: return ");
                            return;
                        }
                    }
                    BaseActivity activity = getBaseActivity();
                    // A detached fragment gets no ad entry.
                    if (activity == null) {
                        return;
                    }
                    AdDoc ad = new AdDoc();
                    ad.adItem = item;
                    // The ad always sits at index 0. showDocs only looks there when carrying it
                    // over a reload, so a reload builds the grid's rows with it.
                    docs.add(0, ad);
                    // A null adapter means showDocs has not run yet; the first showDocs will find
                    // the ad at index 0.
                    if (adapter != null) {
                        loadDocs();
                    }
                    updateEmptyView();
                    updateBottomTool();
                }
            }
        });
    }

    public boolean isSelectionMode() {

        return isSelectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {

        // Returning early keeps listeners from being told about a mode they are already in.
        if (selectionMode == isSelectionMode) {
            return;
        }
        isSelectionMode = selectionMode;
        if (null != adapter) {
            adapter.setSelectionMode(isSelectionMode);
        }
        // Entering or leaving selection mode always resets the shown count to "(0)".
        mCountView.setText("(" + String.valueOf(0) + ")");
        mBottomBarView.setVisibility(isSelectionMode ? View.VISIBLE :
                View.GONE);
        if (selectionListeners != null) {
            for (SelectionListener l : selectionListeners) {
                if (l != null) {
                    l.onSelectionModeChanged(isSelectionMode);
                }
            }
        }
        updateDragCallback();
        updateBottomTool();
    }

    public void selectAll() {

        if (null != adapter) {
            adapter.selectAll();
        }
    }

    public void deselectAll() {

        if (null != adapter) {
            adapter.clearSelection();
        }
    }

    @OnClick
    void clickCheckAll() {

        // The toggle follows allChecked, which updateCount may later reset from the adapter's real
        // selection count.
        if (allChecked) {
            deselectAll();
            showAllUnchecked();
        } else {
            selectAll();
            showAllChecked();
        }
    }

    /**
     * Set only by showAllChecked and showAllUnchecked, so it matches the icon.
     */
    private boolean allChecked;

    public void showAllChecked() {

        allChecked = true;
        mIvCheckAll.setImageDrawable(getResources().getDrawable(R.drawable
                .icon_choose));
    }

    public void showAllUnchecked() {

        allChecked = false;
        mIvCheckAll.setImageDrawable(getResources().getDrawable(R.drawable
                .icon_unchoose1));
    }

    @OnClick
    void clickBottomDelete() {

        if (null != adapter) {
            Set<Long> selectedIds = adapter.getSelectedIds();
            // A null selection set means there is nothing to delete.
            if (selectedIds == null) {
                return;
            }
            // Each selected id maps to the first non-ad doc with that id; for example ids {7, 9}
            // with docs [ad, doc7, doc9, doc12] give [doc7, doc9], and ids with no match are
            // dropped.
            final List<Doc> docsToDelete = new ArrayList<>(selectedIds.size());
            for (long id : selectedIds) {
                for (Doc d : docs) {
                    if (d instanceof AdDoc) {
                        continue;
                    }
                    if (d.getId() == id) {
                        docsToDelete.add(d);
                        break;
                    }
                }
            }
            // If no id matched, no dialog is shown.
            if (docsToDelete.isEmpty()) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            // Each screen logs its own delete event.
            if (isChildren) {
                Analytics.getInstance().logEvent("doc_edit_delete");
            } else {
                Analytics.getInstance().logEvent("main_docedit_delete");
            }
            final LeDialog dialog = new LeDialog(getContext());
            dialog.setMessage(R.string.doc_delete_prompt_text);
            dialog.setConfirmText(R.string.delete);
            dialog.setDialogListener(new LeDialog.DialogListener() {

                @Override
                public void onConfirm(String editString) {

                    if (presenter == null) {
                        return;
                    }
                    // docsToDelete is captured when the dialog opens, so later changes to the
                    // selection do not change what gets deleted.
                    presenter.deleteDocs(isChildren, docsToDelete);
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    }

    @OnClick
    void importPhoto() {

        if (getActivity() != null && getActivity() instanceof PhotoSourceHost) {
            ((PhotoSourceHost) getActivity()).onImportRequested();
        }
    }

    @OnClick
    void takePhoto() {

        if (getActivity() != null && getActivity() instanceof PhotoSourceHost) {
            ((PhotoSourceHost) getActivity()).onTakePhotoRequested();
        }
    }

    @Override
    public void showDocs(List<Doc> docs) {

        // In the child view the title comes from the first document in the new list.
        if (isChildren && docs != null && !docs.isEmpty()) {
            Doc d = docs.get(0);
            if (d != null) {
                setTitle(d.getName());
            }
        }

        if (this.docs == null) {
            this.docs = new ArrayList<>();
        }

        // Only index 0 is checked for an ad, and it is kept only while AdLoader still holds one
        // for the placement.
        Doc oldAd = null;
        if (this.docs.size() > 0) {
            Doc first = this.docs.get(0);
            if (first instanceof AdDoc) {
                oldAd = first;
            }
        }
        // The same list object is cleared and refilled rather than replaced.
        this.docs.clear();

        if (oldAd != null && AdLoader.getHolder("") != null) {
            this.docs.add(oldAd);
        }
        this.docs.addAll(docs);

        // LinkedHashMap keeps groups in order of first appearance, so dates appear in presenter
        // order; creation times formatting to A, A, B give header A, docA1, docA2, header B,
        // docB1.
        LinkedHashMap<String, List<Doc>> groupedDocs = new LinkedHashMap<>();

        for (Doc d : this.docs) {
            String date = DateUtils.formatDate(d.createTime);
            List<Doc> group = groupedDocs.get(date);
            if (group == null) {
                group = new ArrayList<>();
                groupedDocs.put(date, group);
            }
            group.add(d);
        }

        List<DocsItem> items = new ArrayList<>();
        for (Map.Entry<String, List<Doc>> entry : groupedDocs.entrySet()) {
            // Type 1 is a header row with no doc; type 0 is a document row.
            items.add(new DocsItem(null, entry.getKey(), 1));
            for (Doc doc : groupedDocs.get(entry.getKey())) {
                items.add(new DocsItem(doc, entry.getKey(), 0));
            }
        }

        // The first call creates and attaches the adapter; later calls swap its data and refresh
        // every row.
        if (adapter == null) {
            adapter = new DocsAdapter(getActivity(), items, isChildren, groupedDocs,
                    this);
            mDataView.setAdapter(adapter);
        } else {
            adapter.updateData(items, groupedDocs);
            adapter.notifyDataSetChanged();
        }

        if (selectionListeners != null) {
            for (SelectionListener l : selectionListeners) {
                if (l != null) {
                    // Listeners get the presenter's list passed in, not this.docs, so they never
                    // see the ad entry.
                    l.onDocsLoaded(docs);
                }
            }
        }
        updateEmptyView();
        updateBottomTool();

        // Done once, here, because DocDragCallback needs the adapter that showDocs creates.
        if (!itemTouchAttached) {
            dragCallback = new DocDragCallback(adapter);
            updateDragCallback();
            new ItemTouchHelper(dragCallback).attachToRecyclerView(mDataView);
            itemTouchAttached = true;
        }
    }

    private void updateBottomTool() {

        if (mBottomToolLayout == null) {
            return;
        }
        // The photo tools hide while selecting or when there are no entries; an ad alone counts as
        // an entry.
        if (docs == null || docs.isEmpty() || isSelectionMode()) {
            mBottomToolLayout.setVisibility(View.GONE);
        } else {
            mBottomToolLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateEmptyView() {

        if (docs == null || docs.isEmpty()) {
            if (mEmptyBgView != null) {
                mEmptyBgView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyBgView != null) {
                mEmptyBgView.setVisibility(View.GONE);
            }
        }
    }

    private void updateDragCallback() {

        if (dragCallback != null) {
            // Dragging is enabled only in the child view, where pages can be reordered.
            dragCallback.setDragEnabled(isChildren);
        }
    }

    @Override
    public void onDocsDeleted(List<Doc> docs) {

        if (isChildren) {
            Analytics.getInstance().logEvent("doc_edit_deletesure");
        } else {
            Analytics.getInstance().logEvent("main_docedit_deletesure");
        }
        // Leaving selection mode, telling the host activity, then reloading shows the list without
        // the deleted docs.
        setSelectionMode(false);
        if (getActivity() != null && getActivity() instanceof SelectionListener) {
            ((SelectionListener) getActivity()).onDocsCleared();
        }
        loadDocs();
    }

    @Override
    public void onDocClicked(Doc d) {

        // In the child view a click opens the preview at the clicked doc's index in docs, with
        // request code 20 so onActivityResult can handle its result.
        if (isChildren) {
            Analytics.getInstance().logEvent("editor_page_show", new
                    AnalyticsEvent("editor_page_show", 2));
            Analytics.getInstance().logEvent("doc_photo_click");
            Intent intent = new LeIntent(getActivity(),
                    PreviewActivity.class);
            PreviewOptions options = new PreviewOptions.PreviewOptionsBuilder()
                    .setType(1).setDocs(docs)
                    .setPosition(docs.indexOf(d))
                    .build();
            intent.putExtra("TO_PREVIEW_OPTIONS", options);
            startActivityForResult(intent, 20);
        } else {
            // In the top-level view a click opens that document's pages; no result is expected.
            Intent intent = new LeIntent(getActivity(),
                    DocChildrenActivity.class);
            Analytics.getInstance().logEvent("main_doc_click");
            intent.putExtra("doc", d);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and only for request code 20, from the preview.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 20:
                if (data != null) {
                    boolean preDelete = data.getBooleanExtra("pre_delete_doc",
                            false);
                    // When the preview reports the document deleted, finishActivity is called; a
                    // new name is still applied afterwards.
                    if (preDelete) {
                        finishActivity();
                    }
                    String newName = data.getStringExtra("new_name");
                    if (!TextUtils.isEmpty(newName)) {
                        BaseActivity a = getBaseActivity();
                        // The rename reaches the host only when it is a DocChildrenActivity.
                        if (a instanceof DocChildrenActivity) {
                            ((DocChildrenActivity) a).setDocName(newName);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDocSelected(Doc d) {

        // All four selection callbacks end in updateCount, which re-reads the adapter's selection.
        updateCount();
    }

    @Override
    public void onDocsSelected(List<Doc> docs) {

        updateCount();
    }

    @Override
    public void onDocDeselected(Doc d) {

        updateCount();
    }

    @Override
    public void onSelectionChanged() {

        updateCount();
    }

    @Override
    public void onItemLongPressed() {

        if (isSelectionMode) {
            return;
        }
        // ImportUtils.reset runs only when entering selection mode, not on later long presses.
        ImportUtils.reset();

        setSelectionMode(true);
    }

    /**
     * Over 99 shows "(99+)" with a superscript plus at 9sp; for example 120 gives "(99+)", while 5
     * gives "(5)" at 15sp.
     */
    private void updateCount() {

        if (null != adapter) {

            int count = adapter.getSelectedIds() == null ? 0 : adapter.getSelectedIds().size();

            if (count > 99) {
                mCountView.setTextSize(9f);
            } else {
                mCountView.setTextSize(15f);
            }
            mCountView.setText(TextUtils.concat("(", count > 99 ?
                    Html.fromHtml("99<sup>+</sup>") : String.valueOf(count),
                    ")"));
            // The check-all icon follows whether every entry in docs but the ad at index 0 is
            // selected.
            if (docs != null && ChildDocsFragment.pageCount(docs) == count) {
                showAllChecked();
            } else {
                showAllUnchecked();
            }
        }
    }

    @Override
    public void onItemsMoved() {

        if (presenter == null) {
            return;
        }
        // Saves the list in its order after a drag.
        presenter.saveDocs(docs);
    }

    @Override
    public void onAdDismissed() {

        if (docs == null) {
            docs = new ArrayList<>();
        }
        // Drop the current ad entry, then request a new ad after one second
        for (Doc doc : docs) {
            if (doc instanceof AdDoc) {
                docs.remove(doc);
                break;
            }
        }
        // The timer result arrives on the main thread, where loadAd updates views.
        Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDelayed);
    }

    /**
     * The tick value is ignored; the signature only has to fit subscribe.
     */
    private void onDelayed(Long i) throws Exception {

        loadAd();
    }

    /**
     * The host activity implements this to handle both photo buttons; if it does not, the clicks
     * do nothing.
     */
    public interface PhotoSourceHost {

        void onImportRequested();

        void onTakePhotoRequested();
    }

    /**
     * The same listener added twice is notified twice.
     */
    public void addSelectionListener(SelectionListener l) {

        if (selectionListeners == null) {
            selectionListeners = new ArrayList<>();
        }
        selectionListeners.add(l);
    }

    public void removeSelectionListener(SelectionListener l) {

        if (selectionListeners == null) {
            return;
        }
        // Removes one occurrence of the listener.
        selectionListeners.remove(l);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        PdfSettings.cancel();
        // Both interstitial placements are unregistered when the fragment is destroyed.
        InterstitialAdLoader.unregister("AD_PLACEMENT_ID_1");
        InterstitialAdLoader.unregister("AD_PLACEMENT_ID_2");
    }

    public interface SelectionListener {

        void onSelectionModeChanged(boolean isSelectionMode);

        /**
         * Only the host activity gets this call, after a delete, and only when it implements this
         * interface.
         */
        void onDocsCleared();

        void onDocsLoaded(List<Doc> docs);
    }
}
