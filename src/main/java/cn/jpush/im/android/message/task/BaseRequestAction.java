/*
 * Base for requests whose reply goes through runWithCallback. A task saves a value through ImCore
 * only for result codes 0, 835001 and 856001. A CallbackWrapper then hands the code and message to
 * the callback on the executor chosen by getExecutor. Calling execute or getting a session error
 * fails at once with a fixed code.
 */
package cn.jpush.im.android.message.task;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.tasks.Task;

import java.util.concurrent.Callable;

public abstract class BaseRequestAction
  extends MessageAction
{
  private static final String strings;
  
  static
  {
    strings = decode("", 74, 45, 124, 41, 40);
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
  
  public BaseRequestAction(int type, long extraId, long requestId)
  {
    super(type, extraId, requestId);
  }
  
  @Override
  public final void execute()
  {
    // Reports code 871201 at once; onFailure also removes the request from the pending map.
    onFailure(871201, strings);
  }
  
  final void runWithCallback(final int code, String message, final int value)
  {
    Task.call(new Callable()
    {
      @Override
      public final Object call()
        throws Exception
      {
        int result = code;
        // Example: code 835001 saves the value before the callback runs, while code 1 skips the
        // save but is still reported.
        if ((result == 0) || (835001 == result) || (856001 == result)) {
          ImCore.saveValue(value);
        }
        return null;
      }
    }).continueWith(new MessageAction.CallbackWrapper(this, code, message), getExecutor());
  }
  
  @Override
  public final void onSessionError(String message)
  {
    onFailure(871300, message);
  }
}
