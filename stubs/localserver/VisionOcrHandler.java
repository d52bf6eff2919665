// Local replacement for a Google-style text detection endpoint (a JSON body of requests with the
// image content in Base64 and a TEXT_DETECTION feature): the whole text first, then one annotation
// per line that tesseract reads.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

class VisionOcrHandler implements HttpHandler {
    static final String PATH = "/v1/images:annotate";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(LocalHttpsServer.readBody(exchange), StandardCharsets.UTF_8));
            JSONArray responses = new JSONArray();
            JSONArray requests = request.getJSONArray("requests");
            for (int i = 0; i < requests.length(); i++) {
                // Only image.content is read: the features list and any API key are never checked
                // here, unlike the Vision API, which rejects requests without them.
                String content = requests.getJSONObject(i).getJSONObject("image").optString("content");
                List<Tesseract.Line> lines = null;
                try {
                    lines = Tesseract.read(Base64.getMimeDecoder().decode(content));
                } catch (IllegalArgumentException e) {
                    lines = null;
                }
                JSONObject response = new JSONObject();
                if (lines == null) {
                    response.put("error", new JSONObject().put("code", 3).put("message", "Bad image data."));
                } else if (!lines.isEmpty()) {
                    StringBuilder all = new StringBuilder();
                    JSONArray annotations = new JSONArray().put(new JSONObject());
                    for (Tesseract.Line line : lines) {
                        all.append(line.text).append('\n');
                        // Each annotation after the full-text one holds a whole line and carries
                        // no boundingPoly or locale, whereas the Vision API gives one annotation
                        // per word, each with its bounding polygon.
                        annotations.put(new JSONObject().put("description", line.text.toString()));
                    }
                    annotations.getJSONObject(0).put("description", all.toString());
                    response.put("textAnnotations", annotations);
                }
                responses.put(response);
            }
            LocalHttpsServer.answer(exchange, new JSONObject().put("responses", responses).toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
