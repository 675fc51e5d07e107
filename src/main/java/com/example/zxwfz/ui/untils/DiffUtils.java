/*
 * Loads the ApkPatchLibrary native library when the class initializes and exposes its genDiff
 * function through a single instance created on first request.
 */
package com.example.zxwfz.ui.untils;

public class DiffUtils {

    static {
        System.loadLibrary("ApkPatchLibrary");
    }

    static DiffUtils instance;

    public static DiffUtils getInstance() {

        if (instance == null) {
            instance = new DiffUtils();
        }
        return instance;
    }

    public native int genDiff(String oldApk, String newApk, String diffPatch);

}
