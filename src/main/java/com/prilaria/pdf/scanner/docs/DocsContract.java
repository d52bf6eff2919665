/*
 * Pairs the presenter that loads, deletes and reorders Doc rows with the view that displays them.
 * The view receives the presenter through BaseCallback's setPresenter. The home list and the page
 * list both arrive through showDocs, and a delete reports back the list that was passed in.
 */
package com.prilaria.pdf.scanner.docs;

import com.prilaria.pdf.scanner.base.BaseCallback;
import com.prilaria.pdf.scanner.comom.Doc;

import java.util.List;

/**
 * Presenter and view of the document lists: the home list (one entry per document) and the pages
 * of one document.
 */
public interface DocsContract {

    interface DocsContractPresenter {

        /**
         * Loads one entry per document, newest first, and hands them to showDocs.
         */
        void loadDocs();

        /**
         * Loads the pages of the document in stored order and hands them to showDocs.
         */
        void loadChildDocs(Doc doc);

        /**
         * Deletes the given pages (isChildren) or whole documents with their image files, then
         * calls onDocsDeleted.
         */
        void deleteDocs(boolean isChildren, List<Doc> docs);

        /**
         * Stores the list order as the page order.
         */
        void saveDocs(List<Doc> docs);
    }

    interface DocsContractView extends BaseCallback<DocsContractPresenter> {

        /**
         * Reloads the list through the presenter.
         */
        void loadDocs();

        void showDocs(List<Doc> docs);

        /**
         * Receives the same list given to deleteDocs, after its rows and files are gone.
         */
        void onDocsDeleted(List<Doc> docs);
    }
}
