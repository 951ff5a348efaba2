// Part of the backend stand-in for the app's servers: what nearly every area calls — the OTP/WhatsApp
// gateway, the PIN check, the account (VA) lookups, balances and limits, and the C-to-C payment.
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonApi implements Api {

    public void register(Router r, Db db) {
        // WhatsApp gateway. jenis "OTP": a new code for nohp, "sent" to the log; otherwise a notice (isi).
        r.on("/otp/api/regis", q -> {
            String nohp = q.p("nohp", "");
            if (nohp.isEmpty()) return Map.of("status", false, "message", "Nomor HP kosong");
            if ("OTP".equals(q.p("jenis"))) {
                db.table("otp").removeIf(o -> Db.s(o, "nohp").equals(nohp));
                db.insert("otp", Db.row("nohp", nohp, "code", Otp.send("wa", nohp, Otp.code(6))));
            } else {
                Backend.log("WA to=" + nohp + " " + q.p("isi", "").replace('\n', '|'));
            }
            return Map.of("status", true, "message", "Terkirim ke " + nohp);
        });
        // The code is right once: the last one sent to nohp.
        r.on("/otp/api/cekotp", q -> {
            Map<String, Object> o = db.find("otp", "nohp", q.p("nohp", ""));
            if (o == null || !Db.s(o, "code").equals(q.p("otp"))) return Map.of("status", false, "message", "Kode OTP salah");
            db.table("otp").remove(o);
            return Map.of("status", true, "message", "Kode OTP benar");
        });
        r.onFile("cek_user_pin.php", q -> {
            Map<String, Object> u = db.find("users", "email", q.p("txtUser", ""));
            return u != null && !Db.s(u, "pin").equals("0") && Db.s(u, "pin").equals(q.p("txtPin")) ? "success" : "failed";
        });
        // The account of an e-mail address (kunci, or email on the portal).
        Handler va = q -> result(account(db.find("users", "email", q.p("kunci", q.p("email", "")))));
        r.onFile("va.php", va);
        r.onFile("va_gfa.php", va);
        r.onFile("saldo.php", q -> {
            Map<String, Object> u = byVa(db, q.p("VI_VANUMBER", "").trim());
            return result(u == null ? Db.row("SALDO", "0", "ANDARU", "0") : Db.row("SALDO", Db.s(u, "saldo"), "ANDARU", String.valueOf(Db.n(u, "andaru"))));
        });
        // What the account (VA = BNI VA number) moved out today, per kind of movement.
        for (String kind : new String[]{"c_to_c", "c_to_b", "c_to_a"}) {
            r.onFile("saldolimit_" + kind + ".php", q -> result(Db.row("LIMIT", String.valueOf(usedToday(db, q.p("VA", ""), kind)))));
        }
        // The day limits of a package (kunci = status_vanumber or cifa_paket).
        Handler limits = q -> result(db.find("batas_limit", "paket", q.p("kunci", "")));
        r.onFile("batas_limit_cashless.php", limits);
        r.onFile("batas_limit_cifa.php", limits);
        r.onFile("lihat_kode_agen.php", q -> {
            Map<String, Object> agent = db.find("users", "telephone_number", q.p("no", ""));
            return result(Db.row("va_agen", Db.s(agent, "vanumberbni")));
        });
        // C-to-C payment from vapermata (the payer's BNI VA) to virtual_account.
        r.on("/STBC/api/CtoC", q -> {
            String ref = move(db, q.p("vapermata", ""), q.p("virtual_account", ""),
                    Db.n(q.form, "payment_amount"), "c_to_c", q.p("description", ""));
            return Map.of("response", ref.startsWith("CTC")
                    ? Map.of("responseCode", "200", "responseMessage", "Success", "id_referensi", ref)
                    : Map.of("responseCode", ref, "responseMessage", "404".equals(ref) ? "Account not found" : "Insufficient balance"));
        });
    }

    static Map<String, Object> result(Map<String, Object> row) {
        return Map.of("result", row == null ? List.of() : List.of(row));
    }

    /** The user's row as the account lookups return it: without password and PIN. */
    static Map<String, Object> account(Map<String, Object> user) {
        if (user == null) return null;
        Map<String, Object> a = new LinkedHashMap<>(user);
        a.remove("password");
        a.remove("pin");
        return a;
    }

    /** The user whose VA number (BNI or the plain one) this is. */
    static Map<String, Object> byVa(Db db, String va) {
        Map<String, Object> u = db.find("users", "vanumberbni", va);
        return u != null ? u : db.find("users", "vanumber", va);
    }

    /**
     * Moves amount from one VA's balance to another's (toVa "" for money leaving the wallets, e.g. to
     * a bank) and writes both sides to the ledger "mutasi". Returns the reference ("CTC…"), or "404"
     * for an unknown account, "402" when the balance is too low.
     */
    static String move(Db db, String fromVa, String toVa, long amount, String kind, String note) {
        Map<String, Object> from = byVa(db, fromVa), to = toVa.isEmpty() ? null : byVa(db, toVa);
        if (from == null || !toVa.isEmpty() && to == null || amount <= 0) return "404";
        if (Db.n(from, "saldo") < amount) return "402";
        String ref = "CTC" + db.nextId("mutasi");
        from.put("saldo", String.valueOf(Db.n(from, "saldo") - amount));
        ledger(db, from, "D", amount, kind, note, ref);
        if (to != null) {
            to.put("saldo", String.valueOf(Db.n(to, "saldo") + amount));
            ledger(db, to, "K", amount, kind, note, ref);
        }
        return ref;
    }

    private static void ledger(Db db, Map<String, Object> user, String side, long amount, String kind, String note, String ref) {
        db.insert("mutasi", Db.row("va", Db.s(user, "vanumberbni"), "arah", side, "jenis", kind, "jumlah", String.valueOf(amount),
                "keterangan", note, "referensi", ref, "tanggal", LocalDate.now().toString(),
                "waktu", LocalDateTime.now().withNano(0).toString().replace('T', ' '), "saldo", Db.s(user, "saldo")));
    }

    static long usedToday(Db db, String va, String kind) {
        long sum = 0;
        for (Map<String, Object> m : db.where("mutasi", "va", va)) {
            if (Db.s(m, "arah").equals("D") && Db.s(m, "jenis").equals(kind) && Db.s(m, "tanggal").equals(LocalDate.now().toString())) sum += Db.n(m, "jumlah");
        }
        return sum;
    }
}
