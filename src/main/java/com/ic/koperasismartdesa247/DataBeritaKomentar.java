/*
 * Holds five String values given once to the constructor, with a getter and a setter for each. No
 * check or conversion is done, so null or empty strings pass through as given. Its fields are
 * package-private, so code in the same package can also reach them without the accessors.
 */
package com.ic.koperasismartdesa247;

public class DataBeritaKomentar {
    String id_berita_komentar_balas,nama,isi_berita_komentar_balas,waktu_berita_komentar_balas,image;

    /**
     * Every parameter is a String, so swapping two arguments, such as the text and the time,
     * compiles but stores them in each other's fields.
     */
    public DataBeritaKomentar(String id_berita_komentar_balas, String nama, String isi_berita_komentar_balas, String waktu_berita_komentar_balas, String image) {
        this.id_berita_komentar_balas = id_berita_komentar_balas;
        this.nama = nama;
        this.isi_berita_komentar_balas = isi_berita_komentar_balas;
        this.waktu_berita_komentar_balas = waktu_berita_komentar_balas;
        this.image = image;
    }

    public String getId_berita_komentar_balas() {
        return id_berita_komentar_balas;
    }

    public void setId_berita_komentar_balas(String id_berita_komentar_balas) {
        this.id_berita_komentar_balas = id_berita_komentar_balas;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getIsi_berita_komentar_balas() {
        return isi_berita_komentar_balas;
    }

    public void setIsi_berita_komentar_balas(String isi_berita_komentar_balas) {
        this.isi_berita_komentar_balas = isi_berita_komentar_balas;
    }

    public String getWaktu_berita_komentar_balas() {
        return waktu_berita_komentar_balas;
    }

    public void setWaktu_berita_komentar_balas(String waktu_berita_komentar_balas) {
        this.waktu_berita_komentar_balas = waktu_berita_komentar_balas;
    }

    /**
     * Returns the stored image string as given. If it is used as a URL, the caller must make sure
     * it is a loadable address.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
