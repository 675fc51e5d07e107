// Stands in for JMessage SDK's GetUserInfoListCallback.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

public abstract class GetUserInfoListCallback extends BasicCallback {
    public GetUserInfoListCallback() {
    }

    public GetUserInfoListCallback(boolean runInUIThread) {
        super(runInUIThread);
    }

    public abstract void gotResult(int responseCode, String responseMessage, List<UserInfo> infos);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, null);
    }
}
