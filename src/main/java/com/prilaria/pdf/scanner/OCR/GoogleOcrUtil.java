/*
 * Sends an image, read from a path and Base64-encoded, as a TEXT_DETECTION JSON request and hands
 * the recognized text back on the main thread through OcrCallback. recognize records the code and
 * sets running, then recognizeInternal starts a 15-second timer and runs the request on the io
 * scheduler, and the OkHttp callback pushes the parsed list into the stream. All state is static,
 * so only one recognition is tracked at a time: a newer recognize call replaces currentCode, and
 * shouldSkip drops any result for the older code. A result disposes the timer before calling back;
 * if the timer fires first, the callback gets an empty code and null.
 */
package com.prilaria.pdf.scanner.OCR;

import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.utils.BitmapUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.utils.ToastConfig;
import com.prilaria.pdf.scanner.utils.ToastUtils;
import com.easyscanner.picpdf.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleOcrUtil {
    /**
     * Cleared by resetRunning on cancel, which also stops the timeout; results that arrive while it
     * is false are dropped.
     */
    private static boolean running;

    /**
     * Code of the latest recognize call; shouldSkip compares against it so that results for
     * earlier calls are dropped.
     */
    private static String currentCode = "";

    /**
     * Base64 text of the request URL, decoded in postRequest on every request; volatile so a value
     * set on another thread is seen by the thread that builds the request. If the decoded text is
     * not a valid URL, OkHttp's Request.Builder throws inside subscribe, the stream errors, and
     * onError reports it as an empty result.
     */
    public static volatile String apiUrl = "";

    /**
     * verificationCode echoes the code passed to recognize, or is empty on timeout; strings is
     * null when nothing was recognized and is never an empty list, otherwise it holds the single
     * element parseText keeps.
     */
    public interface OcrCallback {
        void onComplete(String verificationCode, List<String> strings);
    }

    /**
     * Does not cancel the HTTP call; the request runs on and its result is discarded by shouldSkip
     * in onNext.
     */
    public static void resetRunning() {
        running = false;
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    /**
     * The code doubles as the image path: it is passed both as the file to encode and as the key
     * results are matched against. running and currentCode are set first because the subscribe
     * body checks shouldSkip before doing any work.
     */
    public static void recognize(String code, OcrCallback callback) {
        running = true;
        currentCode = code;
        recognizeInternal(code, code, callback);
    }

    /**
     * Handle to the pending 15-second timer, set in the timer's onSubscribe and null when none is
     * pending; disposing it is the only way the timeout is prevented.
     */
    private static Disposable timeoutDisposable;
    private static void recognizeInternal(String path, final String code, final OcrCallback callback) {
        // 开启 15 秒的定时器
        startTimeout(callback);

        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override public void subscribe(final ObservableEmitter<List<String>> emitter) throws Exception {
                // Checked again on the io thread, so a cancel or a newer call made after
                // scheduling skips the encoding and upload entirely.
                if (shouldSkip(code)) {
                    emitter.onNext(new ArrayList<>());
                    return;
                }
                // Encoding runs on the io thread because subscribeOn applies to this subscribe
                // body; the HTTP call is then enqueued, and the emitter is called from OkHttp's
                // own callback thread.
                postRequest(BitmapUtils.encodeToBase64(path), new Callback() {
                    @Override public void onFailure(Call call, IOException e) {
                        // A network failure is reported the same way as finding no text: an empty
                        // list, which onNext turns into a null callback.
                        emitter.onNext(new ArrayList<>());
                        Logger.warn("GoogleOCRUtil", "OCR failed " + e.getMessage());
                    }

                    @Override public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        if (body == null) {
                            emitter.onNext(new ArrayList<>());
                        } else {
                            // The whole body is read as text even for an error status; a body
                            // without the expected keys, or not JSON at all, makes parseText
                            // return an empty list.
                            String jsonText = body.string();
                            Logger.debug("GoogleOCRUtil", jsonText);
                            emitter.onNext(parseText(jsonText));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<String> result) {
                        // Read on the main thread. A result after cancel, or for an older code, does
                        // not reach the callback.
                        if (!shouldSkip(code)) {
                            if (timeoutDisposable != null) {
                                timeoutDisposable.dispose();
                                timeoutDisposable = null;
                            }
                            // Empty lists become null here, so callers only need one check for
                            // nothing recognized.
                            if (result.size() > 0) {
                                callback.onComplete(code, result);
                            } else {
                                callback.onComplete(code, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any stream error, such as an exception while encoding or building the
                        // request, is handled as an empty result and still passes through the
                        // shouldSkip check.
                        onNext(new ArrayList<>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Keeps only the description of the first textAnnotations entry, so the list has at most one
     * element. Missing keys leave it empty, and so does empty input.
     */
    private static ArrayList<String> parseText(String jsonText) {
        if (TextUtils.isEmpty(jsonText)) {
            return new ArrayList<>();
        }
        ArrayList<String> lines = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            // postRequest sends a single entry in requests, so only response index 0 is read.
            JSONArray jsonArray = jsonObject.getJSONArray("responses")
                    .getJSONObject(0)
                    .getJSONArray("textAnnotations");
            if (jsonArray.length() >= 1) {
                lines.add(jsonArray.getJSONObject(0).getString("description"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lines;
    }

    private static void startTimeout(final OcrCallback callback) {
        // Disposing the previous timer first keeps at most one timeout pending across calls.
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
        // The timer's single onNext is ignored; the timeout work happens in onComplete, which
        // follows it after 15 seconds.
        Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override public void onNext(Long aLong) {

                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onComplete() {
                        // 15秒超时
                        if (OcrTask.getMode() == OcrTask.CAMERA_MODE) {
                            Analytics.getInstance().logEvent("cemera_googleocr_return", new AnalyticsEvent("cemera_googleocr_return", "overtime"));
                        } else {
                            Analytics.getInstance().logEvent("editor_googleocr_return", new AnalyticsEvent("editor_googleocr_return", "overtime"));
                        }
                        ToastUtils.show(LeApplication.getInstance(), R.string.ocr_time_out, new ToastConfig.ToastConfigBuilder()
                                .setGravity(Gravity.CENTER)
                                .build());
                        // OcrTask compares this empty code with its own; on a mismatch it only
                        // hides the loading dialog and logs.
                        callback.onComplete("", null);
                    }

                    @Override public void onSubscribe(Disposable d) {
                        // Stored on subscription so resetRunning and onNext can cancel the timer
                        // before it fires.
                        timeoutDisposable = d;
                    }
                });
    }

    /**
     * 是否应该跳过执行 OCR 扫描
     */
    private static boolean shouldSkip(String code) {
        // True when a newer recognize call replaced the code or resetRunning cleared the flag.
        return !currentCode.equals(code) || !running;
    }

    /**
     * 异步执行请求
     */
    private static void postRequest(String imageBase64, Callback callback) {
        // A new client is built for every request and set to bypass any system proxy.
        OkHttpClient client = (new OkHttpClient().newBuilder()
                .proxy(Proxy.NO_PROXY)
                .build());

        // Builds {requests:[{image:{content:...}, features:[{type:TEXT_DETECTION}]}]}, one image
        // with one feature.
        JSONObject json = new JSONObject();
        try {
            JSONObject requestJson = new JSONObject();
            JSONObject imageJson = new JSONObject();

            imageJson.put("content", imageBase64);
            requestJson.put("image", imageJson);

            JSONObject featureJson = new JSONObject();
            featureJson.put("type", "TEXT_DETECTION");

            JSONArray featureArray = new JSONArray();
            featureArray.put(0, featureJson);
            requestJson.put("features", featureArray);

            JSONArray array = new JSONArray();
            array.put(0, requestJson);
            json.put("requests", array);
            Logger.debug("GoogleOCRUtil", "request json-----:" + json.toString());
        } catch (JSONException e) {
            Logger.error("GoogleOCRUtil", e);
            // A JSON build failure goes through the same OkHttp callback as a network failure,
            // with a null Call, so the stream still receives an empty result.
            callback.onFailure(null, new IOException(e));
            return;
        }

        // Decoded on each call, so a change to apiUrl applies from the next request.
        String url = new String(Base64.decode(apiUrl, Base64.DEFAULT));
        Request request = (new Request.Builder()).url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                .build();
        // enqueue returns at once; the response arrives later on an OkHttp thread and is forwarded
        // to the emitter.
        client.newCall(request).enqueue(callback);
    }
}
