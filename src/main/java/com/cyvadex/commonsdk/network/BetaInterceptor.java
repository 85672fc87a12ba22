package com.cyvadex.commonsdk.network;

import android.text.TextUtils;

import com.cyvadex.commonsdk.bean.ConstantCommon;
import com.cyvadex.commonsdk.bean.UserInfoModel;

import java.io.IOException;

import app.LogUtil;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's common headers to every request (platform, app type, channel, version, device id
 * and, once the user has logged in, the token) and logs each call with its status and time.
 */
public class BetaInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("platform", "android");
        addHeader(builder, "app-type", ConstantCommon.APP_TYPE);
        addHeader(builder, "channel", ConstantCommon.CHANNEL);
        addHeader(builder, "version", ConstantCommon.version);
        addHeader(builder, "device-id", UserInfoModel.getDeviceId());
        addHeader(builder, "token", UserInfoModel.getToken());
        Request request = builder.build();

        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            LogUtil.debug(request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.currentTimeMillis() - start) + " ms)");
            return response;
        } catch (IOException e) {
            LogUtil.debug(request.method() + " " + request.url() + " failed: " + e);
            throw e;
        }
    }

    /** Header values must be printable ASCII; a value that is empty or not is left out. */
    private static void addHeader(Request.Builder builder, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                return;
            }
        }
        builder.header(name, value);
    }
}
