// Stand-in for the chat SDK (EaseMob 2.x): entry point of the in-process chat.
package com.easemob.chat;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/** The app's listeners are in place: they hear now that the session is up if a user logged in before. */
	public void setAppInited() {
		EMChatManager.getInstance().notifyConnected();
	}
}
