// Stand-in for the chat SDK (EaseMob 2.x): chat groups kept in the app's process (no chat server).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public synchronized void addGroupChangeListener(GroupChangeListener listener) {
		listeners.add(listener);
	}

	private synchronized List<GroupChangeListener> listeners() {
		return new ArrayList<GroupChangeListener>(listeners);
	}

	/** The groups that the logged-in user belongs to. */
	public void asyncGetGroupsFromServer(EMValueCallBack<List<EMGroup>> callback) {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			callback.onError(EMChatManager.NOT_LOGGED_IN, "not logged in");
			return;
		}
		List<EMGroup> mine = new ArrayList<EMGroup>();
		synchronized (this) {
			for (EMGroup group : groups.values()) {
				if (group.getMembers().contains(user)) {
					mine.add(group);
				}
			}
		}
		// The callback runs on the caller's thread before this method returns, unlike the SDK,
		// whose async call answers from a background thread.
		callback.onSuccess(mine);
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		groups.put(group.getGroupId(), group);
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	/** Lets the user into the group; the user, if logged in here, hears that the owner accepted. */
	public void acceptApplication(String username, String groupId) throws EaseMobException {
		EMGroup group = addMembers(groupId, new String[] { username });
		if (username.equals(EMChatManager.getInstance().getCurrentUser())) {
			for (GroupChangeListener listener : listeners()) {
				listener.onApplicationAccept(groupId, group.getGroupName(), group.owner);
			}
		}
	}

	/** Adds the users to the group; the logged-in user, if among them, hears the owner's invitation. */
	public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
		EMGroup group = addMembers(groupId, newMembers);
		String user = EMChatManager.getInstance().getCurrentUser();
		for (String member : newMembers) {
			if (member.equals(user)) {
				for (GroupChangeListener listener : listeners()) {
					listener.onInvitationReceived(groupId, group.getGroupName(), group.owner, null);
				}
			}
		}
	}

	/** The owner, on another device, takes the user out of the group; the user, if logged in here, hears of it. */
	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		EMGroup group = getGroup(groupId);
		if (group == null) {
			throw new EaseMobException("no group " + groupId);
		}
		synchronized (group) {
			group.members.remove(username);
		}
		if (username.equals(EMChatManager.getInstance().getCurrentUser())) {
			for (GroupChangeListener listener : listeners()) {
				listener.onUserRemoved(groupId, group.getGroupName());
			}
		}
	}

	/** Adds those not in the group yet, all or none: the group may not grow past its max users. */
	private EMGroup addMembers(String groupId, String[] newMembers) throws EaseMobException {
		EMGroup group = getGroup(groupId);
		if (group == null) {
			throw new EaseMobException("no group " + groupId);
		}
		synchronized (group) {
			List<String> added = new ArrayList<String>();
			for (String member : newMembers) {
				if (!group.members.contains(member) && !added.contains(member)) {
					added.add(member);
				}
			}
			if (group.members.size() + added.size() > group.maxUsers) {
				throw new EaseMobException("group " + groupId + " is full");
			}
			group.members.addAll(added);
		}
		return group;
	}
}
