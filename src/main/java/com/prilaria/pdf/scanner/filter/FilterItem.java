/*
 * A mutable entry shared by the strip and the filter screen. preview starts null and is assigned
 * after construction, and selected is false unless given.
 */
package com.prilaria.pdf.scanner.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * One entry of the filter strip: its id, shown name, filter, preview and selection flag.
 */
public class FilterItem {

    public int id;
    public String name;
    /**
     * This one filter object is used for every render of the entry.
     */
    public GPUImageFilter filter;
    public Bitmap preview;
    public boolean selected;

    public FilterItem(int id, String name, GPUImageFilter filter) {
        this(id, name, filter, false);
    }

    public FilterItem(int id, String name, GPUImageFilter filter, boolean selected) {
        this.id = id;
        this.name = name;
        this.filter = filter;
        this.selected = selected;
    }
}
