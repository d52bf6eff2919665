// Part of the local OCR replacement: reads the lines of text in an image with Debian's tesseract.
package localserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Tesseract {

    /** One line: its text and box. */
    static class Line {
        final StringBuilder text = new StringBuilder();
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right;
        int bottom;
    }

    /** The lines tesseract reads in the image; null when it can't read the image. */
    static List<Line> read(byte[] image) throws IOException, InterruptedException {
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), image);
            Process process = new ProcessBuilder("tesseract", file.getPath(), "-", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                return null;
            }
            // Columns: level page block par line word left top width height conf text.
            Map<String, Line> lines = new LinkedHashMap<>();
            for (String row : tsv.split("\n")) {
                String[] cols = row.split("\t");
                if (cols.length < 12 || !"5".equals(cols[0]) || cols[11].trim().isEmpty()) {
                    continue;
                }
                Line line = lines.computeIfAbsent(cols[2] + "/" + cols[3] + "/" + cols[4], k -> new Line());
                int left = Integer.parseInt(cols[6]);
                int top = Integer.parseInt(cols[7]);
                line.left = Math.min(line.left, left);
                line.top = Math.min(line.top, top);
                line.right = Math.max(line.right, left + Integer.parseInt(cols[8]));
                line.bottom = Math.max(line.bottom, top + Integer.parseInt(cols[9]));
                line.text.append(line.text.length() > 0 ? " " : "").append(cols[11].trim());
            }
            return new ArrayList<>(lines.values());
        } finally {
            file.delete();
        }
    }
}
