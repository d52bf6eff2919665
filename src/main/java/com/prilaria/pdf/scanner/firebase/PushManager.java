/*
 * Turns incoming push data, given as a Bundle of extras, into a PushMessage and acts on it by
 * type: it opens a link or shows an update dialog. A message first passes a version condition
 * checked against the app's version code. The one UpdateDialog is kept in a field, so later
 * messages can re-show it, make it forced, or replace it. A non-forced update message is saved in
 * preferences and replayed when a later push carries no usable type. Dismissing that dialog clears
 * the saved copy, while a forced dialog reopens itself whenever it is dismissed.
 */
package com.prilaria.pdf.scanner.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.prilaria.pdf.scanner.firebase.model.PushMessage;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.util.AppUtils;
import com.prilaria.pdf.scanner.util.JsonUtils;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.ui.MainActivity;

public class PushManager {
    private static PushManager instance;
    private UpdateDialog updateDialog;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 將 Bundle 轉為 PushMessage 物件
     */
    private PushMessage toPushMessage(Bundle extra) {
        if (extra == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        PushMessage pushMessage = null;

        try {
            for (String key : extra.keySet()) {
                jsonObject.put(key, extra.get(key));
            }
            pushMessage = JsonUtils.fromJson(jsonObject.toString(), PushMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pushMessage;
    }

    /**
     * The condition has the form op:value. For example, "less:120" shows on version 118,
     * "greater:120" needs 120 or higher, and "include:100,130" needs 100 to 130 inclusive. A
     * missing, malformed or unknown condition, or a number that fails to parse, all lead to true.
     */
    private boolean shouldShow(Context context, PushMessage pushMessage) {
        String condition = pushMessage.getCondition();

        if (TextUtils.isEmpty(condition) || !condition.contains(":")) {
            return true;
        }

        String[] parts = condition.split(":");
        // split drops trailing empty parts, so "less:" yields a single element
        if (parts.length < 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) {
            return true;
        }

        try {

            int versionCode = AppUtils.getVersionCode(context);

            switch (parts[0]) {
                case "less":
                    return versionCode <= Integer.parseInt(parts[1]);
                case "greater":
                    return versionCode >= Integer.parseInt(parts[1]);
                case "include":
                    // "include" without a comma falls through to default and shows.
                    if (parts[1].contains(",")) {
                        String[] bounds = parts[1].split(",");

                        // "include:,130" returns true here. "include:100," splits to one element,
                        // so bounds[1] throws, is caught, and also gives true.
                        if (TextUtils.isEmpty(bounds[0]) || TextUtils.isEmpty(bounds[1])) {
                            return true;
                        }

                        return versionCode >= Integer.parseInt(bounds[0]) &&
                                versionCode <= Integer.parseInt(bounds[1]);
                    }
                default:
                    return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public void handleMessage(Context context, Bundle extra) {
        PushMessage pm = null;
        if (extra != null) {
            pm = toPushMessage(extra);
        }

        // If the bundle gives no usable type, fall back to the message saved for mode "1". That
        // saved message is cleared when a non-forced dialog is dismissed.
        if (pm == null || TextUtils.isEmpty(pm.getType())) {
            try {
                pm = JsonUtils.fromJson(PrefsManager.getInstance().getString("firebase_message", ""), PushMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (pm == null) {
            return;
        }

        // A message with no type, or one whose condition fails, is dropped silently.
        if (TextUtils.isEmpty(pm.getType()) || !shouldShow(context, pm)) {
            return;
        }

        Logger.log("FirebasePushManager", "接收到的通知：" + pm);
        switch (pm.getType()) {
            case "strategy": // 策略
                try {
                    if (!TextUtils.isEmpty(pm.getMode())) {
                        int status = Integer.valueOf(pm.getMode());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                break;
            case "notification": // 通知
                // A notification message just opens its URL.
                AppUtils.openLink(context, pm.getUrl());
                break;
            case "inappsdialog": // 更新
                if (updateDialog != null) {
                    // String.valueOf turns a null mode into "null", which matches no case. If a
                    // dialog exists, "0" rebuilds a forced one or re-shows a non-forced one, "1"
                    // always rebuilds, and "2" makes the existing dialog forced and shows it.
                    switch (String.valueOf(pm.getMode())) {
                        case "0":
                            if (updateDialog.getForceUpdate()) {
                                showUpdateDialog(context, pm);
                            } else {
                                if (MainActivity.isActive && !updateDialog.isShowing()) {
                                    updateDialog.show();
                                }
                            }
                            break;
                        case "1":
                            showUpdateDialog(context, pm);
                            break;
                        case "2":
                            if (!updateDialog.getForceUpdate()) {
                                updateDialog.setForceUpdate(true);
                            }
                            if (MainActivity.isActive && !updateDialog.isShowing()) {
                                updateDialog.show();
                            }
                            break;
                    }
                } else {
                    // With no dialog yet, only modes 0 and 1 create one, and mode 2 does nothing.
                    if ("0".equals(pm.getMode()) || "1".equals(pm.getMode())) {
                        showUpdateDialog(context, pm);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each call replaces updateDialog. The title and message are set before build because build
     * copies them into the views, and "##" in the message becomes a line break.
     */
    private void showUpdateDialog(Context context, PushMessage pushMessage) {
        updateDialog = new UpdateDialog(context);

        if (!TextUtils.isEmpty(pushMessage.getTitle())) {
            updateDialog.setTitle(pushMessage.getTitle());
        }
        if (!TextUtils.isEmpty(pushMessage.getMessage())) {
            updateDialog.setMessage(pushMessage.getMessage().replace("##", "\n"));
        }

        updateDialog
                .setListener(new UpdateDialog.UpdateDialogListener() {
                    @Override
                    public void onConfirmClicked(UpdateDialog dialog, View view) {
                        // With no URL, the confirm button opens the store listing built from this
                        // app's package name.
                        if (TextUtils.isEmpty(pushMessage.getUrl())) {
                            AppUtils.openInBrowser(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), true);
                        } else {
                            AppUtils.openLink(context, pushMessage.getUrl());
                        }
                    }

                    @Override
                    public void onDismissed(UpdateDialog dialog) {
                        // A forced dialog reopens after dismissal; a non-forced one clears the
                        // saved message so it is not replayed.
                        if (dialog.getForceUpdate()) {
                            try {
                                if (updateDialog != null) {
                                    updateDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PrefsManager.getInstance().putString("firebase_message", "");
                        }
                    }
                }).build();

        // Callers reach this only with mode "0" or "1". Mode "1" makes a non-forced dialog and
        // saves the message as JSON for replay, while "0" makes a forced one.
        switch (pushMessage.getMode()) {
            case "1" :
                if (updateDialog != null) {
                    updateDialog.setForceUpdate(false);
                }
                PrefsManager.getInstance().putString("firebase_message", JSONObject.toJSON(pushMessage).toString());
                break;
            default :
                if (updateDialog != null) {
                    updateDialog.setForceUpdate(true);
                }
        }

        // When MainActivity is not active the dialog is only kept, and a later mode 0 or 2 message
        // can show it.
        if (MainActivity.isActive && updateDialog != null) {
            updateDialog.show();
        }
    }
}
