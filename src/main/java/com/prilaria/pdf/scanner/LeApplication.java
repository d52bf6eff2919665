/*
 * Application entry point that acts only in the process named after the package. There it sets the
 * static instance and then starts Remote Config, the greenDAO session, Crashlytics, the
 * third-party SDKs, the install-time record, the delayed runner, the optional persistent
 * notification and the power receiver, among other steps. Other processes return before any of
 * this, so in them getInstance throws and getDatabase returns null. showNotification and
 * cancelNotification post and remove one ongoing notification under a shared id.
 */
package com.prilaria.pdf.scanner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.prilaria.pdf.scanner.config.AppConfig;
import com.prilaria.pdf.scanner.db.DaoMaster;
import com.prilaria.pdf.scanner.db.DaoSession;
import com.prilaria.pdf.scanner.db.DatabaseOpenHelper;
import com.prilaria.pdf.scanner.firebase.PushMessageHandler;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.util.StartupHelper;
import com.prilaria.pdf.scanner.task.DelayedRunner;
import com.prilaria.pdf.scanner.ui.MainActivity;
import com.prilaria.pdf.scanner.util.Logger;
import com.prilaria.pdf.scanner.util.ProcessUtils;
import com.easyscanner.picpdf.R;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sollavex.face_plus.FaceConfig;
import com.sollavex.sdk.core.app.base.BaseApplication;
import com.orion.data.OrionLib;

import common.sdk.core.SdkCallback;
import common.sdk.core.SdkConfig;
import common.sdk.core.SdkManager;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.Random;

public class LeApplication extends BaseApplication {
    /**
     * Written once in onCreate, after the process check; it stays null in other processes.
     */
    private static LeApplication instance;

    /**
     * Throws rather than returning null, so callers that run before onCreate, or in another
     * process, fail at once.
     */
    public static synchronized LeApplication getInstance() {
        if (instance == null) {
            throw new RuntimeException("LeApplication is null or dead.");
        }
        return instance;
    }

    /**
     * Built by initDatabase; null before that and in every process other than the main one.
     */
    private DaoSession database;

    /**
     * Shared generator; showNotification draws the icon index from it.
     */
    public Random random = new Random();

    public DaoSession getDatabase() {
        return database;
    }

    /**
     * Stays null when initRemoteConfig returns early for updated installs; onRemoteConfigFetched
     * reads it only after the fetch it set up, so it is non-null there.
     */
    private FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // A null process name counts as the main process, so startup continues.
        String processName = ProcessUtils.getProcessName(this, android.os.Process.myPid());
        if (processName != null) {
            boolean defaultProcess = processName.equals(getPackageName());
            if (!defaultProcess) {
                return;
            }
        }

        // Set before the init steps so that code they call, such as
        // BatteryBroadcastReceiver.register, can use getInstance.
        instance = this;

        initRemoteConfig();

        initDatabase();

        // 开启Crashlytics
        initCrashlytics();

        new StartupHelper(this);

        initThirdPartySdks();

        // init face plus
        FaceConfig.setApiCredentials(
                "YOUR_FACE_PLUS_API_KEY",
                "YOUR_FACE_PLUS_API_SECRET"
        );

        // Written only when nothing positive is stored, so the first launch time survives later
        // launches.
        long installTime = PrefsManager.getInstance().getLong("install_time", 0L);
        if (installTime <= 0) {
            PrefsManager.getInstance().putLong("install_time", System.currentTimeMillis());
        }

        DelayedRunner.start();

        // Defaults to false, so the ongoing notification appears only after the preference has
        // been turned on.
        if (PrefsManager.getInstance().getBoolean("notification_bar", false)) {
            showNotification();
        }

        BatteryBroadcastReceiver.register();
        OrionLib.init(this, "YOUR_ORION_APP_ID");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context is attached before the extra dex
        // files are loaded.
        MultiDex.install(this);
    }

    private void initDatabase() {
        // Opens or creates lescanner.db on the main thread; IdentityScopeType.None makes greenDAO
        // return fresh entity objects instead of cached ones.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(this, "lescanner.db");
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        database = daoMaster.newSession(IdentityScopeType.None);
    }

    /**
     * 初始化Crashlytics
     */
    private void initCrashlytics() {
        if (AppConfig.isCrashlyticsEnabled()) {
            Fabric.with(this, new Crashlytics());
        }
    }

    private void initThirdPartySdks() {
        // Same rule as onCreate: only the package-named process, or an unknown name, goes on to
        // initialise the SDKs.
        String processName = ProcessUtils.getProcessName(this, android.os.Process.myPid());
        if (processName != null
                && !processName.equals(getPackageName())) {
            // ignore
            return;
        }
        SdkManager.getInstance().init(this,
                new SdkConfig.Builder()
                        .setAnalyticsKey("YOUR_ANALYTICS_KEY")
                        .setAppId("YOUR_APP_ID")
                        .setAppKey("YOUR_APP_KEY")
                        .setAppSecret("YOUR_APP_SECRET")
                        .setFacebookAppId("YOUR_FACEBOOK_APP_ID")
                        .setAdColonyIds("YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID_1", "YOUR_ADCOLONY_ZONE_ID_2")
                        .setLogLevel(AppConfig.isDebug() ? 999 : 1)
                        .build(),
                null,
                AppConfig.isDebug());
        AudienceNetworkAds.initialize(this);
        SdkManager.getInstance().setCallback(new SdkCallback() {
            @Override
            public void onReady() {

            }

            @Override
            public void onMessage(Object response) {
                // Only RemoteMessage payloads are handled; any other object is ignored.
                if (response instanceof RemoteMessage) {
                    PushMessageHandler.of(LeApplication.this).handle((RemoteMessage) response);
                }
            }

            @Override
            public void onFailed(String appName, Exception e) {

            }

            @Override
            public void onClosed(String appName) {

            }

            @Override
            public void onLoaded(String vendorName) {

            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, not on production
        // devices, so this release does not run there.
        SdkManager.getInstance().release(this);
    }

    private void initRemoteConfig() {
        long installTime;
        long updateTime;

        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            installTime = info.firstInstallTime;
            updateTime = info.lastUpdateTime;

            // A later update time means the app has been updated since install. Such users skip
            // the fetch, so open_smart_crop is not written here. If the package lookup fails, the
            // code falls through and treats the user as new.
            if (installTime < updateTime) {
                Logger.info("LeApplication", "升级用户，不处理ABTest");
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("LeApplication", e);
        }

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        // With Long.MAX_VALUE seconds as the expiry, cached values never count as stale, so the
        // network is used only while nothing is cached.
        long cacheExpiration = Long.MAX_VALUE;
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(task -> {
                    onRemoteConfigFetched(task);
                });
    }

    /**
     * Runs whether or not the fetch succeeded; only a success activates new values.
     */
    private void onRemoteConfigFetched(Task task) {
        if (task.isSuccessful()) {
            Logger.info("LeApplication", "Fetch Succeeded");
            remoteConfig.activateFetched();
        } else {
            Logger.error("LeApplication", "Fetch Failed");
        }

        // The flag makes the write happen once per install: after the first callback, later
        // fetches no longer change open_smart_crop. A failed first fetch still stores whatever
        // crop_auto reads at that moment.
        boolean fetched = PrefsManager.getInstance().getBoolean("open_smart_crop_ab_fetched", false);
        if (fetched) {
            return;
        }
        boolean value = remoteConfig.getBoolean("crop_auto");
        Logger.info("LeApplication", "auto crop value=" + value);
        PrefsManager.getInstance().putBoolean("open_smart_crop", value);
        PrefsManager.getInstance().putBoolean("open_smart_crop_ab_fetched", true);
    }

    public void showNotification() {
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_constant_notification);
        // ocr
        Intent ocrIntent = new Intent(this, MainActivity.class);
        ocrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ocrIntent.putExtra("function_id", 65538);
        // The two PendingIntents need different request codes because their intents differ only in
        // extras. With one code, FLAG_UPDATE_CURRENT would make them share one PendingIntent and
        // both buttons would carry the same function_id.
        PendingIntent ocrPendingIntent = PendingIntent.getActivity(this, 65538,
                ocrIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.ll_ocr, ocrPendingIntent);
        // pdf
        Intent pdfIntent = new Intent(this, MainActivity.class);
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pdfIntent.putExtra("function_id", 65537);
        PendingIntent pdfPendingIntent = PendingIntent.getActivity(this, 65537,
                pdfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.ll_pdf, pdfPendingIntent);
        // builder
        int index = random.nextInt(5);
        int icon;
        switch (index) {
            case 1:
                icon = R.drawable.ic_notification_1;
                break;
            case 2:
                icon = R.drawable.ic_notification_2;
                break;
            case 3:
                icon = R.drawable.ic_notification_3;
                break;
            case 4:
                icon = R.drawable.ic_notification_4;
                break;
            default:
                icon = R.drawable.ic_notification_5;
                break;
        }

        // The channel id is the package name, matching the channel created below for Android O and
        // later.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, this.getPackageName())
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(icon)
                        .setContent(rv)
                        .setOngoing(true)
                        .setAutoCancel(false);
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On Android O and later a notification needs its channel to exist; creating a channel
        // with an existing id does not add a second one, so repeated calls leave one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = this.getPackageName();

            NotificationChannel notificationChannel = new NotificationChannel(channelId, "message", NotificationManager.IMPORTANCE_LOW);
            if (mNotifyMgr != null) {
                mNotifyMgr.createNotificationChannel(notificationChannel);
            }
        }
        if (mNotifyMgr != null) {
            Notification notification = builder.build();
            // Posting under the same id replaces any earlier copy, and cancelNotification removes
            // it by that id.
            mNotifyMgr.notify(1048593, notification);
        }
    }

    public void cancelNotification() {
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotifyMgr != null) {
            // Must match the id used in showNotification.
            mNotifyMgr.cancel(1048593);
        }
    }
}
