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

    public Handler find(String path) {
        Handler h = paths.get(path);
        return h != null ? h : files.get(path.substring(path.lastIndexOf('/') + 1));
    }
}
