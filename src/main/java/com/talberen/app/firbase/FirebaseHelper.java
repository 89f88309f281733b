/*
 * Gives static, lazily created handles to Firebase Auth and the Realtime Database root, and builds
 * references to nodes under the "live" root. The String constants name the path segments other
 * classes append. Both handles are created on first use and then kept in static fields.
 */
package com.talberen.app.firbase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseHelper {
    public static final String ROOT_NODE = "live";
    public static final String NODE_LIVE_MESSAGE = "liveChat";
    public static final String NODE_CHAT = "Chat";
    public static final String NODE_USERS = "Users";
    /**
     * Has the same value as NODE_USERS, so both constants resolve to the same node.
     */
    public static final String NODE_SEND_FRIEND_REQUEST = "Users";
    public static final String NODE_MESSAGE = "messages";
    public static final String NODE_REAL_TIME = "realTime";
    public static final String NODE_FRIENDS = "Friends";
    public static final String NODE_FRIEND_REQUEST = "Friend_Request";
    public static final String NODE_NOTIFICATION = "notifications";
    private static FirebaseAuth mAuth;

    private static DatabaseReference firebase;
    private static FirebaseUser currentUser;

    private static final String BASE_URL = "LIVE_BASE_URL";


    /**
     * FirebaseAuth.getInstance returns the default app's shared instance; the field only saves
     * repeated lookups.
     */
    public static FirebaseAuth getAuth() {
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance();
        }
        return mAuth;
    }
    /**
     * Points at the database root; every helper below starts from it.
     */
    public static DatabaseReference getBaseRef() {
        if (firebase == null) {
            firebase = FirebaseDatabase.getInstance().getReference();
        }
        return firebase;
    }


    /**
     * mAuth is set only in getAuth(), so this returns null until getAuth() has run. After that,
     * mAuth is asked each time, so a sign-out or another sign-in is seen.
     */
    public static FirebaseUser getCurrentUser() {
        if (mAuth != null) {
            currentUser = mAuth.getCurrentUser();
        }
        return currentUser;
    }


    /**
     * Resolves to live/Users/<currentUserId>.
     */
    public static DatabaseReference getUserDateRef(String currentUserId) {
        return FirebaseHelper.getBaseRef().child(ROOT_NODE).child(NODE_USERS).child(currentUserId);
    }

    public static DatabaseReference sendMessages() {
        return FirebaseHelper.getBaseRef().child(ROOT_NODE).child(NODE_MESSAGE);
    }

    /**
     * RealTimeMessagesParser appends a "<sender>_<receiver>" child under live/realTime for each
     * conversation.
     */
    public static DatabaseReference realTimeSendMessages() {
        return FirebaseHelper.getBaseRef().child(ROOT_NODE).child(NODE_REAL_TIME);
    }
}
