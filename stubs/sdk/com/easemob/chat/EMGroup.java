// Stand-in for the chat SDK (EaseMob 2.x): a chat group kept in the app's process.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	final String owner;
	/** The owner is a member too. */
	final List<String> members = new ArrayList<String>();
	final int maxUsers;

	/** How the in-process chat service's groups are made: no app code creates one; seed data and tests do. */
	public EMGroup(String groupId, String groupName, String owner, List<String> members, int maxUsers) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.members.add(owner);
		for (String member : members) {
			if (!this.members.contains(member)) {
				this.members.add(member);
			}
		}
		this.maxUsers = maxUsers;
	}

	public String getGroupId() {
		return groupId;
	}

	/** A group is a chat contact whose user name is its id. */
	public String getUsername() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	@Override
	public String toString() {
		return groupName;
	}
}
