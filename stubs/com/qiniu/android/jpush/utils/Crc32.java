// Stands in for the JPush build of Qiniu's Crc32 helper.
package com.qiniu.android.jpush.utils;

import java.util.zip.CRC32;

public class Crc32 {
    public static long bytes(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }
}
