/*
 * Detects the device maker from Build.BRAND and registers the app with the matching vendor push
 * service, reporting each registration id it obtains to one shared PushListener. Callers get the
 * singleton through Companion.getOrCreateInstance and then call init, which stores the listener
 * and the chosen vendor in static fields before any vendor callback can read them. Vendor keys
 * come from the application's manifest meta-data via getMetaValue, and a missing key makes init
 * return without setting the vendor. Huawei tokens are fetched on a new thread, while vivo and
 * oppo ids arrive through SDK callbacks.
 */
package push;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;

import kotlin.NotImplementedError;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlin.concurrent.ThreadsKt;

public final class PushManager {
    /**
     * Holds no fields of its own; every accessor reads or writes the PushManager statics below.
     */
    public static final Companion Companion = new Companion();
    private final static String TAG = "PushCommonSdk";
    private static PushManager instance;
    /**
     * Static, so the listener and vendor are shared by all callers and are kept even when
     * setInstance replaces the instance.
     */
    private static PushListener listener;
    private static PushVendors.Vendor pushType;

    private PushManager() {
    }

    public static final class Companion {
        private Companion() {
        }

        @org.jetbrains.annotations.Nullable
        public final PushManager getOrCreateInstance() {
            // Created lazily on the first call. Later calls return the same object until
            // setInstance replaces it, and after setInstance(null) the next call builds a fresh
            // one.
            if (PushManager.instance == null) {
                PushManager.instance = new PushManager();
            }
            return getInstance();
        }

        @org.jetbrains.annotations.Nullable
        public final PushManager getInstance() {
            return PushManager.instance;
        }

        @org.jetbrains.annotations.Nullable
        public final PushListener getListener() {
            return PushManager.listener;
        }

        @org.jetbrains.annotations.Nullable
        public final PushVendors.Vendor getPushType() {
            return PushManager.pushType;
        }

        public final String getTag() {
            return PushManager.TAG;
        }

        public final void setInstance(@org.jetbrains.annotations.Nullable PushManager pushManager) {
            PushManager.instance = pushManager;
        }

        public final void setListener(@org.jetbrains.annotations.Nullable PushListener pushListener) {
            PushManager.listener = pushListener;
        }

        public final void setPushType(@org.jetbrains.annotations.Nullable PushVendors.Vendor vendor) {
            PushManager.pushType = vendor;
        }
    }


    /**
     * Receives the state code from vivo turnOnPush and only logs it; it changes neither pushType
     * nor the listener.
     */
    private static void onVivoTurnOn(final int code) {
        Log.e(TAG, "vivo sdk open push, " + code);
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    @org.jetbrains.annotations.Nullable
    public final String getMetaValue(@org.jetbrains.annotations.NotNull ApplicationInfo applicationInfo, @org.jetbrains.annotations.NotNull String key) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(applicationInfo, "applicationInfo");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");//从application 下meta-data 获取信息
        // A missing meta-data bundle is treated the same as an absent key.
        if (applicationInfo.metaData == null) {
            return null;
        }
        // Bundle.getString yields null when the key is missing or holds a non-string value, so
        // numeric meta-data entries come back as null here.
        String value = applicationInfo.metaData.getString(key);

        // All commas are stripped: a stored "12,34" comes back as "1234", and a value of just ","
        // becomes an empty string.
        return value != null ? value.replace(",", "") : null;
    }


    /**
     * Does nothing beyond the null check on application.
     */
    public final void preInit(@org.jetbrains.annotations.NotNull Application application) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application, "application");
    }

    public final void init(@org.jetbrains.annotations.NotNull final Application application, @org.jetbrains.annotations.NotNull PushListener sdkPushListener, boolean z) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application, "application");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sdkPushListener, "sdkPushListener");

        // Set before any vendor work so that callbacks fired later, including those from the
        // Huawei thread, find the listener.
        listener = sdkPushListener;


        final ApplicationInfo applicationInfo;
        try {
            // Without GET_META_DATA the returned metaData would be null, and every getMetaValue
            // lookup below would return null.
            applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // rethrow never returns. The outer throw tells the compiler that this branch ends, so
            // applicationInfo counts as definitely assigned afterwards.
            throw rethrow(e);
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationInfo, "getApplicationInfo(...)");

        Log.e(TAG, "BRAND===>, " + android.os.Build.BRAND.toLowerCase());

        // Matching uses the lowercased brand, so "HUAWEI" and "Honor" both reach the first case;
        // any unlisted brand falls through to the JPush default.
        switch (android.os.Build.BRAND.toLowerCase()) {
            case "huawei":
            case "honor": {
                //华为

                Log.e(TAG, "华为手机进来了");
                pushType = PushVendors.Vendor.HuaWei;

                // The arguments are start=true, daemon=false, no class loader, no name and
                // priority -1, which keeps the default priority. The blocking token request runs
                // off the calling thread, so init returns before the token arrives.
                ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        try {
                            Log.i(TAG, "read from agconnect-services.json");

                            AGConnectServicesConfig agConnect = AGConnectServicesConfig.fromContext(application);
                            String appId = agConnect.getString("client/app_id");
                            Log.i(TAG, "get appId=" + appId);

                            String token = HmsInstanceId.getInstance(application).getToken(appId, "HCM");
                            Log.i(TAG, "get token:" + token);

                            // A null or empty token is dropped without calling the listener.
                            if (!TextUtils.isEmpty(token)) {
                                PushListener pushListener = listener;
                                if (pushListener != null) {
                                    pushListener.onSuccessRegId(PushVendors.Vendor.HuaWei, token);
                                }
                            }
                        } catch (ApiException e) {
                            // The failure is only logged: the listener is not told, and pushType
                            // stays HuaWei.
                            Log.e(TAG, "get token failed, " + e);
                        }

                        return Unit.INSTANCE;
                    }
                });

                break;
            }

            case "vivo": {
                String vivoAppKey = getMetaValue(applicationInfo, "com.vivo.push.api_key");

                Log.e(TAG, "appMetaKey:" + vivoAppKey);

                // Returning here happens before pushType is assigned, so getPushType keeps
                // whatever value it held before.
                if (TextUtils.isEmpty(vivoAppKey)) {
                    Log.e(TAG, "配置文件中没有配置appid或者appkey");
                    return;
                }

                pushType = PushVendors.Vendor.Vivo;

                // Privacy consent is passed as already agreed.
                final PushConfig pushConfig = new PushConfig.Builder()
                        .agreePrivacyStatement(true)
                        .build();

                PushClient.getInstance(application).initialize(pushConfig);

                // On an unsupported device init returns after initialize, with pushType already
                // Vivo and no regId query made.
                if (!PushClient.getInstance(application).isSupport()) {
                    Log.e(TAG, "该手机不支持vivo推送");
                    return;
                }


                PushClient.getInstance(application).turnOnPush(state -> onVivoTurnOn(state));


                // The regId arrives asynchronously, and only onSuccess forwards it to the
                // listener.
                PushClient.getInstance(application).getRegId(new IPushQueryActionListener() {
                    @Override
                    public void onSuccess(@org.jetbrains.annotations.NotNull String regId) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(regId, "regId");

                        Log.d(TAG, "查询regid成功 regId= " + regId);
                        PushListener pushListener = listener;

                        if (pushListener != null) {
                            pushListener.onSuccessRegId(PushVendors.Vendor.Vivo, regId);
                        }
                        Log.e(TAG, "regID:" + regId);
                    }

                    @Override
                    public void onFail(Object code) {
                        // The code is cast to Number and is only logged at debug level; the
                        // listener is not notified.
                        logRegIdError(((Number) code).intValue());
                    }

                    private final void logRegIdError(int errorCode) {
                        String message = " 查询regid失败code= " + errorCode;
                        Log.d(TAG, " getRegId errorCode= " + message);
                    }
                });
                break;
            }


            case "oppo":
                String oppoAppKey = getMetaValue(applicationInfo, "OPPO_APPKEY");
                String oppoAppSecret = getMetaValue(applicationInfo, "OPPO_APPSECRET");

                // Both key and secret must be non-empty. If either is missing, init returns before
                // pushType is set or the SDK is touched.
                if (TextUtils.isEmpty(oppoAppKey) || TextUtils.isEmpty(oppoAppSecret)) {
                    Log.e(TAG, "配置文件中没有配置appid或者appkey");
                    return;
                }

                pushType = PushVendors.Vendor.Oppo;
                HeytapPushManager.init(application, true);

                if (!HeytapPushManager.isSupportPush(application.getApplicationContext())) {
                    Log.e(TAG, "该手机不支持oppo推送");
                    return;
                }

                HeytapPushManager.register(application, oppoAppKey, oppoAppSecret, new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, @org.jetbrains.annotations.Nullable String registerId, @org.jetbrains.annotations.Nullable String packageName, @org.jetbrains.annotations.Nullable String miniPackageName) {
                        // Code 0 is the success path; an empty registerId on success is ignored
                        // without notifying the listener.
                        if (responseCode == 0) {
                            Log.e(TAG, "注册成功 registerId:" + registerId);
                            if (!TextUtils.isEmpty(registerId)) {
                                PushListener pushListener = listener;
                                if (pushListener != null) {
                                    pushListener.onSuccessRegId(PushVendors.Vendor.Oppo, registerId);
                                }
                                return;
                            }
                            return;
                        }
                        Log.e(TAG, "注册失败 code=" + responseCode + ",msg=" + packageName);
                        // After a failed registration the id is requested again through
                        // getRegister.
                        HeytapPushManager.getRegister();
                    }

                    @Override
                    public void onSetPushTime(int responseCode, @org.jetbrains.annotations.Nullable String pushTime) {
                        Log.e(TAG, "onSetPushTime状态 " + responseCode + "  " + pushTime);
                    }

                    @Override
                    public void onGetPushStatus(int responseCode, int status) {
                        Log.e(TAG, "Push状态 " + responseCode + "  " + status);
                    }

                    @Override
                    public void onGetNotificationStatus(int responseCode, int status) {
                        Log.e(TAG, "通知栏状态 " + responseCode + "  " + status);
                    }

                    @Override
                    public void onError(int errorCode, @org.jetbrains.annotations.Nullable String message, @org.jetbrains.annotations.Nullable String packageName, @org.jetbrains.annotations.Nullable String miniPackageName) {
                        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
                    }

                    @Override
                    public void onUnRegister(int responseCode, @org.jetbrains.annotations.Nullable String packageName, @org.jetbrains.annotations.Nullable String miniPackageName) {
                        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
                    }
                });

                // Runs right after register is issued, without waiting for onRegister.
                HeytapPushManager.requestNotificationPermission();
                break;

            case "xiaomi":
            case "redmi":
                String miAppId = getMetaValue(applicationInfo, "MI_APPID");
                String miAppKey = getMetaValue(applicationInfo, "MI_APPKEY");

                Log.e(TAG, "配appMetaId:" + miAppId);
                Log.e(TAG, "appMetaKey:" + miAppKey);

                // Only null is rejected here, unlike the isEmpty checks used for the other brands,
                // so a meta-data value of "," (empty after comma stripping) still reaches
                // registerPush.
                if (miAppId == null || miAppKey == null) {
                    Log.e(TAG, "配置文件中没有配置appid或者appkey");
                    return;
                }
                pushType = PushVendors.Vendor.XiaoMi;
                // Nothing in this method calls the listener for Xiaomi; no regId is delivered from
                // here.
                com.xiaomi.mipush.sdk.MiPushClient.registerPush(application, miAppId, miAppKey);
                break;
            default:
                // Any other brand only records JPush: nothing is registered, and the listener is
                // not called from here.
                Log.e(TAG, "JPUSH进来了");
                pushType = PushVendors.Vendor.JPush;
                break;
        }
    }

}
