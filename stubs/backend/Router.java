// Part of the backend stand-in for the app's servers: maps request paths to handlers.
import java.util.HashMap;
import java.util.Map;

public class Router {
    private final Map<String, Handler> paths = new HashMap<>(), files = new HashMap<>();

    /** Exact path, e.g. "/ic/gfasaudiarabia-android/login.php". */
    public void on(String path, Handler h) {
        if (paths.put(path, h) != null) Backend.log("WARNING duplicate route " + path);
    }

    /** Last path segment, e.g. "ceknickname.php": used when no exact path matches. */
    public void onFile(String name, Handler h) {
        if (files.put(name, h) != null) Backend.log("WARNING duplicate file route " + name);
    }

    /** A 1x1 BMP, whose bytes are all ASCII so it travels as a String. */
    static final String IMAGE = "BM:\0\0\0\0\0\0\0006\0\0\0(\0\0\0\1\0\0\0\1\0\0\0\1\0\30\0\0\0\0\0\4\0\0\0"
            + "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0@`(\0";

    public Handler find(String path) {
        Handler h = paths.get(path);
        if (h == null) h = files.get(path.substring(path.lastIndexOf('/') + 1));
        // The photos that the data names (…/images/…): the same small image stands in for each.
        return h == null && path.contains("/images/") ? q -> IMAGE : h;
    }
}
