/*
 * Stand-in for Firebase Realtime Database (not served here): the listener of a node's children.
 */
package com.google.firebase.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ChildEventListener {

    void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName);

    void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName);

    void onChildRemoved(@NonNull DataSnapshot dataSnapshot);

    void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName);

    void onCancelled(@NonNull DatabaseError databaseError);
}
