// Stand-in for the chat SDK (EaseMob 2.x): chat login kept in the app's preferences, conversations in the app's process (no chat server).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** Error code when no user is logged in. */
	static final int NOT_LOGGED_IN = -1001;
	/** Error code of a group message to a group that does not exist. */
	private static final int NO_GROUP = -1002;
	/** Ordered broadcast telling the app that a message has arrived: extras "from" (its conversation) and "msgid". */
	private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";

	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	/** The logged-in user is kept in the app's preferences, so the login outlives a restart of the app. */
	private static final String USER_KEY = "user";

	public static EMChatManager getInstance() {
		return instance;
	}

	synchronized String getCurrentUser() {
		return prefs().getString(USER_KEY, null);
	}

	private static SharedPreferences prefs() {
		return ActivityThread.currentApplication().getSharedPreferences("easemob", Context.MODE_PRIVATE);
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	/** There is no chat server to check the password: the session opens for the given user. */
	public void login(String username, String password, EMCallBack callback) {
		synchronized (this) {
			prefs().edit().putString(USER_KEY, username).commit();
		}
		// The callback and the connection listeners run on the caller's thread before login
		// returns; the SDK's login answers later from its own thread.
		callback.onSuccess();
		notifyConnected();
	}

	/** Tells the connection listeners that the session is up, if a user is logged in. */
	void notifyConnected() {
		List<EMConnectionListener> listeners;
		synchronized (this) {
			if (getCurrentUser() == null) {
				return;
			}
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		for (EMConnectionListener listener : listeners) {
			listener.onConnected();
		}
	}

	/** Conversations live in this process's memory for its whole life, so they are loaded already. */
	public void loadAllConversations() {
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** A group message belongs to the group's conversation, a chat message to the other user's. */
	public synchronized void saveMessage(EMMessage message) {
		String key;
		String currentUser = getCurrentUser();
		if (message.getChatType() == EMMessage.ChatType.GroupChat
				|| (currentUser != null && currentUser.equals(message.getFrom()))) {
			key = message.getTo();
		} else {
			key = message.getFrom();
		}
		getConversation(key).addMessage(message);
	}

	/** Sends as the logged-in user: the message lands in the receiver's conversation. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String user = getCurrentUser();
		if (user == null) {
			callback.onError(NOT_LOGGED_IN, "not logged in");
			return;
		}
		if (message.getChatType() == EMMessage.ChatType.GroupChat
				&& EMGroupManager.getInstance().getGroup(message.getTo()) == null) {
			callback.onError(NO_GROUP, "no group " + message.getTo());
			return;
		}
		message.setFrom(user);
		if (message.getMsgId() == null) {
			message.setMsgId(UUID.randomUUID().toString());
		}
		// As with login, the callback runs before sendMessage returns, where the SDK's callback
		// form sends in the background and answers later.
		saveMessage(message);
		callback.onSuccess();
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	/** A message from another device reaches this one: it is kept unread and the app hears of it. */
	public void receiveMessage(Context context, EMMessage message) {
		message.unread = true;
		if (message.getMsgId() == null) {
			message.setMsgId(UUID.randomUUID().toString());
		}
		saveMessage(message);
		Intent intent = new Intent(NEW_MESSAGE_ACTION);
		intent.putExtra("from", message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom());
		intent.putExtra("msgid", message.getMsgId());
		context.sendOrderedBroadcast(intent, null);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.findMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.countUnread();
		}
		return count;
	}
}
