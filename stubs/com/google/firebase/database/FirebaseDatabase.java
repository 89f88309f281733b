/*
 * Stand-in for Firebase Realtime Database (not served here): a small working in-memory tree that
 * lives in this process. Only the members that the app calls.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final DatabaseReference root = new DatabaseReference(new DatabaseReference.Node(), null, null);

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return root;
    }
}
