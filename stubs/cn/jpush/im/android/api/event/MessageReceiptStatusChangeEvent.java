// Stands in for JMessage SDK's MessageReceiptStatusChangeEvent (read receipts of sent messages changed).
package cn.jpush.im.android.api.event;

public class MessageReceiptStatusChangeEvent {
    public static class MessageReceiptMeta {
        private final long serverMsgId;
        private final int unReceiptCnt;
        private final long unReceiptMtime;

        public MessageReceiptMeta(long serverMsgId, int unReceiptCnt, long unReceiptMtime) {
            this.serverMsgId = serverMsgId;
            this.unReceiptCnt = unReceiptCnt;
            this.unReceiptMtime = unReceiptMtime;
        }
    }
}
