// Part of the backend stand-in for the app's servers: transfers — saved wallet and bank recipients,
// the bank list, the bank gateway (account inquiry and payment), the transfer logs and the receipts.
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransferApi implements Api {
    static final String P = "/ic/gfasaudiarabia-android/", C = "/ic/cashless/";
    /** What a transfer to a bank other than BNI (code "009") costs on top of the amount. */
    static final long FEE = 6500;

    public void register(Router r, Db db) {
        // Wallet recipients: found by nickname or C@shless number; saved per e-mail address.
        r.on(P + "validasi_va.php", q -> {
            String key = q.p("nickname", "").trim();
            Map<String, Object> u = key.isEmpty() ? null : db.find("users", "nickname", key);
            if (u == null && !key.isEmpty()) u = CommonApi.byVa(db, key);
            Map<String, Object> row = Db.row("vanumber", null, "vanumberbni", null, "nickname", null, "name", null); // null: not found
            if (u != null) for (String k : row.keySet()) row.put(k, Db.s(u, k));
            return CommonApi.result(row);
        });
        r.on(P + "list_daftar_transfer.php", q -> db.where("daftar_transfer", "email", q.p("email", "")));
        // txtVa is the BNI number here, as daftar_transfer_va2 saved it under txtVaBni.
        r.on(P + "cek_daftar_transfer_va.php", q ->
                first(db, "daftar_transfer", "email", q.p("txtEmail", ""), "va_bni", q.p("txtVa", "")) != null ? "success" : "not saved");
        r.on(P + "daftar_transfer_va2.php", q -> {
            String email = q.p("txtEmail", ""), vaBni = q.p("txtVaBni", "");
            if (email.isEmpty() || CommonApi.byVa(db, vaBni) == null) return "failed";
            if (first(db, "daftar_transfer", "email", email, "va_bni", vaBni) == null)
                db.insert("daftar_transfer", Db.row("email", email, "va", q.p("txtVa", ""), "va_bni", vaBni, "nama", q.p("txtNama", "")));
            return "success";
        });

        // Banks, and the bank accounts saved per e-mail address (only accounts the bank knows).
        r.on("/list_bank.php", q -> db.table("banks"));
        r.on("/list_bank_cari.php", q -> {
            String s = q.p("cari", "").trim().toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : db.table("banks"))
                if (Db.s(b, "Bank_Name1").toLowerCase().contains(s) || Db.s(b, "Bank_Name2").toLowerCase().contains(s)) out.add(b);
            return out;
        });
        r.on(P + "list_daftar_transfer_bank.php", q -> db.where("daftar_transfer_bank", "email", q.p("email", "")));
        r.on(C + "cek_daftar_transfer_bank.php", q -> first(db, "daftar_transfer_bank", "email", q.p("txtEmail", ""),
                "rekening", q.p("txtRek", ""), "kode_bank", q.p("txtKode", "")) != null ? "success" : "not saved");
        r.on(C + "daftar_transfer_bank.php", q -> {
            Map<String, Object> acc = first(db, "bank_accounts", "kode_bank", q.p("txtKode", ""), "rekening", q.p("txtRek", ""));
            if (acc == null || q.p("txtEmail", "").isEmpty()) return "failed";
            db.insert("daftar_transfer_bank", Db.row("email", q.p("txtEmail"), "rekening", Db.s(acc, "rekening"),
                    "nama", Db.s(acc, "nama"), "kode_bank", Db.s(acc, "kode_bank"), "nama_bank", q.p("txtNamaBank", "")));
            return "success";
        });

        // Bank gateway. Inquiry: the holder of account kamu at bank bangmu, kept under the token for the payment.
        r.on("/OGPIMMER/API/ALLINQUIRY", q -> {
            Map<String, Object> acc = first(db, "bank_accounts", "kode_bank", q.p("bangmu", ""), "rekening", q.p("kamu", ""));
            if (acc == null || CommonApi.byVa(db, q.p("naku", "")) == null)
                return gateway("responseCode", "0404", "responseMessage", "Account not found");
            db.insert("inquiry", Db.row("token", q.p("token", ""), "naku", q.p("naku"), "kode_bank", Db.s(acc, "kode_bank"),
                    "rekening", Db.s(acc, "rekening"), "nama", Db.s(acc, "nama")));
            return gateway("responseCode", "0001", "responseMessage", "Success",
                    "customerName", Db.s(acc, "nama"), "destinationAccountName", Db.s(acc, "nama"));
        });
        // Payment of the inquiry whose token is kamu: the amount, plus the fee for other banks, leaves the wallet naku.
        r.on("/OGPIMMER/API/ALLPAYMENT", q -> {
            Map<String, Object> inq = first(db, "inquiry", "token", q.p("kamu", ""), "naku", q.p("naku", ""));
            if (inq == null) return gateway("responseCode", "0404", "responseMessage", "Inquiry not found");
            long fee = Db.s(inq, "kode_bank").equals("009") ? 0 : FEE;
            String ref = CommonApi.move(db, q.p("naku", ""), "", Db.n(q.form, "itung") + fee, "c_to_b", q.p("kelek", ""));
            if (!ref.startsWith("CTC"))
                return gateway("responseCode", ref, "responseMessage", "402".equals(ref) ? "Insufficient balance" : "Account not found");
            db.table("inquiry").remove(inq);
            // The BNI screens read customerReference, the other-bank screens customerReferenceNumber.
            return gateway("responseCode", "0001", "responseMessage", "Success", "customerReference", ref, "customerReferenceNumber", ref);
        });

        // Transfer logs, for a payment that went through (its reference is in the ledger).
        for (String file : new String[]{"log_cashless_to_cashless.php", "log_cashless_to_bank_v2.php", "log_cashless_to_bank_lain_v2.php"}) {
            r.onFile(file, q -> {
                if (db.find("mutasi", "referensi", q.p("txtIdReferensi", "")) == null) return "failed";
                Map<String, Object> row = new LinkedHashMap<>(q.form);
                row.put("log", file);
                row.put("waktu", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                db.insert("log_transfer", row);
                return "success";
            });
        }
        // Receipts of the transfers to banks from VI_BNI, newest first, at most LIMIT.
        r.on("/histori_c2bank.php", q -> {
            List<Map<String, Object>> logs = db.where("log_transfer", "txtVivanumber", q.p("VI_BNI", "")), out = new ArrayList<>();
            for (int i = logs.size() - 1; i >= 0 && out.size() < Db.n(q.form, "LIMIT"); i--) {
                Map<String, Object> l = logs.get(i);
                if (Db.s(l, "log").contains("_bank")) out.add(Db.row("VI_AMOUNT", Db.s(l, "txtJumlah"), "CUSTNAME", Db.s(l, "txtCustname"),
                        "VI_VANUMBER", Db.s(l, "txtVAPenerima"), "LOGS2", Db.s(l, "waktu")));
            }
            return out;
        });
    }

    /** A bank-gateway reply: {"response":{key: value, ...}}. */
    static Map<String, Object> gateway(Object... kv) {
        return Map.of("response", Db.row(kv));
    }

    /** The first row of the table whose fields equal the given key/value pairs, or null. */
    static Map<String, Object> first(Db db, String table, String... kv) {
        for (Map<String, Object> row : db.table(table)) {
            boolean all = true;
            for (int i = 0; i + 1 < kv.length; i += 2) all &= Db.s(row, kv[i]).equals(kv[i + 1]);
            if (all) return row;
        }
        return null;
    }
}
