/*
 * Holds one chat entry, read either from a Firebase DataSnapshot or from a Parcel. The snapshot
 * constructor copies the map's values into the public fields and picks which keys to read from the
 * source type it is given. writeToParcel and the Parcel constructor move the same six fields in
 * one fixed order.
 */
package com.talberen.app.chatscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.DataSnapshot;
import com.talberen.app.globel.AppConstant;

import java.util.HashMap;

public class ChatModel implements Parcelable {
    public String msgKey;
    public long timeStamp;
    public String message;
    public String senderId;
    public String to;
    public String messageType;

    public ChatModel() {
    }

    /**
     * The snapshot's value must be a map that holds every key read in the chosen branch, because
     * toString is called on each value. A real-time entry leaves timeStamp at 0 and messageType
     * null. Any other source type leaves every field unset.
     */
    public ChatModel(DataSnapshot dataSnapshot, int firebaseMessageType) {
        HashMap messageData = (HashMap) dataSnapshot.getValue();
        // 100: typing notification, 101: sent message
        if (firebaseMessageType == AppConstant.COMMING_FROM_REAL_TIME) {
            this.msgKey = dataSnapshot.getKey();
            this.message = messageData.get("message").toString();
            this.senderId = messageData.get("senderId").toString();
            this.to = messageData.get("to").toString();
        } else if (firebaseMessageType == AppConstant.COMMING_FROM_NORMAL_MESSAGE) {
            this.msgKey = dataSnapshot.getKey();
            // The stored value may be a number or text; it is turned into text and then parsed, so
            // a non-numeric value throws NumberFormatException.
            this.timeStamp = Long.parseLong(messageData.get("timeStamp").toString());
            this.message = messageData.get("message").toString();
            this.senderId = messageData.get("senderId").toString();
            this.to = messageData.get("to").toString();
            this.messageType = messageData.get("messageType").toString();
        }
    }

    /**
     * Reads must follow the order writeToParcel writes: key, timeStamp, message, senderId, to,
     * messageType.
     */
    protected ChatModel(Parcel in) {
        msgKey = in.readString();
        timeStamp = in.readLong();
        message = in.readString();
        senderId = in.readString();
        to = in.readString();
        messageType = in.readString();
    }

    public static final Creator<ChatModel> CREATOR = new Creator<ChatModel>() {
        @Override
        public ChatModel createFromParcel(Parcel in) {
            return new ChatModel(in);
        }

        @Override
        public ChatModel[] newArray(int size) {
            return new ChatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(msgKey);
        parcel.writeLong(timeStamp);
        parcel.writeString(message);
        parcel.writeString(senderId);
        parcel.writeString(to);
        parcel.writeString(messageType);
    }
}
