// Part of the backend stand-in for the app's servers: payments (Indosat packages, health insurance)
// and purchases from the VA balance (phone credit, data packages, electricity tokens).
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PaymentApi implements Api {
    static final String P = "/ic/gfasaudiarabia-android/", PORTAL = "/ic/portal-android/portal/", VA = "/RegisterVAphp/";
    private static final Random RANDOM = new Random();

    public void register(Router r, Db db) {
        // The catalogue of table "services": Indosat packages and insurance plans.
        r.on(P + "list_services_indosat.php", q -> db.where("services", "jenis", "indosat"));
        r.on(P + "list_services_asuransi.php", q -> db.where("services", "jenis", "asuransi"));
        // An order for a service (after its C-to-C payment), then, for Indosat, the order passed on.
        r.on(P + "insert_services_pesan.php", q -> {
            Map<String, Object> s = db.find("services", "id_services", q.p("txtServices", ""));
            if (s == null || db.find("users", "email", q.p("txtUser", "")) == null) return "failed";
            db.insert("services_pesan", Db.row("id_services", Db.s(s, "id_services"), "email", q.p("txtUser"),
                    "judul", Db.s(s, "judul"), "harga", Db.s(s, "harga"), "status", "baru", "waktu", now()));
            return "success";
        });
        r.on(P + "update_services_pesan.php", q -> {
            Map<String, Object> order = null;
            for (Map<String, Object> o : db.where("services_pesan", "id_services", q.p("txtServices", "")))
                if (Db.s(o, "status").equals("baru")) order = o;
            if (order == null) return "failed";
            order.put("status", "diproses");
            return "success";
        });
        // The gateway's admin-fee step after a C-to-C payment: the fee amount is not sent (kelek is
        // the word "harga"), so it is recorded for the payer and the agents, and nothing moves.
        r.on("/STBC/api/AdminFee", q -> {
            if (CommonApi.byVa(db, q.p("aku", "")) == null) return Map.of("response", Map.of("responseCode", "404"));
            db.insert("admin_fee", Db.row("ketek", q.p("ketek", ""), "va", q.p("aku"), "va_agen1", q.p("naku", ""),
                    "va_agen2", q.p("namu", ""), "kode_agen1", q.p("emku", ""), "kode_agen2", q.p("emmu", ""), "token", q.p("token", "")));
            return Map.of("response", Map.of("responseCode", "200", "responseMessage", "Success"));
        });
        // PPOB price lists for the operator of notujuan (by its first four digits).
        r.on("/ppob/pulsa/hargapulsa", q -> prices(db, "pulsa", q.p("notujuan", "")));
        r.on("/ppob/pulsa/hargadata", q -> prices(db, "data", q.p("notujuan", "")));
        // A purchase paid from the VA balance: logged, then the balance set to what the app computed
        // (the difference leaves the wallet through the ledger), then the purchase recorded.
        r.onFile("insert_log_buy.php", q -> {
            long amount = Db.n(q.form, "txtJumlah");
            if (CommonApi.byVa(db, q.p("txtVivanumber", "")) == null || amount <= 0) return "failed";
            db.insert("log_buy", Db.row("va", q.p("txtVivanumber"), "jumlah", String.valueOf(amount), "waktu", q.p("txtWaktu", now()),
                    "penerima", q.p("txtVAPenerima", ""), "custname", q.p("txtCustname", "")));
            return "success";
        });
        r.onFile("update_saldo.php", q -> {
            String va = q.p("txtVivanumber", "");
            Map<String, Object> u = CommonApi.byVa(db, va);
            List<Map<String, Object>> logs = db.where("log_buy", "va", va);
            String note = logs.isEmpty() ? "" : Db.s(logs.get(logs.size() - 1), "custname") + " " + Db.s(logs.get(logs.size() - 1), "penerima");
            String ref = CommonApi.move(db, va, "", Db.n(u, "saldo") - Db.n(q.form, "txtSaldo"), "c_to_c", note);
            return ref.startsWith("CTC") ? "success" : "failed";
        });
        r.on(PORTAL + "insert_isiulangpulsa.php", q -> {
            Map<String, Object> p = db.find("ppob_harga", "kodebarang", q.p("txtKodeBarang", ""));
            if (p == null || q.p("txtNomerTelepon", "").isEmpty()) return "failed";
            db.insert("isiulang", Db.row("jenis", "pulsa", "kodebarang", Db.s(p, "kodebarang"), "operator", q.p("txtOperator", ""),
                    "nominal", q.p("txtNominal", ""), "harga", q.p("txtHarga", ""), "nomor", q.p("txtNomerTelepon"), "waktu", now()));
            return "success";
        });
        r.on(PORTAL + "insert_isiulanginternet.php", q -> {
            if (q.p("txtNomerTelepon", "").isEmpty() || Db.n(q.form, "txtHarga") <= 0) return "failed";
            db.insert("isiulang", Db.row("jenis", "data", "operator", q.p("txtOperator", ""), "nominal", q.p("txtNominal", ""),
                    "tempo", q.p("txtTempo", ""), "harga", q.p("txtHarga"), "nomor", q.p("txtNomerTelepon"), "waktu", now()));
            return "success";
        });
        // A prepaid electricity token: 20 digits in groups of four.
        r.on(PORTAL + "insert_tokenpln.php", q -> {
            if (q.p("txtNomorMeter", "").isEmpty() || Db.n(q.form, "txtNominal") <= 0) return Map.of("result", List.of());
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 20; i++) token.append(i > 0 && i % 4 == 0 ? "-" : "").append(RANDOM.nextInt(10));
            db.insert("token_pln", Db.row("meter", q.p("txtNomorMeter"), "nominal", q.p("txtNominal"), "va", q.p("txtVivanumber", ""),
                    "token", token.toString(), "waktu", now()));
            return Map.of("result", List.of(Map.of("token", token.toString())));
        });
        r.on(VA + "histori_beli_pulsa.php", q -> history(db, q.p("txtVivanumber", ""), "PULSA"));
        r.on(VA + "histori_beli_internet.php", q -> history(db, q.p("txtVivanumber", ""), "PAKET DATA"));
    }

    static Map<String, Object> prices(Db db, String jenis, String number) {
        Map<String, Object> op = null;
        for (Map<String, Object> o : db.table("operator"))
            if (number.length() >= 4 && List.of(Db.s(o, "prefix").split(",")).contains(number.substring(0, 4))) op = o;
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> p : db.where("ppob_harga", "operator", Db.s(op, "operator"))) {
            if (!Db.s(p, "jenis").equals(jenis)) continue;
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.remove("jenis");
            data.add(row);
        }
        return data.isEmpty() ? Map.of("status", "404", "message", "Harga tidak ditemukan", "data", data)
                : Map.of("status", "102", "message", "Sukses", "data", data);
    }

    static List<Map<String, Object>> history(Db db, String va, String custname) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : db.where("log_buy", "va", va))
            if (Db.s(l, "custname").equals(custname))
                out.add(0, Db.row("waktu", Db.s(l, "waktu"), "nomor", Db.s(l, "penerima"), "jumlah", Db.s(l, "jumlah")));
        return out;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
    }
}
