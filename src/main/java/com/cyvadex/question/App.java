package com.cyvadex.question;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvadex.commonsdk.bean.ConstantCommon;
import com.cyvadex.commonsdk.service.UploadTimeService;
import com.cyvadex.question.mvp.bean.Constant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import api.ApiService;
import app.LogUtil;
import app.ToastUtil;
import app.support.CrashHandler;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import sdk.clicks.CommonSdk;

/**
 * The Application: starts the app's components, keeps the stack of open activities and builds the
 * API service.
 * <p>
 * The API's base URL is the setting API_BASE_URL, a system property or else the manifest's
 * application meta-data (the code's own https://logapi.example/ when unset).
 */
public class App extends Application {

    private static final String DEFAULT_BASE_URL = "https://logapi.example/";

    public static App instance;

    /** The app's API; built in onCreate. */
    public static ApiService xtmService;

    private final List<Activity> activityStack = new ArrayList<>();
    private WeakReference<Activity> resumedActivity;

    public static App getInstance() {
        return instance;
    }

    /** The keeper of the activity stack (addActivity, removeActivity, exitApp). */
    public static App getActivityManager() {
        return instance;
    }

    public static ApiService getApiService() {
        return xtmService;
    }

    public static ApiService apiService() {
        return getApiService();
    }

    public static ApiService getApi() {
        return getApiService();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new StackCallbacks());

        ConstantCommon.CHANNEL = new app.support.AppUtils().getChannelFromApk(this, "channel");
        ConstantCommon.version = getVersionName(this);
        Constant.ApiConfig.INSTANCE.setAPP_VERSION("v" + ConstantCommon.version);

        ToastUtil.init(this);
        CrashHandler.getInstance().init(this);
        new app.support.AppUtils().initAnalytics(this);
        CommonSdk sdk = CommonSdk.Companion.initialize(this, Constant.APP_TYPE, ConstantCommon.APP_KEY, ConstantCommon.UPLOAD_TIME);
        xtmService = createApiService(this, sdk.getMOkHttpClient());

        try {
            startService(new Intent(this, UploadTimeService.class));
        } catch (IllegalStateException | SecurityException e) {
            // A process started in the background may not start services; uploads wait for the next start.
            LogUtil.error("UploadTimeService not started: " + e);
        }
    }

    public void addActivity(Activity activity) {
        synchronized (activityStack) {
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }

    /** Closes every open activity and stops the upload timer. */
    public void exitApp() {
        List<Activity> open;
        synchronized (activityStack) {
            open = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        stopService(new Intent(this, UploadTimeService.class));
    }

    /** Whether an activity of this class is open. */
    public boolean hasActivity(Class<? extends Activity> type) {
        synchronized (activityStack) {
            for (Activity activity : activityStack) {
                if (type.isInstance(activity) && !activity.isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The activity in front (the last resumed one still open), or the newest open one. */
    public Activity getCurrentActivity() {
        Activity resumed = resumedActivity != null ? resumedActivity.get() : null;
        if (resumed != null && !resumed.isFinishing()) {
            return resumed;
        }
        synchronized (activityStack) {
            return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
        }
    }

    /** The app's versionName from the manifest, or "" when it has none (utils.Mixer reads it). */
    public String getVersionName(Context context) {
        return utils.Mixer.getVersionName();
    }

    /** A setting: the system property key, else the application meta-data key, else def. */
    private static String setting(Context context, String key, String def) {
        String value = System.getProperty(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object meta = info.metaData.get(key);
                    if (meta != null && !TextUtils.isEmpty(meta.toString())) {
                        return meta.toString();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error("no package info: " + e);
            }
        }
        return def;
    }

    /** Retrofit over the click log's OkHttp client (CommonSdk), RxJava 1 and Gson. */
    private static ApiService createApiService(Context context, OkHttpClient client) {
        String baseUrl = setting(context, "API_BASE_URL", DEFAULT_BASE_URL);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }

    /** Keeps the stack and the front activity as activities come and go. */
    private class StackCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
            if (resumedActivity != null && resumedActivity.get() == activity) {
                resumedActivity = null;
            }
        }
    }
}
