// Stand-in for the chat SDK (EaseMob 2.x): callback of an operation that yields a value.
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int code, String message);
}
