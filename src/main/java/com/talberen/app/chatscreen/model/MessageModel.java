/*
 * Holds one chat message as text fields, built from a server JSON object or rebuilt from a Parcel
 * so it can pass between Android components. The parsers in this package create it from each Data
 * entry, then use id to look up, insert or update the local row. writeToParcel and the Parcel
 * constructor must handle the same twenty strings in the same order. toString renders the fields
 * for logs.
 */
package com.talberen.app.chatscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel implements Parcelable {
    /**
     * The server's message id; the parsers use it as the key for the local database.
     */
    public String id;
    /**
     * Set from the key argument, not from the JSON; the parsers here pass
     * AppConstant.DEFAULT_ZERO.
     */
    public String Lid;
    public String messageType;
    public String messageBody;
    public String messageDate;
    public String messageFrom;
    public String messageTo;
    public String messageGroupId;
    public String messageSeen;
    public String messageIsFirst;
    public String messageMultimediaPath;
    /**
     * Local file path, set from the constructor argument rather than from the JSON; the parsers
     * here pass DEFAULT_EMPTY.
     */
    public String messageMultimediaOfflinePath;
    public String messageIsDownload;
    public String messageIsDeleted;
    public String messageIsView;
    public String messageSchedule;
    public String messageScheduleDate;
    public String messageCreatedDate;
    public String messageModifiedDate;
    public String senderName;

    public MessageModel(){}

    /**
     * Every key read is required: getString throws JSONException when one is absent, which ends
     * the caller's loop or request. Some JSON keys feed two fields: created_date fills both
     * messageDate and messageCreatedDate, and seen fills both messageSeen and messageIsView.
     */
    public MessageModel(JSONObject singleMessage, String key, String offlinePath) throws JSONException {
        this.Lid = key;
        this.id = singleMessage.getString("id");
        this.messageType = singleMessage.getString("message_type");
        this.messageBody = singleMessage.getString("message_body");
        this.messageDate = singleMessage.getString("created_date");
        this.messageFrom = singleMessage.getString("message_from");
        this.messageTo = singleMessage.getString("message_to");
        this.messageGroupId = singleMessage.getString("group_id");
        this.messageSeen = singleMessage.getString("seen");
        this.messageIsFirst = singleMessage.getString("is_first");
        this.messageMultimediaPath = singleMessage.getString("multimedia_path");
        this.messageMultimediaOfflinePath = offlinePath;
        this.messageIsDownload = singleMessage.getString("is_downloaded");
        this.messageIsDeleted = singleMessage.getString("is_deleted");
        this.messageIsView = singleMessage.getString("seen");
        this.messageSchedule = singleMessage.getString("is_scheduled");
        this.messageScheduleDate = singleMessage.getString("is_scheduled");
        this.messageCreatedDate = singleMessage.getString("created_date");
        this.messageModifiedDate = singleMessage.getString("modified_date");
        this.senderName = singleMessage.getString("sendername");
    }

    /**
     * Reads the twenty strings in the order writeToParcel writes them. A new field must be added
     * at the same place in both methods, or every later field is read shifted by one.
     */
    protected MessageModel(Parcel in) {
        id = in.readString();
        Lid = in.readString();
        messageType = in.readString();
        messageBody = in.readString();
        messageDate = in.readString();
        messageFrom = in.readString();
        messageTo = in.readString();
        messageGroupId = in.readString();
        messageSeen = in.readString();
        messageIsFirst = in.readString();
        messageMultimediaPath = in.readString();
        messageMultimediaOfflinePath = in.readString();
        messageIsDownload = in.readString();
        messageIsDeleted = in.readString();
        messageIsView = in.readString();
        messageSchedule = in.readString();
        messageScheduleDate = in.readString();
        messageCreatedDate = in.readString();
        messageModifiedDate = in.readString();
        senderName = in.readString();
    }

    public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel in) {
            return new MessageModel(in);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(Lid);
        parcel.writeString(messageType);
        parcel.writeString(messageBody);
        parcel.writeString(messageDate);
        parcel.writeString(messageFrom);
        parcel.writeString(messageTo);
        parcel.writeString(messageGroupId);
        parcel.writeString(messageSeen);
        parcel.writeString(messageIsFirst);
        parcel.writeString(messageMultimediaPath);
        parcel.writeString(messageMultimediaOfflinePath);
        parcel.writeString(messageIsDownload);
        parcel.writeString(messageIsDeleted);
        parcel.writeString(messageIsView);
        parcel.writeString(messageSchedule);
        parcel.writeString(messageScheduleDate);
        parcel.writeString(messageCreatedDate);
        parcel.writeString(messageModifiedDate);
        parcel.writeString(senderName);
    }

    @Override
    public String toString() {
        // Values are quoted, null fields print as null, and the order follows the field
        // declarations.
        return "MessageModel{" +
                "id='" + id + '\'' +
                ", Lid='" + Lid + '\'' +
                ", messageType='" + messageType + '\'' +
                ", messageBody='" + messageBody + '\'' +
                ", messageDate='" + messageDate + '\'' +
                ", messageFrom='" + messageFrom + '\'' +
                ", messageTo='" + messageTo + '\'' +
                ", messageGroupId='" + messageGroupId + '\'' +
                ", messageSeen='" + messageSeen + '\'' +
                ", messageIsFirst='" + messageIsFirst + '\'' +
                ", messageMultimediaPath='" + messageMultimediaPath + '\'' +
                ", messageMultimediaOfflinePath='" + messageMultimediaOfflinePath + '\'' +
                ", messageIsDownload='" + messageIsDownload + '\'' +
                ", messageIsDeleted='" + messageIsDeleted + '\'' +
                ", messageIsView='" + messageIsView + '\'' +
                ", messageSchedule='" + messageSchedule + '\'' +
                ", messageScheduleDate='" + messageScheduleDate + '\'' +
                ", messageCreatedDate='" + messageCreatedDate + '\'' +
                ", messageModifiedDate='" + messageModifiedDate + '\'' +
                '}';
    }
}
