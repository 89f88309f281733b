/*
 * Routes at launch without setting a layout. setData reads the login user from WhooshhDB and
 * starts the profile screen in ADD_PROFILE mode when there is none, or the recent-chat screen
 * otherwise, then finishes this activity.
 */
package com.talberen.app.splashscreen.controller;

import android.content.Intent;
import android.os.Bundle;

import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.BaseAppCompatActivity;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.controller.ProfileActivity;
import com.talberen.app.recentchatuser.controller.RecentChatUserActivity;

/**
 * Launcher: the profile screen in create mode when no login user is stored, else the recent chats.
 */
public class SplashActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setData();
        setListener();
    }

    @Override
    protected void setData() {
        if (new WhooshhDB(myContext).getLoginUser() == null) {
            startActivity(new Intent(myContext, ProfileActivity.class).putExtra(AppConstant.PROFILE_INTENT_KEY, AppConstant.ADD_PROFILE));
        } else {
            startActivity(new Intent(myContext, RecentChatUserActivity.class));
        }
        // Finishing removes the launcher from the back stack, so Back from the next screen does
        // not return here.
        finish();
    }

    @Override
    protected void setListener() {
    }
}
