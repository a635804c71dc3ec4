// Stand-in for the chat SDK (EaseMob 2.x): failure of a chat operation.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
