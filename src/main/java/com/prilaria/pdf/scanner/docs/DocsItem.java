/*
 * One row of the docs grid: a date header (type 1, no doc) or a document row (type 0), each
 * carrying the date string it is grouped under; the values are fixed at construction.
 */
package com.prilaria.pdf.scanner.docs;

import com.prilaria.pdf.scanner.comom.Doc;

public class DocsItem {

    private Doc doc;
    private String groupKey;
    private int type;

    public Doc getDoc() {

        return doc;
    }

    public String getGroupKey() {

        return groupKey;
    }

    public int getType() {

        return type;
    }

    public DocsItem(Doc doc, String groupKey, int type) {

        this.doc = doc;
        this.groupKey = groupKey;
        this.type = type;
    }

}
