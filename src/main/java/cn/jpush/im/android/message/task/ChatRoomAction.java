/*
 * Request about a chat room, sent as command 46 with the room id in a ChatRoomRequest. When the
 * server answers with status 0, the matching chat room conversation is deleted locally on a task.
 * A CallbackWrapper then hands the code and text to the callback on the executor given by
 * getExecutor. A room id of 0 yields no packet.
 */
package cn.jpush.im.android.message.task;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.conversation.ConversationManager;
import cn.jpush.im.android.core.protocol.ImProtos;
import cn.jpush.im.android.message.Logger;

import com.google.gson.annotations.Expose;

import java.util.concurrent.Callable;

public class ChatRoomAction
  extends MessageAction
{
  private static final String className;
  private static final String[] strings;
  /**
   * Room id, serialized by Gson along with the inherited exposed request fields; buildPacket
   * rejects 0.
   */
  @Expose
  private long chatRoomId;
  
  static
  {
    strings = new String[] {
      decode("", 127, 65, 7, 34, 51),
      decode("", 127, 65, 7, 34, 51)
    };
    className = ChatRoomAction.class.getSimpleName();
  }
  
  // String cipher of the obfuscated build: each character is XOR-ed with one of five values, picked by its position.
  private static String decode(String value, int key0, int key1, int key2, int key3, int key4)
  {
    char[] chars = value.toCharArray();
    int index = 0;
    do
    {
      int slot = index % 5;
      chars[index] = ((char)(chars[index] ^ (slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? key4 : key3 : key2 : key1 : key0)));
      index++;
    }
    while (index < chars.length);
    return new String(chars).intern();
  }
  
  public ChatRoomAction(long chatRoomId, long extraId, long requestId)
  {
    super(46, extraId, requestId);
    this.chatRoomId = chatRoomId;
  }
  
  @Override
  final MessageEnvelope buildPacket(long extraId, String key)
  {
    // A zero room id logs a warning and returns null instead of a packet, so buildRequest wraps a
    // null envelope.
    if (0L == this.chatRoomId)
    {
      Logger.warn(className, strings[0]);
      return null;
    }
    ImProtos.ChatRoomRequest request = ImProtos.ChatRoomRequest.newBuilder().setRoomId(this.chatRoomId).build();
    return new MessageEnvelope(46, 1, extraId, key, request);
  }
  
  @Override
  public final void execute()
  {
    onFailure(871201, strings[1]);
  }
  
  @Override
  public final void handleResponse(final MessageEnvelope envelope)
  {
    Task.call(new Callable()
    {
      @Override
      public final Object call()
        throws Exception
      {
        if (envelope.status.getCode() == 0) {
          // The conversation id is the room id in decimal; for example, room 1234 deletes the chat
          // room conversation "1234".
          ConversationManager.getInstance().deleteConversation(ConversationType.chatroom, String.valueOf(ChatRoomAction.this.chatRoomId), "");
        }
        return null;
      }
    }).continueWith(new MessageAction.CallbackWrapper(this, envelope.status.getCode(), envelope.status.getMessage().toStringUtf8()), getExecutor());
  }
  
  @Override
  public final void onSessionError(String message)
  {
    onFailure(871300, message);
  }
}
