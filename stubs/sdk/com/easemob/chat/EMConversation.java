// Stand-in for the chat SDK (EaseMob 2.x): the messages exchanged with one user or group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username) {
		this.username = username;
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	synchronized EMMessage findMessage(String msgId) {
		for (EMMessage message : messages) {
			if (msgId != null && msgId.equals(message.getMsgId())) {
				return message;
			}
		}
		return null;
	}

	/**
	 * This count is package-only here; the SDK's class offers it publicly as getUnreadMsgCount.
	 */
	synchronized int countUnread() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	public synchronized void resetUnreadMsgCount() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
