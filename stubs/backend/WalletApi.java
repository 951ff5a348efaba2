// Part of the backend stand-in for the app's servers: the wallet — the VA top-up bills (STBC), the debit
// card (number, balance, top-up from C@shless or K@ya through OGPDBT2) and the wallet histories.
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WalletApi implements Api {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public void register(Router r, Db db) {
        // VA top-up bills (table va_billing): va_status "1" open, "2" closed; sistem NEW or OLD.
        for (String sistem : new String[]{"NEW", "OLD"}) {
            r.on("/STBC/api/inquiryva/" + sistem, q -> {
                Map<String, Object> bill = null;
                for (Map<String, Object> b : db.where("va_billing", "virtual_account", q.p("virtual_account", "")))
                    if (Db.s(b, "sistem").equals(sistem)) bill = b;
                return bill == null ? Map.of("status", "404", "message", "Tagihan tidak ditemukan")
                        : Map.of("status", "200", "message", "Success", "data", bill);
            });
        }
        r.on("/STBC/api/createvabilling/BANSIU", q -> {
            long amount = Db.n(q.form, "trx_amount");
            if (amount <= 0 || CommonApi.byVa(db, q.p("virtual_account", "")) == null)
                return Map.of("status", "200", "data", Map.of("status", "001", "message", "Jumlah atau akun tidak valid"));
            Map<String, Object> bill = db.insert("va_billing", Db.row("trx_id", "TRX" + db.nextId("va_billing"),
                    "virtual_account", q.p("virtual_account"), "customer_name", q.p("customer_name", ""),
                    "trx_amount", String.valueOf(amount), "payment_amount", String.valueOf(amount),
                    "datetime_expired", LocalDateTime.now().plusDays(1).format(TIME), "va_status", "1", "sistem", "NEW"));
            Map<String, Object> data = Db.row("status", "000", "message", "Success");
            data.putAll(bill);
            return Map.of("status", "200", "data", data);
        });
        r.on("/STBC/api/ACancelVA", q -> {
            Map<String, Object> bill = db.find("va_billing", "trx_id", q.p("trx_id", ""));
            if (bill == null || !Db.s(bill, "va_status").equals("1")) return Map.of("status", "404", "message", "Tagihan tidak ditemukan");
            bill.put("va_status", "2");
            return Map.of("status", "200", "message", "Success", "data", bill);
        });

        // The debit card: stored by the app; its account (rek_bni) is opened with it.
        r.on("/ic/wallet-cashless/update_nokartu_bni.php", q -> {
            Map<String, Object> u = db.find("users", "email", q.p("txtUser", ""));
            if (u == null || q.p("txtNokartu", "").isEmpty()) return "failed";
            u.put("nokartu_bni", q.p("txtNokartu"));
            if (Db.n(u, "rek_bni") == 0) u.put("rek_bni", "01" + Db.s(u, "vanumberbni").substring(8));
            u.put("nama_bni", Db.s(u, "name"));
            return "success";
        });
        // Balance of the card of the account aku; an unknown account is a server error.
        r.on("/OGPDBT2/api/total", q -> {
            Map<String, Object> u = CommonApi.byVa(db, q.p("aku", ""));
            if (u == null) throw new IllegalArgumentException("unknown account " + q.p("aku"));
            return Map.of("saldo", String.valueOf(Db.n(u, "saldo_debit")));
        });
        // Inquiry: the card account kamu of the account naku; its token opens one payment.
        r.on("/OGPDBT2/api/AllInquiry", q -> {
            Map<String, Object> u = CommonApi.byVa(db, q.p("naku", ""));
            if (u == null || Db.n(u, "rek_bni") == 0 || !Db.s(u, "rek_bni").equals(q.p("kamu"))) return bank("0404", "Account not found", "");
            db.insert("debit_inquiry", Db.row("token", q.p("token", ""), "va", Db.s(u, "vanumberbni")));
            return bank("0001", "Success", "");
        });
        // Payment: kamu = the inquiry's token; apa DEBITSB takes the amount from C@shless, DEBITKAYA from K@ya.
        r.on("/OGPDBT2/api/AllPayment", q -> {
            Map<String, Object> u = CommonApi.byVa(db, q.p("naku", "")), inq = db.find("debit_inquiry", "token", q.p("kamu", ""));
            long amount = Db.n(q.form, "itung");
            if (u == null || inq == null || !Db.s(inq, "va").equals(Db.s(u, "vanumberbni")) || !Db.s(u, "nokartu_bni").equals(q.p("kelek")))
                return bank("0404", "Account not found", "");
            db.table("debit_inquiry").remove(inq);
            String ref;
            if ("DEBITKAYA".equals(q.p("apa"))) {
                if (amount <= 0 || Db.n(u, "poin") < amount) return bank("0402", "Insufficient balance", "");
                u.put("poin", String.valueOf(Db.n(u, "poin") - amount));
                ref = "KYD" + db.nextId("debit");
            } else {
                ref = CommonApi.move(db, Db.s(u, "vanumberbni"), "", amount, "c_to_a", "C@SHLESS TO DEBIT");
                if (!ref.startsWith("CTC")) return bank("0" + ref, "Insufficient balance", "");
            }
            u.put("saldo_debit", String.valueOf(Db.n(u, "saldo_debit") + amount));
            db.insert("debit", Db.row("va", Db.s(u, "vanumberbni"), "jumlah", String.valueOf(amount), "referensi", ref,
                    "waktu", LocalDateTime.now().format(TIME), "stat", ""));
            return bank("0001", "Success", ref);
        });
        // The app's log of a top-up: it names a payment made, which then shows in the debit history.
        r.on("/ic/cashless/log_cashless_to_debit.php", q -> {
            Map<String, Object> d = db.find("debit", "referensi", q.p("txtIdReferensi", ""));
            if (d == null || !Db.s(d, "va").equals(q.p("txtVivanumber")) || Db.n(d, "jumlah") != Db.n(q.form, "txtJumlah")) return "failed";
            d.put("stat", q.p("txtStat", ""));
            return "success";
        });

        // Histories, newest first: the ledger (C@shless), the logged card top-ups, the ANDARU deposits.
        r.onFile("histori_transaksi.php", q -> histori(db.where("mutasi", "va", q.p("txtVaBni", "")), q,
                m -> Db.s(m, "keterangan").isEmpty() ? Db.s(m, "jenis") : Db.s(m, "keterangan"),
                m -> (Db.s(m, "arah").equals("D") ? "- " : "+ ") + rp(m), m -> Db.s(m, "waktu") + " | " + Db.s(m, "referensi")));
        r.onFile("histori_c2debit.php", q -> {
            List<Map<String, Object>> rows = db.where("debit", "va", q.p("txtVaBni", ""));
            rows.removeIf(d -> Db.s(d, "stat").isEmpty());
            return histori(rows, q, d -> Db.s(d, "stat"), WalletApi::rp, d -> Db.s(d, "waktu") + " | " + Db.s(d, "referensi"));
        });
        r.onFile("histori4bniAndaru.php", q -> histori(db.where("andaru", "va", q.p("VA_BNI", "")), q,
                a -> Db.s(a, "keterangan"), WalletApi::rp, a -> Db.s(a, "waktu")));
    }

    static Map<String, Object> bank(String code, String message, String ref) {
        return Map.of("response", Map.of("responseCode", code, "responseMessage", message, "customerReference", ref));
    }

    static String rp(Map<String, Object> row) {
        return String.format(Locale.US, "Rp.%,d", Db.n(row, "jumlah"));
    }

    interface Field { String of(Map<String, Object> row); }

    /** Rows (oldest first) as history lines, newest first, at most txtLimit of them when given. */
    static List<Map<String, Object>> histori(List<Map<String, Object>> rows, Request q, Field h1, Field h2, Field h3) {
        List<Map<String, Object>> out = new ArrayList<>();
        long limit = q.p("txtLimit") == null ? Long.MAX_VALUE : Db.n(q.form, "txtLimit");
        for (int i = rows.size() - 1; i >= 0 && out.size() < limit; i--)
            out.add(Db.row("histori", h1.of(rows.get(i)), "histori2", h2.of(rows.get(i)), "histori3", h3.of(rows.get(i))));
        return out;
    }
}
