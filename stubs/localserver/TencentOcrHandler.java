// Local replacement for Tencent's general OCR (POST /fcgi-bin/ocr/ocr_generalocr, a form with the
// image in Base64): one item per line that tesseract reads.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

class TencentOcrHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String image = null;
        for (String pair : new String(LocalHttpsServer.readBody(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            // Only the image field is read; the app_id, time stamp, nonce and sign fields that
            // Tencent's service checks are ignored, so any request is accepted unsigned.
            if (eq > 0 && "image".equals(pair.substring(0, eq))) {
                image = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        try {
            JSONObject answer = new JSONObject();
            JSONArray items = new JSONArray();
            List<Tesseract.Line> lines = null;
            if (image != null && !image.isEmpty()) {
                try {
                    lines = Tesseract.read(Base64.getMimeDecoder().decode(image));
                } catch (IllegalArgumentException e) {
                    lines = null;
                }
            }
            if (lines == null) {
                answer.put("ret", 16404).put("msg", "image decode failed");
            } else {
                answer.put("ret", 0).put("msg", "ok");
                for (Tesseract.Line line : lines) {
                    JSONObject coord = new JSONObject().put("x", line.left).put("y", line.top)
                            .put("width", line.right - line.left).put("height", line.bottom - line.top);
                    items.put(new JSONObject().put("itemstring", line.text.toString())
                            .put("itemcoord", new JSONArray().put(coord)));
                }
            }
            answer.put("data", new JSONObject().put("item_list", items));
            LocalHttpsServer.answer(exchange, answer.toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
