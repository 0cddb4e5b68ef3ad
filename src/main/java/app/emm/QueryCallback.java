/*
 * Receives the outcome of a background server query (register, activate, user profile). errorCode
 * 0 comes with the parsed reply; -2 means the task was cancelled, -3 that no usable reply came
 * back, and any other value is the server's result code, each with a null reply.
 */
package app.emm;

import com.zenraria.emmsdk.component.net.response.info.ReplyInfo;

public interface QueryCallback {

    void onResult(int errorCode, ReplyInfo reply);
}
