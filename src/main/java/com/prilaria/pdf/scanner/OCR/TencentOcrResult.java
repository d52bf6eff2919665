/*
 * Holds one recognized line of text together with its box (left, top, width, height). All fields
 * are fixed in the constructor, and only the text has a getter.
 */
package com.prilaria.pdf.scanner.OCR;

/**
 * One line that Tencent OCR read: its box and its text.
 */
public class TencentOcrResult {
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private final String text;

    public TencentOcrResult(int left, int top, int width, int height, String text) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
