// Stand-in for Firebase messaging's RemoteMessage: built from a data map (test hook: public
// constructor); its notification comes from the map's "title", "body" and "icon".
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        boolean has = data.containsKey("title") || data.containsKey("body") || data.containsKey("icon");
        notification = has ? new Notification(data.get("title"), data.get("body"), data.get("icon")) : null;
    }

    public Map<String, String> getData() { return data; }

    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String title, body, icon;

        Notification(String title, String body, String icon) {
            this.title = title;
            this.body = body;
            this.icon = icon;
        }

        public String getTitle() { return title; }

        public String getBody() { return body; }

        public String getIcon() { return icon; }
    }
}
