// Stand-in for Firebase Realtime Database: a local tree read from firebase-database.json on the
// class path; listeners get the stored values on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data comes from a class-path file and lives only in memory, and no FirebaseApp is needed. After
 * setValue, each listener at an overlapping path gets a fresh delivery even when its own value did
 * not change, whereas the real database notifies only on a change.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private Object root;
    private final List<Object[]> listeners = new ArrayList<>();

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.json")) {
            root = in == null ? null : new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Object.class);
        } catch (Exception e) {
            root = null;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** Test hook: drops all listeners and changes, so the next getInstance() reads the file again. */
    public static synchronized void resetForTest() {
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        deliver(path, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[1] == listener) listeners.remove(i);
        }
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        if (path.isEmpty()) {
            root = value;
        } else {
            if (!(root instanceof Map)) root = new LinkedHashMap<String, Object>();
            Map<String, Object> node = (Map<String, Object>) root;
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof Map)) node.put(keys[i], new LinkedHashMap<String, Object>());
                node = (Map<String, Object>) node.get(keys[i]);
            }
            if (value == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], value);
        }
        for (Object[] l : listeners) {
            String p = (String) l[0];
            if (p.isEmpty() || path.isEmpty() || p.equals(path) || p.startsWith(path + "/") || path.startsWith(p + "/")) {
                deliver(p, (ValueEventListener) l[1]);
            }
        }
    }

    synchronized void deliver(String path, final ValueEventListener listener) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            if (node instanceof Map) node = ((Map<?, ?>) node).get(key);
            else if (node instanceof List && key.matches("\\d+") && Integer.parseInt(key) < ((List<?>) node).size()) node = ((List<?>) node).get(Integer.parseInt(key));
            else node = null;
        }
        final DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { listener.onDataChange(snapshot); }
        });
    }
}
