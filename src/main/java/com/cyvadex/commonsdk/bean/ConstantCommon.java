package com.cyvadex.commonsdk.bean;

import android.os.Environment;

public class ConstantCommon {

    public static String APK_CACHE_PATH = "/apk/";
    public static String APK_CRASH_PATH = "/crash/";
    public static String APP_KEY = "";
    public static String CHANNEL = "default";
    public static String APP_TYPE = "base";
    public static String TAO_BAO = "";
    public static String version = "";
    /**
     * Evaluated once when the class loads, so the storage root is read a single time.
     */
    public static  String DEVICE_INFO_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/app/qqxx/device_info/";
    public static  String DEVICE_ID ="device_id.txt";
    public static String OTHER_APK_CACHE_PATH = "/other_apk/";

    public static String page_referer = "";
    public static int UPLOAD_TIME = 15;


    /**
     * Built once when the class loads, using APP_TYPE's value at that moment. With "base" the path
     * ends in /app/cyvadex/base/ and EVENT_ID becomes "base_log.txt". Changing APP_TYPE later
     * updates neither.
     */
    public static String ENENT_INFO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/app/cyvadex/"+ConstantCommon.APP_TYPE+"/";
    public static String EVENT_ID = ConstantCommon.APP_TYPE +"_log.txt";
}
