// Stands in for the JMessage SDK's SQL and media-id helpers.
package cn.jpush.im.android.message;

import java.util.Collection;

public class SqlUtils {
    /** "a = ? AND b = ?" for the columns given. */
    public static String buildWhere(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(column).append(" = ?");
        }
        return sb.toString();
    }

    public static String buildWhereClause(String[] columns) {
        return buildWhere(columns);
    }

    public static String buildSelection(String[] columns) {
        return buildWhere(columns);
    }

    /** "column IN (1,2,3)" for the ids given. */
    public static String buildInClause(String column, Collection<Long> ids) {
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        boolean first = true;
        for (Long id : ids) {
            if (!first) {
                sb.append(',');
            }
            sb.append(id.longValue());
            first = false;
        }
        return sb.append(')').toString();
    }

    public static String buildInSelection(String column, Collection<Long> ids) {
        return buildInClause(column, ids);
    }

    /** The bytes in hex, for logs. */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** A media id is "prefix/path/name": the last part. */
    public static String getFileName(String mediaID) {
        return mediaID.substring(mediaID.lastIndexOf('/') + 1);
    }

    /** A media id is "prefix/path/name": the prefix names the storage it is on; "" when there is none. */
    public static String getMediaPrefix(String mediaID) {
        int slash = mediaID == null ? -1 : mediaID.indexOf('/');
        return slash < 0 ? "" : mediaID.substring(0, slash);
    }

    /** The media path followed by the parameter parts, joined. */
    public static String buildUrlWithParams(String mediaID, String[] params) {
        StringBuilder sb = new StringBuilder(mediaPath(mediaID));
        for (String param : params) {
            sb.append(param);
        }
        return sb.toString();
    }

    /** The media path in a storage bucket, with an optional style suffix. */
    public static String buildStorageUrl(String mediaID, String bucket, String style) {
        return bucket + mediaPath(mediaID) + (style == null ? "" : style);
    }

    public static String buildMediaUrl(String mediaID, boolean thumbnail) {
        return mediaPath(mediaID);
    }

    private static String mediaPath(String mediaID) {
        return mediaID.substring(mediaID.indexOf('/') + 1);
    }
}
