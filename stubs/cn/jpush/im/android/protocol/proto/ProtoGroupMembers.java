// Stands in for the JMessage SDK's read-receipt protobuf: per sent message, how many have not read it yet.
package cn.jpush.im.android.protocol.proto;

public class ProtoGroupMembers {
    /** A receipt sent by the JCore push path, which this app does not have; hence no builder. */
    public static class GroupMember {
        private long msgId;
        private int unreceiptCount;
        private long mtime;

        /** The server id of the sent message. */
        public long getMsgId() {
            return msgId;
        }

        public long getUserId() {
            return msgId;
        }

        public int getUnreceiptCount() {
            return unreceiptCount;
        }

        public int getUnreceiptCnt() {
            return unreceiptCount;
        }

        public int getFlag() {
            return unreceiptCount;
        }

        /** When the count last changed. */
        public long getMtime() {
            return mtime;
        }

        public long getUpdateTime() {
            return mtime;
        }
    }
}
