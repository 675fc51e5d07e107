/*
 * Writes a batch of group members into the local user table inside one ConversationDao
 * transaction. The constructor captures the member list and four flags. execInTransaction then
 * passes each member, in list order, to UserDao.upsertUser with those same flags, so all inserts
 * and updates run on the calling thread within the one transaction. Per-member results are not
 * collected, and the call returns null.
 */
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.chatroom.GroupMember;
import cn.jpush.im.android.message.Logger;

import java.util.List;

final class UpsertUsersTransaction implements ConversationDao.Transaction {
    /**
     * Raw list: execInTransaction casts each element to GroupMember, so an element of any other
     * type fails with ClassCastException partway through the batch.
     */
    final List members;
    /**
     * Passed on as needPostUserUpdate. It only governs notifications for rows that already exist,
     * because upsertUser always announces newly inserted rows.
     */
    final boolean notify;
    final boolean withBlacklist;
    final boolean withNoDisturb;
    final boolean withNote;

    UpsertUsersTransaction(List list, boolean notify, boolean withBlacklist, boolean withNoDisturb, boolean withNote){
        members = list;
        this.notify = notify;
        this.withBlacklist = withBlacklist;
        this.withNoDisturb = withNoDisturb;
        this.withNote = withNote;
    }

    @Override
    public final Object execInTransaction() {
        // Debug entries bracket the loop, so a start entry with no matching end entry in the log
        // means an upsert threw.
        Logger.debug(strings[0], strings[2]);
        for (GroupMember user : (List<GroupMember>) members) {
            // The boolean result is dropped, so a row that fails to write does not stop the
            // remaining members.
            UserDao.upsertUser(user, notify, withBlacklist, withNoDisturb, withNote);
        }
        Logger.debug(strings[0], strings[1]);
        return null;
    }

    /**
     * Three slots, filled once by the static block below. execInTransaction passes slot 0 as the
     * first Logger argument and slots 2 and 1 as the second.
     */
    private static final String strings[];

    static  {
        // State -1 stores into slot 0, state 0 into slot 1, and state 1 into slot 2. State 1 then
        // publishes the array and leaves the outer loop, so strings is assigned only after all
        // three slots hold values.
        String[] decoded = new String[3];
        String encoded = "";
        int state = -1;
        int index = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            // The flag alternates between transforming one character and checking whether the end
            // has been reached. When it starts false, the first pass only runs the end check
            // before character 0 is transformed.
            boolean xorNext = length <= 1;
            while (true) {
                if (xorNext) {
                    // each character is XORed with a key chosen by its position
                    int keyIndex = position % 5;
                    // Keys cycle with period five: position 7 gives 7 % 5 = 2 and so uses the same
                    // key as position 2.
                    chars[position] = (char) (chars[position] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 94 : 96 : 37 : 34 : 75));
                    position++;
                    xorNext = false;
                    continue;
                }
                if (length <= position) {
                    // intern() makes equal texts share one String instance.
                    String plain = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = plain;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = plain;
                            strings = decoded;
                            break decode;
                        default:
                            decoded[index] = plain;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                xorNext = true;
            }
        }
    }
}
