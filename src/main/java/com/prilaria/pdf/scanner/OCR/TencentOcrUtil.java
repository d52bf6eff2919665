/*
 * Sends one image at a time to a remote OCR endpoint and hands the recognized text boxes to a
 * callback on the main thread. recognize records the path as the current source and marks the
 * request active. doRecognize then arms a 15-second timeout, builds the form fields on an io
 * thread and posts them, and parseResponse turns the JSON reply into results. The static fields
 * isActive, imageSource and timeoutSubscription are shared by every request, so a newer recognize
 * or a cancel makes the results of older requests stale. A live reply disposes the pending timeout
 * before calling back; if the timeout fires first, it calls back with an empty source and null
 * results.
 */
package com.prilaria.pdf.scanner.OCR;

import android.text.TextUtils;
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
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TencentOCR Util
 *
 */
public class TencentOcrUtil {

    /**
     * Receives the source path and the parsed boxes. The list is null when nothing was recognized
     * or the request failed, and the timeout path passes an empty string as the path.
     */
    public interface OcrCallback {

        void onComplete(String imageUri, List<TencentOcrResult> result);

    }

    /**
     * Set by recognize and cleared by cancel; while it is false, isStale treats every in-flight
     * request as stale.
     */
    private static boolean isActive;

    /**
     * Drops any pending result and disarms the timeout, so neither path calls back for requests
     * started before this call.
     */
    public static void cancel() {
        isActive = false;
        if (timeoutSubscription != null) {
            timeoutSubscription.dispose();
            timeoutSubscription = null;
        }
    }

    /**
     * Path of the latest recognize call; it starts empty, and requests whose source differs from
     * it are stale.
     */
    private static String imageSource = "";
    /**
     * Disposable of the 15-second timer, stored from its onSubscribe; it is nulled by cancel, by a
     * delivered result, or before a new timer is armed.
     */
    private static Disposable timeoutSubscription;

    /**
     * The path serves both as the file to encode and as the token compared by isStale, so a call
     * with a different path supersedes the earlier request.
     */
    public static void recognize(final String path, OcrCallback callback) {
        isActive = true;
        imageSource = path;

        doRecognize(path, path, callback);
    }

    private static void doRecognize(final String path, final String source, final OcrCallback callback) {
        // The timer is armed before any work, so a stall anywhere in encoding or networking still
        // ends in a callback after 15 seconds.
        startTimeout(callback);

        Observable.create(new ObservableOnSubscribe<List<TencentOcrResult>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TencentOcrResult>> emitter) throws Exception {
                // The check runs both before and after encoding, because a cancel or a newer
                // recognize can arrive while the base64 step runs, and then the network call is
                // skipped.
                if (isStale(source)) {
                    emitter.onNext(new ArrayList<>());
                    return;
                }

                HashMap<String, String> params = buildParams(path);

                if (isStale(source)) {
                    emitter.onNext(new ArrayList<>());
                    return;
                }

                // postRequest enqueues asynchronously, so subscribe returns at once and the
                // emitter is fed later from the OkHttp callback thread; this stream never signals
                // onComplete.
                postRequest(params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure becomes an empty list, which onNext turns into a null
                        // result for the callback.
                        emitter.onNext(new ArrayList<>());
                        Logger.d("TencentOCRUtil", "OCR failed " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();

                        if (body == null) {
                            emitter.onNext(new ArrayList<>());
                            return;
                        }
                        // The whole reply is read into memory; if this read throws, no value is
                        // emitted for the request and only the timeout reports back.
                        String json = body.string();

                        Logger.i("TencentOCRUtil", json);

                        emitter.onNext(parseResponse(json));
                    }
                });
            }
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TencentOcrResult>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(List<TencentOcrResult> list) {
                        // A cancelled request has no timeout left; its result is dropped, and so is
                        // one that a newer recognize replaced.
                        if (isStale(source)) {
                            return;
                        }

                        // The timer is disposed only for a live result, so a stale reply cannot
                        // cancel the timer of the request that replaced it.
                        if (timeoutSubscription != null) {
                            timeoutSubscription.dispose();
                            timeoutSubscription = null;
                        }

                        // An empty list, whether from a failure, an empty reply or zero items,
                        // reaches the callback as null.
                        if (list.size() > 0) {
                            callback.onComplete(source, list);
                        } else {
                            callback.onComplete(source, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go through onNext with an empty list, so they pass the same stale
                        // check, disarm the timer and report null.
                        onNext(new ArrayList<>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns an empty list for empty input; on malformed JSON it returns the items parsed before
     * the error, possibly none.
     */
    private static ArrayList<TencentOcrResult> parseResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }

        ArrayList<TencentOcrResult> list = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(json);
            // msg is not used further, but if it is absent a JSONException is thrown and the list
            // comes back empty; the same happens when data or item_list is absent.
            String msg = obj.getString("msg");
            JSONObject data = obj.getJSONObject("data");
            JSONArray itemList = data.getJSONArray("item_list");

            for (int i = 0; i < itemList.length(); i++) {
                JSONObject item = itemList.getJSONObject(i);
                String resultText = item.getString("itemstring");
                JSONArray itemCoord = item.getJSONArray("itemcoord");

                // getJSONArray throws instead of returning null, so the else branch runs when
                // itemcoord is an empty array, and only the first coordinate object is used.
                // Example: itemstring "abc" with itemcoord [{x:10,y:20,width:30,height:40}] gives
                // a box at 10,20 that is 30 wide and 40 high.
                if (itemCoord != null && itemCoord.length() > 0) {

                    JSONObject object = itemCoord.getJSONObject(0);
                    int left = object.getInt("x");
                    int top = object.getInt("y");
                    int width = object.getInt("width");
                    int height = object.getInt("height");

                    list.add(new TencentOcrResult(left, top, width, height, resultText));

                } else {
                    list.add(new TencentOcrResult(0, 0, 0, 0, resultText));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    private static void startTimeout(final OcrCallback callback) {
        // Disposing the previous timer first keeps only one timeout armed at a time, across all
        // requests.
        if (timeoutSubscription != null) {
            timeoutSubscription.dispose();
            timeoutSubscription = null;
        }

        // Observable.timer emits once and then completes; the timeout work runs in onComplete on
        // the main thread.
        Observable.timer(15L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        timeoutSubscription = disposable;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The camera or editor analytics event is chosen by OcrTask's mode, and
                        // both log the value overtime.
                        if (OcrTask.getMode() == OcrTask.CAMERA_MODE) {
                            Analytics.getInstance().logEvent("cemera_ocr_return", new AnalyticsEvent("cemera_ocr_return", "overtime"));
                        } else {
                            Analytics.getInstance().logEvent("editor_ocr_return", new AnalyticsEvent("editor_ocr_return", "overtime"));
                        }

                        ToastUtils.show(LeApplication.getInstance(), R.string.ocr_time_out, new ToastConfig.ToastConfigBuilder().setGravity(Gravity.CENTER).build());

                        // Reports an empty source path and null results; unlike onNext, this path
                        // does not consult isStale.
                        callback.onComplete("", null);
                    }

                    @Override
                    public void onNext(Long val) {

                    }
                });
    }

    /**
     * True when path is not the source of the latest recognize, by string equality, or when cancel
     * has cleared isActive.
     */
    private static boolean isStale(String path) {
        return !imageSource.equals(path) || !isActive;
    }

    /**
     * Shared generator for randomNonce's choice of character class and for its digits.
     */
    private static Random random = new Random();

    /**
     * Builds the unsigned form fields; postRequest adds the sign field later. time_stamp holds
     * whole seconds, so 12345678 ms gives 12345.
     */
    private static HashMap<String, String> buildParams(String image) {
        HashMap<String, String> params = new HashMap<>();

        params.put("app_id", "YOUR_APP_ID");
        params.put("nonce_str", randomNonce(8));
        params.put("time_stamp", System.currentTimeMillis() / 1000 + "");

        // 读取图片 编码，以base64流式编码到
        String data = BitmapUtils.toBase64(image);
        // Logs the entire encoded image at info level.
        Logger.i("TencentOCRUtil", "base64编码：" + data);
        params.put("image", data);

        return params;
    }

    /**
     * Builds a new client for each request, with proxies bypassed. The form holds every param plus
     * sign, and sign is computed over the same map.
     */
    private static void postRequest(HashMap<String, String> params, Callback responseCallback) {
        long time = System.currentTimeMillis();

        OkHttpClient client = new OkHttpClient().newBuilder().proxy(Proxy.NO_PROXY).build();

        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }

        String sign;

        try {
            sign = signParams(params);
            // If hashing fails, signParams returns null and the request is dropped without
            // notifying responseCallback, so only the timeout calls back.
            if (sign == null) {
                return;
            }
            builder.add("sign", sign);
        } catch (IOException e) {
            // Reached when UTF-8 encoding of a value throws; the failure handler gets a null call
            // and the exception.
            responseCallback.onFailure(null, e);
            return;
        }

        FormBody formBody = builder.build();


        Request request = new Request.Builder().url("https://api.ai.qq.com/fcgi-bin/ocr/ocr_generalocr").post(formBody).build();

        // enqueue runs the call on OkHttp's dispatcher thread and invokes responseCallback there,
        // not on the main thread.
        client.newCall(request).enqueue(responseCallback);
    }

    /**
     * 获取随机串
     */
    public static String randomNonce(int length) {
        // Each character picks one of three classes with equal chance: an uppercase letter, a
        // lowercase letter or a digit. Math.round over 0 to 25 makes A, Z, a and z half as likely
        // as the other letters. Length 8 yields eight characters, such as k3QzP0aB.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            switch (random.nextInt(3)) {
                case 0:
                    stringBuffer.append(String.valueOf((char) Math.round(Math.random() * 25.0D + 65.0D)));
                    break;
                case 1:
                    stringBuffer.append(String.valueOf((char) Math.round(Math.random() * 25.0D + 97.0D)));
                    break;
                case 2:
                    stringBuffer.append(String.valueOf(random.nextInt(10)));
                    break;
            }
        }

        return stringBuffer.toString();
    }

    private static String md5Hex(String str) {
        // Returns the MD5 of the string's platform-default-charset bytes as 32 uppercase hex
        // digits, or null if hashing throws. Each byte is split into two nibbles: 0xAB is
        // sign-extended to an int, and (>>> 4 & 0xf) gives 0xA while (& 0xf) gives 0xB, producing
        // "AB". The mask removes the sign-extension bits.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        try {
            byte[] btInput = str.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
                buf[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            return null;
        }
    }

    private static String signParams(HashMap<String, String> params) throws IOException {
        // TreeMap sorts the keys, so the base string is in ascending key order whatever the
        // HashMap's iteration order is.
        TreeMap<String, String> treeMap = new TreeMap<>(params);

        StringBuilder baseString = new StringBuilder();
        for (Map.Entry<String, String> param : treeMap.entrySet()) {
            // Entries with a null or blank value, a blank key, or the key sign are left out. Kept
            // keys and values are trimmed, and values are URL-encoded as UTF-8, which turns a
            // space into +.
            if (param.getValue() == null || "".equals(param.getKey().trim())
                    || "sign".equals(param.getKey().trim())
                    || "".equals(param.getValue().trim())) {
                continue;
            }
            baseString.append(param.getKey().trim()).append("=").append(URLEncoder.encode(param.getValue().trim(),
                    "UTF-8")).append("&");
        }
        // The trailing & is replaced by the app_key pair. If no entry qualified, the base string
        // stays empty and no app_key is appended. Example: app_id=1 and time_stamp=9 give
        // app_id=1&time_stamp=9 followed by the app_key pair, and that string is hashed.
        if (baseString.length() > 0) {
            baseString.deleteCharAt(baseString.length() - 1).append("&app_key=" + "YOUR_APP_KEY");
        }

        String sign;

        try {
            // md5Hex catches its own exceptions and returns null on failure; that null is passed
            // on unchanged.
            sign = md5Hex(baseString.toString());
        } catch (Exception e) {
            return null;
        }
        return sign;
    }
}
