// Part of the backend stand-in for the app's servers: accounts (login, ...).
import java.util.List;
import java.util.Map;

public class AccountApi implements Api {
    static final String P = "/ic/gfasaudiarabia-android/";

    public void register(Router r, Db db) {
        // Login: form txtEmail, txtPassword -> {"result":[user row]} or plain "failed".
        r.on(P + "login.php", q -> {
            Map<String, Object> u = db.find("users", "email", q.p("txtEmail", ""));
            if (u == null || Db.s(u, "password").isEmpty() || !Db.s(u, "password").equals(q.p("txtPassword"))) return "failed";
            return Map.of("result", List.of(u));
        });
    }
}
