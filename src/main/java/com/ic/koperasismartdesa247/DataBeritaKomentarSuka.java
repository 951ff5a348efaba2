/*
 * Holds four String values used by CustomAdapterKomentarSuka. The adapter reads the name and time
 * as text and passes the image to Picasso. The id is stored with accessors but is not read by that
 * adapter.
 */
package com.ic.koperasismartdesa247;

public class DataBeritaKomentarSuka {
    String id_berita_komentar_suka_tidaksuka,nama,waktu_berita_komentar_suka_tidaksuka,image;

    /**
     * The arguments are stored in this order with no checks. A null name or time later makes the
     * adapter's toString() calls throw.
     */
    public DataBeritaKomentarSuka(String id_berita_komentar_suka_tidaksuka, String nama, String waktu_berita_komentar_suka_tidaksuka, String image) {
        this.id_berita_komentar_suka_tidaksuka = id_berita_komentar_suka_tidaksuka;
        this.nama = nama;
        this.waktu_berita_komentar_suka_tidaksuka = waktu_berita_komentar_suka_tidaksuka;
        this.image = image;
    }

    public String getId_berita_komentar_suka_tidaksuka() {
        return id_berita_komentar_suka_tidaksuka;
    }

    public void setId_berita_komentar_suka_tidaksuka(String id_berita_komentar_suka_tidaksuka) {
        this.id_berita_komentar_suka_tidaksuka = id_berita_komentar_suka_tidaksuka;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    /**
     * The adapter puts this value into its time view exactly as stored, with no date parsing or
     * formatting.
     */
    public String getWaktu_berita_komentar_suka_tidaksuka() {
        return waktu_berita_komentar_suka_tidaksuka;
    }

    public void setWaktu_berita_komentar_suka_tidaksuka(String waktu_berita_komentar_suka_tidaksuka) {
        this.waktu_berita_komentar_suka_tidaksuka = waktu_berita_komentar_suka_tidaksuka;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
