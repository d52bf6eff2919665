/*
 * Groups DOC rows into documents and works on them off the main thread. Every public call goes
 * through run, which executes the database work on the io scheduler and passes the result to the
 * view on the main thread, and only logs an error. Rows are grouped by createTime: loadDocs folds
 * them into one entry per group, and pagesOf fetches a single group. Deletes remove the rows
 * before the files, and saveDocs writes list positions into sortIndex.
 */
package com.prilaria.pdf.scanner.docs;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.comom.AdDoc;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.db.DocDao;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the documents on the io scheduler and delivers to the view on the main thread.
 * A document is the set of pages that share a createTime.
 */
public class DocsPresenter implements DocsContract.DocsContractPresenter {

    private final String TAG = getClass().getSimpleName();

    private final DocsContract.DocsContractView view;

    public DocsPresenter(DocsContract.DocsContractView view) {
        this.view = view;
        // The view gets its presenter during construction, so it can call back as soon as this
        // returns.
        view.setPresenter(this);
    }

    private static DocDao docDao() {
        return LeApplication.getInstance().getDatabase().getDocDao();
    }

    private <T> void run(Callable<T> work, io.reactivex.functions.Consumer<T> onResult) {
        // fromCallable runs work only on subscribe; an exception or a null result goes to the
        // error consumer, so the view then gets no callback.
        Observable.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, e -> Logger.e(TAG, e));
    }

    @Override
    public void loadDocs() {
        run(() -> {
            // Sorted newest document first, then by sortIndex with id breaking ties, so each
            // group's first row is its first page.
            List<Doc> pages = docDao().queryBuilder()
                    .orderDesc(DocDao.Properties.CreateTime)
                    .orderAsc(DocDao.Properties.SortIndex, DocDao.Properties.Id)
                    .list();
            // The first page of each document stands for it, with the page count filled in.
            LinkedHashMap<Long, Doc> docs = new LinkedHashMap<>();
            for (Doc page : pages) {
                // Example: rows with createTime 200, 200, 100 give two entries, the first 200 row
                // with its count raised twice and the 100 row raised once.
                Doc d = docs.get(page.createTime);
                if (d == null) {
                    d = page;
                    docs.put(page.createTime, d);
                }
                d.pageCount++;
            }
            // LinkedHashMap keeps first-seen order, so the newest-first sort survives.
            return new ArrayList<>(docs.values());
        }, view::showDocs);
    }

    @Override
    public void loadChildDocs(Doc doc) {
        run(() -> pagesOf(doc), view::showDocs);
    }

    private static List<Doc> pagesOf(Doc doc) {
        return docDao().queryBuilder()
                .where(DocDao.Properties.CreateTime.eq(doc.createTime))
                .orderAsc(DocDao.Properties.SortIndex, DocDao.Properties.Id)
                .list();
    }

    @Override
    public void deleteDocs(final boolean isChildren, final List<Doc> docs) {
        run(() -> {
            List<Doc> pages = new ArrayList<>();
            for (Doc d : docs) {
                if (isChildren) {
                    pages.add(d);
                } else {
                    // A document entry stands for its whole createTime group, so all of its pages
                    // are fetched.
                    pages.addAll(pagesOf(d));
                }
            }
            List<String> files = new ArrayList<>();
            for (Doc page : pages) {
                // Paths are gathered before the rows go; any of the three may be null and is
                // passed on as it is.
                files.addAll(Arrays.asList(page.path, page.croppedPath, page.thumbPath));
            }
            // One transaction removes every row.
            docDao().deleteInTx(pages);
            FileUtils.deleteFiles(files);
            // The input list, not the expanded pages, goes to onDocsDeleted.
            return docs;
        }, view::onDocsDeleted);
    }

    @Override
    public void saveDocs(List<Doc> docs) {
        // Positions are set on the calling thread and change the given Doc objects; only the
        // database write runs on io.
        final List<Doc> pages = new ArrayList<>();
        for (Doc d : docs) {
            if (!(d instanceof AdDoc)) {
                pages.add(d);
            }
        }
        // Stored positions run up to -1, so pages added later (position 0) follow them.
        for (int i = 0; i < pages.size(); i++) {
            // Example: three pages get -3, -2 and -1.
            pages.get(i).sortIndex = i - pages.size();
        }
        run(() -> {
            // One transaction updates every page by id, so a failure stores none of the new order.
            docDao().updateInTx(pages);
            return pages;
        }, saved -> Logger.d(TAG, "page order saved: " + saved.size()));
    }
}
