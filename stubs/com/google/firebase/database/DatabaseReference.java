// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the local JSON tree.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference child(String child) {
        String c = child.replaceAll("^/+|/+$", "");
        return new DatabaseReference(db, path.isEmpty() ? c : path + "/" + c);
    }

    /** Delivers the current value now and again after every change under or above this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener);
        return listener;
    }

    /** Delivers the current value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.deliver(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener);
    }

    /** Test hook (the real API's name): replaces the value here and notifies the listeners. */
    public void setValue(Object value) {
        db.set(path, value);
    }
}
