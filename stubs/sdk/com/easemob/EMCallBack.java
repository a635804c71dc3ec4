// Stand-in for the chat SDK (EaseMob 2.x): callback of an operation without a value.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
