// Stand-in for the Uber rides SDK's UberSdk: keeps the configuration; contacts no ride service.
package com.uber.sdk.android.core;

import com.uber.sdk.rides.client.SessionConfiguration;

public final class UberSdk {
    private static SessionConfiguration configuration;

    private UberSdk() { }

    public static void initialize(SessionConfiguration config) { configuration = config; }
}
