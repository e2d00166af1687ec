// Stand-in for Firebase Realtime Database's DatabaseError. The local tree never cancels a read.
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() { }
}
