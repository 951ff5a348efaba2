// Part of the backend stand-in for the app's servers: the contract of an area module.

/**
 * One area of the app's servers (accounts, wallet, transfers, ...), in its own file XxxApi.java.
 * To add an area: implement register(), calling r.on("/full/path.php", handler) for each endpoint
 * (or r.onFile("file.php", handler) when the same file name is called under different directories),
 * then add `new XxxApi()` to Backend.APIS. Handlers read the request with q.p("field"), keep all
 * state in db (tables from seed.json or created on first use) and return a String or a Map/List (JSON).
 * Handlers run one at a time (under a global lock), so a read-modify-write in a handler is atomic.
 * One-time codes go through Otp.send(channel, to, code), which logs them instead of texting/mailing.
 */
public interface Api {
    void register(Router r, Db db);
}
