/*
 * Holds one picture's path and its selection state; AlbumPresenter keeps selectIndex in step with
 * its selection list.
 */
package com.prilaria.pdf.scanner.album;

/**
 * One picture of a local album. selectIndex is its 1-based place in the selection, 0 when not
 * selected.
 */
public class AlbumItem {
    public String path;
    public int selectIndex;
    public boolean selected;

    public AlbumItem(String path) {
        this.path = path;
    }
}
