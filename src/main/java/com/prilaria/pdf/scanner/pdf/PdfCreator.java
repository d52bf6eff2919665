/*
 * Each image path becomes its own page, scaled into the area inside equal margins and centred on
 * the page. Cancellation is checked before each image, and any failure deletes the partial file
 * and rethrows.
 */
package com.prilaria.pdf.scanner.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

/**
 * Writes one PDF page per image, each image fitted inside the margins and centred on the page.
 */
public class PdfCreator {

    private final Rectangle pageSize;
    private final float margin;

    public PdfCreator(Rectangle pageSize, float margin) {
        this.pageSize = pageSize;
        this.margin = margin;
    }

    public File create(PdfTask task, File out) throws IOException {
        Document document = new Document(pageSize, margin, margin, margin, margin);
        try (OutputStream os = new FileOutputStream(out)) {
            PdfWriter.getInstance(document, os);
            document.open();
            // The area inside the margins: a 595 by 842 pt page with 36 pt margins leaves 523 by
            // 770.
            float width = pageSize.getWidth() - 2 * margin;
            float height = pageSize.getHeight() - 2 * margin;
            for (String path : task.imagePaths) {
                if (task.isCancelled()) {
                    throw new CancellationException();
                }
                Image image = Image.getInstance(path);
                // Keeps the aspect ratio and scales up as well as down.
                image.scaleToFit(width, height);
                image.setAbsolutePosition((pageSize.getWidth() - image.getScaledWidth()) / 2,
                        (pageSize.getHeight() - image.getScaledHeight()) / 2);
                document.newPage();
                document.add(image);
            }
            document.close();
        } catch (IOException | RuntimeException e) {
            // try-with-resources has already closed the stream when this runs. A cancellation
            // lands here too, as a RuntimeException.
            out.delete();
            throw e;
        }
        return out;
    }

    public interface Callback {

        /** Called on the main thread; path is the written file when success is true. */
        void onComplete(boolean success, String path);
    }
}
