// Stand-in for Firebase Remote Config (the client needs Google Play services and a Firebase
// project): fetch completes on the main thread with the values of remote_config.json beside this
// file (or the file the system property firebase.remoteconfig names), which plays the server.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private JSONObject fetched;
    private JSONObject active = new JSONObject();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * cacheExpirationSeconds is ignored, so every call reads the file again on the calling thread;
     * Remote Config serves cached values until they expire.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Task<Void> task = new Task<>();
        File file = new File(System.getProperty("firebase.remoteconfig",
                "stubs/com/google/firebase/remoteconfig/remote_config.json"));
        try {
            fetched = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            task.setResult(true);
        } catch (Exception e) {
            task.setResult(false);
        }
        return task;
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        return active.optBoolean(key, false);
    }
}
