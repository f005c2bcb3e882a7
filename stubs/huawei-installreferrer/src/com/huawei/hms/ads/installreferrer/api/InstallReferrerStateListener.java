package com.huawei.hms.ads.installreferrer.api;

/**
 * Stands in for the listener of Huawei's install-referrer library (com.huawei.hms:ads-installreferrer, not served).
 * The deep-link SDK names it in a callback it only uses on Huawei devices; the JVM must be able to load it.
 */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
