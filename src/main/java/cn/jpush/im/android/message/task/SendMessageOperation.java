/*
 * Sends one text message with notification and delivery flags, and routes replies and failures
 * through the BaseMessageOperation helpers together with the Message object. buildPacket always
 * sets the message id. When text is non-null it adds a TextContent whose NotificationInfo comes
 * from the sending options, plus MessageFlags that invert the retain-offline and show-notification
 * settings. buildPacket fills in default options if none were given, and handleResponse passes the
 * same options object on to handleSend. execute and onSessionError report failure through
 * reportFailure with codes 871201 and 871300.
 */
package cn.jpush.im.android.message.task;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.core.protocol.packet.MessageFlags;
import cn.jpush.im.android.core.protocol.packet.MessagePacket;
import cn.jpush.im.android.core.protocol.packet.NotificationInfo;
import cn.jpush.im.android.core.protocol.packet.TextContent;

import com.google.gson.annotations.Expose;
import com.google.protobuf.ByteString;

public final class SendMessageOperation extends BaseMessageOperation {
	/**
	 * Filled by the static block and used by execute as the failure text.
	 */
	private static final String value;
	@Expose
	long messageId;
	@Expose
	String text;
	/**
	 * Not marked Expose. It can be null until buildPacket replaces it with a default
	 * MessageSendingOptions.
	 */
	MessageSendingOptions sendingOptions;
	/**
	 * The Message passed to reportFailure and handleSend, so failures and replies are tied to this
	 * object.
	 */
	private Message message;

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
					int mod = position % 5;
					// The key depends on the position modulo 5: 0 gives 100, 1 gives 87, 2 gives
					// 32, 3 gives 10 and 4 gives 112.
					chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 112 : 10 : 32 : 87 : 100));
					position++;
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

	public SendMessageOperation(long messageId, String text, long chatID, long requestID,
								MessageSendingOptions sendingOptions, Message message) {
		// 4 is the operation code, and buildPacket uses the same number in the envelope.
		super(4, requestID, chatID);
		this.messageId = messageId;
		this.text = text;
		this.sendingOptions = sendingOptions;
		this.message = message;
	}

	@Override
	final MessageEnvelope buildPacket(long requestID, String sessionID) {
		MessagePacket.Builder packet = MessagePacket.newBuilder().setMessageId(messageId);
		// This writes the field, not a local. handleResponse therefore sees non-null options only
		// if buildPacket ran first.
		if (sendingOptions == null) {
			sendingOptions = new MessageSendingOptions();
		}

		// With null text the packet holds only the message id: no content and no flags.
		if (text != null) {
			NotificationInfo notificationID =
					NotificationInfo.newBuilder().setCustomEnabled(sendingOptions.isCustomNotficationEnabled())
							.setAtPrefix(ByteString.copyFromUtf8(sendingOptions.getNotificationAtPrefix()))
							.setText(ByteString.copyFromUtf8(sendingOptions.getNotificationText()))
							.setTitle(ByteString.copyFromUtf8(sendingOptions.getNotificationTitle())).build();
			TextContent textMessage = TextContent.newBuilder().setText(ByteString.copyFromUtf8(text)).setNotification(notificationID).build();
			// The options are inverted into negative flags. For example, isRetainOffline() true
			// gives noOffline false, and isShowNotification() false gives noNotification true.
			// needReceipt is copied as is.
			MessageFlags order = MessageFlags.newBuilder().setNoOffline(!sendingOptions.isRetainOffline())
					.setNoNotification(!sendingOptions.isShowNotification())
					.setNeedReceipt(sendingOptions.isNeedReadReceipt()).build();
			packet.setContent(textMessage);
			packet.setFlags(order);
		}

		// Operation 4 matches the constructor; the second argument is 1, as in the delete
		// operation.
		return new MessageEnvelope(4, 1, requestID, sessionID,
				packet.build());
	}

	@Override
	public final void execute() {
		// Reports failure with code 871201 and the static text instead of sending.
		reportFailure(message, 871201, value);
	}

	@Override
	public final void handleResponse(MessageEnvelope messageEnvelope) {
		// Passes the current sendingOptions, which is still null if buildPacket has not run.
		handleSend(messageEnvelope, message, sendingOptions);
	}

	@Override
	public final void onSessionError(String error) {
		reportFailure(message, 871300, error);
	}
}
