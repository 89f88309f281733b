package com.talberen.app.appcontroller;

import android.app.Application;

import com.talberen.app.chatscreen.controller.ChatActivity;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.recentchatuser.controller.RecentChatUserActivity;

/**
 * The application. Holds the chat and recent-chat screens that are open, so that pushed messages
 * can reach them. The system property "base_url", when set, points the app at another backend.
 */
public class AppController extends Application {

    private static AppController instance;

    private ChatActivity chatActivity;

    private RecentChatUserActivity recentChatUserActivity;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConstant.BASE_URL = System.getProperty("base_url", AppConstant.BASE_URL);
    }

    public ChatActivity getChatActivity() {
        return chatActivity;
    }

    public void setChatActivity(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    public RecentChatUserActivity getRecentChatUserActivity() {
        return recentChatUserActivity;
    }

    public void setRecentChatUserActivity(RecentChatUserActivity recentChatUserActivity) {
        this.recentChatUserActivity = recentChatUserActivity;
    }
}
