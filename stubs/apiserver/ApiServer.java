// Stand-in for the app's API server (https://logapi.example in the code: App's API_BASE_URL and
// CommonSdk's LOG_API_URL), which can't be had. A com.sun.net.httpserver server on 127.0.0.1 (a
// free port) answering every endpoint of api/ApiService.kt and BaseXtmService.kt in the envelope
// the app reads ({code, message, data}). Its answers come from the JSON files of its data folder
// (default stubs/apiserver/data, or the system property apiserver.data; "${BASE_URL}" in them
// becomes this server's address) and from what it is sent: uploads are stored and their address
// returned, click logs kept and counted, every request kept. It serves data/files/ and the uploads.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ApiServer {

    /** One request as the server got it: query, form and multipart text fields in params. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Received(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }
    }

    private static ApiServer shared;

    private final File dataDir;
    private final File uploadDir;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final List<JsonElement> clickLogs = new CopyOnWriteArrayList<>();
    private final Map<String, String> replaced = new ConcurrentHashMap<>();
    private volatile boolean refusing;
    private HttpServer server;

    public ApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("apiserver-uploads").toFile();
    }

    /** The server of this process (class loader), started on first use. */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            shared = new ApiServer(new File(System.getProperty("apiserver.data", "stubs/apiserver/data"))).start();
        }
        return shared;
    }

    public ApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Every request received, oldest first. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** The requests received for a path (e.g. "api/v2/common/init"), oldest first. */
    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Every click record uploaded to api/v1/foot, in order. */
    public List<JsonElement> clickLogs() {
        return new ArrayList<>(clickLogs);
    }

    /** While refusing, every request is answered 503 (the server is unavailable). */
    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    /** Serves json in place of the data file name (e.g. "version.json") until reset. */
    public void replaceData(String name, String json) {
        replaced.put(name, json);
    }

    /** Forgets what it was sent and replaced, and answers again. */
    public void reset() {
        received.clear();
        clickLogs.clear();
        replaced.clear();
        refusing = false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = headers.getOrDefault("content-type", "");
            Map<String, File> files = new HashMap<>();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            }
            received.add(new Received(exchange.getRequestMethod(), path, params));
            if (refusing) {
                send(exchange, 503, envelope(503, message("refused"), JsonNull.INSTANCE));
            } else if (path.startsWith("files/")) {
                sendFile(exchange, new File(new File(dataDir, "files"), path.substring(6)));
            } else if (path.startsWith("uploads/")) {
                sendFile(exchange, new File(uploadDir, path.substring(8)));
            } else {
                JsonObject answer = answer(path, params, headers, files);
                send(exchange, answer == null ? 404 : 200,
                        answer == null ? envelope(404, message("not_found"), JsonNull.INSTANCE) : answer);
            }
        } catch (Exception e) {
            send(exchange, 500, envelope(500, String.valueOf(e), JsonNull.INSTANCE));
        }
    }

    /** The envelope for an endpoint, or null for a path no endpoint has. */
    private JsonObject answer(String path, Map<String, String> params, Map<String, String> headers,
                              Map<String, File> files) throws Exception {
        JsonObject data = new JsonObject();
        switch (path) {
            case "api/v2/common/init": {
                JsonObject settings = data("settings.json").getAsJsonObject();
                String device = headers.get("device-id");
                data.add("ads", data("ads.json"));
                data.add("version", data("version.json"));
                data.addProperty("device", device != null ? device : UUID.randomUUID().toString());
                data.add("is_course_data", settings.get("is_course_data"));
                data.add("is_aliy", settings.get("is_aliy"));
                return ok(data);
            }
            case "api/v1/check-version":
                data.add("version", data("version.json"));
                return ok(data);
            case "api/v1/activity/base-log-add":
                return ok(JsonNull.INSTANCE);
            case "App/Adv/getInfoByCateTag": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data("ads.json").getAsJsonArray()) {
                    JsonObject ad = e.getAsJsonObject();
                    if (ad.has("cate_tag") && ad.get("cate_tag").getAsString().equals(params.get("cateTag"))) {
                        list.add(bannerItem(ad));
                    }
                }
                data.add("list", list);
                return ok(data);
            }
            case "api/v1/adv/event":
                return ok(new com.google.gson.JsonPrimitive(String.valueOf(received(path).size())));
            case "api/v1/protocol": {
                JsonElement text = data("protocols.json").getAsJsonObject().get(String.valueOf(params.get("tag")));
                if (text == null) {
                    return envelope(404, message("not_found"), JsonNull.INSTANCE);
                }
                data.add("content", text);
                return ok(data);
            }
            case "api/v1/dictionary": {
                JsonElement entries = data("dictionary.json").getAsJsonObject().get(String.valueOf(params.get("name")));
                return ok(entries != null ? entries : new JsonArray());
            }
            case "api/v1/common/upload": {
                File img = files.get("img");
                if (img == null) {
                    return envelope(400, message("no_file"), JsonNull.INSTANCE);
                }
                JsonObject inner = new JsonObject();
                inner.addProperty("imgurl", baseUrl() + "uploads/" + img.getName());
                data.add("data", inner);
                return ok(data);
            }
            case "api/v1/questions/img-search": {
                File img = files.get("img");
                JsonElement word = img == null ? null
                        : data("questions.json").getAsJsonObject().get(img.getName().replaceFirst("\\..*$", ""));
                if (word == null) {
                    return envelope(404, message("no_question"), JsonNull.INSTANCE);
                }
                data.add("word", word);
                return ok(data);
            }
            case "api/v1/foot-config": {
                String user = params.get("user_id");
                data.addProperty("status", user == null || user.isEmpty() ? 0
                        : data("settings.json").getAsJsonObject().get("foot_status").getAsInt());
                return ok(data);
            }
            case "api/v1/foot": {
                JsonElement content = JsonParser.parseString(String.valueOf(params.get("content")));
                for (JsonElement record : content.getAsJsonArray()) {
                    clickLogs.add(record);
                }
                data.addProperty("count", clickLogs.size());
                return ok(data);
            }
            default:
                return null;
        }
    }

    /** An ad of ads.json in the capitalised fields of AdInfoRet.BannerAdItem. */
    private static JsonObject bannerItem(JsonObject ad) {
        String[][] names = {{"Id", "id"}, {"AdvType", "adv_type"}, {"ShowStartTime", "show_start_time"},
                {"ShowEndTime", "show_end_time"}, {"ApiPlatform", "api_platform"}, {"ApiPlatformId", "api_platform_id"},
                {"ImgUrl", "image"}, {"JumpUrl", "jump_url"}, {"LTime", "long_time"}, {"ShowType", "show_type"}};
        JsonObject item = new JsonObject();
        for (String[] n : names) {
            if (ad.has(n[1])) {
                item.add(n[0], ad.get(n[1]));
            }
        }
        return item;
    }

    private JsonElement data(String name) throws IOException {
        String text = replaced.get(name);
        if (text == null) {
            text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(text.replace("${BASE_URL}", baseUrl()));
    }

    private String message(String key) throws IOException {
        return data("settings.json").getAsJsonObject().getAsJsonObject("messages").get(key).getAsString();
    }

    private JsonObject ok(JsonElement data) throws IOException {
        return envelope(200, message("ok"), data);
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            sendBytes(exchange, 404, new byte[0]);
            return;
        }
        String type = Files.probeContentType(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        sendBytes(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params; a file part is stored under the MD5 of its bytes plus its extension. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, File> files)
            throws Exception {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String partHeaders = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(partHeaders, "name");
            String fileName = attribute(partHeaders, "filename");
            if (fileName == null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                    md5.append(String.format("%02x", b));
                }
                int dot = fileName.lastIndexOf('.');
                File stored = new File(uploadDir, md5 + (dot >= 0 ? fileName.substring(dot) : ""));
                Files.write(stored.toPath(), content);
                files.put(name, stored);
                params.put(name, fileName);
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
