// Stand-in for the Uber rides SDK's SessionConfiguration: holds the app's ride settings.
package com.uber.sdk.rides.client;

import com.uber.sdk.core.auth.Scope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SessionConfiguration {
    /**
     * Only SANDBOX is defined in this stub, and the builder starts with it; the SDK's Environment
     * also has PRODUCTION.
     */
    public enum Environment { SANDBOX }

    private final String clientId, serverToken, redirectUri;
    private final List<Scope> scopes;
    private final Environment environment;

    private SessionConfiguration(Builder b) {
        clientId = b.clientId;
        serverToken = b.serverToken;
        redirectUri = b.redirectUri;
        scopes = new ArrayList<>(b.scopes);
        environment = b.environment;
    }

    public static class Builder {
        private String clientId, serverToken, redirectUri;
        private Collection<Scope> scopes = new ArrayList<>();
        private Environment environment = Environment.SANDBOX;

        public Builder setClientId(String clientId) { this.clientId = clientId; return this; }
        public Builder setServerToken(String serverToken) { this.serverToken = serverToken; return this; }
        public Builder setRedirectUri(String redirectUri) { this.redirectUri = redirectUri; return this; }
        public Builder setScopes(Collection<Scope> scopes) { this.scopes = scopes; return this; }
        public Builder setEnvironment(Environment environment) { this.environment = environment; return this; }
        public SessionConfiguration build() { return new SessionConfiguration(this); }
    }
}
