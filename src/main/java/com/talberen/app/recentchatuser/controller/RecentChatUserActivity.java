/*
 * Shows the signed-in user's recent chats, first from the local database and then again after a
 * server request for data newer than the last stored message id, which reloads the database rows
 * only when it reports success. Two lists are kept: recentChatUserList holds every row and
 * recentChatUserListFiltered holds what the adapter shows, which the search box narrows. The
 * activity registers itself with the AppController singleton while it lives, and its public
 * methods write push-notification messages into the database before asking the server again.
 * Tapping a row opens the chat screen, and back must be pressed twice within two seconds to leave.
 */
package com.talberen.app.recentchatuser.controller;

import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.talberen.app.R;
import com.talberen.app.appcontroller.AppController;
import com.talberen.app.chatscreen.controller.ChatActivity;
import com.talberen.app.chatscreen.model.MessageModel;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.BaseAppCompatActivity;
import com.talberen.app.globel.CircularImageView;
import com.talberen.app.globel.ImageLoaderPicasso;
import com.talberen.app.globel.NewDateConvertion;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.invite.controller.InviteUserActivity;
import com.talberen.app.profilescreen.controller.ProfileActivity;
import com.talberen.app.profilescreen.model.UserModel;
import com.talberen.app.recentchatuser.model.RecentChatUserModel;
import com.talberen.app.recentchatuser.model.RecentChatUserParser;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class RecentChatUserActivity extends BaseAppCompatActivity implements RecentChatUserParser.GetRecentChatUserListener {

    private Toolbar mToolbar;
    private RecyclerView recyclerView;
    private TextView welcomeTextView;
    private RecentChatUserAdapter adapter;
    private WhooshhDB db;
    private UserModel currentLoginUser;
    /**
     * Full set of recent chat rows loaded from the database; the search filter reads from it but
     * never changes it.
     */
    private ArrayList<RecentChatUserModel> recentChatUserList;
    /**
     * Rows the adapter binds and counts; the filter replaces this field with a new list, and a
     * database reload points it at recentChatUserList itself.
     */
    private ArrayList<RecentChatUserModel> recentChatUserListFiltered;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by the first back press and reset by a delayed Handler task two seconds later.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Crashlytics is started before the layout is set, and setData must run before setListener
        // because the listener is attached to the refresh layout that setData looks up.
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_recent_chat_user);
        setData();
        setListener();
    }

    private void callRecentChatUserApi(){
        RecentChatUserParser getRecentChatUserParser = new RecentChatUserParser(myContext);
        getRecentChatUserParser.setListener(this);
        // Sends the id of the newest stored message with the user's token and id, so db and
        // currentLoginUser must already be loaded; the result arrives in
        // didReceivedGetRecentUserChatResult.
        getRecentChatUserParser.getRecentChatUserWith(db.getLastMessageIdWith(),currentLoginUser.userToken,currentLoginUser.userId);
    }

    @Override
    protected void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once rather than when the request ends, so the gesture
                // only starts a new server call.
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                callRecentChatUserApi();
            }
        });
    }

    @Override
    protected void setData() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor((getResources().getColor(R.color.white)));
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar here because it was installed on the line above.
        getSupportActionBar().setTitle(R.string.recent_chat);

        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(myContext);
        recyclerView.setLayoutManager(layoutManager);

        welcomeTextView = findViewById(R.id.welcome_text_view);
        welcomeTextView.setVisibility(View.GONE);
        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);

        db = new WhooshhDB(myContext);
        currentLoginUser = db.getLoginUser();

        // Both lists get their own copy of the stored rows, so filtering one does not touch the
        // other until a later reload.
        ArrayList<RecentChatUserModel> originalRecentChatUserList = db.getRecentChatUsersWith();
        recentChatUserList = new ArrayList<>();
        recentChatUserListFiltered = new ArrayList<>();
        recentChatUserList.addAll(originalRecentChatUserList);
        recentChatUserListFiltered.addAll(originalRecentChatUserList);
        // The views, db and lists must be ready before these three calls: hideAndShowView creates
        // the adapter on its first call, and the server call reads db and currentLoginUser.
        setCurrentScreenToController();
        hideAndShowView(recentChatUserList);
        callRecentChatUserApi();

    }

    private void setCurrentScreenToController() {
        AppController.getInstance().setRecentChatUserActivity(RecentChatUserActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item is consumed without action because its SearchView handles input itself.
        if (id == R.id.action_search) {
            return true;
        } else if (id == R.id.edit_profile) {
            moveToEditProfileActivity();
            return true;
        } else if (id == R.id.invite) {
            moveToInviteUserActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void moveToEditProfileActivity() {
        startActivity(new Intent(this, ProfileActivity.class).putExtra(AppConstant.PROFILE_INTENT_KEY, AppConstant.EDIT_PROFILE));
    }

    private void moveToInviteUserActivity() {
        startActivity(new Intent(this, InviteUserActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.recent_chat_user, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The adapter already exists here, since setData creates it through hideAndShowView, so
        // getFilter can be called from the listener below.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                AppConstant.showErrorLog(TAG, query);
                adapter.getFilter().filter(query);
                // Each keystroke and each submit builds a new Filter and runs it; returning false
                // leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                AppConstant.showErrorLog(TAG, query);
                return false;
            }
        });
        return true;
    }

    /**
     * An empty list hides the recycler and the refresh layout, so swipe-to-refresh is unavailable
     * until rows exist; a search with no match, such as "zzz", also empties the shown list and
     * brings up "No recent chat".
     */
    private void hideAndShowView(ArrayList<RecentChatUserModel> recentChatUserModels) {
        if (recentChatUserModels.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            welcomeTextView.setVisibility(View.VISIBLE);
            welcomeTextView.setText("No recent chat");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            welcomeTextView.setVisibility(View.GONE);
        }
        // Runs in both branches, so the adapter is created on the first call and notified on every
        // later one.
        setAdapter();
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new RecentChatUserAdapter();
            recyclerView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void didReceivedGetRecentUserChatResult(int result) {
        // Any result other than SUCCESS leaves the shown rows as they are.
        if (result == AppConstant.SUCCESS){
            loadDataFromDBAndRefreshUI();
        }
    }

    private void loadDataFromDBAndRefreshUI() {
        // Posted to the UI thread so the lists and views are changed there whichever thread
        // delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<RecentChatUserModel> originalRecentChatUserList = db.getRecentChatUsersWith();
                Log.e("clearChatUserList", String.valueOf(recentChatUserList.size()));
                Log.e("clearListFiltered", String.valueOf(recentChatUserListFiltered.size()));
                recentChatUserList.clear();
                recentChatUserListFiltered.clear();
                recentChatUserList.addAll(originalRecentChatUserList);
                // From here both fields refer to one list, so any search filter in effect is
                // dropped and the full set is shown.
                recentChatUserListFiltered = recentChatUserList;
                Log.e("addChatUserList", String.valueOf(recentChatUserList.size()));
                Log.e("addListFiltered", String.valueOf(recentChatUserListFiltered.size()));
                hideAndShowView(recentChatUserList);
            }
        });
    }

    public void addFirebasePushNotificationMessageToRecentChatUser(MessageModel messageModel){
        // The database row is updated first; the screen itself refreshes only when the following
        // server call reports success.
        db.updateRecentChatUserWithMessage(messageModel);
        callRecentChatUserApi();
    }

    public void deleteFirebasePushNotificationMessageToRecentChatUser(MessageModel messageModel){

        // When the message is stored, the stored copy replaces the incoming one so its group id
        // comes from the database; otherwise the incoming model's group id is used.
        if (db.isMessageExit(messageModel.id)){
            messageModel = db.getMessageWith(messageModel.id);
            db.deleteMessage(messageModel.id);
        }
        // The group's latest remaining message becomes the row's preview after the deletion.
        MessageModel lastMessageModel = db.getLastMessageWithGroupId(messageModel.messageGroupId);
        db.updateRecentChatUserWithMessage(lastMessageModel);
        callRecentChatUserApi();
    }

    private void moveToChatActivity(String userId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app shows, not only the ones for the chosen user.
        notificationManager.cancelAll();
        startActivity(new Intent(this, ChatActivity.class).putExtra(AppConstant.USER_INTENT_KEY, userId));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the singleton so it is not kept after destruction.
        AppController.getInstance().setRecentChatUserActivity(null);
    }

    @Override
    public void onBackPressed() {
        // Example: presses at 0 s and 1.5 s leave the screen; presses at 0 s and 2.5 s only show
        // the toast twice, since the flag was reset at 2 s.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(RecentChatUserActivity.this, "Click back again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Inner class that reads and replaces the activity's list fields directly, so item count,
     * binding and clicks all use recentChatUserListFiltered.
     */
    class RecentChatUserAdapter extends RecyclerView.Adapter<RecentChatUserAdapter.ViewHolder> implements Filterable {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_recent_chat_user_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The whole list is passed and bindData picks its row by getAdapterPosition instead of
            // the position argument.
            holder.bindData(recentChatUserListFiltered);
        }

        @Override
        public int getItemCount() {
            return recentChatUserListFiltered.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Filter runs this method on a worker thread, so the result goes only into
                    // filterResults and publishResults sets the field on the UI thread. An empty
                    // query restores the full list. Otherwise the name matches ignoring case and
                    // the mobile number matches as typed, so "ra" matches "Rahul".
                    String charString = charSequence.toString();
                    ArrayList<RecentChatUserModel> filtered;
                    if (charString.isEmpty()) {
                        filtered = recentChatUserList;
                    } else {
                        ArrayList<RecentChatUserModel> filteredList = new ArrayList<>();
                        for (RecentChatUserModel model : recentChatUserList) {
                            if (model.name.toLowerCase().contains(charString.toLowerCase()) || model.mobileNumber.contains(charSequence)) {
                                filteredList.add(model);
                            }
                        }
                        filtered = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filtered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the UI thread; the cast holds because performFiltering always stores
                    // an ArrayList of rows in values.
                    recentChatUserListFiltered = (ArrayList<RecentChatUserModel>) filterResults.values;
                    hideAndShowView(recentChatUserListFiltered);
                }
            };
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView nameTextView, senderNameTextView, messageTextView, dateTextView, unreadCountTextView;
            CircularImageView circularImageView;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                nameTextView = itemView.findViewById(R.id.tv_name);
                senderNameTextView = itemView.findViewById(R.id.tv_sender_name);
                messageTextView = itemView.findViewById(R.id.tv_message);
                dateTextView = itemView.findViewById(R.id.tv_date);
                unreadCountTextView = itemView.findViewById(R.id.tv_unread_count);
                circularImageView = itemView.findViewById(R.id.img_profile);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is looked up in the shown list, so after filtering a tap
                        // opens the user in that row and not the one at the same index in the full
                        // list.
                        moveToChatActivity(getSelectedModel(getAdapterPosition()).userId);
                    }
                });
            }

            private void bindData(ArrayList<RecentChatUserModel> recentChatUserModels) {
                RecentChatUserModel model = recentChatUserModels.get(getAdapterPosition());

                nameTextView.setText(model.name);
                senderNameTextView.setText(model.lastMessageSenderName + ":");
                messageTextView.setText(model.lastMessage);

                String lastMessageTime = model.lastMessageTime;
                String date = "";
                String time = "";
                String amPm = "";
                try {
                    // Reads a 24-hour server timestamp and rewrites it in 12-hour form, which
                    // yields three space-separated tokens: a time of 14:05:00 becomes the date,
                    // "02:05" and "PM".
                    Date mysqlDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(lastMessageTime);

                    String sysDate = new SimpleDateFormat("yyyy-MM-dd hh:mm a").format(mysqlDate);
                    StringTokenizer tokdate = new StringTokenizer(sysDate);
                    date = tokdate.nextToken();
                    time = tokdate.nextToken();
                    amPm = tokdate.nextToken();
                    Log.e("Formatted Time Date ", ":::" + time + "::" + sysDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateTextView.setText(NewDateConvertion.formateddate(date) + " " + time + " " + amPm);
                unreadCountTextView.setText("" + model.unreadMessageCount);
                unreadCountTextView.setVisibility(View.GONE);

                // The profile image of the row is loaded into the round view through the app's
                // Picasso helper.
                ImageLoaderPicasso.loadImage(myContext, circularImageView, model.image);
            }

            private RecentChatUserModel getSelectedModel(int position) {
                // Reads the shown list, the same one getItemCount reports, so the index matches
                // the row on screen.
                return recentChatUserListFiltered.get(position);
            }
        }
    }
}
