/*
 * Stores the user's session, device and app-state values as static getter and setter pairs over a
 * shared preferences store, keyed by the string constants below. Most values are kept as strings,
 * even flags and the timer start time, which is written as decimal text and parsed back. Once
 * AppInitializer reports initialization, the device id is also kept in a file, and reads prefer
 * that file copy. Opening-ad entries are stored as Gson JSON, and event log text lives only in the
 * file store.
 */
package com.cyvadex.commonsdk.bean;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.support.AppInitializer;
import support.FileStore;
import app.support.PrefsStore;
import app.support.StringConverter;

import java.util.ArrayList;

/*
* 存储一些个人信息和一些其他信息等
* */
public class UserInfoModel {

    /**
     * Preference keys shared by each getter and setter pair; changing a key's text makes data
     * already stored under the old key unreachable.
     */
    private static final String LOGIN_ID = "login_id";
    private static final String TOKEN = "token";
    private static final String DEVICE_ID = "deviceId";
    private static final String FIRST_OPEN = "firstOpen";
    private static final String FIRST_OPEN_AD = "firstOpenAD";
    private static final String PERMISSION_AGREE = "permissionAgree";
    private static final String SCREEN_AD_INFO = "screenAdInfo";
    private static final  String OAID = "OAID";
    private static final  String UM_OAID = "umOaid";
    private static final  String AD_PARAMETER = "AdParameter";
    private static final  String AD_HISTORY = "AdHistory";
    private static final String LAST_START_TIME = "LastStartTime";
    private static final String PHONE_TYPE = "phone_type";
    private static final String NEW_VERSION = "newVersion";

    /**
     * @apiNote userId
     */
    public static String getLoginId() {
        // Returns "0" when no id has been stored, the same placeholder that UploadClickInfoRequest
        // uses for an unknown login id.
        return PrefsStore.getInstance().getString(LOGIN_ID, "0");
    }

    /**
     * @apiNote userId
     */
    public static void setLoginId(String loginId) {
        // Concatenating with "" stores a null argument as the text "null", which a later
        // getLoginId returns instead of the "0" default; setToken, setOaid and setPhoneType behave
        // the same way.
        PrefsStore.getInstance().putString(LOGIN_ID, "" + loginId);
    }

    /**
     * @apiNote token
     */
    public static String getToken() {
        return PrefsStore.getInstance().getString(TOKEN, "");
    }

    /**
     * @apiNote token
     */
    public static void setToken(String token) {
        PrefsStore.getInstance().putString(TOKEN, "" + token);
    }

    /**
     * @apiNote
     * deviceID 设备两次校验
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static String getDeviceId() {
        String deviceId;
        // When initialized, the file copy wins, and preferences are used only when the file yields
        // null or empty text. Before initialization the file is never read at all.
        if(AppInitializer.instance.isInitialized()){
            deviceId = FileStore.read(ConstantCommon.DEVICE_INFO_PATH, ConstantCommon.DEVICE_ID);
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = PrefsStore.getInstance().getString(DEVICE_ID);
            }
        }else {
            deviceId = PrefsStore.getInstance().getString(DEVICE_ID);
        }
        return deviceId;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void setDeviceId(String deviceId) {
        // Preferences are always written first, so the id is kept even while the file store is not
        // yet usable. This method writes the file only after initialization, so an id set earlier
        // lives in preferences alone.
        PrefsStore.getInstance().putString(DEVICE_ID, deviceId);
        if(AppInitializer.instance.isInitialized()){
            FileStore.write(ConstantCommon.DEVICE_INFO_PATH, ConstantCommon.DEVICE_ID, deviceId);
        }
    }

    /**
     * @apiNote 是否是第一次打开app
     * 0  第一次打开
     * 1  第二次打开
     */
    public static String isFirstOpen() {
        // An unset key reads as "0", so a fresh install counts as a first open until setFirstOpen
        // stores another value.
        return PrefsStore.getInstance().getString(FIRST_OPEN, "0");
    }

    /**
     * @apiNote 是否是第一次打开app
     * 0  第一次打开
     * 1  第二次打开
     */
    public static void setFirstOpen(String isFirstOpen) {
        PrefsStore.getInstance().putString(FIRST_OPEN, isFirstOpen);
    }

    /**
     * @apiNote 是否是第一次打开app
     * 0  第一次打开  有广告
     * 1  第二次打开
     */
    public static String isFirstOpenAd() {
        return PrefsStore.getInstance().getString(FIRST_OPEN_AD, "0");
    }

    /**
     * @apiNote 是否是第一次打开app
     * 0  第一次打开  有广告
     * 1  第二次打开
     */
    public static void setFirstOpenAd(String isFirstOpen) {
        PrefsStore.getInstance().putString(FIRST_OPEN_AD, isFirstOpen);
    }

    /**
     * @apiNote  返回用户权限是否同意 的key值
     * true  同意
     * false 拒绝
     */
    public static String getPermissionAgree() {
        // Passes the stored text through StringConverter.nullToEmpty instead of supplying a
        // default; getUpdateMpt and getNewVersion read their keys the same way.
        return StringConverter.nullToEmpty(PrefsStore.getInstance().getString(PERMISSION_AGREE));
    }

    /**
     * @apiNote  设置用户权限是否同意 的key值
     * true  同意
     * false 拒绝
     */
    public static void setPermissionAgree(String permissionAgree) {
        PrefsStore.getInstance().putString(PERMISSION_AGREE, permissionAgree);
    }

    /**
     * @apiNote 设置开屏广告信息
     */
    public static void setScreenAdInfo(ArrayList<StartRet.AdsBean> infoList) {
        // The whole list is serialized into one JSON string that replaces the previous list; a
        // null list is written as Gson's JSON null.
        PrefsStore.getInstance().putString(SCREEN_AD_INFO, new Gson().toJson(infoList));
    }

    /**
     * @apiNote 获取开屏广告信息
     */
    public static ArrayList<StartRet.AdsBean> getScreenAdInfo() {
        // The anonymous TypeToken keeps the element type, so Gson builds StartRet.AdsBean objects
        // rather than generic maps.
        ArrayList<StartRet.AdsBean> infoList = new Gson().fromJson(PrefsStore.getInstance().getString(SCREEN_AD_INFO),new TypeToken<ArrayList<StartRet.AdsBean>>(){}.getType());
        // Gson yields null for null or empty input and for JSON null, so an absent or cleared
        // entry gives a new empty list and callers never receive null.
        if(infoList == null)return new ArrayList<>();
        return infoList;
    }

    /**
     * @apiNote 通用存储值
     * @return 一些日志文件的信息
     */
    public static String getLogData(){
        // Reads the file store without the initialization check that setLogData applies before
        // writing.
        return FileStore.read(ConstantCommon.ENENT_INFO_PATH, ConstantCommon.EVENT_ID);
    }

    /**
     * @apiNote 通用存储值
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void setLogData(String logData){
       if(AppInitializer.instance.isInitialized()){
           FileStore.write(ConstantCommon.ENENT_INFO_PATH, ConstantCommon.EVENT_ID,logData);
       }
    }

    /**
     * @apiNote 获取设备oaid
     */
    public static String getOaid(){
        return PrefsStore.getInstance().getString(OAID, "");
    }

    /**
     * @apiNote 设置设备oaid
     */
    public static void setOaid(String oaid){
        PrefsStore.getInstance().putString(OAID, "" + oaid);
    }

    /**
     * @apiNote 友盟预初始化   设置设备oaid
     * @param umOaid 预初始化返回的oaid
     */
    public static void setUmOaid(String umOaid){
        // Unlike setOaid, a null argument is stored as empty text here, so getUmOaid returns ""
        // for it rather than "null".
        PrefsStore.getInstance().putString(UM_OAID, umOaid == null? "":umOaid);
    }
    /**
     * @apiNote 友盟预初始化   获取设备oaid
     */
    public static String getUmOaid(){
        return PrefsStore.getInstance().getString(UM_OAID,"");
    }

    /**
     * @apiNote 定时器上次开始的时间
     */
    public static void setLastStartTime(long lastStartTime){
        // Stored as decimal text; for example, 1700000000000 is saved as "1700000000000", and
        // getLastStartTime parses it back.
        PrefsStore.getInstance().putString(LAST_START_TIME,lastStartTime+"");
    }

    /**
     * @apiNote 定时器上次开始的时间
     */
    public static long getLastStartTime(){
       // An unset key reads as "0" and parses to 0; stored text that is not a decimal long makes
       // Long.parseLong throw NumberFormatException.
       return  Long.parseLong(PrefsStore.getInstance().getString(LAST_START_TIME, "0"));
    }

    /**
     * @apiNote 机型的信息  例如小米几 华为mate多少
     */
    public static void setPhoneType(String phoneType){
        PrefsStore.getInstance().putString(PHONE_TYPE, "" + phoneType);
    }

    /**
     * @apiNote 机型的信息  例如小米几 华为mate多少
     */
    public static String getPhoneType(){
        return PrefsStore.getInstance().getString(PHONE_TYPE, "" );
    }

    /**
     * @apiNote 设置应用更新是否强制
     * true 强制更新
     * false 非强制更新
     */
    public static void setUpdateMpt(String updateMpt){
        // The key is a literal rather than a constant, so it must match the literal in
        // getUpdateMpt exactly, or that getter reads nothing.
        PrefsStore.getInstance().putString("updateMpt", updateMpt);
    }

    /**
     * @apiNote 是否要强制更新的字段
     * true 强制更新
     * false 非强制更新
     */
    public static String getUpdateMpt(){
        return StringConverter.nullToEmpty(PrefsStore.getInstance().getString("updateMpt"));
    }

    /**
     * @apiNote 保存应用更新的版本号与现在版本号是否相同
     * true 相同
     * false 不相同
     */
    public static void setNewVersion(String isNewVersion){
        PrefsStore.getInstance().putString(NEW_VERSION, isNewVersion);
    }

    /**
     * @apiNote 保存应用更新的版本号与现在版本号是否相同
     * true 相同
     * false 不相同
     */
    public static String getNewVersion(){
        return StringConverter.nullToEmpty(PrefsStore.getInstance().getString(NEW_VERSION));
    }
}
