// Part of the backend stand-in for the app's servers: the cooperative's membership (joining), news
// and comments with likes, replies and reports, its "about" text, and the member tree.
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers for cooperative membership, news, comments and the member tree on a Router,
 * working directly on the rows of a shared Db, and many handlers change those row maps in place.
 * Joining checks the PIN (or takes "-1" for the OTP path), moves the fixed FEE out of the member's
 * wallet through CommonApi.move, and records a koperasi_daftar row under the returned CTC
 * reference. Comments, replies, reports and votes live in separate tables keyed by
 * id_berita_komentar, and the comment list recounts them on each call. A user's insert of a like
 * or dislike fails while vote finds a row of any status for that user and comment, so each user
 * keeps one. Members are users with a non-empty e-mail, sorted by user_id, and they are linked by
 * storing the referrer's nickname in referensi. Profiles return the password as "" and an empty
 * photo as NO_IMAGE.
 */
public class KoperasiApi implements Api {
    static final String P = "/ic/smartvillage-android/smartdesa/", D = "/ic/desa-android/";
    static final long FEE = 450000;
    /** What a news slide or a photo left blank shows (the app's image loaders cannot load an empty path). */
    static final String NO_IMAGE = "https://koperasi-app.example/ic/desa-android/images/no-image.png";
    static final String[] PROFILE = { "nickname", "name", "jabatan", "identity_card", "address_identity_card", "address_now",
            "golongan_darah", "password", "email", "telephone_number", "bank_account", "bank_account_number", "referensi",
            "image", "imageKTP" };

    public void register(Router r, Db db) {
        // Joining: the fee moves from the member's wallet (viva); pin "-1" when only an OTP was asked.
        Handler join = q -> {
            Map<String, Object> u = CommonApi.byVa(db, q.p("viva", ""));
            if (u == null) return Map.of("status", "404", "message", "Akun tidak ditemukan");
            if (!"-1".equals(q.p("pin")) && !Db.s(u, "pin").equals(q.p("pin"))) return Map.of("status", "401", "message", "PIN salah");
            String ref = CommonApi.move(db, Db.s(u, "vanumberbni"), "", FEE, "c_to_c", "Keanggotaan Koperasi");
            if (!ref.startsWith("CTC")) return Map.of("status", ref, "message", "402".equals(ref) ? "Saldo tidak cukup" : "Akun tidak ditemukan");
            db.insert("koperasi_daftar", Db.row("va", Db.s(u, "vanumberbni"), "nama", q.p("nama"), "nohp", q.p("nohp"),
                    "agen1", q.p("agen1"), "agen2", q.p("agen2"), "jumlah", String.valueOf(FEE), "referensi", ref, "waktu", now()));
            return Map.of("status", "102", "message", "Berhasil", "data", Map.of("Reff", ref));
        };
        r.on("/cooperative/customer/addcustomer", join);
        r.on("/mitra/customer/addcustomer", join);
        r.on(P + "update_status_koperasi.php", q -> {
            Map<String, Object> u = user(db, q.p("txtEmail"));
            if (u == null || db.find("koperasi_daftar", "va", Db.s(u, "vanumberbni")) == null) return "failed";
            u.put("status_koperasi", "aktif");
            return "success";
        });

        // News: one list for members and management, newest first.
        r.on(D + "admin_list_berita.php", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : db.table("berita")) {
                Map<String, Object> o = new LinkedHashMap<>(b);
                o.remove("id");
                o.put("id_berita", Db.n(b, "id"));
                out.add(0, o);
            }
            return out;
        });
        r.on(D + "admin_insert_berita.php", q -> {
            if (user(db, q.p("txtUser")) == null) return "failed";
            db.insert("berita", berita(q, Db.row()));
            return "success";
        });
        r.on(D + "admin_update_berita.php", q -> {
            Map<String, Object> b = db.find("berita", "id", q.p("txtIdBerita", ""));
            if (b == null || user(db, q.p("txtUser")) == null) return "failed";
            berita(q, b);
            return "success";
        });
        r.on(D + "lihat_tentang.php", q -> Map.of("result", db.table("tentang")));
        r.on(D + "admin_update_tentang.php", q -> {
            if (user(db, q.p("txtUser")) == null || db.table("tentang").isEmpty()) return "failed";
            db.table("tentang").get(0).putAll(Db.row("judul_about", q.p("txtJudulAbout", ""), "isi_about", q.p("txtIsiAbout", ""), "waktu_edit", now()));
            return "success";
        });

        // Comments on a news item, with their counts of replies, likes (status 1), dislikes (2) and reports.
        r.on(P + "list_berita_komentar_koperasi.php", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> k : db.where("berita_komentar", "id_berita", q.p("id_berita", ""))) {
                String id = Db.s(k, "id");
                Map<String, Object> u = user(db, Db.s(k, "email"));
                out.add(Db.row("id_berita_komentar", id, "isi_berita_komentar", Db.s(k, "isi"), "waktu_berita_komentar", Db.s(k, "waktu"),
                        "nama", Db.s(u, "name"), "image", photo(u, "image"),
                        "jumlahbalas", count(db.where("berita_komentar_balas", "id_berita_komentar", id), null),
                        "jumlahsuka", count(db.where("berita_komentar_suka", "id_berita_komentar", id), "1"),
                        "jumlahtidaksuka", count(db.where("berita_komentar_suka", "id_berita_komentar", id), "2"),
                        "jumlahlaporkan", count(db.where("berita_komentar_laporan", "id_berita_komentar", id), null)));
            }
            return out;
        });
        r.on(P + "jumlahkomentarkoperasi.php", q ->
                CommonApi.result(Db.row("jumlahkomentar", count(db.where("berita_komentar", "id_berita", q.p("id_berita", "")), null))));
        r.on(P + "insert_berita_komentar_koperasi.php", q -> {
            if (user(db, q.p("txtUser")) == null || db.find("berita", "id", q.p("txtIdBerita", "")) == null) return "failed";
            db.insert("berita_komentar", Db.row("id_berita", q.p("txtIdBerita"), "email", q.p("txtUser"), "isi", q.p("txtIsiKomentar", ""), "waktu", now()));
            return "success";
        });
        // The news item a comment belongs to.
        r.on(P + "lihat_komentar_koperasi.php", q -> {
            Map<String, Object> k = db.find("berita_komentar", "id", q.p("id_berita_komentar", ""));
            Map<String, Object> b = k == null ? null : db.find("berita", "id", Db.s(k, "id_berita"));
            if (b == null) return CommonApi.result(null);
            Map<String, Object> o = new LinkedHashMap<>(b);
            o.put("id_berita", Db.s(b, "id"));
            return CommonApi.result(o);
        });

        // Likes and dislikes: at most one row per user and comment, its status "1" (like) or "2" (dislike).
        r.on(P + "cek_komentar_sukatidaksuka_koperasi.php", q -> vote(db, q, q.p("txtStatus")) != null ? "success" : "failed");
        r.on(P + "insert_komentar_sukatidaksuka_koperasi.php", q -> {
            if (user(db, q.p("txtUser")) == null || vote(db, q, null) != null) return "failed";
            db.insert("berita_komentar_suka", Db.row("id_berita_komentar", q.p("txtIdBeritaKomentar"), "email", q.p("txtUser"),
                    "status", q.p("txtStatus"), "waktu", now()));
            return "success";
        });
        r.on(P + "delete_komentar_sukatidaksuka_koperasi.php", q -> db.table("berita_komentar_suka").remove(vote(db, q, q.p("txtStatus"))) ? "success" : "failed");
        // txtStatus is the status being replaced.
        r.on(P + "update_komentar_suka_koperasi.php", q -> revote(db, q, "1"));
        r.on(P + "update_komentar_tidaksuka_koperasi.php", q -> revote(db, q, "2"));
        r.on(P + "list_berita_komentar_suka_koperasi.php", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> v : db.where("berita_komentar_suka", "id_berita_komentar", q.p("id_berita_komentar", ""))) {
                Map<String, Object> u = user(db, Db.s(v, "email"));
                if (Db.s(v, "status").equals("1")) out.add(Db.row("id_berita_komentar_suka_tidaksuka", Db.s(v, "id"),
                        "waktu_berita_komentar_suka_tidaksuka", Db.s(v, "waktu"), "nama", Db.s(u, "name"), "image", photo(u, "image")));
            }
            return out;
        });

        // Replies to and reports of a comment.
        r.on(P + "list_berita_komentar_balas_koperasi.php", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : db.where("berita_komentar_balas", "id_berita_komentar", q.p("id_berita_komentar", ""))) {
                Map<String, Object> u = user(db, Db.s(b, "email"));
                out.add(Db.row("id_berita_komentar_balas", Db.s(b, "id"), "nama", Db.s(u, "name"), "isi_berita_komentar_balas", Db.s(b, "isi"),
                        "waktu_berita_komentar_balas", Db.s(b, "waktu"), "image", photo(u, "image")));
            }
            return out;
        });
        r.on(P + "insert_berita_komentar_balas_koperasi.php", q -> note(db, q, "berita_komentar_balas", q.p("txtIsiKomentar", "")));
        r.on(P + "insert_berita_komentar_laporkan_koperasi.php", q -> note(db, q, "berita_komentar_laporan", q.p("txtIsiLaporan", "")));

        // Members: the users with an e-mail address. A member is verified once linked to a referrer
        // (referensi, a nickname); the tree of a nickname is the members it refers.
        r.on(P + "nickname.php", q -> {
            Map<String, Object> u = user(db, q.p("email"));
            return CommonApi.result(u == null ? null : Db.row("nickname", Db.s(u, "nickname")));
        });
        r.on(P + "profileuser.php", q -> {
            Map<String, Object> u = user(db, q.p("email"));
            return CommonApi.result(u == null ? null : profile(u));
        });
        r.on(P + "list_anggota.php", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : members(db)) if (Db.s(u, "referensi").replace("-", "").isEmpty()) out.add(0, member(u));
            return out;
        });
        r.on(P + "list_anggota_verifikasi.php", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : members(db)) {
                if (!Db.s(u, "referensi").equals(q.p("nickname", ""))) continue;
                Map<String, Object> m = member(u);
                m.putAll(profile(u));
                m.remove("password");
                m.put("user_id", Db.n(u, "user_id"));
                out.add(m);
            }
            return out;
        });
        r.on(P + "update_anggota_verifikasi.php", q -> {
            Map<String, Object> u = user(db, q.p("txtEmail"));
            if (u == null) return "failed";
            u.putAll(Db.row("name", q.p("txtName", ""), "jabatan", q.p("txtJabatan", ""), "identity_card", q.p("txtIdentityCard", ""),
                    "address_identity_card", q.p("txtAddressIdentityCard", ""), "address_now", q.p("txtAddressNow", ""),
                    "golongan_darah", q.p("txtGolonganDarah", ""), "bank_account", q.p("txtNamaBank", ""), "bank_account_number", q.p("txtNomorBank", "")));
            return "success";
        });
        r.on(P + "insert_anggota_verifikasi.php", q -> {
            Map<String, Object> follower = byNickname(db, q.p("txtPengikut")), referrer = byNickname(db, q.p("txtReferensi"));
            if (follower == null || referrer == null || follower == referrer) return "failed";
            follower.put("referensi", Db.s(referrer, "nickname"));
            return "success";
        });
    }

    static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    /** The user with this (non-empty) e-mail address, or null. */
    static Map<String, Object> user(Db db, String email) {
        return email == null || email.isEmpty() ? null : db.find("users", "email", email);
    }

    static List<Map<String, Object>> members(Db db) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : db.table("users")) if (!Db.s(u, "email").isEmpty()) out.add(u);
        out.sort(Comparator.comparingLong(u -> Db.n(u, "user_id")));
        return out;
    }

    static Map<String, Object> byNickname(Db db, String nickname) {
        for (Map<String, Object> u : members(db)) if (Db.s(u, "nickname").equals(nickname)) return u;
        return null;
    }

    /** A member as the member lists show one. */
    static Map<String, Object> member(Map<String, Object> u) {
        return Db.row("id_user", Db.s(u, "user_id"), "nama", Db.s(u, "name"), "nik", Db.s(u, "identity_card"),
                "image", photo(u, "image"), "email", Db.s(u, "email"));
    }

    /** The profile keys the member screens read, "" where the user has none; never the password. */
    static Map<String, Object> profile(Map<String, Object> u) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (String k : PROFILE) p.put(k, k.equals("password") ? "" : k.startsWith("image") ? photo(u, k) : Db.s(u, k));
        return p;
    }

    static String photo(Map<String, Object> u, String key) {
        return Db.s(u, key).isEmpty() ? NO_IMAGE : Db.s(u, key);
    }

    static Map<String, Object> berita(Request q, Map<String, Object> b) {
        b.putAll(Db.row("judul_berita", q.p("txtJudulBerita", ""), "isi_berita", q.p("txtIsiBerita", ""),
                "isi_berita_html", q.p("txtIsiBeritaHtml", ""), "waktu_publish", now(), "publisher", q.p("txtUser")));
        for (int i = 1; i <= 4; i++) {
            String slide = q.p("txtSlidePoto" + i, "").trim();
            b.put("slide_poto" + i, slide.isEmpty() ? NO_IMAGE : slide);
        }
        return b;
    }

    static String count(List<Map<String, Object>> rows, String status) {
        return String.valueOf(rows.stream().filter(v -> status == null || Db.s(v, "status").equals(status)).count());
    }

    /** The user's like/dislike row on the comment (of that status, unless status is null), or null. */
    static Map<String, Object> vote(Db db, Request q, String status) {
        for (Map<String, Object> v : db.where("berita_komentar_suka", "id_berita_komentar", q.p("txtIdBeritaKomentar", ""))) {
            if (Db.s(v, "email").equals(q.p("txtUser")) && (status == null || Db.s(v, "status").equals(status))) return v;
        }
        return null;
    }

    static String revote(Db db, Request q, String status) {
        Map<String, Object> v = vote(db, q, q.p("txtStatus"));
        if (v == null) return "failed";
        v.putAll(Db.row("status", status, "waktu", now()));
        return "success";
    }

    /** A reply or report by txtUser on comment txtIdBeritaKomentar. */
    static String note(Db db, Request q, String table, String text) {
        if (user(db, q.p("txtUser")) == null || db.find("berita_komentar", "id", q.p("txtIdBeritaKomentar", "")) == null) return "failed";
        db.insert(table, Db.row("id_berita_komentar", q.p("txtIdBeritaKomentar"), "email", q.p("txtUser"), "isi", text, "waktu", now()));
        return "success";
    }
}
