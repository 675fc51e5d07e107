/*
 * Maps stored file-kind ordinals back to constants; getFileTypeByOrdinal scans values() and
 * returns image for any unmatched ordinal.
 */
package com.example.zxwfz.entity;

public enum FileType {
    //图像文件
    image,
    //语音文件
    audio,
    //视频文件
    video,
    //文档文件
    document,
    //其他文件
    other;

    public static FileType getFileTypeByOrdinal(int ordinal) {
        for(FileType type:FileType.values()) {
            if(type.ordinal() == ordinal) {
                return type;
            }
        }
        return image;
    }
}
