/*
 * Lets a native ad sit in a list of Doc entries, carried in adItem.
 */
package com.prilaria.pdf.scanner.comom;

import com.prilaria.pdf.scanner.ad.loader.AdItem;

/**
 * A list entry that holds a native ad. It is never stored, so its id stays null.
 */
public class AdDoc extends Doc {

    public AdItem adItem;
}
