/*
 * Lets a presenter hand itself to its view, as AlbumPresenter does in its constructor.
 */
package com.prilaria.pdf.scanner.base;

/**
 * The view side of a contract: the presenter hands itself over when it is created.
 */
public interface BaseCallback<T> {

    void setPresenter(T presenter);
}
