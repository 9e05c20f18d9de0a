// Stand-in for the analytics SDK's configuration builder (outside service, not rebuilt).
package com.syveria.analytics.sdk;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

/** Settings handed to {@link Countly#init}; the stand-in keeps them for inspection. */
public class CountlyConfig {

    /** Called once remote config has been fetched; error is null on success. */
    public interface RemoteConfigCallback {
        void callback(String error);
    }

    final Context context;
    final String appKey;
    final String serverUrl;
    DeviceIdType idMode = DeviceIdType.OPEN_UDID;
    String deviceId;
    boolean loggingEnabled;
    boolean crashReporting;
    boolean viewTracking;
    boolean trackOrientationChanges;
    boolean remoteConfigAutomaticDownload;
    RemoteConfigCallback remoteConfigCallback;
    boolean recordAppStartTime;
    boolean enableAttribution;
    final Map<String, Object> userProperties = new HashMap<>();

    public CountlyConfig(Context context, String appKey, String serverUrl) {
        this.context = context;
        this.appKey = appKey;
        this.serverUrl = serverUrl;
    }

    public CountlyConfig setIdMode(DeviceIdType idMode) {
        this.idMode = idMode;
        return this;
    }

    public CountlyConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public CountlyConfig setLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
        return this;
    }

    public CountlyConfig enableCrashReporting() {
        this.crashReporting = true;
        return this;
    }

    public CountlyConfig setViewTracking(boolean enabled) {
        this.viewTracking = enabled;
        return this;
    }

    public CountlyConfig setTrackOrientationChanges(boolean enabled) {
        this.trackOrientationChanges = enabled;
        return this;
    }

    public CountlyConfig setRemoteConfigAutomaticDownload(boolean enabled, RemoteConfigCallback callback) {
        this.remoteConfigAutomaticDownload = enabled;
        // This stub only stores the flag and the callback and downloads no remote config, so the
        // callback is never called here; the SDK calls it once its download ends, with null on
        // success.
        this.remoteConfigCallback = callback;
        return this;
    }

    public CountlyConfig setRecordAppStartTime(boolean enabled) {
        this.recordAppStartTime = enabled;
        return this;
    }

    public CountlyConfig setEnableAttribution(boolean enabled) {
        this.enableAttribution = enabled;
        return this;
    }

    public CountlyConfig setUserProperties(Map<String, Object> properties) {
        this.userProperties.clear();
        this.userProperties.putAll(properties);
        return this;
    }
}
