/*
 * Bundles one product's ten values, all given once through the constructor and exposed only
 * through getters, with no setters and no parsing, so any caller that needs harga or poin as
 * numbers must convert and check the strings itself.
 */
package com.ic.koperasismartdesa247.data;

/**
 * Plain holder for one goods product of barang/daftarbarang. Every value, harga and poin
 * included, is kept as the raw String of its JSON key.
 */
public class DataBarang {
    /**
     * These fields are package-private, so other classes in this package can read or reassign them
     * directly.
     */
    String id, kelompok, nama, harga, poin, bonuslevel1, bonuslevel2, hapus, deskripsi, gambar;

    /**
     * All ten parameters are Strings, so two swapped arguments still compile and silently land in
     * the wrong fields.
     */
    public DataBarang(String id, String kelompok, String nama, String harga, String poin, String bonuslevel1,
                      String bonuslevel2, String hapus, String deskripsi, String gambar) {
        this.id = id;
        this.kelompok = kelompok;
        this.nama = nama;
        this.harga = harga;
        this.poin = poin;
        this.bonuslevel1 = bonuslevel1;
        this.bonuslevel2 = bonuslevel2;
        this.hapus = hapus;
        this.deskripsi = deskripsi;
        this.gambar = gambar;
    }

    public String getId() {
        return id;
    }

    public String getKelompok() {
        return kelompok;
    }

    public String getNama() {
        return nama;
    }

    public String getHarga() {
        return harga;
    }

    public String getPoin() {
        return poin;
    }

    public String getBonuslevel1() {
        return bonuslevel1;
    }

    public String getBonuslevel2() {
        return bonuslevel2;
    }

    public String getHapus() {
        return hapus;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public String getGambar() {
        return gambar;
    }
}
