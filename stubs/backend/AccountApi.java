// Part of the backend stand-in for the app's servers: accounts (login, sign-up, codes mailed to the
// user, password and PIN, profile, verification by the admin).
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountApi implements Api {
    static final String P = "/ic/gfasaudiarabia-android/";
    static final String NEW_PHOTO = "https://backend.example" + P + "images/user.png", NEW_PHOTO_KTP = "https://backend.example" + P + "images/ktp.png";

    public void register(Router r, Db db) {
        // Login: form txtEmail, txtPassword -> {"result":[user row]} or plain "failed".
        r.on(P + "login.php", q -> {
            Map<String, Object> u = db.find("users", "email", q.p("txtEmail", ""));
            if (u == null || Db.s(u, "password").isEmpty() || !Db.s(u, "password").equals(q.p("txtPassword"))) return "failed";
            // The account without password and PIN; pin only tells whether it has one ("0": none).
            Map<String, Object> a = CommonApi.account(u);
            a.put("pin", Db.s(u, "pin").equals("0") ? "0" : "1");
            return Map.of("result", List.of(a));
        });

        // Sign-up checks: "success" means the value is already taken.
        r.onFile("ceknickname.php", q -> taken(db, "nickname", q.p("txtNickName")));
        r.onFile("cektelepon.php", q -> taken(db, "telephone_number", q.p("txtTelepon")));
        r.onFile("cekemail.php", q -> taken(db, "email", q.p("txtEmail")));
        // The referrer (a nickname): its name and agents; nama null when there is none.
        r.onFile("cekreferensi.php", q -> {
            Map<String, Object> u = db.find("users", "nickname", q.p("txtReferensi", ""));
            return CommonApi.result(Db.row("nama", u == null ? null : u.get("name"),
                    "agen1", u == null ? null : u.get("agen1"), "agen2", u == null ? null : u.get("agen2")));
        });

        // Codes made on the device and mailed by the server: the first call stores and "mails" the
        // latest code of an e-mail address, the second hands it back for the device to compare.
        String[][] mailCodes = {{"insert_user_otp_tahap_1_email_gfa.php", "insert_user_otp_tahap_2_email_gfa.php", "daftar"},
                {"lupa_password_tahap_gfa_2.php", "lupa_password_tahap_gfa_3.php", "password"},
                {"lupa_pin_tahap_1.php", "lupa_pin_tahap_2.php", "pin"}};
        for (String[] m : mailCodes) {
            r.onFile(m[0], q -> {
                String email = q.p("txtEmail", ""), code = q.p("txtOTP", "");
                if (email.isEmpty() || code.isEmpty()) return "failed";
                db.table("email_otp").removeIf(o -> Db.s(o, "email").equals(email) && Db.s(o, "jenis").equals(m[2]));
                db.insert("email_otp", Db.row("email", email, "jenis", m[2], "otp", Otp.send("mail", email, code)));
                return "success";
            });
            r.onFile(m[1], q -> {
                for (Map<String, Object> o : db.where("email_otp", "email", q.p("email", "")))
                    if (Db.s(o, "jenis").equals(m[2])) return CommonApi.result(Db.row("otp", Db.s(o, "otp")));
                return CommonApi.result(null);
            });
        }

        // The account, from all the sign-up data; not verified yet, no PIN, an empty wallet, new VA
        // numbers; its package (t_xtgfasaudiarabia_paket) is also what the limit lookups key on.
        r.on("/CV/api/CreateVa", q -> {
            String email = q.p("t_xtemail", ""), nickname = q.p("t_xtnickname", "");
            if (email.isEmpty() || nickname.isEmpty() || db.find("users", "email", email) != null || db.find("users", "nickname", nickname) != null)
                return Map.of("response", Map.of("status", "400", "message", "Account already registered"));
            long id = 0;
            for (Map<String, Object> u : db.table("users")) id = Math.max(id, Db.n(u, "user_id"));
            id++;
            Map<String, Object> u = Db.row("user_id", String.valueOf(id), "nickname", nickname, "name", q.p("t_xtname", ""),
                    "email", email, "password", q.p("t_xtpassword", ""), "telephone_number", q.p("t_xttelephone_number", ""),
                    "identity_card", q.p("t_xtidentity_card", ""), "address_identity_card", q.p("t_xtaddress_identity_card", ""),
                    "address_now", q.p("t_xtaddress_now", ""), "pekerjaan", q.p("t_xtpekerjaan", ""), "jabatan", q.p("t_xtjabatan", ""),
                    "gender", "MALE", "golongan_darah", q.p("t_xtgolongan_darah", ""), "date_of_birth", q.p("t_xtdate_of_birth", ""),
                    "referensi", q.p("t_xtreferensi", ""),
                    "image", NEW_PHOTO, "imageKTP", NEW_PHOTO_KTP,
                    "vanumberbni", String.format("988%013d", id), "vanumber", String.format("888%013d", id),
                    "vapermata", String.format("8528%012d", id), "keamanan_vanumber", q.p("t_xtkeamanan_vanumber", "PIN"),
                    "agen1", q.p("t_xtagen1", ""), "agen2", q.p("t_xtagen2", ""), "pin", "0", "status", "tidak_terverifikasi",
                    "nama_paket", "", "status_vanumber", q.p("t_xtstatus_vanumber", ""), "cifa_paket", q.p("t_xtgfasaudiarabia_paket", ""),
                    "saldo", "0", "waktu_buat", now(), "cdc", "0", "nama_bni", "", "nokartu_bni", "0", "rek_bni", "0",
                    "saldomasuk_bni", "0", "saldo_debit", "0", "saldo_andaru", "0", "poin", "0", "status_koperasi", "");
            db.table("users").add(u);
            return Map.of("response", Map.of("status", "200", "message", "Success", "virtual_account", Db.s(u, "vanumberbni")));
        });
        // Access right of an e-mail address to an application (20 = this app).
        r.onFile("cekhakakses.php", q -> hakAkses(db, q) != null ? "success" : "failed");
        r.onFile("insert_hakakses.php", q -> {
            if (hakAkses(db, q) == null)
                db.insert("hakakses", Db.row("email", q.p("txtEmailHakAkses", ""), "aplikasi", q.p("txtAplikasi", "")));
            return "success";
        });
        // The membership of a new account: its package, and the welcome mail with the first bill.
        r.onFile("insert_user_email_gfa_membership.php", q -> {
            Map<String, Object> u = db.find("users", "email", q.p("txtEmailDaftar", ""));
            if (u == null) return "failed";
            u.put("nama_paket", q.p("txtNamaPaket", ""));
            Backend.log("MAIL to=" + Db.s(u, "email") + " membership " + q.p("txtNamaPaket", "") + ", bill "
                    + q.p("txtTagihanPaket", "") + " to VA " + q.p("txtVaBni", ""));
            return "success";
        });

        // Forgot password: nickname, e-mail and phone must belong to one account.
        r.onFile("lupa_password_tahap_gfa_1.php", q -> {
            Map<String, Object> u = db.find("users", "email", q.p("txtEmail", ""));
            return u != null && Db.s(u, "nickname").equals(q.p("txtNickname")) && Db.s(u, "telephone_number").equals(q.p("txtTelepon"))
                    ? "success" : "failed";
        });
        r.onFile("update_password.php", q -> set(db, q.p("txtUser"), "password", q.p("txtPassword", "")));
        r.onFile("update_user_pin.php", q -> set(db, q.p("txtUser"), "pin", q.p("txtPin", "")));
        r.onFile("insert_log_lupapin.php", q -> {
            db.insert("log_lupapin", Db.row("email", q.p("txtEmail", ""), "telepon", q.p("txtSms", ""),
                    "otp_email", q.p("txtOTPEmail", ""), "otp_sms", q.p("txtOTPSms", ""), "waktu", now()));
            return "success";
        });

        // Profile: the account without password and PIN; the job comes as txtJabatan.
        r.onFile("lihatprofil.php", q -> CommonApi.result(CommonApi.account(db.find("users", "email", q.p("txtEmail", "")))));
        r.onFile("update_profile_v2.php", q -> {
            Map<String, Object> u = db.find("users", "email", q.p("txtUser", ""));
            if (u == null) return "failed";
            u.put("pekerjaan", q.p("txtJabatan", ""));
            u.put("address_now", q.p("txtAddressNow", ""));
            u.put("date_of_birth", q.p("txtTanggalLahir", ""));
            u.put("golongan_darah", q.p("txtGolonganDarah", ""));
            u.put("gender", q.p("txtKelamin", ""));
            return "success";
        });

        // Admin: accounts not verified yet, and verifying one.
        r.onFile("list_user_belum_terverifikasi_gfa.php", q -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> u : db.where("users", "status", "tidak_terverifikasi")) out.add(CommonApi.account(u));
            return out;
        });
        r.onFile("update_user_terverifikasi_gfa.php", q -> set(db, q.p("txtEmail"), "status", "terverifikasi"));
    }

    private static String taken(Db db, String key, String value) {
        return value != null && !value.isEmpty() && db.find("users", key, value) != null ? "success" : "available";
    }

    private static Map<String, Object> hakAkses(Db db, Request q) {
        for (Map<String, Object> h : db.where("hakakses", "email", q.p("txtEmailHakAkses", "")))
            if (Db.s(h, "aplikasi").equals(q.p("txtAplikasi"))) return h;
        return null;
    }

    /** Sets one field of the account of this e-mail address. */
    private static String set(Db db, String email, String key, String value) {
        Map<String, Object> u = email == null || email.isEmpty() ? null : db.find("users", "email", email);
        if (u == null || value.isEmpty()) return "failed";
        u.put(key, value);
        return "success";
    }

    static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }
}
