// Stand-in for the Uber rides SDK's ServerTokenSession: a session made from a configuration.
package com.uber.sdk.rides.client;

public class ServerTokenSession {
    private final SessionConfiguration configuration;

    public ServerTokenSession(SessionConfiguration configuration) { this.configuration = configuration; }
}
