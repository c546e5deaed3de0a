/*
 * Stand-in for the Baidu OCR and translation cloud, which can't be reached here: one HTTPS server
 * answering for both aip.baidubce.com and fanyi-api.baidu.com (the test JVM maps those hosts to
 * 127.0.0.1 with -Djdk.net.hosts.file and trusts this server's keystore).
 *
 *   java stubs/cloud/BaiduCloud.java <port> <keystore.p12> <password>
 *
 * aip.baidubce.com
 *   /oauth/2.0/token                               client_credentials -> access_token, expires_in
 *   /rest/2.0/ocr/v1/general_basic                 image, language_type -> words_result [{words}]
 *   /rest/2.0/ocr/v1/handwriting                   image -> result [{words}]
 *   /rest/2.0/solution/v1/form_ocr/request         image -> result [{request_id}], runs in background
 *   /rest/2.0/solution/v1/form_ocr/get_request_result  request_id -> result {ret_code 1/2/3, ...}
 * fanyi-api.baidu.com
 *   /api/trans/vip/translate                       q, from, to, appid, salt, sign -> trans_result
 * any host: GET /health -> "ok"
 *
 * Text is recognised for real by Debian's tesseract (chi_sim, eng, jpn, kor, fra, spa).
 * Translation: no package here translates, so this is a plain stand-in that checks the sign
 * (MD5 of appid + q + salt + key; appid/key from -Dbaidu.appid / -Dbaidu.key, default the app's
 * placeholders) and echoes every non-empty line of q as its own "translation" (dst = src).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BaiduCloud {

    static final String AIP = "aip.baidubce.com";
    static final String FANYI = "fanyi-api.baidu.com";
    static final String APP_ID = System.getProperty("baidu.appid", "YOUR_APP_ID");
    static final String APP_KEY = System.getProperty("baidu.key", "YOUR_SECRET_KEY");

    static final SecureRandom RANDOM = new SecureRandom();
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    static final Map<String, FormTask> TASKS = new ConcurrentHashMap<>();
    static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(2);

    /** A space standing between two CJK characters (Han, kana, CJK and full-width punctuation). */
    static final String CJK = "[\\p{IsHan}\\p{IsHiragana}\\p{IsKatakana}\\u3000-\\u303F\\uFF00-\\uFFEF]";
    static final Pattern CJK_SPACE = Pattern.compile("(?<=" + CJK + ")\\s+(?=" + CJK + ")");

    static class FormTask {
        volatile int retCode = 1; // 1 queued, 2 running, 3 done
        volatile String text = "";
    }

    /** An answer that is an API error: thrown from a handler, written as JSON with HTTP 200. */
    static class ApiError extends Exception {
        final String json;
        ApiError(int code, String msg) {
            super(msg);
            json = "{\"error_code\":" + code + ",\"error_msg\":" + q(msg) + "}";
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java BaiduCloud.java <port> <keystore.p12> <password>");
            System.exit(2);
        }
        char[] pw = args[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BaiduCloud::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("BaiduCloud stand-in listening on https://127.0.0.1:" + args[0]
                + " for " + AIP + " and " + FANYI);
    }

    static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            System.out.println(ex.getRequestMethod() + " " + host + path + " (" + body.length + " bytes)");

            if (path.equals("/health")) {
                send(ex, 200, "text/plain;charset=utf-8", "ok");
                return;
            }
            Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
            // The body is taken as a form whatever Content-Type says; the query string wins.
            parse(new String(body, StandardCharsets.UTF_8)).forEach(p::putIfAbsent);
            // localhost / 127.0.0.1 serve both sets of paths (handy for manual checks).
            boolean local = host.equals("localhost") || host.equals("127.0.0.1");
            String json;
            try {
                if ((host.equals(AIP) || local) && path.equals("/oauth/2.0/token")) {
                    json = token(p);
                } else if ((host.equals(AIP) || local) && isAipApi(path)) {
                    if (!TOKENS.contains(p.getOrDefault("access_token", ""))) {
                        throw new ApiError(110, "Access token invalid or no longer valid");
                    }
                    json = aip(path, p);
                } else if ((host.equals(FANYI) || local) && path.equals("/api/trans/vip/translate")) {
                    json = translate(p);
                } else {
                    send(ex, 404, "application/json;charset=utf-8",
                            "{\"error_code\":404,\"error_msg\":" + q("no such endpoint: " + host + path) + "}");
                    return;
                }
            } catch (ApiError e) {
                json = e.json;
            }
            send(ex, 200, "application/json;charset=utf-8", json);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json;charset=utf-8",
                        "{\"error_code\":282000,\"error_msg\":" + q("internal error: " + e) + "}");
            } catch (Exception ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    static boolean isAipApi(String path) {
        return path.equals("/rest/2.0/ocr/v1/general_basic") || path.equals("/rest/2.0/ocr/v1/handwriting")
                || path.equals("/rest/2.0/solution/v1/form_ocr/request")
                || path.equals("/rest/2.0/solution/v1/form_ocr/get_request_result");
    }

    static String token(Map<String, String> p) {
        if (!"client_credentials".equals(p.get("grant_type"))) {
            return "{\"error\":\"unsupported_grant_type\",\"error_description\":\"grant type not supported\"}";
        }
        // Any non-blank client_id and client_secret earn a token here, whereas the real service
        // issues one only for a registered key pair.
        if (isBlank(p.get("client_id")) || isBlank(p.get("client_secret"))) {
            return "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id or secret\"}";
        }
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = "24." + HexFormat.of().formatHex(b) + "." + 2592000 + "." + System.currentTimeMillis() / 1000;
        // Tokens are never removed, so each stays accepted while this process runs whatever
        // expires_in says, unlike real ones, which lapse after that many seconds.
        TOKENS.add(token);
        return "{\"access_token\":" + q(token) + ",\"expires_in\":2592000}";
    }

    static String aip(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/rest/2.0/ocr/v1/general_basic": {
                String lang = language(p.get("language_type"));
                byte[] img = image(p);
                List<String> lines = ocr(img, lang);
                return "{\"log_id\":" + logId() + ",\"words_result_num\":" + lines.size()
                        + ",\"words_result\":" + wordsArray(lines) + "}";
            }
            case "/rest/2.0/ocr/v1/handwriting": {
                List<String> lines = ocr(image(p), "chi_sim+eng");
                return "{\"log_id\":" + logId() + ",\"result_num\":" + lines.size()
                        + ",\"result\":" + wordsArray(lines) + "}";
            }
            case "/rest/2.0/solution/v1/form_ocr/request": {
                byte[] img = image(p);
                String id = System.currentTimeMillis() + "_" + (RANDOM.nextInt(900000) + 100000);
                FormTask task = new FormTask();
                TASKS.put(id, task);
                BACKGROUND.submit(() -> {
                    task.retCode = 2;
                    try {
                        task.text = String.join("\n", ocr(img, "chi_sim+eng"));
                    } catch (Exception e) {
                        System.out.println("form_ocr " + id + " failed: " + e.getMessage());
                    }
                    task.retCode = 3;
                });
                return "{\"log_id\":" + logId() + ",\"result\":[{\"request_id\":" + q(id) + "}]}";
            }
            default: { // get_request_result
                String id = p.getOrDefault("request_id", "");
                FormTask task = TASKS.get(id);
                if (task == null) {
                    throw new ApiError(282808, "request id not exist");
                }
                int code = task.retCode;
                String msg = code == 1 ? "未开始" : code == 2 ? "进行中" : "已完成";
                int percent = code == 1 ? 0 : code == 2 ? 50 : 100;
                return "{\"log_id\":" + logId() + ",\"result\":{\"request_id\":" + q(id)
                        + ",\"ret_code\":" + code + ",\"ret_msg\":" + q(msg) + ",\"percent\":" + percent
                        + ",\"result_data\":" + q(code == 3 ? task.text : "") + "}}";
            }
        }
    }

    static String language(String type) throws ApiError {
        if (isBlank(type)) {
            return "chi_sim+eng";
        }
        // Only these six types are mapped; others that the real service accepts, such as GER or
        // RUS, give error 216100 here.
        switch (type) {
            case "CHN_ENG": return "chi_sim+eng";
            case "ENG": return "eng";
            case "JAP": return "jpn";
            case "KOR": return "kor";
            case "FRE": return "fra";
            case "SPA": return "spa";
            default: throw new ApiError(216100, "invalid param: language_type " + type);
        }
    }

    /** The form field "image": base64 of the picture's bytes. */
    static byte[] image(Map<String, String> p) throws ApiError {
        String b64 = p.get("image");
        if (isBlank(b64)) {
            throw new ApiError(216200, "empty image");
        }
        // A '+' sent without URL encoding arrives as a space; line breaks come from Android's Base64.
        b64 = b64.replace(' ', '+').replaceAll("[\\r\\n\\t]", "").replaceFirst("^data:[^,]*,", "");
        byte[] img;
        try {
            img = Base64.getDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new ApiError(216201, "image format error");
        }
        if (!looksLikeImage(img)) {
            throw new ApiError(216201, "image format error");
        }
        return img;
    }

    static boolean looksLikeImage(byte[] b) {
        if (b.length < 12) {
            return false;
        }
        String head = new String(b, 0, 12, StandardCharsets.ISO_8859_1);
        return (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8          // JPEG
                || head.startsWith("\u0089PNG") || head.startsWith("BM") || head.startsWith("GIF8")
                || head.startsWith("II*\0") || head.startsWith("MM\0*")
                || head.startsWith("RIFF") && head.startsWith("WEBP", 8);
    }

    /** Runs tesseract on the picture and returns its non-blank lines. */
    static List<String> ocr(byte[] img, String lang) throws Exception {
        Path file = Files.createTempFile("baiducloud", ".img");
        try {
            Files.write(file, img);
            ProcessBuilder pb = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", lang, "--psm", "6");
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            pb.redirectError(ProcessBuilder.Redirect.DISCARD);
            Process proc = pb.start();
            byte[] out = proc.getInputStream().readAllBytes();
            if (!proc.waitFor(120, TimeUnit.SECONDS)) {
                proc.destroyForcibly();
                throw new ApiError(282000, "internal error: recognition timed out");
            }
            if (proc.exitValue() != 0) {
                throw new ApiError(216201, "image format error");
            }
            List<String> lines = new ArrayList<>();
            for (String line : new String(out, StandardCharsets.UTF_8).split("\\R")) {
                line = CJK_SPACE.matcher(line.trim()).replaceAll("");
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            return lines;
        } finally {
            Files.deleteIfExists(file);
        }
    }

    static String translate(Map<String, String> p) throws Exception {
        String text = p.get("q");
        String to = p.get("to");
        if (isBlank(text) || isBlank(to)) {
            return "{\"error_code\":\"54000\",\"error_msg\":\"PARAM_FROM_TO_OR_Q_EMPTY\"}";
        }
        if (!APP_ID.equals(p.get("appid"))) {
            return "{\"error_code\":\"52003\",\"error_msg\":\"UNAUTHORIZED USER\"}";
        }
        String salt = p.getOrDefault("salt", "");
        String expected = HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
                .digest((APP_ID + text + salt + APP_KEY).getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(p.get("sign"))) {
            return "{\"error_code\":\"54001\",\"error_msg\":\"Invalid Sign\"}";
        }
        String from = p.get("from");
        if (isBlank(from) || from.equals("auto")) {
            // The source is guessed only as zh or en, by whether any Han character appears, where
            // the real service detects many more languages.
            from = Pattern.compile("\\p{IsHan}").matcher(text).find() ? "zh" : "en";
        }
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\\R")) {
            if (line.isBlank()) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : ",").append("{\"src\":").append(q(line))
                    .append(",\"dst\":").append(q(line)).append("}");
        }
        return "{\"from\":" + q(from) + ",\"to\":" + q(to) + ",\"trans_result\":[" + sb + "]}";
    }

    // ---- helpers ----

    static Map<String, String> parse(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(decode(k), decode(v));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) { // a stray '%': take it as it is
            return s;
        }
    }

    static String wordsArray(List<String> lines) {
        StringBuilder sb = new StringBuilder("[");
        for (String line : lines) {
            sb.append(sb.length() == 1 ? "" : ",").append("{\"words\":").append(q(line)).append("}");
        }
        return sb.append("]").toString();
    }

    /** A JSON string literal. */
    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    static long logId() {
        return (RANDOM.nextLong() & Long.MAX_VALUE) % 10_000_000_000_000_000L;
    }

    static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    static void send(HttpExchange ex, int status, String type, String text) throws Exception {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
