/*
 * Opens a one-to-one chat with the user whose id arrives in the intent, and closes at once if the
 * local database has no such user. Messages stored for the pair's group id fill a list that
 * ChatAdapter shows by reference, so each later change edits that same list and then notifies the
 * adapter. Sending writes the message to two Firebase paths, one per direction, and posts it to
 * the server, while typing streams the current text through RealTimeMessagesParser. Server replies
 * for recent and older messages return through listener callbacks that reload from the database,
 * and AppController holds this screen from setData until onDestroy.
 */
package com.talberen.app.chatscreen.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DatabaseReference;
import com.talberen.app.R;
import com.talberen.app.appcontroller.AppController;
import com.talberen.app.chatscreen.model.ChatModel;
import com.talberen.app.chatscreen.model.DeleteMessageParser;
import com.talberen.app.chatscreen.model.GetOldMessageParser;
import com.talberen.app.chatscreen.model.GetRecentMessageParser;
import com.talberen.app.chatscreen.model.MessageModel;
import com.talberen.app.chatscreen.model.SendMessageParser;
import com.talberen.app.firbase.FirebaseHelper;
import com.talberen.app.firbase.MessagesParser;
import com.talberen.app.firbase.RealTimeMessagesParser;
import com.talberen.app.globel.AppConstant;
import com.talberen.app.globel.BaseAppCompatActivity;
import com.talberen.app.globel.CircularImageView;
import com.talberen.app.globel.ImageLoaderPicasso;
import com.talberen.app.globel.PreferenceManager;
import com.talberen.app.globel.WhooshhDB;
import com.talberen.app.profilescreen.model.UserModel;
import com.talberen.app.recentchatuser.controller.RecentChatUserActivity;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The screen is the listener for each parser it creates and for the adapter's long-press callback,
 * so network and Firebase results reach it through the overridden did... methods below.
 */
public class ChatActivity extends BaseAppCompatActivity implements View.OnClickListener, SendMessageParser.SendMessageListener,
        MessagesParser.FirebaseCallBacksListener, GetOldMessageParser.GetOldMessageListener,
        GetRecentMessageParser.GetRecentMessageListener, RealTimeMessagesParser.RealTimeMessagesListener,
        ChatAdapter.ChatAdapterOnClickListener, DeleteMessageParser.DeleteMessageListener {

    private static final String TAG = "ChatActivity";

    private AppCompatImageButton sendButton;

    private EmojiconEditText messageEditText;

    private View rootView;

    private ImageView emojiImageView;
    private EmojIconActions emojIcon;

    private RecyclerView recyclerView;
    private ChatAdapter adapter;

    /**
     * Created empty, then replaced once by getMessageFromLocalDB before the adapter is built;
     * after that only clear, add, addAll and remove are used, because ChatAdapter keeps this exact
     * instance.
     */
    private ArrayList<MessageModel> listOfMessage = new ArrayList<>();

    /**
     * Set to "text" in onClick right before a send; no other type is sent from this screen.
     */
    private String messageType = "";

    // firebase db reference
    private DatabaseReference senderReference;

    /**
     * Path mChatUserId_myUserId, the other user's copy of the conversation; senderReference uses
     * the reverse order myUserId_mChatUserId, and each sent message is written under both.
     */
    private DatabaseReference receiverReference;

    /**
     * Copied from the login user and the chat user in onCreate; used for the group id lookup, for
     * ChatAdapter's sent/received split and for server sends.
     */
    private String receiver_id, sender_id;

    /**
     * Holds the other user's live typing text; setData hides it and didReceivedRealTimeMessages
     * shows or hides it.
     */
    private LinearLayout realTimeChatView;

    /**
     * Created in callRealTimeMessagesParser during setData; the text watcher added later in
     * setListener calls it on each edit, so setData must run first.
     */
    private RealTimeMessagesParser realTimeMessagesParser;

    private TextView realTimeMessageTextView;

    private MessagesParser firebaseMessagesManager;

    // true while the multimedia option layout is hidden
    private boolean hidden = true;

    /**
     * Both start empty; mChatUserId is filled in getChatUserData, which setData calls before
     * building the Firebase paths that contain it.
     */
    private String myUserId = "", mChatUserId = "";
    /**
     * Login user's token and id, passed with each send request.
     */
    private String userToken, userId;

    // details of chat user
    private UserModel chatWithUser;

    // logged in user
    private UserModel loginUser;

    /**
     * Local store of users and messages; several callbacks below reload rows from it rather than
     * keep the reply data.
     */
    private WhooshhDB whooshhDB;

    // image and name
    private TextView chatUserNameTextView;
    private CircularImageView imgProfile;

    // Smooth animation
    private LinearLayout mRevealView;
    /**
     * Toggles mRevealView through onClick; setData starts it GONE.
     */
    private ImageButton imageButtonAttach;

    /**
     * Used to load, reload and send this pair's messages.
     */
    private String group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_chat);

        whooshhDB = new WhooshhDB(this);

        // get chat user id
        String userId = getIntent().getExtras().getString(AppConstant.USER_INTENT_KEY, AppConstant.DEFAULT_ZERO);
        // An id missing from the extras falls back to AppConstant.DEFAULT_ZERO; unless the
        // database holds a user with that id, the screen closes before any view is set up.
        if (!whooshhDB.isUserExit(userId)) {
            finish();
            return;
        }
        chatWithUser = whooshhDB.getUserWith(userId);
        if (chatWithUser == null) {
            finish();
            return;
        }
        // The login user's id fills myUserId, sender_id and userId alike, so they always hold the
        // same value.
        loginUser = whooshhDB.getLoginUser();
        myUserId = loginUser.userId;
        sender_id = loginUser.userId;
        receiver_id = chatWithUser.userId;
        userToken = loginUser.userToken;
        this.userId = loginUser.userId;
        // Must be known before setData, which loads stored messages by it.
        group_id = getGroupId(sender_id, receiver_id);
        // setData before setListener: the text watcher added in setListener uses
        // realTimeMessagesParser, which setData creates.
        setData();
        setListener();
    }

    /**
     * Null only when onCreate finished early because the user lookup failed.
     */
    public UserModel getChatWithUser() {
        return chatWithUser;
    }

    @Override
    protected void setData() {
        // Registers this screen with AppController; onDestroy sets it back to null.
        setCurrentScreenToController();
        realTimeMessageTextView = findViewById(R.id.receive_message_text_view);
        // image and name
        chatUserNameTextView = findViewById(R.id.name_text_view);
        imgProfile = findViewById(R.id.img_profile);
        // layout which hide and show real time message
        realTimeChatView = findViewById(R.id.real_time_chat_view);
        realTimeChatView.setVisibility(View.GONE);
        imageButtonAttach = findViewById(R.id.imageButton_attach);
        imageButtonAttach.setVisibility(View.GONE);
        // layout show when user click on multimedia option
        mRevealView = findViewById(R.id.reveal_items);
        mRevealView.setVisibility(View.GONE);
        messageEditText = findViewById(R.id.message_edit_text);
        rootView = findViewById(R.id.linearLayout_user_chat_activity);
        emojiImageView = findViewById(R.id.imageButton_smiley);
        sendButton = findViewById(R.id.send_button);
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        // Order matters here: the list is loaded before setAdapter hands it to ChatAdapter, and
        // getChatUserData sets mChatUserId before the Firebase paths are built from it.
        getMessageFromLocalDB();
        setAdapter();
        getChatUserData();
        messageEditText.setEmojiconSize(50);
        // set sender and receiver reference
        senderReference = FirebaseHelper.sendMessages().child(myUserId + "_" + mChatUserId);
        receiverReference = FirebaseHelper.sendMessages().child(mChatUserId + "_" + myUserId);
        // emoji action
        emojIcon = new EmojIconActions(this, rootView, messageEditText, emojiImageView);
        emojIcon.ShowEmojIcon();
        emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                Log.e(TAG, "Keyboard opened!");
            }

            @Override
            public void onKeyboardClose() {
                Log.e(TAG, "Keyboard closed");
            }
        });
        // Four loads start together: Firebase history, live typing, older server messages and
        // newer server messages, each reporting through its own callback.
        getMessageFromFirbase();
        callRealTimeMessagesParser();
        getOldMessageApiServer();
        getRecentMessageApiServer();
    }

    /**
     * call server api to get recent message from server
     */
    private void getRecentMessageApiServer() {
        final String sender_id = loginUser.userId;
        final String receiver_id = chatWithUser.userId;
        final String userToken = loginUser.userToken;
        final String userId = loginUser.userId;
        String groupId = getGroupId(sender_id, receiver_id);
        // The newest stored message id for the pair marks where the recent-messages request
        // starts; the reply lands in didReceivedRecentMessageResult.
        String lastMessageIdWith = whooshhDB.getLastMessageIdWith(sender_id, receiver_id, groupId);
        GetRecentMessageParser getRecentMessageParser = new GetRecentMessageParser(myContext);
        getRecentMessageParser.setListener(this);
        getRecentMessageParser.getRecentMessageWith(groupId, sender_id, receiver_id, userToken, userId, lastMessageIdWith);
    }

    private void setCurrentScreenToController() {
        AppController.getInstance().setChatActivity(this);
    }

    /**
     * get message from local database
     */
    private void getMessageFromLocalDB() {
        // Replaces the list reference, so it must run before setAdapter; called later, the adapter
        // would keep showing the old list.
        listOfMessage = whooshhDB.getMessagesWith(group_id);
    }

    @Override
    protected void setListener() {
        imageButtonAttach.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        realTimeTextWatcher(messageEditText);
    }

    private void setAdapter() {
        // The adapter receives the list by reference and sender_id, which decides which rows are
        // drawn as sent.
        adapter = new ChatAdapter(listOfMessage, sender_id, this);
        recyclerView.setAdapter(adapter);
        // Skips scrolling when the list is empty, where size - 1 would be -1.
        if (listOfMessage.size() > 0) {
            recyclerView.scrollToPosition(listOfMessage.size() - 1);
        }
    }

    private void getMessageFromFirbase() {
        // Listens on this user's own path with this screen as callback listener;
        // didReceivedMessage below ignores what arrives.
        firebaseMessagesManager = new MessagesParser(senderReference);
        firebaseMessagesManager.setFirebaseCallBacksListener(this);
        firebaseMessagesManager.getMessages();
    }

    private void callRealTimeMessagesParser() {
        realTimeMessagesParser = new RealTimeMessagesParser();
        // Subscribes to live typing between the two ids; didReceivedRealTimeMessages shows it.
        realTimeMessagesParser.getRealTimeMessages(myContext, myUserId, mChatUserId);
        realTimeMessagesParser.setRealTimeMessagesListener(this);
    }

    private void getChatUserData() {
        // Must run before the Firebase paths are built in setData, since they embed this id.
        mChatUserId = chatWithUser.userId;
        chatUserNameTextView.setText(chatWithUser.name);
        ImageLoaderPicasso.loadImage(myContext, imgProfile, chatWithUser.image);
    }

    private void realTimeTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on each edit, including the setText("") after a send, so the other side
                // receives an empty string and hides its typing view; the text is trimmed, so text
                // of only spaces arrives empty as well.
                realTimeMessagesParser.sendRealTimeMessagesToFirbase(messageEditText.getText().toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void openMultiMediaOption() {
        // center of the reveal
        final int cx = (mRevealView.getLeft() + mRevealView.getRight());
        final int cy = mRevealView.getTop();
        // The full radius is the larger of width and height.
        int radius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());

        // show
        final Animator circularReveal = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, radius);
        circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
        // Duration of animation
        circularReveal.setDuration(400);

        // hide
        radius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
        // Both animators are built on each call, but only the one matching hidden is started; the
        // shrinking one has no duration set here.
        Animator animator = ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, radius, 0);

        // Current state of your view
        if (hidden) {
            // Showing sets hidden to false at once; hiding sets it to true only when the shrink
            // animation ends, after the view goes GONE.
            mRevealView.setVisibility(View.VISIBLE);
            circularReveal.start();
            hidden = false;
        } else {
            // The view must be visible for the shrinking reveal to be drawn.
            mRevealView.setVisibility(View.VISIBLE);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mRevealView.setVisibility(View.GONE);
                    hidden = true;
                }
            });
            animator.start();
        }
    }

    /**
     * Each direction gets its own push key, so the two copies carry different keys but the same
     * map.
     */
    public void sendMessageToFirebase(String message, String messageType) {
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("message", message);
        messageMap.put("messageType", messageType);
        // time in millis
        messageMap.put("timeStamp", System.currentTimeMillis());
        messageMap.put("senderId", myUserId);
        messageMap.put("to", mChatUserId);
        String senderPushKey = senderReference.push().getKey();
        String receiverPushKey = receiverReference.push().getKey();
        senderReference.child(senderPushKey).setValue(messageMap);
        receiverReference.child(receiverPushKey).setValue(messageMap);
        // clear message after sending to firebase
        messageEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_button: {
                // The text is read untrimmed; TextUtils.isEmpty rejects only a null or zero-length
                // string.
                String message = messageEditText.getText().toString();
                if (TextUtils.isEmpty(message) == false) {
                    messageType = "text";
                    // The Firebase write clears the input box, but message already holds the text,
                    // so the server call still gets it.
                    sendMessageToFirebase(message, messageType);
                    sendMessageApiServer(message, messageType);
                }
            }
            break;
            case R.id.imageButton_attach: {
                openMultiMediaOption();
            }
            break;
        }
    }

    /**
     * call server api to send message
     */
    private void sendMessageApiServer(String message, String messageType) {
        // The reply arrives in didReceivedSendMessageResult, which appends the returned model.
        SendMessageParser sendMessageParser = new SendMessageParser(myContext);
        sendMessageParser.setListener(this);
        sendMessageParser.sendMessageWith(message, messageType, group_id, sender_id, receiver_id, userToken, userId);
    }

    private void getOldMessageApiServer() {
        final String sender_id = loginUser.userId;
        final String receiver_id = chatWithUser.userId;
        final String userToken = loginUser.userToken;
        final String userId = loginUser.userId;
        String groupId = getGroupId(sender_id, receiver_id);
        // The anchor for paging backwards is the id of the first stored message, read with no pair
        // argument; each repeat from didReceivedOldMessageResult reads it again.
        String firstMessageIdWith = whooshhDB.getFirstMessageIdWith();
        GetOldMessageParser getOldMessageParser = new GetOldMessageParser(myContext);
        getOldMessageParser.setListener(this);
        getOldMessageParser.getOldMessageWith(groupId, sender_id, receiver_id, userToken, userId, firstMessageIdWith);
    }

    /**
     * The group id for the pair comes from the local DB, from a message in either direction.
     * Nothing is computed here.
     */
    private String getGroupId(String sender_id, String receiver_id) {
        // A "-1" from the lookup in this order triggers one lookup in the reverse order; that
        // second result is returned whatever it is, so "-1" can still come back.
        String groupId = whooshhDB.getGroupIdFromMessageWith(sender_id, receiver_id);
        if (groupId.equals("-1")) {
            groupId = whooshhDB.getGroupIdFromMessageWith(receiver_id, sender_id);
        }
        return groupId;
    }

    /**
     * Ignored: Firebase history does not change the list on this screen.
     */
    @Override
    public void didReceivedMessage(ChatModel chatModel) {
    }

    // update ui
    @Override
    public void didReceivedRealTimeMessages(final ChatModel chatModel) {
        // The user's own typing echoed back is skipped by comparing senderId with the "userId"
        // preference, which reads "default" when unset.
        if (!chatModel.senderId.equals(PreferenceManager.getStringForKey(myContext, "userId", "default"))) {
            // An empty message means the other user cleared the box, so the typing view hides.
            if (!chatModel.message.isEmpty()) {
                realTimeChatView.setVisibility(View.VISIBLE);
                realTimeMessageTextView.setText(chatModel.message);
            } else {
                realTimeChatView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void didReceivedSendMessageResult(int apiResponseCode, MessageModel messageModel) {
        // Only success changes the list; any other code leaves the screen as it was.
        if (apiResponseCode == AppConstant.SUCCESS) {
            // if message sent then update recent chat user screen
            updateRecentChatUserScreen(messageModel);
            // The server's model is appended as returned, without a lookup in the list.
            listOfMessage.add(messageModel);
            adapter.notifyDataSetChanged();
            if (listOfMessage.size() > 0) {
                recyclerView.scrollToPosition(listOfMessage.size() - 1);
            }
        }
    }

    @Override
    public void didReceivedOldMessageResult(int apiResponseCode) {
        // Older messages are requested again only while a reply brings rows not stored before
        // (code 1) and the first stored message's is_first is still "0". A reply with none ends
        // the chain.
        if (apiResponseCode == AppConstant.SUCCESS) {
            // recall to get older message
            String firstMessageIdWith = whooshhDB.getFirstMessageIdWith();
            // getOldMessageApiServer reads the first stored id anew, so each round asks for
            // messages before the ones just stored.
            if (whooshhDB.getMessageWith(firstMessageIdWith).messageIsFirst.equalsIgnoreCase("0")) {
                getOldMessageApiServer();
            }
        }
    }

    /**
     * update recent chat user after user sent message
     */
    private void updateRecentChatUserScreen(MessageModel messageModel) {
        // Only when RecentChatUserActivity is registered does this write the message to the
        // database and forward it; otherwise nothing is stored here.
        RecentChatUserActivity recentChatUserActivity = AppController.getInstance().getRecentChatUserActivity();
        if (recentChatUserActivity != null) {
            // For an id already stored, the stored copy replaces the parameter, so the recent
            // screen receives the database row, not the server reply.
            if (whooshhDB.isMessageExit(messageModel.id)) {
                messageModel = whooshhDB.getMessageWith(messageModel.id);
                whooshhDB.updateMessage(messageModel);
            } else {
                whooshhDB.insertMessage(messageModel);
            }
            recentChatUserActivity.addFirebasePushNotificationMessageToRecentChatUser(messageModel);
        }
    }

    @Override
    public void didReceivedRecentMessageResult(int apiResponseCode) {
        // On failure the list keeps what was loaded at start.
        if (apiResponseCode == AppConstant.SUCCESS) {
            // clear and addAll keep the adapter's list instance, and the DB is the source after
            // the refresh. The group id is read again, since a first load only now stored it.
            group_id = getGroupId(sender_id, receiver_id);
            listOfMessage.clear();
            ArrayList<MessageModel> arrayList = whooshhDB.getMessagesWith(group_id);
            listOfMessage.addAll(arrayList);
            adapter.notifyDataSetChanged();
            if (listOfMessage.size() > 0) {
                recyclerView.scrollToPosition(listOfMessage.size() - 1);
            }
        }
    }

    /**
     * update UI when push notification receive and it's from current chat user
     */
    public void addFirebasePushNotificationMessage(MessageModel messageModel) {
        // check if message exist in db then update
        final boolean isMessageExit = whooshhDB.isMessageExit(messageModel.id);
        // Read before the insert below, so the UI step later knows whether the row is new.
        if (isMessageExit) {
            MessageModel model = whooshhDB.getMessageWith(messageModel.id);
            // update message in local db
            whooshhDB.updateMessage(model);
            // now get message from local storage
            messageModel = whooshhDB.getMessageWith(model.id);
        } else {
            whooshhDB.insertMessage(messageModel);
            // Re-reading after the insert gives the stored form of the row.
            messageModel = whooshhDB.getMessageWith(messageModel.id);
        }
        // Only an id not stored before is appended, so the same push twice adds one row. The
        // list changes on the UI thread, with the adapter and scroll calls.
        final MessageModel message = messageModel;
        // The database work runs on the calling thread; only the list and view changes are posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isMessageExit) {
                    listOfMessage.add(message);
                }
                adapter.notifyDataSetChanged();
                if (listOfMessage.size() > 0) {
                    recyclerView.scrollToPosition(listOfMessage.size() - 1);
                }
            }
        });
    }

    /**
     * Removes the stored row and reloads the whole group from the database, so the list matches
     * storage; an id not stored does nothing.
     */
    public void deleteFirebasePushNotificationMessage(MessageModel messageModel) {
        // check if message exist in db then delete
        if (whooshhDB.isMessageExit(messageModel.id)) {
            MessageModel model = whooshhDB.getMessageWith(messageModel.id);
            whooshhDB.deleteMessage(model.id);
            // The reload is read before posting, so the UI thread only swaps the list contents.
            final ArrayList<MessageModel> arrayList = whooshhDB.getMessagesWith(group_id);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listOfMessage.clear();
                    listOfMessage.addAll(arrayList);
                    adapter.notifyDataSetChanged();
                    if (listOfMessage.size() > 0) {
                        recyclerView.scrollToPosition(listOfMessage.size() - 1);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear current screen
        AppController.getInstance().setChatActivity(null);
    }

    @Override
    public void onMessageDeleteClick(int pos, View view) {
        // pos comes from the adapter's getAdapterPosition at the moment of the long press.
        MessageModel messageModel = listOfMessage.get(pos);
        openMessageDeleteDialog(messageModel, view);
    }

    private void openMessageDeleteDialog(final MessageModel messageModel, View view) {
        // The popup is anchored at the long-pressed text view and filled from
        // R.menu.delete_message.
        PopupMenu popupMenu = new PopupMenu(ChatActivity.this, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete_message: {
                        callServerDeleteMessage(messageModel);
                        // true marks the click handled; any other item falls through to false.
                        return true;
                    }
                }
                return false;
            }
        });
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.delete_message, popupMenu.getMenu());
        popupMenu.show();
    }

    private void callServerDeleteMessage(MessageModel messageModel) {
        String senderId = loginUser.userId;
        String receiverId = chatWithUser.userId;
        String userToken = loginUser.userToken;
        String userId = loginUser.userId;
        // The group id comes from the message itself, not the group_id field.
        String messageGroupId = messageModel.messageGroupId;
        String messageId = messageModel.id;
        DeleteMessageParser deleteMessageParser = new DeleteMessageParser(myContext);
        deleteMessageParser.setListener(this);
        // messageModel is passed along so didDeleteMessageResult receives it back.
        deleteMessageParser.deleteMessageWith(messageGroupId, senderId, receiverId, userToken, userId, messageId, messageModel);
    }

    @Override
    public void didDeleteMessageResult(int apiResponseCode, MessageModel messageModel) {
        if (apiResponseCode == AppConstant.SUCCESS) {
            // Removes the first element equal to messageModel; with no match the list is
            // unchanged. The local database is not touched here.
            listOfMessage.remove(messageModel);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes this screen; the recent chat list is then started explicitly and
        // finish is called again.
        super.onBackPressed();
        Intent intent = new Intent(ChatActivity.this, RecentChatUserActivity.class);
        startActivity(intent);
        finish();
    }
}
