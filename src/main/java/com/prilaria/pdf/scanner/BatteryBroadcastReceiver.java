/*
 * Relaunches MainActivity when the device is plugged in. It does so only when BaseActivity's stack
 * holds at most one activity and the last relaunch, stored in PrefsManager under restart_app_time,
 * is more than a day old. register creates one receiver and registers it on the application
 * object. Because it calls LeApplication.getInstance(), which throws until LeApplication.onCreate
 * has set its instance, register must run after that point.
 */
package com.prilaria.pdf.scanner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.ui.MainActivity;
import com.prilaria.pdf.scanner.util.Logger;

public class BatteryBroadcastReceiver extends BroadcastReceiver {

    /**
     * Non-null once register has run; later calls see it and return without registering a second
     * receiver.
     */
    private static BatteryBroadcastReceiver instance;

    public static void register() {
        if (instance != null) {
            Logger.info("BatteryBroadcastReceiver", "BatteryBroadcastReceiver is not null");
            return;
        }
        Logger.info("BatteryBroadcastReceiver", "register BatteryBroadcastReceiver");
        instance = new BatteryBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only power-connected is subscribed, so through this registration the other switch cases
        // are never reached.
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        LeApplication.getInstance().registerReceiver(instance, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.info("BatteryBroadcastReceiver", "BatteryBroadcastReceiver --> onReceive--> " + action);
            switch (action) {
                case Intent.ACTION_POWER_CONNECTED:
                    // 充电
                    int activitySize = BaseActivity.activityStack.size();
                    // 判断当前是否只是主页Activity
                    if (activitySize <= 1) {
                        // 如果是，重启app，回到主页
                        long lastRestartTime = PrefsManager.getInstance().getLong("restart_app_time", 0L);
                        // With no stored time the default 0 makes diff the whole current time, so
                        // the first plug-in always passes; 24*60*60*1000 is 86,400,000 ms, which
                        // fits in an int.
                        long diff = System.currentTimeMillis() - lastRestartTime;
                        if (diff > 24 * 60 * 60 * 1000) {
                            Logger.info("BatteryBroadcastReceiver", "重启应用");
                            Intent mainIntent = new Intent(context, MainActivity.class);
                            // Needed because the context given to a receiver is not an Activity.
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // isCharge stays true when the stack is empty or its one activity is
                            // not MainActivity; it becomes false only when MainActivity is that
                            // activity and isActive is true.
                            boolean isCharge = true;
                            if (activitySize == 1) {
                                Activity activity = BaseActivity.activityStack.get(0);
                                // 如果是主页面，检查是否在前端显示
                                if (activity instanceof MainActivity) {
                                    isCharge = !MainActivity.isActive;
                                }
                            }
                            Logger.info("BatteryBroadcastReceiver", "isCharge: " + isCharge);
                            mainIntent.putExtra("isCharge", isCharge);  // 是否用来充电
                            context.startActivity(mainIntent);
                            // Restarts the 24-hour window; it is written only on this path, so
                            // plug-ins that skip the relaunch leave it unchanged.
                            PrefsManager.getInstance().putLong("restart_app_time", System.currentTimeMillis());
                        }
                    }
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    // 断开充电连接
                case Intent.ACTION_BATTERY_CHANGED:
                case Intent.ACTION_BATTERY_LOW:
                case Intent.ACTION_BATTERY_OKAY:
                default:
                    break;
            }
        }
    }
}
