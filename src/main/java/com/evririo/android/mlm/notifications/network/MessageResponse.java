package com.evririo.android.mlm.notifications.network;

import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.notifications.Message;

import java.util.List;

/**
 * One page of messages, newest first, and the number of all messages of the user.
 */
public class MessageResponse extends Response {

    private List<Message> messages;
    private int countMessages;

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public int getCountMessages() {
        return countMessages;
    }

    public void setCountMessages(int countMessages) {
        this.countMessages = countMessages;
    }
}
