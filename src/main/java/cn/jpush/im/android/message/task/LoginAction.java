/*
 * Logs a user in: the username, app key and password go into a Login packet of command 1, and the
 * reply decides what follows. On status 0 the user's local storage is opened for the returned uid.
 * Only once it is open does the code store session state in ImCore, start the user, black list,
 * no-disturb, blocked group and friend list fetches, derive a default flag, and give the callback
 * the account's devices. On any other status the callback gets only the code and message. Both
 * paths remove the request from the pending map afterwards.
 */
package cn.jpush.im.android.message.task;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.PlatformType;
import cn.jpush.im.android.api.model.DeviceInfo;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.conversation.storage.UserStorage;
import cn.jpush.im.android.core.protocol.login.Login;
import cn.jpush.im.android.core.protocol.login.LoginDevice;
import cn.jpush.im.android.helpers.ConversationHelper;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.tasks.GetBlackListTask;
import cn.jpush.im.android.tasks.GetBlockedGroupsTask;
import cn.jpush.im.android.tasks.GetFriendListTask;
import cn.jpush.im.android.tasks.GetNoDisturbListTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import com.google.gson.annotations.Expose;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LoginAction
  extends MessageAction
{
  private static final String[] strings;
  // Texts used by the response handler and by the callback run once the user's storage is open.
  private static final String[] responseStrings;
  private static final String[] openedStrings;
  /**
   * Fields marked Expose are serialized by Gson, and the constructor fixes loginType at 1.
   */
  @Expose
  String appKey;
  @Expose
  int loginType;
  @Expose
  String password;
  @Expose
  String username;
  
  static
  {
    strings = new String[] {
      decode("", 24, 53, 5, 30, 77),
      decode("", 24, 53, 5, 30, 77),
      decode("", 24, 53, 5, 30, 77)
    };
    responseStrings = new String[] {
      decode("", 107, 27, 93, 77, 71),
      decode("", 107, 27, 93, 77, 71)
    };
    openedStrings = new String[] {
      decode("", 4, 115, 97, 125, 93),
      decode("", 4, 115, 97, 125, 93),
      decode("", 4, 115, 97, 125, 93),
      decode("", 4, 115, 97, 125, 93)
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
  
  public LoginAction(String username, String appKey, String password, long requestId)
  {
    // Command 1, with extraId fixed at 0.
    super(1, 0L, requestId);
    this.username = username;
    this.appKey = appKey;
    this.loginType = 1;
    this.password = password;
  }
  
  @Override
  final MessageEnvelope buildPacket(long extraId, String key)
  {
    // Each of the three string fields is encoded as UTF-8 bytes and set only when non-null, so a
    // null field stays unset in the packet.
    Login.Builder builder = Login.newBuilder().setLoginType(this.loginType);
    if (this.username != null) {
      builder.setUsername(ByteString.copyFromUtf8(this.username));
    }
    if (this.appKey != null) {
      builder.setAppKey(ByteString.copyFromUtf8(this.appKey));
    }
    if (this.password != null) {
      builder.setPassword(ByteString.copyFromUtf8(this.password));
    }
    return new MessageEnvelope(1, 1, extraId, key, builder.build());
  }
  
  @Override
  public final void execute()
  {
    // Fails at once with code 871201 and removes the pending entry.
    onFailure(871201, strings[2]);
  }
  
  @Override
  public final void handleResponse(final MessageEnvelope envelope)
  {
    Logger.info(strings[0], strings[1]);
    Task.call(new Callable()
    {
      @Override
      public final Object call()
        throws Exception
      {
        final int code = envelope.status.getCode();
        final String message = envelope.status.getMessage().toStringUtf8();
        if (code == 0)
        {
          final long uid = envelope.uid;
          // For a success, the callback and the pending-map removal run inside onOpened, so they
          // wait until the storage has opened.
          UserStorage.open(uid, new UserStorage.OpenCallback()
          {
            @Override
            public final void onOpened()
            {
              Logger.info(openedStrings[1], new StringBuilder(openedStrings[3]).append(LoginAction.this.username).append(openedStrings[2]).append(LoginAction.this.appKey).append(openedStrings[0]).append(uid).toString());
              // uid, username, app key and SDK version are set in ImCore before
              // ConversationHelper.onLogin and the fetch tasks below run.
              ImCore.setUid(uid);
              ImCore.setUsername(LoginAction.this.username);
              ImCore.setAppKey(LoginAction.this.appKey);
              ImCore.setSdkVersion(JMessageClient.getSdkVersionString());
              ConversationHelper.onLogin();
              new GetUserInfoTask(uid, null, true, false, false).execute();
              new GetBlackListTask(null, false).execute();
              // The no-disturb result is ignored here, and the other fetches are given null
              // callbacks.
              new GetNoDisturbListTask(new GetNoDisturbListTask.GetNoDisturbListResultCallback()
              {
                public final void onResult(List<Long> result) {}
              }, false).execute();
              new GetBlockedGroupsTask(null, false).execute();
              new GetFriendListTask(null, false).execute();
              // No flag stored yet: derive it from the stored mode.
              if (-100 == ImCore.getStoredFlag())
              {
                // Mode 0 gives Integer.MIN_VALUE, 2 gives 6, 3 gives 5 and 4 gives 0, while -100,
                // 1 or any other mode gives Integer.MAX_VALUE. For example, stored mode 3 stores
                // flag 5. A flag that is already stored is kept as is.
                int mode = ImCore.getStoredMode();
                int flag;
                if (-100 == mode) {
                  flag = Integer.MAX_VALUE;
                } else if (mode == 0) {
                  flag = Integer.MIN_VALUE;
                } else if (mode == 1) {
                  flag = Integer.MAX_VALUE;
                } else if (mode == 2) {
                  flag = 6;
                } else if (mode == 3) {
                  flag = 5;
                } else if (mode == 4) {
                  flag = 0;
                } else {
                  flag = Integer.MAX_VALUE;
                }
                ImCore.setStoredFlag(flag);
              }
              // Each LoginDevice becomes a DeviceInfo with its platform value mapped through
              // PlatformType. A null or empty list leaves deviceInfos empty, so the callback never
              // gets null devices.
              List<LoginDevice> devices = ((Login)envelope.getBody()).getDevicesList();
              List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
              if ((devices != null) && (!devices.isEmpty())) {
                for (LoginDevice device : devices) {
                  deviceInfos.add(new DeviceInfo(device.getDeviceId(), PlatformType.getTypeFromValue(device.getPlatform()), device.getLatestType(), device.getIsLogin(), device.getOnlineStatus(), device.getFlag()));
                }
              }
              CallbackUtil.invokeWithDevices(LoginAction.this.callback, code, message, deviceInfos);
              // Once the entry is gone, dispatchResponse drops any later reply for this requestId.
              ConversationHelper.pendingActions.remove(Long.valueOf(LoginAction.this.requestId));
            }
          });
        }
        else
        {
          // On failure no storage is opened and no session state is set; the callback gets the
          // server's code and message.
          Logger.info(responseStrings[0], new StringBuilder(responseStrings[1]).append(code).toString());
          CallbackUtil.invoke(LoginAction.this.callback, code, message);
          ConversationHelper.pendingActions.remove(Long.valueOf(LoginAction.this.requestId));
        }
        return null;
      }
    });
  }
  
  @Override
  public final void onSessionError(String message)
  {
    onFailure(871300, message);
  }
}
