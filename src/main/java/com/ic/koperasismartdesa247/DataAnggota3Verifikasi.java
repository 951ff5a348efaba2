package com.ic.koperasismartdesa247;

/**
 * Row model for CustomAdapterAnggota3Verifikasi: one member as list_anggota_verifikasi.php gives it (id_user, nama, nik,
 * image, email). The adapter calls toString() on nama, nik and email, so they must be non-null.
 */
public class DataAnggota3Verifikasi {
    String id_user, nama, nik, image, email;

    public DataAnggota3Verifikasi(String id_user, String nama, String nik, String image, String email) {
        this.id_user = id_user;
        this.nama = nama;
        this.nik = nik;
        this.image = image;
        this.email = email;
    }

    public String getNama() {
        return nama;
    }

    public String getNik() {
        return nik;
    }

    public String getImage() {
        return image;
    }

    public String getEmail() {
        return email;
    }
}
