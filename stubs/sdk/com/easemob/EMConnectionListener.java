// Stand-in for the chat SDK (EaseMob 2.x): hears the chat connection come and go.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
