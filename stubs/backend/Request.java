// Part of the backend stand-in for the app's servers: one parsed HTTP request.
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String method, host, path, body;
    /** Query and form parameters (URL-decoded UTF-8); headers with lower-case names. */
    public final Map<String, String> query, form, headers;
    /** The parsed body when it is JSON (Map, List, ...), else null. */
    public final Object json;

    Request(String method, String host, String path, String rawQuery, Map<String, String> headers, String body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.headers = headers;
        this.body = body;
        this.query = decode(rawQuery);
        String type = header("content-type").toLowerCase();
        boolean looksJson = body.trim().startsWith("{");
        form = type.contains("urlencoded") || type.isEmpty() && !looksJson && body.contains("=")
                ? decode(body) : new LinkedHashMap<>();
        Object j = null;
        if (type.contains("json") || looksJson) {
            try { j = Json.parse(body); } catch (RuntimeException e) { Backend.log("bad JSON body: " + e.getMessage()); }
        }
        json = j;
    }

    public String header(String name) {
        return headers.getOrDefault(name.toLowerCase(), "");
    }

    /** A parameter from the form, else the query, else the JSON body's top level; null if absent. */
    public String p(String name) {
        if (form.containsKey(name)) return form.get(name);
        if (query.containsKey(name)) return query.get(name);
        if (json instanceof Map && ((Map<?, ?>) json).containsKey(name)) {
            Object v = ((Map<?, ?>) json).get(name);
            return v == null ? null : v instanceof Map || v instanceof List ? Json.write(v) : String.valueOf(v);
        }
        return null;
    }

    public String p(String name, String def) {
        String v = p(name);
        return v == null ? def : v;
    }

    static Map<String, String> decode(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String urlDecode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }
}
