/*
 * Holds one PDF export: the page image paths in their output order, the file name, and the
 * callback to notify. It also carries a cancel flag that PdfSettings raises.
 */
package com.prilaria.pdf.scanner.pdf;

import java.util.List;

/**
 * One PDF to make: the page images in order, the file name and whom to tell when done.
 */
public class PdfTask {

    final List<String> imagePaths;
    final String fileName;
    final PdfCreator.Callback callback;
    /**
     * Marked volatile so that a cancel from the main thread is seen by a thread that reads
     * isCancelled while the PDF is being written.
     */
    private volatile boolean cancelled;

    public PdfTask(List<String> imagePaths, String fileName, PdfCreator.Callback callback) {
        this.imagePaths = imagePaths;
        this.fileName = fileName;
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
