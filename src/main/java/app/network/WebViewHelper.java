/*
 * Shows a bundled HTML page in a WebView laid over an activity, and lets that page's JavaScript
 * start a signed server request whose answer comes back through a ResultCallback. openWebPage
 * registers a JsBridge, and the page calls jsToApp with JSON. prepareAndRequest adds a hashed
 * identifier, built from that JSON and the client IP, to the shared params map, and
 * requestAndParse sends the request and extracts the info text. Results, or an empty string on a
 * JSON error or a non-200 status, go through callbackOnUiThread. The constructor also replaces the
 * process-wide default HTTPS socket factory.
 */
package app.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvadex.question.R;

public class WebViewHelper {
    public static WebViewHelper instance;

    public WebViewHelper() {
        setupSsl();
    }

    /**
     * Creates the instance on the first call and returns the same one on later calls; each
     * construction reruns setupSsl.
     */
    public static WebViewHelper getInstance() {
        if (instance == null) {
            instance = new WebViewHelper();
        }
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void openWebPage(Activity activity, String appId, String appSecret, HashMap<String, String> params, final ResultCallback callback) {
        // The inflated page is wrapped in a new LinearLayout and added on top of the activity's
        // existing content with full-size params, rather than replacing it.
        LinearLayout pageLayout = new LinearLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.layout_web_page, pageLayout, true);
        final WebView webView = pageLayout.findViewById(R.id.web_view);
        activity.addContentView(pageLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts see the bridge as window.android, so the bundled page calls
        // android.jsToApp(json); JavaScript is enabled above so that call can run.
        webView.addJavascriptInterface(new JsBridge(activity, appId, appSecret, params, callback), "android");
        webView.loadUrl("file:///android_asset/www/index.html");
    }

    /**
     * Returns everything after the first "?" of the intent's data URI, fragment included: a URI
     * ending in "?a=1&b=2" gives "a=1&b=2". Returns an empty string when there is no URI or no
     * "?".
     */
    public String getQueryFromIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && uri.toString().contains("?")) {
            int index = uri.toString().indexOf("?");
            return uri.toString().substring(index + 1);
        } else {
            return "";
        }
    }

    /**
     * Runs on the thread that calls jsToApp, which for a JavascriptInterface method is a WebView
     * background thread, so the blocking fetch and request here stay off the main thread. data
     * must be a JSON object with "basicInfo" and "graphics" fields.
     */
    public final void prepareAndRequest(final Activity activity, final String appId, final String appSecret, final HashMap<String, String> params, String data, final ResultCallback callback) {
        try {
            JSONObject js = new JSONObject(data);
            String basicInfo = js.getString("basicInfo");
            String graphics = js.getString("graphics");
            // 获取ip
            String result = UrlRequestUtil.INSTANCE.fetchText("https://pv.sohu.com/cityjson?ie=utf-8").replace("var returnCitySN = ", "");
            JSONObject ipJson = new JSONObject(result);
            String ip = ipJson.getString("cip");
            // basicInfo, graphics and the IP are joined with no separator and then hashed to 32
            // hex characters.
            String unique = basicInfo + graphics + ip;
            // params is the map held by the JsBridge, so this entry stays in it and is overwritten
            // on each later call.
            params.put("unqiue", Md5Utils.md5Lower(unique));
            requestAndParse(activity, appId, appSecret, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackOnUiThread(activity, "", callback);
        }
    }

    /**
     * Accepts two response shapes: {"code":200,"data":...}, whose data holds an object with
     * "info", or {"Status":200,"Result":...}, whose Result holds an object with "Info". The data
     * value is read as a string and parsed a second time.
     */
    public final void requestAndParse(Activity activity, String appId, String appSecret, HashMap<String, String> params, ResultCallback callback) {
        String result = UrlRequestUtil.INSTANCE.requestWithSign(appId, appSecret, params);
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("code")) {
                int statusCode = json.getInt("code");
                if (statusCode == 200) {
                    String resObj = json.getString("data");
                    // When the callback is null or data is empty, this path delivers nothing.
                    if (callback != null && !TextUtils.isEmpty(resObj)) {
                        JSONObject resObjObj = new JSONObject(resObj);
                        String info = resObjObj.getString("info");
                        callbackOnUiThread(activity, info, callback);
                    }
                } else {
                    callbackOnUiThread(activity, "", callback);
                }
            } else if (json.has("Status")) {
                int statusCode = json.getInt("Status");
                if (statusCode == 200) {
                    String resObj = json.getString("Result");
                    if (callback != null && !TextUtils.isEmpty(resObj)) {
                        JSONObject resObjObj = new JSONObject(resObj);
                        String info = resObjObj.getString("Info");
                        callbackOnUiThread(activity, info, callback);
                    }
                } else {
                    callbackOnUiThread(activity, "", callback);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackOnUiThread(activity, "", callback);
        }
    }

    /**
     * Posts onResult to the activity's main thread, because the request methods run on the
     * bridge's background thread and the callback may update views.
     */
    public final void callbackOnUiThread(Activity activity, final String data, final ResultCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(data);
            }
        });
    }

    /**
     * Initialising with null key and trust managers makes the context use the platform defaults.
     * Installing it as the default factory affects every HttpsURLConnection opened later in the
     * process. On failure the trace is printed and the previous default stays.
     */
    public final void setupSsl() {
        try {
            // 使用系统默认的证书与主机名校验
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, not static, so it can call the enclosing helper's prepareAndRequest; it keeps the
     * arguments given to openWebPage, so the page only sends its JSON.
     */
    public class JsBridge {

        public ResultCallback callback;

        public Activity activity;

        public HashMap<String, String> params;

        public String appId;

        public String appSecret;

        public JsBridge(Activity activity, String appId, String appSecret, HashMap<String, String> params, ResultCallback callback) {
            this.callback = callback;
            this.params = params;
            this.appId = appId;
            this.appSecret = appSecret;
            this.activity = activity;
        }

        @JavascriptInterface
        public void jsToApp(String data) {
            prepareAndRequest(activity, appId, appSecret, params, data, callback);
        }
    }

    /**
     * onResult receives the extracted info text, or an empty string on failure, on the main
     * thread.
     */
    public interface ResultCallback {
        void onResult(String data);
    }
}
