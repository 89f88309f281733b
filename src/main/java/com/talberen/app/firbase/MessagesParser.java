/*
 * Relays Firebase child-added events under one database reference as ChatModel objects built with
 * AppConstant.COMMING_FROM_NORMAL_MESSAGE. Changes, removals, moves and cancellation are ignored.
 * Set the listener, then call getMessages to attach; Firebase reports each child already present,
 * and then each new one, as added.
 */
package com.talberen.app.firbase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.talberen.app.chatscreen.model.ChatModel;
import com.talberen.app.globel.AppConstant;

/**
 * Watches one conversation's message node and hands each message on to the listener.
 */
public class MessagesParser implements ChildEventListener {

    private DatabaseReference reference;
    /**
     * Read on each event; while it is null, arriving events are dropped, not queued.
     */
    private FirebaseCallBacksListener listener;

    public interface FirebaseCallBacksListener {
        void didReceivedMessage(ChatModel chatModel);
    }

    public MessagesParser(DatabaseReference reference) {
        this.reference = reference;
    }

    public void setFirebaseCallBacksListener(FirebaseCallBacksListener listener) {
        this.listener = listener;
    }

    public void getMessages() {
        reference.addChildEventListener(this);
    }

    @Override
    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
        if (listener != null) {
            // Each child snapshot becomes one ChatModel; ChatModel does the parsing.
            listener.didReceivedMessage(new ChatModel(dataSnapshot, AppConstant.COMMING_FROM_NORMAL_MESSAGE));
        }
    }

    /**
     * Edits of stored messages never reach the listener, and neither do deletions.
     */
    @Override
    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
    }

    @Override
    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
    }

    @Override
    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }
}
