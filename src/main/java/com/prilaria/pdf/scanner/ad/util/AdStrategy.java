/*
 * Fetches ad strategy JSON for services 119 and 121, stores each section both in preferences and
 * in AdConfig strings, and answers whether an ad unit may load. fetchStrategy writes the
 * service_119 section to nativeAdStrategy and the service_121 section to rewardAdStrategy. It then
 * calls parseStrategy, which reads the first entry of the reward strategy's configs array into
 * AdConfig fields. canLoadAd and canShowRewardAd parse the stored strings again on each call and
 * look up a per-unit key, whose value must be the string 1.
 */
package com.prilaria.pdf.scanner.ad.util;

import android.text.TextUtils;
import android.util.Base64;

import com.prilaria.pdf.scanner.ads.AdConfig;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdStrategy {

    public static void fetchStrategy(){
        b.a.b.a_2.a(new b.a.b.a_2.a_3() {
            @Override
            public void a(JSONObject object) {
                Logger.debug("AdStrategyUtils","加载应用内广告策略：" + object.names());
                try {
                    // optJSONObject gives null for an absent section, so toString throws. The
                    // catch below then skips the remaining writes and the parseStrategy call. A
                    // missing service_121 therefore leaves service_119 stored but nothing parsed.
                    PrefsManager.getInstance().putString("ad_strategy_119_key", object.optJSONObject("service_119").toString());
                    AdConfig.nativeAdStrategy = object.optJSONObject("service_119").toString();

                    PrefsManager.getInstance().putString("ad_strategy_121_key", object.optJSONObject("service_121").toString());
                    AdConfig.rewardAdStrategy = object.optJSONObject("service_121").toString();

                    parseStrategy();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void a(String message) {
                Logger.warn("AdStrategyUtils", "加载策略失败 ：" + message);
            }
        }, true, 119, 121);
    }

    public static void parseStrategy(){
        String content = AdConfig.rewardAdStrategy;

        if(!TextUtils.isEmpty(content)){
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray array = jsonObject.optJSONArray("configs");
                // Only the first entry of configs is read.
                JSONObject specItemJsonObject = array.getJSONObject(0);
                // This flag is true only when scan_rvideo is 1.
                AdConfig.scanRewardVideoEnabled = "1".equalsIgnoreCase(specItemJsonObject.optString("scan_rvideo"));
                // A missing or non-numeric value makes Integer.valueOf throw
                // NumberFormatException, which the JSONException catch here does not handle. When
                // the call comes from fetchStrategy, its Exception catch absorbs the error, and
                // scanRewardVideoEnabled has already been set by then.
                AdConfig.rewardPhotoTimes = Integer.valueOf(specItemJsonObject.optString("reward_photo_times"));

                // Decodes a fixed Base64 string, appends the math_appkey value to it, and
                // Base64-encodes the result again into apiUrl.
                com.prilaria.pdf.scanner.OCR.GoogleOcrUtil.apiUrl = Base64.encodeToString((new String(Base64.decode("aHR3hRQ9Qc62fQGam94dZ27yU6hpUEVqft7xf77kgwIumU6sJ7RpHhVxfl66QJTeC9afqE2=".getBytes(),Base64.DEFAULT)) + specItemJsonObject.optString("math_appkey")).getBytes(),Base64.DEFAULT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the service_119 strategy counts here, and any other service string leaves the result
     * false. Ids outside the switch keep an empty string and also give false, as does any parse
     * error.
     */
    public static boolean canLoadAd(String adUnitId, String service) {
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }

        String content = AdConfig.nativeAdStrategy;
        boolean canLoad = false;

        if(!TextUtils.isEmpty(content)){
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray array = jsonObject.optJSONArray("configs");
                JSONObject specItemJsonObject = array.getJSONObject(0);
                if (service.equals("service_119")) {
                    String canLoadStr = "";
                    // For example, id 16889_99292 with scan_native set to 1 returns true. With
                    // scan_native 0 or absent, optString gives 0 or an empty string, and the
                    // result is false.
                    switch (adUnitId){
                        case "" :
                            canLoadStr = specItemJsonObject.optString("history_banner");
                            break;
                        case "16889_99292": //扫描页native
                            canLoadStr = specItemJsonObject.optString("scan_native");
                            break;
                        case "16889_02944": //设置页native
                            canLoadStr = specItemJsonObject.optString("setting_native");
                            break;
                        case "16889_19450": //扫描结果页native
                            canLoadStr = specItemJsonObject.optString("scanresult_native");
                            break;

                    }
                    canLoad = canLoadStr.equals("1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The outcome is logged for every non-empty id, including ids whose parse failed.
        Logger.debug("AdStrategyUtils","广告" + (canLoad ? "" : "不") + "允许加载:" + adUnitId);
        return canLoad;
    }

    /**
     * Works like canLoadAd but reads rewardAdStrategy and requires service_121. Unmatched ids
     * leave the result false.
     */
    public static boolean canShowRewardAd(String adUnitId, String service){
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }

        String content = AdConfig.rewardAdStrategy;
        boolean canLoad = false;

        if(!TextUtils.isEmpty(content)){
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray array = jsonObject.optJSONArray("configs");
                JSONObject specItemJsonObject = array.getJSONObject(0);
                if (service.equals("service_121")) {

                    String canLoadStr = "";
                    switch (adUnitId){
                        case "": //扫描后的激励视频
                            canLoadStr = specItemJsonObject.optString("scan_rvideo");
                            break;
                    }
                    canLoad = canLoadStr.equals("1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.debug("AdStrategyUtils","广告" + (canLoad ? "" : "不") + "允许加载:" + adUnitId);
        return canLoad;
    }
}
