// Stands in for the JMessage SDK's ProtoMessages protobufs: pushed messages and sync events.
package cn.jpush.im.android.protocol.proto;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

/** They come by the JCore push path, which this app does not have, so they carry only the getters their readers use. */
public class ProtoMessages {
    /**
     * Nothing in these classes ever assigns a field, so each getter returns its default: 0, false,
     * an empty string, ByteString.EMPTY, or an empty list for toUidList. In the SDK, parsed
     * messages carry the values that were pushed.
     */
    public static class MessageBody {
        private ByteString content = ByteString.EMPTY;

        /** The message as JSON. */
        public ByteString getContent() {
            return content;
        }
    }

    /** A sync event: contacts, blacklist, no-disturb, blocked groups, group approvals. */
    public static class ProtocolEvent {
        private long seq;
        private long fromUid;
        private long eventId;
        private long cTime;
        private int eventType;
        private int extra;
        private ByteString desc = ByteString.EMPTY;
        private final List<Long> toUidList = new ArrayList<Long>();
        private long gid;
        private long fromGid;
        private int returnCode;

        public long getSeq() {
            return seq;
        }

        public long getFromUid() {
            return fromUid;
        }

        public long getEventId() {
            return eventId;
        }

        public long getCTime() {
            return cTime;
        }

        public int getEventType() {
            return eventType;
        }

        public int getExtra() {
            return extra;
        }

        /** JSON with the event's details. */
        public ByteString getDesc() {
            return desc;
        }

        /**
         * This returns the stub's own mutable ArrayList, whereas the repeated-field getter of a
         * built protobuf-java message returns a list that cannot be changed.
         */
        public List<Long> getToUidList() {
            return toUidList;
        }

        public long getGid() {
            return gid;
        }

        public long getFromGid() {
            return fromGid;
        }

        public int getReturnCode() {
            return returnCode;
        }
    }

    /** A message someone sent, as pushed to its receivers. */
    public static class SendMessagePacket {
        private final MessageBody body = new MessageBody();
        private final Header header = new Header();
        private long fromUid;
        private final Content content = new Content();
        private final Options options = new Options();
        private long msgTime;
        private long serverMsgId;

        public MessageBody getBody() {
            return body;
        }

        public Header getHeader() {
            return header;
        }

        public long getFromUid() {
            return fromUid;
        }

        public Content getContent() {
            return content;
        }

        public Options getOptions() {
            return options;
        }

        public long getMsgTime() {
            return msgTime;
        }

        public long getServerMsgId() {
            return serverMsgId;
        }

        public static class Header {
            private String targetId = "";
            private int targetType;
            private String targetAppKey = "";

            public String getTargetId() {
                return targetId;
            }

            public int getTargetType() {
                return targetType;
            }

            public String getTargetAppKey() {
                return targetAppKey;
            }
        }

        public static class Content {
            private ByteString body = ByteString.EMPTY;
            private final Notification notification = new Notification();

            /** The message as JSON. */
            public ByteString getBody() {
                return body;
            }

            public Notification getNotification() {
                return notification;
            }
        }

        public static class Notification {
            private boolean custom;
            private ByteString notificationTitle = ByteString.EMPTY;
            private ByteString notificationText = ByteString.EMPTY;
            private ByteString notificationAtPrefix = ByteString.EMPTY;

            public boolean isCustom() {
                return custom;
            }

            public ByteString getNotificationTitle() {
                return notificationTitle;
            }

            public ByteString getNotificationText() {
                return notificationText;
            }

            public ByteString getNotificationAtPrefix() {
                return notificationAtPrefix;
            }
        }

        public static class Options {
            private boolean silent;

            public boolean isSilent() {
                return silent;
            }
        }
    }
}
