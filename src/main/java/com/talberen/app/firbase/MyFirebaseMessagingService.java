/*
 * Handles incoming Firebase Cloud Messaging data messages for chat. The payload body is parsed
 * into a MessageModel and routed by which chat screens AppController returns. An open ChatActivity
 * for the same conversation receives the message directly. Otherwise the message is inserted or
 * updated in WhooshhDB and a notification that opens ChatActivity is posted, and an open recent
 * chat screen is also handed the message. Delete messages follow similar routing but remove the
 * stored copy; onNewToken compares a refreshed token with the saved device_token preference.
 */
package com.talberen.app.firbase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talberen.app.R;
import com.talberen.app.appcontroller.AppController;
import com.talberen.app.chatscreen.controller.ChatActivity;
import com.talberen.app.chatscreen.model.MessageModel;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.model.UserModel;
import com.talberen.app.recentchatuser.controller.RecentChatUserActivity;
import com.talberen.app.recentchatuser.model.RecentChatUserModel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check data for Data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());

            Map<String, String> mapData = remoteMessage.getData();

            checkNotification(mapData.toString());

            // The first key equal to "body", ignoring case, is parsed as a chat message and ends
            // the method, unless the purpose is a deleted message: that one, and a message without
            // such a key, go to the purpose dispatch below.
            for (Map.Entry<String, String> entry : mapData.entrySet()) {

                if (entry.getKey().equalsIgnoreCase("body") && !AppConstant.PURPOSE_DELETE_MESSGE.equalsIgnoreCase(mapData.get("purpose"))) {
                    checkNotification(entry.getValue());

                    return;
                }
            }

            // Only the send and delete purposes are acted on; any other purpose value leaves the
            // message unhandled.
            String purpose = remoteMessage.getData().get("purpose");

            if (purpose.equalsIgnoreCase(AppConstant.PURPOSE_SEND_MESSGE)) {
                String body = remoteMessage.getData().get("body");
                checkNotification(body);
            } else if (purpose.equalsIgnoreCase(AppConstant.PURPOSE_DELETE_MESSGE)) {
                String body = remoteMessage.getData().get("body");
                checkDeleteNotification(body);
            }
        }
    }

    // Chat screen delete message
    private void checkDeleteNotification(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            MessageModel messageModel = new MessageModel(jsonObject, AppConstant.DEFAULT_ZERO, AppConstant.DEFAULT_EMPTY);
            // A null activity from AppController sends the delete to the database branch instead
            // of that screen.
            ChatActivity chatActivity = AppController.getInstance().getChatActivity();
            RecentChatUserActivity recentChatUserActivity = AppController.getInstance().getRecentChatUserActivity();
            if (chatActivity != null) {

                UserModel chatWithUser = chatActivity.getChatWithUser();

                // The message belongs to the open conversation when either its sender or its
                // receiver matches the chat partner's id, compared ignoring case.
                if (chatWithUser.userId.equalsIgnoreCase(messageModel.messageFrom) || chatWithUser.userId.equalsIgnoreCase(messageModel.messageTo)) {
                    chatActivity.deleteFirebasePushNotificationMessage(messageModel);
                } else {
                    WhooshhDB whooshhDB = new WhooshhDB(getApplicationContext());

                    boolean isMessageExit = whooshhDB.isMessageExit(messageModel.id);
                    if (isMessageExit) {
                        // The stored copy replaces the pushed model, so the recent chat screen
                        // below is given the database version of the message.
                        messageModel = whooshhDB.getMessageWith(messageModel.id);
                        whooshhDB.deleteMessage(messageModel.id);
                    }
                }
            }

            // A separate if, unlike checkNotification's else-if chain, so the recent chat screen
            // is updated even when a chat screen is also open.
            if (recentChatUserActivity != null) {
                recentChatUserActivity.deleteFirebasePushNotificationMessageToRecentChatUser(messageModel);
            }

            // With neither screen open, only the database copy is removed and nothing is shown to
            // the user.
            if (recentChatUserActivity == null && chatActivity == null) {

                WhooshhDB whooshhDB = new WhooshhDB(getApplicationContext());

                boolean isMessageExit = whooshhDB.isMessageExit(messageModel.id);
                if (isMessageExit) {
                    messageModel = whooshhDB.getMessageWith(messageModel.id);
                    whooshhDB.deleteMessage(messageModel.id);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Chat message
    private void checkNotification(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            MessageModel messageModel = new MessageModel(jsonObject, AppConstant.DEFAULT_ZERO, AppConstant.DEFAULT_EMPTY);

            ChatActivity chatActivity = AppController.getInstance().getChatActivity();
            RecentChatUserActivity recentChatUserActivity = AppController.getInstance().getRecentChatUserActivity();

            // Chat screen received message
            if (chatActivity != null) {

                UserModel chatWithUser = chatActivity.getChatWithUser();

                // For the open conversation the ChatActivity takes the message itself. No database
                // write and no notification happen here.
                if (chatWithUser.userId.equalsIgnoreCase(messageModel.messageFrom) || chatWithUser.userId.equalsIgnoreCase(messageModel.messageTo)) {
                    chatActivity.addFirebasePushNotificationMessage(messageModel);
                } else {
                    WhooshhDB whooshhDB = new WhooshhDB(getApplicationContext());

                    boolean isMessageExit = whooshhDB.isMessageExit(messageModel.id);
                    if (isMessageExit) {
                        // An id already stored is not inserted again. The stored row is loaded and
                        // passed to updateMessage in place of the pushed model.
                        messageModel = whooshhDB.getMessageWith(messageModel.id);
                        whooshhDB.updateMessage(messageModel);
                    } else {
                        whooshhDB.insertMessage(messageModel);
                    }


                    RecentChatUserModel recentChatUserModel = whooshhDB.getRecentChatUserWithUserId(messageModel.messageFrom);

                    // A saved recent-chat name takes precedence over the sender name carried in
                    // the payload.
                    String name = recentChatUserModel != null ? recentChatUserModel.name : messageModel.senderName;

                    // The notification's ChatActivity intent carries the sender's id.
                    sendChatScreenNotification(messageModel.messageBody, name, messageModel.messageFrom);
                }
            }

            // Recent chat user received messages
            else if (recentChatUserActivity != null) {
                // Only the recent chat screen is open. The message is saved first, then handed to
                // that screen, then a notification is posted.
                WhooshhDB whooshhDB = new WhooshhDB(getApplicationContext());
                boolean isMessageExit = whooshhDB.isMessageExit(messageModel.id);

                if (isMessageExit) {
                    messageModel = whooshhDB.getMessageWith(messageModel.id);
                    whooshhDB.updateMessage(messageModel);
                } else {
                    whooshhDB.insertMessage(messageModel);
                }

                recentChatUserActivity.addFirebasePushNotificationMessageToRecentChatUser(messageModel);

                // Looks up the chat partner by the sender's id. When found, its name and id label
                // the notification and set its target; otherwise the payload's sender fields are
                // used.
                RecentChatUserModel recentChatUserModel = whooshhDB.getRecentChatUserWithUserId(messageModel.messageFrom);
                String name;
                String userId;
                if (recentChatUserModel != null) {
                    name = recentChatUserModel.name;
                    userId = recentChatUserModel.userId;
                    Log.e("recentChatUserModel", recentChatUserModel.name + " " + recentChatUserModel.userId);
                } else {
                    name = messageModel.senderName;
                    userId = messageModel.messageFrom;
                }

                sendChatScreenNotification(messageModel.messageBody, name, userId);
            }

            // Message received in background
            else if (recentChatUserActivity == null && chatActivity == null) {

                // With the app showing neither chat screen, the message is saved and a
                // notification is posted.
                WhooshhDB whooshhDB = new WhooshhDB(getApplicationContext());

                boolean isMessageExit = whooshhDB.isMessageExit(messageModel.id);

                if (isMessageExit) {
                    messageModel = whooshhDB.getMessageWith(messageModel.id);
                    whooshhDB.updateMessage(messageModel);
                } else {
                    whooshhDB.insertMessage(messageModel);
                }


                // The recent-chat lookup here only feeds the log; the notification always uses the
                // payload's senderName and messageFrom.
                RecentChatUserModel recentChatUserModel = whooshhDB.getRecentChatUserWithUserId(messageModel.messageFrom);

                if (recentChatUserModel != null) {
                    Log.e("recentChatBackground", recentChatUserModel.name + " " + recentChatUserModel.userId);
                }
                String name = messageModel.senderName;
                String userId = messageModel.messageFrom;
                sendBackgroundNotification(messageModel.messageBody, name, userId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // If the refreshed token equals the saved device_token, the saved value is reset to
        // "default". A different token leaves the preference unchanged.
        String device_token = PreferenceManager.getStringForKey(this, "device_token", "default");

        if (device_token.equalsIgnoreCase(token)) {
            PreferenceManager.saveStringForKey(this, "device_token", "default");
        }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendBackgroundNotification(String messageBody, String name, String user_id) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(AppConstant.USER_INTENT_KEY, user_id);
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing ChatActivity in the task
        // before this intent is delivered.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT, shared with sendChatScreenNotification. The pending
        // intent can be sent only once, and FLAG_UPDATE_CURRENT gives it this message's user id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(name + ": " + messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so this
            // runs on every notification.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Notification id 0 is fixed, so each new message replaces the previous notification
        // instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Builds the same notification as sendBackgroundNotification, with the same channel, request
     * code 0 and notification id 0. A notification from either method therefore replaces the
     * other.
     */
    private void sendChatScreenNotification(String messageBody, String name, String userId) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra(AppConstant.USER_INTENT_KEY, userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(name + ": " + messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }


    private void sendRegistrationToServer(String token) {
    }
}
