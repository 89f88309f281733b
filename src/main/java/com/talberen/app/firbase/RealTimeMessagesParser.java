/*
 * Keeps a live message slot between two users in the Realtime Database under live/realTime.
 * getRealTimeMessages must run first: it stores the context and both ids, loads saved child keys
 * from preferences, builds the "<me>_<them>" and "<them>_<me>" references and listens on the
 * first. sendRealTimeMessagesToFirbase writes the same map to both nodes. Each added or changed
 * child on the listened node becomes a ChatModel passed to the RealTimeMessagesListener.
 */
package com.talberen.app.firbase;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.talberen.app.chatscreen.model.ChatModel;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class RealTimeMessagesParser implements ChildEventListener {
    public RealTimeMessagesListener listener;
    private DatabaseReference senderReference;
    /**
     * Push keys of the child written on each side; the value "default" means no key has been saved
     * yet.
     */
    private String senderMessageId = "";
    private String receiverMessageId = "";

    private DatabaseReference receiverReference;
    private Context mContext;
    private String myUserId = "";
    private String mChatUserId = "";

    public void setRealTimeMessagesListener(RealTimeMessagesListener listener) {
        this.listener = listener;
    }

    public interface RealTimeMessagesListener {
        void didReceivedRealTimeMessages(ChatModel chatModel);

    }

    public void getRealTimeMessages(Context context, String myUserId, String chatWithUserId) {
        mContext = context;
        this.myUserId = myUserId;
        mChatUserId = chatWithUserId;

        // The keys are saved under the fixed preference names "sender" and "receiver", not per
        // conversation. A key created in one chat is therefore reused for every later partner.
        senderMessageId = PreferenceManager.getStringForKey(mContext, "sender", "default");
        receiverMessageId = PreferenceManager.getStringForKey(mContext, "receiver", "default");
        senderReference = FirebaseHelper.realTimeSendMessages().child(myUserId + "_" + chatWithUserId);
        receiverReference = FirebaseHelper.realTimeSendMessages().child(chatWithUserId + "_" + myUserId);
        // Only the "<me>_<them>" node is listened to. The other user's receiverReference resolves
        // to this same node, so their sends arrive here.
        senderReference.addChildEventListener(this);

    }

    public void sendRealTimeMessagesToFirbase(String message) {
        Map<String, String> senderMap = new HashMap<>();
        senderMap.put("message", message);
        senderMap.put("senderId", myUserId);
        senderMap.put("to", mChatUserId);

        // Each side's key is created once with push() and then reused. Every send overwrites the
        // same child instead of adding a new one.
        if (senderMessageId.equals("default")) {
            DatabaseReference push = senderReference.push();
            senderMessageId = push.getKey();

            PreferenceManager.saveStringForKey(mContext, "sender", senderMessageId);
        }

        if (receiverMessageId.equals("default")) {
            DatabaseReference push1 = receiverReference.push();
            receiverMessageId = push1.getKey();
            PreferenceManager.saveStringForKey(mContext, "receiver", receiverMessageId);
        }
        // Both nodes get the same map, and setValue replaces the whole child, so the latest
        // message is the only one kept.
        senderReference.child(senderMessageId).setValue(senderMap);
        receiverReference.child(receiverMessageId).setValue(senderMap);
    }

    /**
     * Fires once for each child already present when listening starts, then for each new child.
     */
    @Override
    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
        ChatModel chatModel = new ChatModel(dataSnapshot, AppConstant.COMMING_FROM_REAL_TIME);

        if (listener != null) {
            listener.didReceivedRealTimeMessages(chatModel);
        }
    }

    /**
     * Later sends overwrite the existing child, so they arrive here rather than in onChildAdded.
     */
    @Override
    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
        ChatModel chatModel = new ChatModel(dataSnapshot, AppConstant.COMMING_FROM_REAL_TIME);
        if (listener != null) {
            listener.didReceivedRealTimeMessages(chatModel);
        }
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
