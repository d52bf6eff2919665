// Stand-in for the Face++ detect service (POST /facepp/v3/detect), served by the local HTTPS server:
// no served package analyses faces, so for an image it can decode it answers one face in the
// middle of the image, its 83 landmarks at fixed fractions of that box and neutral attributes.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

class FaceppDetectHandler implements HttpHandler {

    static final String PATH = "/facepp/v3/detect";

    /** Landmark names with their x and y as fractions of the face box. */
    private static final Object[] LANDMARKS = {
            "contour_chin", .5, 1.0,
            "left_eyebrow_left_corner", .12, .27, "left_eyebrow_upper_left_quarter", .18, .23,
            "left_eyebrow_upper_middle", .26, .22, "left_eyebrow_upper_right_quarter", .34, .23,
            "left_eyebrow_right_corner", .42, .27, "left_eyebrow_lower_left_quarter", .18, .26,
            "left_eyebrow_lower_middle", .26, .25, "left_eyebrow_lower_right_quarter", .34, .26,
            "left_eye_left_corner", .18, .4, "left_eye_upper_left_quarter", .22, .37, "left_eye_top", .28, .36,
            "left_eye_upper_right_quarter", .34, .37, "left_eye_right_corner", .38, .4,
            "left_eye_lower_right_quarter", .34, .42, "left_eye_bottom", .28, .43,
            "left_eye_lower_left_quarter", .22, .42, "left_eye_center", .28, .4, "left_eye_pupil", .28, .4,
            "nose_contour_left1", .44, .42, "nose_contour_left2", .42, .55, "nose_contour_left3", .44, .64,
            "nose_left", .39, .6, "nose_tip", .5, .6, "nose_contour_lower_middle", .5, .65,
            "mouth_left_corner", .33, .76, "mouth_upper_lip_left_contour1", .44, .72,
            "mouth_upper_lip_left_contour2", .39, .73, "mouth_upper_lip_left_contour3", .41, .75,
            "mouth_upper_lip_top", .5, .72, "mouth_upper_lip_bottom", .5, .755,
            "mouth_lower_lip_top", .5, .77,
            "mouth_lower_lip_bottom", .5, .83, "mouth_lower_lip_left_contour1", .41, .77,
            "mouth_lower_lip_left_contour2", .39, .8, "mouth_lower_lip_left_contour3", .44, .82,
    };

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Reads only a URL-encoded body and never checks api_key or api_secret; Face++ also takes
        // image_url and a multipart image_file, and refuses requests without valid keys.
        Map<String, String> form = parseForm(new String(LocalHttpsServer.readBody(exchange), StandardCharsets.UTF_8));
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(form.getOrDefault("image_base64", ""))));
        } catch (IllegalArgumentException | IOException e) {
            image = null;
        }
        if (image == null) {
            // A missing image_base64 also gets this message, where the service reports
            // MISSING_ARGUMENTS.
            answer(exchange, 400, error("IMAGE_ERROR_UNSUPPORTED_FORMAT: image_base64"));
            return;
        }
        // Only return_landmark=1 adds points here; the service returns 106 points for 2, which
        // this stub answers with none. Attributes always come back, whereas Face++ returns only
        // those named in return_attributes.
        answer(exchange, 200, detect(image.getWidth(), image.getHeight(), "1".equals(form.get("return_landmark"))));
    }

    static JsonObject detect(int width, int height, boolean landmarks) {
        int side = Math.min(width, height) / 2;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        JsonObject face = new JsonObject();
        face.addProperty("face_token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject rect = new JsonObject();
        rect.addProperty("top", top);
        rect.addProperty("left", left);
        rect.addProperty("width", side);
        rect.addProperty("height", side);
        face.add("face_rectangle", rect);
        if (landmarks) {
            JsonObject landmark = new JsonObject();
            for (int i = 0; i < LANDMARKS.length; i += 3) {
                String name = (String) LANDMARKS[i];
                double fx = (Double) LANDMARKS[i + 1];
                double fy = (Double) LANDMARKS[i + 2];
                landmark.add(name, point(left + fx * side, top + fy * side));
                // The right side mirrors the left across the box's middle.
                if (name.contains("left")) {
                    String mirrored = name.replace("left", "#").replace("right", "left").replace("#", "right");
                    landmark.add(mirrored, point(left + (1 - fx) * side, top + fy * side));
                }
            }
            for (int i = 1; i <= 9; i++) {
                double a = Math.PI * (1 - i / 10.0) / 2;
                landmark.add("contour_left" + i, point(left + (0.5 - 0.5 * Math.cos(a)) * side, top + (0.3 + 0.7 * (1 - Math.sin(a))) * side));
                landmark.add("contour_right" + i, point(left + (0.5 + 0.5 * Math.cos(a)) * side, top + (0.3 + 0.7 * (1 - Math.sin(a))) * side));
            }
            face.add("landmark", landmark);
        }
        JsonObject attributes = new JsonObject();
        attributes.add("age", value(30));
        JsonObject gender = new JsonObject();
        gender.addProperty("value", "Male");
        attributes.add("gender", gender);
        attributes.add("smile", scores("threshold", 50.0, "value", 0.0));
        attributes.add("facequality", scores("threshold", 70.1, "value", 70.1));
        attributes.add("beauty", scores("female_score", 50.0, "male_score", 50.0));
        attributes.add("skinstatus", scores("acne", 0.0, "dark_circle", 0.0, "health", 50.0, "stain", 0.0));
        attributes.add("emotion", scores("anger", 0.0, "disgust", 0.0, "fear", 0.0, "happiness", 0.0,
                "neutral", 100.0, "sadness", 0.0, "surprise", 0.0));
        JsonObject ethnicity = new JsonObject();
        ethnicity.addProperty("value", "");
        attributes.add("ethnicity", ethnicity);
        attributes.add("headpose", scores("pitch_angle", 0.0, "roll_angle", 0.0, "yaw_angle", 0.0));
        face.add("attributes", attributes);

        JsonObject body = base();
        body.addProperty("image_id", UUID.randomUUID().toString().replace("-", ""));
        JsonArray faces = new JsonArray();
        faces.add(face);
        body.add("faces", faces);
        return body;
    }

    private static JsonObject base() {
        JsonObject body = new JsonObject();
        body.addProperty("request_id", System.currentTimeMillis() + "," + UUID.randomUUID());
        body.addProperty("time_used", 1);
        return body;
    }

    private static JsonObject error(String message) {
        JsonObject body = base();
        body.addProperty("error_message", message);
        return body;
    }

    private static JsonObject point(double x, double y) {
        JsonObject p = new JsonObject();
        p.addProperty("x", (int) Math.round(x));
        p.addProperty("y", (int) Math.round(y));
        return p;
    }

    private static JsonObject value(int v) {
        JsonObject o = new JsonObject();
        o.addProperty("value", v);
        return o;
    }

    private static JsonObject scores(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty((String) pairs[i], (Double) pairs[i + 1]);
        }
        return o;
    }

    private static void answer(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
