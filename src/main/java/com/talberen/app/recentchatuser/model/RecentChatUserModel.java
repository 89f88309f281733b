package com.talberen.app.recentchatuser.model;

import com.talberen.app.globel.WMasterModel;

/**
 * One row of the recent-chat list: the other user and the conversation's last message.
 */
public class RecentChatUserModel extends WMasterModel {

    public String Lid;
    public String lastSeenHideFlag;
    public String lastSeenHide;
    public String offline_path;
    public String lastMessageId;
    public String lastMessageType;
    public String lastMessageTime;
    public String lastMessage;
    public int unreadMessageCount;
    public String groupId;
    public String groupName;
    public String lastMessageSenderNumber;
    public String lastMessageSenderName;
}
