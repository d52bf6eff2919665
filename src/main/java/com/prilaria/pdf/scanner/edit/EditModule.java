/*
 * Declares the callback that receives an editor result as an untyped Object, and an empty state
 * type.
 */
package com.prilaria.pdf.scanner.edit;

/**
 * The editor's result hand-over: a callback and the state it delivers.
 */
public class EditModule {

    public interface EditCallback {
        void onResultReceived(Object result);
    }

    public static class EditState {
    }
}
