// Stand-in for the chat SDK (EaseMob 2.x): base of a message's content.
package com.easemob.chat;

public abstract class MessageBody {
}
