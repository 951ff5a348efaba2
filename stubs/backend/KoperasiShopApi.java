// Part of the backend stand-in for the app's servers: the cooperative's shop — goods, term savings and
// K@ya points exchange (lists, inquiry, purchase), the orders' stages and the members' histories.
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KoperasiShopApi implements Api {
    static final String K = "/kamayangan/";
    /** The stages an order passes, in order; each update call moves it from one to the next. */
    static final String[] STAGES = {"MENUNGGU KONFIRMASI", "DIKEMAS", "DIKIRIM", "TERKIRIM", "SELESAI"};
    static final String[] KEYS = {"it", "noinv", "viva", "namabarang", "amount", "status", "tglkirim", "tglterima", "noresi",
            "kurir", "alamat", "kota", "provinsi", "total", "nama"};

    public void register(Router r, Db db) {
        r.on("/ic/desa-android/list_produk.php", q -> db.table("produk"));
        Handler barang = q -> list(db.where("barang", "kelompok", q.p("kelompok", "")));
        r.on("/app/barang/daftarbarang", barang);
        r.on("/koperasi/barang/daftarbarang", barang);
        r.on(K + "tabungan/daftartabungan", q -> list(db.table("tabungan_produk")));
        r.on(K + "poin/daftarpoin", q -> list(db.table("poin_produk")));
        r.on("/saldo_kaya.php", q -> CommonApi.result(Db.row("KAYA", Db.s(CommonApi.byVa(db, q.p("vabni", "")), "poin"))));

        // Inquiry: a pending invoice (noinv, token) for this account and product.
        r.on(K + "barang/inquiry", q -> inquiry(db, q, "barang", db.find("barang", "id", q.p("idbarang"))));
        r.on(K + "tabungan/inquiry", q -> inquiry(db, q, "tabungan", db.find("tabungan_produk", "id", q.p("idtabungan"))));
        r.on(K + "poin/inquiry", q -> inquiry(db, q, "poin", db.find("poin_produk", "id", q.p("idbonus"))));

        // Goods: the price leaves the wallet; the buyer earns the product's points, the agents their bonus.
        r.on(K + "barang/belibarang", q -> {
            Map<String, Object> inv = invoice(db, q, "barang"), u = CommonApi.byVa(db, q.p("viva", ""));
            if (inv == null) return fail("Invoice tidak valid");
            if (!pinOk(u, q)) return fail("PIN salah");
            Map<String, Object> b = db.find("barang", "id", inv.get("produk"));
            String ref = CommonApi.move(db, q.p("viva"), "", Db.n(b, "harga"), "c_to_c", "Produk Kamayangan " + Db.s(b, "nama"));
            if (!ref.startsWith("CTC")) return fail("402".equals(ref) ? "Saldo tidak cukup" : "Akun tidak ditemukan");
            addPoin(u, Db.n(b, "poin"));
            addPoin(CommonApi.byVa(db, q.p("agen1", "")), Db.n(b, "bonuslevel1"));
            addPoin(CommonApi.byVa(db, q.p("agen2", "")), Db.n(b, "bonuslevel2"));
            return order(db, "pesanan", inv, u, q, Db.s(b, "nama"), Db.s(b, "harga"), ref);
        });
        // Points: the product's points leave the K@ya balance.
        r.on(K + "poin/tukarpoin", q -> {
            Map<String, Object> inv = invoice(db, q, "poin"), u = CommonApi.byVa(db, q.p("viva", ""));
            if (inv == null) return fail("Invoice tidak valid");
            if (!pinOk(u, q)) return fail("PIN salah");
            Map<String, Object> p = db.find("poin_produk", "id", inv.get("produk"));
            if (Db.n(u, "poin") < Db.n(p, "poin")) return fail("K@ya poin tidak cukup");
            addPoin(u, -Db.n(p, "poin"));
            return order(db, "tukarpoin", inv, u, q, Db.s(p, "nama"), Db.s(p, "nilai"), "TP" + inv.get("id"));
        });
        // Term savings: the deposit leaves the wallet and runs for term months.
        r.on(K + "tabungan/gotabung", q -> {
            Map<String, Object> inv = invoice(db, q, "tabungan"), u = CommonApi.byVa(db, q.p("viva", ""));
            if (inv == null) return fail("Invoice tidak valid");
            if (!pinOk(u, q)) return fail("PIN salah");
            Map<String, Object> t = db.find("tabungan_produk", "id", inv.get("produk"));
            String ref = CommonApi.move(db, q.p("viva"), "", Db.n(t, "nominal"), "c_to_c", "Tabungan Berjangka Kamayangan " + Db.s(t, "nama"));
            if (!ref.startsWith("CTC")) return fail("402".equals(ref) ? "Saldo tidak cukup" : "Akun tidak ditemukan");
            db.table("inquiry").remove(inv);
            db.insert("tabunganku", Db.row("noinv", inv.get("noinv"), "viva", q.p("viva"), "custname", Db.s(u, "name"),
                    "amount", Db.s(t, "nominal"), "bunga", Db.s(t, "bunga"), "getamount", Db.s(t, "getamount"), "term", Db.s(t, "term"),
                    "it", now(), "etdperiode", LocalDate.now().plusMonths(Db.n(t, "term")).format(DateTimeFormatter.BASIC_ISO_DATE)));
            return Map.of("status", "102", "message", "Berhasil", "data", Map.of("Reff", ref));
        });

        // Orders by status: the seller sees every member's, the member his own.
        r.on(K + "admin/gettransaksi", q -> orders(db.where("pesanan", "status", q.p("status", "")), null));
        r.on(K + "admin/gettukarpoin", q -> orders(db.where("tukarpoin", "status", q.p("status", "")), null));
        r.on(K + "barang/gettransaksi", q -> orders(db.where("pesanan", "status", q.p("status", "")), q.p("viva", "")));
        r.on("/desa/poin/gettukarpoin", q -> orders(db.where("tukarpoin", "status", q.p("status", "")), q.p("viva", "")));
        r.on(K + "tabungan/gettabunganku", q -> list(db.where("tabunganku", "viva", q.p("viva", ""))));

        // Stage updates, for goods and points orders alike (found by noinv and the buyer's viva).
        r.on("/admin/updatetransaksikemas", q -> stage(db, q, 1));
        r.on("/admin/updatetransaksikirim", q -> stage(db, q, 2));
        r.on("/desa/admin/updatetransaksiterima", q -> stage(db, q, 3));
        r.on(K + "admin/updatetransaksiselesai", q -> stage(db, q, 4));
    }

    static Map<String, Object> list(List<Map<String, Object>> rows) {
        return Map.of("status", "102", "message", rows.size() + " data", "data", rows);
    }

    static Map<String, Object> fail(String message) {
        return Map.of("status", "101", "message", message);
    }

    static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    static Object inquiry(Db db, Request q, String jenis, Map<String, Object> produk) {
        if (CommonApi.byVa(db, q.p("viva", "")) == null) return fail("Akun tidak ditemukan");
        if (produk == null) return fail("Produk tidak ditemukan");
        long id = db.nextId("inquiry");
        Map<String, Object> inv = db.insert("inquiry", Db.row("id", String.valueOf(id), "jenis", jenis, "viva", q.p("viva"),
                "produk", Db.s(produk, "id"), "noinv", "KMY" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id,
                "token", Otp.code(12)));
        return Map.of("status", "102", "message", "Inquiry berhasil", "noinv", inv.get("noinv"), "token", inv.get("token"));
    }

    /** The pending invoice that this request's noinv, token and viva name, or null. */
    static Map<String, Object> invoice(Db db, Request q, String jenis) {
        Map<String, Object> inv = db.find("inquiry", "noinv", q.p("noinv", ""));
        return inv != null && Db.s(inv, "jenis").equals(jenis) && Db.s(inv, "token").equals(q.p("token"))
                && Db.s(inv, "viva").equals(q.p("viva")) ? inv : null;
    }

    /** The PIN, when one is sent ("-1" on the OTP-only path, whose code was checked by cekotp). */
    static boolean pinOk(Map<String, Object> u, Request q) {
        return u != null && ("-1".equals(q.p("pin")) || Db.s(u, "pin").equals(q.p("pin")));
    }

    static void addPoin(Map<String, Object> u, long poin) {
        if (u != null && poin != 0) u.put("poin", String.valueOf(Db.n(u, "poin") + poin));
    }

    static Object order(Db db, String table, Map<String, Object> inv, Map<String, Object> u, Request q, String nama, String amount, String ref) {
        db.table("inquiry").remove(inv);
        db.insert(table, Db.row("it", now(), "noinv", inv.get("noinv"), "viva", q.p("viva"), "namabarang", nama,
                "amount", amount, "status", STAGES[0], "tglkirim", null, "tglterima", null, "noresi", null, "kurir", null,
                "alamat", q.p("alamat"), "kota", q.p("kota"), "provinsi", q.p("provinsi"), "total", amount, "nama", Db.s(u, "name")));
        return Map.of("status", "102", "message", "Berhasil", "data", Map.of("Reff", ref));
    }

    /** The rows (of one buyer when viva is given); none is one row with a null noinv, which the screens show as empty. */
    static Map<String, Object> orders(List<Map<String, Object>> rows, String viva) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : rows) if (viva == null || Db.s(o, "viva").equals(viva)) out.add(o);
        if (out.isEmpty()) {
            Map<String, Object> none = Db.row();
            for (String k : KEYS) none.put(k, null);
            out.add(none);
        }
        return list(out);
    }

    /** Moves the order noinv of buyer viva to STAGES[to], from the stage before it, storing what the call brings. */
    static Map<String, Object> stage(Db db, Request q, int to) {
        Map<String, Object> o = db.find("pesanan", "noinv", q.p("noinv", ""));
        if (o == null) o = db.find("tukarpoin", "noinv", q.p("noinv", ""));
        if (o == null || !Db.s(o, "viva").equals(q.p("viva"))) return fail("Pesanan tidak ditemukan");
        if (!Db.s(o, "status").equals(STAGES[to - 1])) return fail("Status pesanan " + Db.s(o, "status"));
        if (to == 2) for (String k : new String[]{"kurir", "noresi", "tglkirim"}) o.put(k, q.p(k));
        if (to == 3) o.put("tglterima", q.p("tglterima"));
        o.put("status", STAGES[to]);
        return Map.of("status", "102", "message", "Berhasil, " + STAGES[to]);
    }
}
