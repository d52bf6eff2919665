/*
 * Collects one directory's pictures under that directory's last path name; callers fill items and
 * then call prepare() to order them.
 */
package com.prilaria.pdf.scanner.album;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One folder of local pictures.
 */
public class AlbumFolder {
    public String name;
    public List<AlbumItem> items = new ArrayList<>();

    public AlbumFolder(String name) {
        this.name = name;
    }

    /**
     * Sorts the pictures newest first.
     */
    public void prepare() {
        // Every comparison reads both files' modified times from disk, and a missing file reads as
        // 0, so it sorts last.
        Collections.sort(items, (a, b) -> Long.compare(new File(b.path).lastModified(), new File(a.path).lastModified()));
    }
}
