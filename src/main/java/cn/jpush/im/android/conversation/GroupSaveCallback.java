package cn.jpush.im.android.conversation;

import cn.jpush.im.android.chatroom.GroupDetail;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

final class GroupSaveCallback implements Continuation<Boolean, Task<Boolean>> {

    final GroupDetail group;
    /** Is update no disturb value? */
    final boolean updateNoDisturb;
    /** Is update black list value? */
    final boolean updateBlocked;

    /**
     * @param group
     *            Group object to save.
     * @param updateNoDisturb
     *            Is update no disturb value?
     * @param updateBlocked
     *            Is update black list value?
     */
    GroupSaveCallback(GroupDetail group, boolean updateNoDisturb, boolean updateBlocked) {
        this.group = group;
        this.updateNoDisturb = updateNoDisturb;
        this.updateBlocked = updateBlocked;
    }

    @Override
    public Task<Boolean> then(Task<Boolean> task) throws Exception {
        Boolean isSuccess = task.getResult();
        if (isSuccess.booleanValue()) {
            return GroupDao.updateGroupInfoAsync(group, updateNoDisturb, updateBlocked);
        }

        Task<Long> result = GroupDao.insertGroupAsync(group);
        return result.continueWith(
                new Continuation<Long, Boolean>() {

                    @Override
                    public Boolean then(Task<Long> task) throws Exception {
                        Long retValue = task.getResult();
		boolean success = false;
        if (retValue != null && retValue.longValue() > 0L) {
            success = true;
        }
		return Boolean.valueOf(success);
    }
});
    }
}
