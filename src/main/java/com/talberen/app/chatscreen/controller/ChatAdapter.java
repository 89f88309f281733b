/*
 * Renders chat messages in a RecyclerView with one of two row layouts, chosen per position by
 * comparing each message's messageFrom with the sender id given at construction; a null entry gets
 * an empty placeholder view. The list is held by reference, so the owning screen edits it and then
 * calls notify. Each row turns messageDate into a date label, a 12-hour time and AM/PM, and only
 * sent rows report long presses to the listener.
 */
package com.talberen.app.chatscreen.controller;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talberen.app.R;
import com.talberen.app.chatscreen.model.MessageModel;
import com.talberen.app.globel.NewDateConvertion;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_TYPE_SENDER_MESSAGE = 1, VIEW_TYPE_RECEIVER_MESSAGE = 2, VIEW_TYPE_DEFAULT = 3;

    /**
     * Stored by reference in the constructor, so the owner's edits show after a notify call.
     */
    private List<MessageModel> mMessageList;

    /**
     * Compared with each message's messageFrom; a match draws the row as sent.
     */
    private String sender_id;

    /**
     * May be null; the long-press handler checks before calling it.
     */
    private ChatAdapterOnClickListener chatAdapterOnClickListener;

    interface ChatAdapterOnClickListener {
        /**
         * Fired only from sent rows, with the adapter position and the message text view to anchor
         * a popup.
         */
        void onMessageDeleteClick(int position, View view);
    }

    /*
    Constructor
     */
    public ChatAdapter(List<MessageModel> mMessageList, String sender_id, ChatAdapterOnClickListener chatAdapterOnClickListener) {
        this.mMessageList = mMessageList;
        this.sender_id = sender_id;
        this.chatAdapterOnClickListener = chatAdapterOnClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        // Types 1 and 2 inflate row layouts; type 3 falls to default and gets a bare empty View.
        switch (viewType) {

            case VIEW_TYPE_SENDER_MESSAGE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_message_sent, parent, false);
                viewHolder = new ViewSenderMessageHolder(view);
                break;

            case VIEW_TYPE_RECEIVER_MESSAGE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_message_received, parent, false);
                viewHolder = new ViewReceiverMessageHolder(view);
                break;

            default:
                // a null entry gets an empty placeholder row
                viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageModel messageModel = mMessageList.get(position);

        // The placeholder holder matches neither class, so null entries are never bound.
        if (holder instanceof ViewSenderMessageHolder) {
            ((ViewSenderMessageHolder) holder).bindData(messageModel);
        } else if (holder instanceof ViewReceiverMessageHolder) {
            ((ViewReceiverMessageHolder) holder).bindData(messageModel);
        }
    }

    @Override
    public int getItemViewType(int position) {
        MessageModel messageModel = mMessageList.get(position);
        if (messageModel != null) {
            // Example: with sender_id "7", a message whose messageFrom is "7" gets type 1, and any
            // other id gets type 2.
            if (messageModel.messageFrom.equals(sender_id)) {
                return VIEW_TYPE_SENDER_MESSAGE;
            } else {
                return VIEW_TYPE_RECEIVER_MESSAGE;
            }
        }
        return VIEW_TYPE_DEFAULT;
    }


    @Override
    public int getItemCount() {
        return mMessageList.size();
    }


    /**
     * receiver holder
     */
    private class ViewReceiverMessageHolder extends RecyclerView.ViewHolder {

        EmojiconTextView receiveMessageTextView;
        TextView receiverTime, receiverName;

        public ViewReceiverMessageHolder(@NonNull View itemView) {
            super(itemView);
            receiveMessageTextView = itemView.findViewById(R.id.receive_message_text_view);
            // Emoji size 50, the same size the chat input box uses.
            receiveMessageTextView.setEmojiconSize(50);
            receiverTime = itemView.findViewById(R.id.receive_text_message_time);
            receiverName = itemView.findViewById(R.id.receiver_name);
        }

        public void bindData(MessageModel model) {
            receiveMessageTextView.setText(model.messageBody);
            String messageDate = model.messageDate;

            // Expects "yyyy-MM-dd HH:mm:ss"; the parsed time is re-formatted to 12-hour with AM/PM
            // and split on spaces into three parts, so a time part "14:05:00" becomes "02:05" and
            // "PM", with the AM/PM text in the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date c = null;
            String date = "";
            String time = "";
            String amPm = "";
            try {
                c = simpleDateFormat.parse(messageDate);
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
                String formattedDate = dfs.format(c);
                StringTokenizer st = new StringTokenizer(formattedDate);
                date = st.nextToken();
                time = st.nextToken();
                amPm = st.nextToken();
            } catch (ParseException e) {
                e.printStackTrace();
                amPm = "";
            }
            // Only the date part goes through NewDateConvertion; time and AM/PM are appended as
            // formatted.
            String newDate = NewDateConvertion.formateddate(date);
            receiverTime.setText(newDate + " " + time + " " + amPm);
        }
    }

    /**
     * sender holder
     */
    private class ViewSenderMessageHolder extends RecyclerView.ViewHolder {
        private EmojiconTextView messageTextView;
        TextView senderTime;

        public ViewSenderMessageHolder(@NonNull View itemView) {
            super(itemView);
            messageTextView = itemView.findViewById(R.id.send_message_text_view);
            senderTime = itemView.findViewById(R.id.send_text_message_time);
            messageTextView.setEmojiconSize(50);

            // listener
            messageTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (chatAdapterOnClickListener != null) {
                        // getAdapterPosition gives the position at press time, which stays correct
                        // after rows are inserted or removed since binding.
                        chatAdapterOnClickListener.onMessageDeleteClick(getAdapterPosition(), messageTextView);
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        /**
         * Uses the same date formatting and parse-failure handling as the received row.
         */
        public void bindData(MessageModel model) {
            messageTextView.setText(model.messageBody);
            // time display
            String messageDate = model.messageDate;
            StringTokenizer st = new StringTokenizer(messageDate);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date c = null;
            String date = "";
            String time = "";
            String amPm = "";
            try {
                c = simpleDateFormat.parse(messageDate);
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
                String formattedDate = dfs.format(c);
                st = new StringTokenizer(formattedDate);
                date = st.nextToken();
                time = st.nextToken();
                amPm = st.nextToken();
            } catch (ParseException e) {
                e.printStackTrace();
                amPm = "";
            }
            String newDate = NewDateConvertion.formateddate(date);
            senderTime.setText(newDate + " " + time + " " + amPm);
        }
    }
}
