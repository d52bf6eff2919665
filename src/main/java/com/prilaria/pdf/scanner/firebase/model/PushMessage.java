/*
 * A plain mutable holder with a getter and setter per field. Every field stays null until its
 * setter runs. Nothing here checks or parses a value, so the type may hold any string and the
 * condition stays raw text.
 */
package com.prilaria.pdf.scanner.firebase.model;

/**
 * One push message: its type ("notification", "inappsdialog", "strategy"), mode, version
 * condition, link and texts.
 */
public class PushMessage {
    private String type;
    private String mode;
    private String condition;
    private String url;
    private String title;
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Concatenation prints unset fields as the word null.
        return "PushMessage{type=" + type + ", mode=" + mode + ", condition=" + condition
                + ", url=" + url + ", title=" + title + ", message=" + message + "}";
    }
}
