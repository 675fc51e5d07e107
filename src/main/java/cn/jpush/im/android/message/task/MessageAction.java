/*
 * Base of request actions: a subclass builds its protocol packet, buildRequest tags it with the
 * request id, and dispatchResponse routes a reply to the action registered under that id in
 * ConversationHelper.pendingActions. onFailure reports a code to the callback and removes that
 * entry. CallbackWrapper calls onFailure for every outcome, success codes included. getExecutor
 * picks the thread the callback runs on.
 */
package cn.jpush.im.android.message.task;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.protocol.request.MessageRequest;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.ConversationHelper;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.annotations.Expose;

import java.util.concurrent.Executor;

public abstract class MessageAction
{
  private static final String[] strings;
  /**
   * Callback for the outcome; when it is null, getExecutor falls back to the UI thread executor.
   */
  protected BasicCallback callback;
  @Expose
  protected long extraId = 0L;
  @Expose
  protected long requestId = 0L;
  /**
   * Protocol command number, for example 1 for login and 46 for chat room requests.
   */
  protected int type;
  
  static
  {
    strings = new String[] {
      decode("", 54, 2, 29, 102, 20),
      decode("", 54, 2, 29, 102, 20),
      decode("", 54, 2, 29, 102, 20),
      decode("", 54, 2, 29, 102, 20)
    };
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
  
  public MessageAction(int type, long extraId, long requestId)
  {
    this.type = type;
    this.requestId = requestId;
    this.extraId = extraId;
  }
  
  abstract MessageEnvelope buildPacket(long extraId, String key);
  
  public abstract void execute();
  
  protected final void onFailure(int code, String message)
  {
    CallbackUtil.invoke(this.callback, code, message);
    // After this removal dispatchResponse ignores any later reply for this request id.
    ConversationHelper.pendingActions.remove(Long.valueOf(this.requestId));
  }
  
  public abstract void handleResponse(MessageEnvelope envelope);
  
  public final void setCallback(BasicCallback callback)
  {
    this.callback = callback;
  }
  
  public abstract void onSessionError(String message);
  
  public final MessageRequest buildRequest(String key)
  {
    return new MessageRequest(this.requestId, buildPacket(this.extraId, key));
  }
  
  public final Executor getExecutor()
  {
    BasicCallback currentCallback = this.callback;
    // A callback that asks not to run on the UI thread gets the background executor; a null
    // callback or a UI-thread one gets the UI executor.
    if ((currentCallback != null) && (!currentCallback.isRunInUIThread())) {
      return Task.BACKGROUND_EXECUTOR;
    }
    return Task.UI_THREAD_EXECUTOR;
  }
  
  public final void dispatchResponse(MessageEnvelope envelope)
  {
    // The lookup uses this action's own requestId. An absent entry, for example one already
    // removed by onFailure, means the reply is logged and dropped.
    MessageAction action = ConversationHelper.pendingActions.get(this.requestId);
    boolean sessionError = true;
    if (action == null)
    {
      Logger.info(strings[2], strings[1]);
      return;
    }
    int code = envelope.status.getCode();
    String message = null;
    // Codes 800013 and 800016 count as a session error only when the envelope version is not 2.
    // Example: version 1 with 800016 posts the unexpected-login event, logs out and calls
    // onSessionError, while version 2 with 800016 goes to handleResponse.
    if ((envelope.getVersion() != 2) && ((800013 == code) || (800016 == code)))
    {
      EventBus.getDefault().post(new LoginStateChangeEvent(JMessageClient.getMyInfo(), LoginStateChangeEvent.Reason.user_login_status_unexpected));
      JMessageClient.logout();
      message = strings[0];
    }
    else
    {
      sessionError = false;
    }
    if (sessionError)
    {
      Logger.warn(strings[2], strings[3]);
      action.onSessionError(message);
      return;
    }
    action.handleResponse(envelope);
  }
  
  public final int getType()
  {
    return this.type;
  }
  
  public final BasicCallback getCallback()
  {
    return this.callback;
  }
  
  public static final class CallbackWrapper
    implements Continuation
  {
    private int code;
    private String message;
    private MessageAction owner;
    
    public CallbackWrapper(MessageAction owner, int code, String message)
    {
      this.owner = owner;
      this.code = code;
      this.message = message;
    }
    
    /**
     * Ignores the finished task and its result, and forwards the stored code and message to
     * onFailure.
     */
    @Override
    public final Object then(Task task)
      throws Exception
    {
      this.owner.onFailure(this.code, this.message);
      return null;
    }
  }
}
