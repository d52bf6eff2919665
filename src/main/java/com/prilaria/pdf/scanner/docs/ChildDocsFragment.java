/*
 * Shows a document list in a three-column grid: either the top-level documents or the pages of one
 * document, chosen by the "children" argument read before the view is built. A presenter, set from
 * outside, loads the list and calls back showDocs, which refills the shared docs list and feeds
 * the adapter. That list keeps any ad entry at index 0 for as long as the ad loader still holds
 * it. A long press enters select mode; the adapter's selection callbacks then update the bottom
 * bar count and the check-all icon, and the delete button passes the chosen docs to the presenter
 * after a confirm dialog. Exporting to PDF and sharing set flags that let onResume show an
 * interstitial when the user returns.
 */
package com.prilaria.pdf.scanner.docs;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.utils.FileUtils;
import com.prilaria.pdf.scanner.utils.ImportUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.prilaria.pdf.scanner.pdf.PdfCreator;
import com.prilaria.pdf.scanner.pdf.PdfSettings;
import com.prilaria.pdf.scanner.pdf.PdfTask;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChildDocsFragment extends BaseFragment
        implements DocsAdapter2.DocActionListener, DocsContract.DocsContractView {

    @BindView(R.id.documents_data)
    RecyclerView mDataView;

    @BindView(R.id.docs_bottombar)
    View mBottomBarView;

    @BindView(R.id.docs_bottombar_count)
    TextView mCountView;

    @BindView(R.id.empty_bg_layout)
    View mEmptyBgView;

    @BindView(R.id.iv_check_all)
    ImageView mCheckAllView;

    /**
     * The parent document whose pages are listed, read from the "doc" argument; it is used for the
     * page query and as the name when exporting and sharing.
     */
    private Doc doc;

    private DocsContract.DocsContractPresenter presenter;

    private DocsAdapter2 adapter;

    /**
     * Changed only through setSelectMode, which mirrors it into the adapter, the bottom bar and
     * the listeners.
     */
    private boolean selectMode;

    private boolean allChecked;

    /**
     * Makes sure the drag ItemTouchHelper is attached once, on the first showDocs; attaching again
     * would add a second helper to the same RecyclerView.
     */
    private boolean touchHelperAttached = false;

    private DocDragCallback dragHelper;

    private List<ChildDocsListener> listeners;

    /**
     * The list handed to the adapter. showDocs clears and refills this same list instead of
     * replacing it. Index 0 may hold an AdDoc, which the export, share and delete loops skip and
     * pageCount leaves out.
     */
    private List<Doc> docs;

    /**
     * True when listing the pages of one doc. It picks the presenter query, the analytics event
     * names, what a click opens, and whether dragging is enabled.
     */
    private boolean children;

    /**
     * Set when a share takes the user out of the app, so onResume shows the share interstitial
     * once on return.
     */
    private boolean adReportPending = false;

    /**
     * Set after a PDF is created and opened, so onResume shows the PDF interstitial once on
     * return.
     */
    private boolean pdfReportPending = false;

    private LoadingDialog progressDialog;

    /**
     * Shares file paths and then reports through onShareFinished whether the user left the app.
     */
    private DocsWatcher shareHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        readArguments();

        View root = inflater.inflate(R.layout.fragment_child_docs, container, false);

        // Fills the @BindView fields; most methods below use them directly, so they must not run
        // before this.
        ButterKnife.bind(this, root);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

        mDataView.setLayoutManager(layoutManager);
        mDataView.addItemDecoration(new SpaceItemDecoration());

        // Kept for the fragment's lifetime so that exportPdf can show it and onDestroy can hide
        // it.
        progressDialog = new LoadingDialog(getContext(), true);
        shareHelper = new DocsWatcher(getContext(), this::onShareFinished);
        return root;
    }

    /**
     * When the share did not take the user away, the report is shown right away and the flag
     * cleared; otherwise it stays pending and onResume shows it when the user returns.
     */
    private void onShareFinished(boolean away) {
        adReportPending = true;

        if (!away) {
            adReportPending = false;
            InterstitialAdLoader.showAd(getContext(), "16889_19450");
        }
    }

    private void readArguments() {
        Bundle arg = getArguments();

        // Without arguments, children stays false and doc stays null, so the fragment lists
        // top-level documents.
        if (arg != null) {
            children = arg.getBoolean("children", false);
            doc = arg.getParcelable("doc");
        }
    }

    @Override
    public void onResume() {

        // Each flag is cleared before its ad is shown, so a report appears only once per return.
        // loadDocs then refreshes the list on every resume, for example after coming back from a
        // preview or a child screen.
        if (pdfReportPending) {
            pdfReportPending = false;
            InterstitialAdLoader.showAd(getContext(), "16889_99292");
        }

        if (adReportPending) {
            adReportPending = false;
            InterstitialAdLoader.showAd(getContext(), "16889_19450");
        }

        super.onResume();

        loadDocs();
    }

    @Override
    public void loadDocs() {
        // Returns silently until setPresenter has been called, so the first load depends on the
        // presenter being set before onResume.
        if (presenter == null) {
            return;
        }

        if (children) {
            presenter.loadChildDocs(doc);
        } else {
            presenter.loadDocs();
        }
    }

    @Override
    public void setPresenter(DocsContract.DocsContractPresenter presenter) {
        this.presenter = presenter;
    }

    public void loadAd() {
        // The callback can arrive after the user has left, which is why the activity is checked
        // before the list is changed.
        AdLoader.loadAd(getActivity(), "", new AdLoader.AdLoadListener() {
            @Override
            public void onAdReady(AdItem ad) {
                String placementId = ad.getPlacementId();

                Logger.debug(TAG, "onAdLoaded:" + placementId);

                // An ad entry is added only when the list holds none yet, and always at index 0,
                // because showDocs looks for it only there.
                if (placementId.equals("")) {

                    if (docs == null) {
                        docs = new ArrayList<>();
                    }

                    // Stops at any existing AdDoc, so a repeated callback never adds a second ad
                    // entry.
                    for (Doc tmp : docs) {
                        if (tmp instanceof AdDoc) {
                            Logger.debug(TAG, "onAdLoaded: return ");
                            return;
                        }
                    }

                    if (getBaseActivity() == null) {
                        return;
                    }

                    AdDoc adDoc = new AdDoc();
                    adDoc.adItem = ad;
                    docs.add(0, adDoc);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The ad entry counts as an item, so a list that was empty stops showing the
                    // empty background once an ad arrives.
                    updateEmptyView();
                }
            }
        });
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean isSelectMode) {
        // A call with the current value returns early, so the adapter and listeners hear only real
        // changes.
        if (isSelectMode == selectMode) {
            return;
        }

        selectMode = isSelectMode;

        if (selectMode) {
            this.allChecked = false;
            this.mCheckAllView.setImageDrawable(getResources().getDrawable(R.drawable.icon_unchoose1));
        } else {
            this.allChecked = true;
            this.mCheckAllView.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose));
        }

        if (adapter != null) {
            adapter.setSelectMode(isSelectMode);
        }

        // The count restarts at (0) on every switch; updateBottomBar replaces it as selections
        // come in.
        mCountView.setText("(" + String.valueOf(0) + ")");

        mBottomBarView.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        if (listeners != null) {
            for (ChildDocsListener listener : listeners) {
                if (listener != null) {
                    listener.onSelectModeChanged(selectMode);
                }
            }
        }

        // Reapplies the drag setting after a mode change; dragging follows children, not
        // selectMode.
        updateTouchHelper();
    }

    public void exportPdf() {
        if (docs == null || docs.isEmpty()) {
            return;
        }

        // Collects one file path per doc in list order, skipping the ad entry, so the PDF pages
        // follow the current on-screen order.
        List<String> files = new ArrayList<>(docs.size());
        for (Doc d : docs) {
            if (d instanceof AdDoc) {
                continue;
            }
            files.add(FileUtils.getDocFilePath(d));
        }

        progressDialog.showLoading(
                LoadingDialog.TYPE_PDF,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the loading dialog cancels the running PDF task.
                        PdfSettings.cancel();
                    }
                });

        String docName = doc.getName();

        // The name is cut to its first 30 characters before ".pdf" is added; for example, a
        // 40-character name becomes a 34-character file name.
        if (docName.length() > 30) {
            docName = docName.substring(0, 30);
        }

        docName += ".pdf";

        PdfSettings.createPdf(
                new PdfTask(
                        files,
                        docName,
                        new PdfCreator.Callback() {
                            @Override
                            public void onComplete(boolean success, String path) {
                                progressDialog.hideLoading();
                                if (success) {
                                    // On success the PDF interstitial is only preloaded here;
                                    // onResume shows it once the PDF viewer returns, through
                                    // pdfReportPending.
                                    InterstitialAdLoader.loadAd(getContext(), "16889_99292");
                                    PrefsManager.getInstance().putBoolean("is_previewd", true);
                                    PdfSettings.openPdf(getContext(), path);
                                    pdfReportPending = true;
                                } else {
                                    ToastUtils.show(getActivity(), R.string.pdf_create_error);
                                }
                            }
                        }));
    }

    public void shareDocs() {
        // The interstitial is preloaded before the empty check, so the load starts even when
        // nothing is shared.
        InterstitialAdLoader.loadAd(getContext(), "16889_19450");

        if (docs == null || docs.isEmpty()) {
            return;
        }

        List<String> files = new ArrayList<>(docs.size());

        for (Doc d : docs) {
            if (d instanceof AdDoc) {
                continue;
            }
            files.add(FileUtils.getDocFilePath(d));
        }

        // Passes the parent doc's name together with the page paths; onShareFinished is called
        // back once sharing ends.
        shareHelper.shareFiles(files, doc.getName());

        Analytics.getInstance().logEvent("doc_pdf_share");
    }

    @OnClick(R.id.docs_bottombar_delete)
    void clickBottomDelete() {

        if (adapter == null) {
            return;
        }

        final List<Long> listDocId = adapter.getSelectedIds();
        if (listDocId == null) {
            return;
        }

        // Maps each selected id to its doc by scanning the list and skipping the ad entry. Ids
        // with no match are dropped; for example, ids [5, 9] against [ad, doc5, doc7] give [doc5].
        // If nothing matches, no dialog is shown.
        final List<Doc> docsToDelete = new ArrayList<>(listDocId.size());
        for (Long id : listDocId) {
            for (Doc d : docs) {
                if (d instanceof AdDoc) {
                    continue;
                }
                if (d.getId().longValue() == id) {
                    docsToDelete.add(d);
                    break;
                }
            }
        }

        if (docsToDelete.isEmpty()) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        if (children) {
            Analytics.getInstance().logEvent("doc_edit_delete");
        } else {
            Analytics.getInstance().logEvent("main_docedit_delete");
        }

        // Docs are deleted only on confirm; the presenter then calls onDocsDeleted, which leaves
        // select mode and reloads.
        final LeDialog dialog = new LeDialog(getContext());
        dialog.setMessage(R.string.doc_delete_prompt_text);
        dialog.setConfirmText(R.string.delete);
        dialog.setDialogListener(
                new LeDialog.DialogListener() {
                    @Override
                    public void onConfirm(String text) {
                        // If the presenter is gone by the time the user confirms, nothing is
                        // deleted.
                        if (presenter == null) {
                            return;
                        }

                        presenter.deleteDocs(children, docsToDelete);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        dialog.show();
    }

    @Override
    public void showDocs(List<Doc> docs) {
        // In page mode, the title comes from the name of the first loaded entry.
        if (children && docs != null && !docs.isEmpty()) {
            Doc topDoc = docs.get(0);

            if (topDoc != null) {
                setTitle(topDoc.getName());
            }
        }

        if (this.docs == null) {
            this.docs = new ArrayList<>();
        }

        // The ad entry is carried over only if it sat at index 0 and the ad loader still holds
        // that ad. Otherwise the refreshed list has no ad until loadAd adds one again.
        AdDoc adDoc = null;
        if (this.docs.size() > 0) {
            Doc d = this.docs.get(0);
            if (d instanceof AdDoc) {
                adDoc = (AdDoc) d;
            }
        }

        this.docs.clear();

        if (adDoc != null) {
            // make sure the ad is still in cache
            if (AdLoader.getHolder("") != null) {
                this.docs.add(adDoc);
            }
        }

        this.docs.addAll(docs);

        // The first call creates the adapter and sets it on the RecyclerView; later calls reuse it
        // with the refilled list.
        if (adapter == null) {
            adapter = new DocsAdapter2(getActivity(), this.docs, children, this);
            mDataView.setAdapter(adapter);
        } else {
            adapter.setDocs(this.docs);
            adapter.notifyDataSetChanged();
        }

        if (listeners != null) {
            for (ChildDocsListener listener : listeners) {
                if (listener != null) {
                    // The parameter shadows the field, so listeners get the presenter's list,
                    // which has no ad entry.
                    listener.onDocsLoaded(docs);
                }
            }
        }

        updateEmptyView();

        if (!touchHelperAttached) {
            // The first showDocs creates the drag helper; updateTouchHelper then enables dragging
            // only in page mode.
            dragHelper = new DocDragCallback(adapter);
            updateTouchHelper();
            new ItemTouchHelper(dragHelper).attachToRecyclerView(mDataView);
            touchHelperAttached = true;
        }
    }

    private void updateEmptyView() {
        // The ad entry counts here, so a list holding only an ad hides the empty background.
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

    private void updateTouchHelper() {
        if (this.dragHelper != null) {
            this.dragHelper.setDragEnabled(this.children);
        }
    }

    @Override
    public void onDocsDeleted(List<Doc> docs) {
        // this.docs still holds the list from before the deletion, because loadDocs runs only at
        // the end. For example, [ad, p1, p2] with two docs deleted gives 2 == 2.
        if (children) {
            // The host activity is told that all pages were removed when the deleted count equals
            // the number of pages shown.
            if (docs.size() == pageCount(this.docs) && getActivity() != null
                    && getActivity() instanceof ChildDocsListener) {
                ((ChildDocsListener) getActivity()).onAllDeleted();
            }
            Analytics.getInstance().logEvent("doc_edit_deletesure");
        } else {
            Analytics.getInstance().logEvent("main_docedit_deletesure");
        }

        // Leaves select mode before reloading, which resets the bottom bar and notifies listeners.
        setSelectMode(false);
        loadDocs();
    }

    @Override
    public void onDocClicked(Doc doc) {
        // In page mode, opens a preview of the whole shown list, ad entry included, at the clicked
        // doc's index in that list. Request code 20 lets onActivityResult act on the result.
        // Otherwise, opens the child screen for the clicked doc.
        if (children) {

            Analytics.getInstance().logEvent("editor_page_show", new AnalyticsEvent("editor_page_show", 2));
            Analytics.getInstance().logEvent("doc_photo_click");

            LeIntent intent = new LeIntent(getActivity(), PreviewActivity.class);
            PreviewOptions options =
                    new PreviewOptions.PreviewOptionsBuilder()
                            .setType(1)
                            .setDocs(docs)
                            .setPosition(docs.indexOf(doc))
                            .build();
            intent.putExtra("TO_PREVIEW_OPTIONS", options);
            startActivityForResult(intent, 20);
        } else {
            Intent intent = new LeIntent(getActivity(), DocChildrenActivity.class);
            Analytics.getInstance().logEvent("main_doc_click");

            intent.putExtra("doc", doc);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        // The two results are checked separately: a delete flag closes the host activity, and a
        // non-empty new name is passed to the host if it is a DocChildrenActivity.
        if (requestCode == 20) {
            boolean deleted = data.getBooleanExtra("pre_delete_doc", false);
            if (deleted) {
                finishActivity();
            }

            String docName = data.getStringExtra("new_name");
            if (!TextUtils.isEmpty(docName)) {
                BaseActivity act = getBaseActivity();
                if (act instanceof DocChildrenActivity) {
                    ((DocChildrenActivity) act).setDocName(docName);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // callback from selection
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onDocSelected(Doc doc) {
        // Every selection callback just recomputes the bar from the adapter's selected ids.
        updateBottomBar();
    }

    @Override
    public void onDocsSelected(List<Doc> docs) {
        updateBottomBar();
    }

    @Override
    public void onDocDeselected(Doc doc) {
        updateBottomBar();
    }

    @Override
    public void onSelectionChanged() {
        updateBottomBar();
    }

    @Override
    public void onItemLongPressed() {
        // A long press only enters select mode; while already selecting, it is ignored.
        if (selectMode) {
            return;
        }
        ImportUtils.reset();
        setSelectMode(true);
    }

    private void updateBottomBar() {
        if (adapter == null) {
            return;
        }
        List<Long> ids = adapter.getSelectedIds();
        int selectCount = 0;
        if (ids != null) {
            selectCount = ids.size();
        }
        // Above 99, the count is shown as 99 with a superscript plus in smaller text. For example,
        // 120 selected shows "(99+)" at size 9, while 7 shows "(7)" at size 15.
        if (selectCount > 99) {
            this.mCountView.setTextSize(9);
        } else {
            this.mCountView.setTextSize(15);
        }
        this.mCountView.setText(
                TextUtils.concat("(", selectCount > 99 ? Html.fromHtml("99<sup>+</sup>") : String.valueOf(selectCount), ")"));

        // The check-all icon shows as checked only when the selected count equals the number of
        // pages shown.
        if (docs != null && selectCount == pageCount(docs)) {
            this.allChecked = true;
            this.mCheckAllView.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose));
        } else {
            this.allChecked = false;
            this.mCheckAllView.setImageDrawable(getResources().getDrawable(R.drawable.icon_unchoose1));
        }
    }

    /** The number of entries in a shown list, not counting the ad entry at index 0. */
    static int pageCount(List<Doc> docs) {
        // Examples: [ad, p1, p2] gives 2, [p1, p2] gives 2, and an empty list gives 0. The list
        // must not be null.
        return !docs.isEmpty() && docs.get(0) instanceof AdDoc ? docs.size() - 1 : docs.size();
    }

    @OnClick(R.id.iv_check_all)
    public void toggleCheckAllState() {
        // Needs the adapter, which exists only after the first showDocs.
        adapter.toggleCheckAll();
    }

    @Override
    public void onItemsMoved() {
        if (presenter == null) {
            return;
        }
        // Saves the list in its new order after a drag.
        presenter.saveDocs(docs);
    }

    @Override
    public void onAdDismissed() {
        // Removes the first ad entry found, then waits one second on the main thread before
        // requesting a new ad, which loadAd inserts at index 0.
        if (docs == null) {
            docs = new ArrayList<>();
        }

        Iterator<Doc> iterator = docs.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof AdDoc) {
                iterator.remove();
                break;
            }
        }

        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> loadAdAfterDelay(aLong));
    }

    /**
     * The timer's emitted value is ignored.
     */
    private void loadAdAfterDelay(Long aLong) throws Exception {
        loadAd();
    }

    public List<Doc> getChildDocs() {
        // Returns the live list, ad entry included, only in page mode; for the top-level list it
        // returns null.
        if (children) {
            return this.docs;
        }
        return null;
    }

    public void addListener(ChildDocsListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        // Duplicates are allowed, and a listener added twice is notified twice.
        this.listeners.add(listener);
    }

    public void removeListener(ChildDocsListener listener) {
        if (this.listeners == null) {
            return;
        }
        // Removes one occurrence of the listener.
        this.listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the loading dialog, cancels any running PDF task and unregisters both interstitial
        // placements.
        if (progressDialog != null) {
            progressDialog.hideLoading();
        }
        PdfSettings.cancel();

        InterstitialAdLoader.unregister("16889_19450");
        InterstitialAdLoader.unregister("16889_99292");
    }

    /**
     * onDocsLoaded and onSelectModeChanged go to listeners added with addListener; onAllDeleted
     * goes only to a host activity that implements this interface.
     */
    public interface ChildDocsListener {
        public void onDocsLoaded(List<Doc> docs);

        public void onSelectModeChanged(boolean selectMode);

        public void onAllDeleted();
    }
}
