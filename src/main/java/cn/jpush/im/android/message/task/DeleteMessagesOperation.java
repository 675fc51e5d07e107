/*
 * Sends a delete request for a list of message ids and, when the reply code is 0, marks each
 * listed id as deleted in UserInfoCache before the callback runs. The constructor stores the ids
 * under operation code 18, and buildPacket wraps them in a DeleteMessagesProto inside an envelope
 * with the same code. handleResponse does the cache update on a background task, then passes the
 * reply's code and UTF-8 message to a MessageAction.CallbackWrapper on getExecutor(). execute and
 * onSessionError do not send anything; they report failure through onFailure with different codes.
 */
package cn.jpush.im.android.message.task;

import cn.jpush.im.android.async.BackgroundTask;
import cn.jpush.im.android.conversation.UserInfoCache;
import cn.jpush.im.android.core.protocol.proto.DeleteMessagesProto;

import com.google.gson.annotations.Expose;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeleteMessagesOperation extends MessageAction {
	/**
	 * Serialized through Gson's Expose annotation; handleResponse skips the cache update when this
	 * is null.
	 */
	@Expose
	List<Long> messageIds;
	/**
	 * Set once by the static block below and used as the failure text in execute.
	 */
	private static final String value;

	// Decodes the XOR-obfuscated string.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		if (length <= 1 || length > index) {
			do {
				int position = index;
				while (true) {
					char ch = chars[index];
					// The key follows the position modulo 5: 0 gives 29, 1 gives 16, 3 gives 18,
					// and 2 and 4 keep 115.
					int mod = position % 5;
					int key = 115;
					if (mod != 0) {
						if (mod != 1) {
							if (mod != 2 && mod == 3) {
								key = 18;
							}
						} else {
							key = 16;
						}
					} else {
						key = 29;
					}
					chars[index] = (char) (ch ^ key);
					position++;
					// A non-empty array leaves the inner loop after one character, and the outer
					// do-while moves on to the next index.
					if (length != 0) {
						break;
					}
					index = length;
				}
				index = position;
			} while (length > index);
		}
		value = new String(chars).intern();
	}

	public DeleteMessagesOperation(List<Long> list, long chatID, long requestID) {
		// 18 is the operation code, and buildPacket puts the same number in the envelope.
		super(18, requestID, chatID);
		this.messageIds = list;
	}

	@Override
	final MessageEnvelope buildPacket(long requestID, String sessionID) {
		DeleteMessagesProto ddMsg = DeleteMessagesProto.newBuilder().addAllMessageIds(this.messageIds).build();
		return new MessageEnvelope(18, 1, requestID,
				sessionID, ddMsg);
	}

	@Override
	public final void execute() {
		// Fails at once with code 871201 and the static text, without building a packet.
		onFailure(871201, value);
	}

	@Override
	public final void handleResponse(final MessageEnvelope envelope) {
		BackgroundTask.submit(new Callable() {
			@Override
			public final Object call()
					throws Exception {
				// Only code 0 triggers the cache update; any other code skips it but still reaches
				// the callback below.
				if (envelope.response.getCode()
						== 0) {
					if (messageIds != null) {
						Iterator<Long> iterator = messageIds.iterator();
						while (iterator.hasNext()) {
							Long messageId = iterator.next();
							long id = messageId.longValue();
							// setDeleted is called on the class, and the getInstance result is not
							// kept.
							UserInfoCache.getInstance();
							UserInfoCache.setDeleted(id, true);
						}
					}
				}
				return null;
			}
		})
				.then(new MessageAction.CallbackWrapper(this, envelope.response.getCode(), envelope.response.getMessage()
						.toStringUtf8()), getExecutor());
	}

	@Override
	public final void onSessionError(String error) {
		// Session errors map to code 871300 and pass the caller's error text through unchanged.
		onFailure(871300, error);
	}
}
