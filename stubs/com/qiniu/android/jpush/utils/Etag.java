// Stands in for the JPush build of Qiniu's Etag helper.
package com.qiniu.android.jpush.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The hash Qiniu storage gives a file: SHA-1s of its 4 MB blocks, URL-safe Base64. */
public class Etag {
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    public static String data(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] hash;
            if (data.length <= BLOCK_SIZE) {
                byte[] digest = sha1.digest(data);
                hash = new byte[digest.length + 1];
                hash[0] = 0x16;
                System.arraycopy(digest, 0, hash, 1, digest.length);
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int off = 0; off < data.length; off += BLOCK_SIZE) {
                    sha1.reset();
                    sha1.update(data, off, Math.min(BLOCK_SIZE, data.length - off));
                    all.update(sha1.digest());
                }
                byte[] digest = all.digest();
                hash = new byte[digest.length + 1];
                hash[0] = (byte) 0x96;
                System.arraycopy(digest, 0, hash, 1, digest.length);
            }
            return Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
