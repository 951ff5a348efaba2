/*
 * Holds one record of nine String values, all set through a single constructor and each exposed by
 * its own getter and setter. There is no validation or conversion, so whatever strings the caller
 * passes, including null, are returned unchanged. The four jumlah values are also kept as text, so
 * any arithmetic or comparison on them needs parsing first.
 */
package com.ic.koperasismartdesa247;

public class DataBerita {
    /**
     * The fields are package-private, so other classes in this package can read or change them
     * directly, bypassing the setters.
     */
    String id_berita_komentar,nama,isi_berita_komentar,waktu_berita_komentar,image,jumlahbalas,jumlahsuka,jumlahtidaksuka,jumlahlaporkan;

    /**
     * All nine parameters are Strings. Passing them in the wrong order still compiles and silently
     * stores each value in the wrong field, so callers must follow this exact order.
     */
    public DataBerita(String id_berita_komentar, String nama, String isi_berita_komentar, String waktu_berita_komentar, String image, String jumlahbalas,String jumlahsuka,String jumlahtidaksuka,String jumlahlaporkan) {
        this.id_berita_komentar = id_berita_komentar;
        this.nama = nama;
        this.isi_berita_komentar = isi_berita_komentar;
        this.waktu_berita_komentar = waktu_berita_komentar;
        this.image = image;
        this.jumlahbalas = jumlahbalas;
        this.jumlahsuka = jumlahsuka;
        this.jumlahtidaksuka = jumlahtidaksuka;
        this.jumlahlaporkan = jumlahlaporkan;
    }

    public String getId_berita_komentar() {
        return id_berita_komentar;
    }

    public void setId_berita_komentar(String id_berita_komentar) {
        this.id_berita_komentar = id_berita_komentar;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getIsi_berita_komentar() {
        return isi_berita_komentar;
    }

    public void setIsi_berita_komentar(String isi_berita_komentar) {
        this.isi_berita_komentar = isi_berita_komentar;
    }

    public String getWaktu_berita_komentar() {
        return waktu_berita_komentar;
    }

    public void setWaktu_berita_komentar(String waktu_berita_komentar) {
        this.waktu_berita_komentar = waktu_berita_komentar;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * This and the next three getters return text. An empty or non-numeric value fails with
     * NumberFormatException if parsed with Integer.parseInt.
     */
    public String getJumlahbalas() {
        return jumlahbalas;
    }

    public void setJumlahbalas(String jumlahbalas) {
        this.jumlahbalas = jumlahbalas;
    }

    public String getJumlahsuka() {
        return jumlahsuka;
    }

    public void setJumlahsuka(String jumlahsuka) {
        this.jumlahsuka = jumlahsuka;
    }

    public String getJumlahtidaksuka() {
        return jumlahtidaksuka;
    }

    public void setJumlahtidaksuka(String jumlahtidaksuka) {
        this.jumlahtidaksuka = jumlahtidaksuka;
    }

    public String getJumlahlaporkan() {
        return jumlahlaporkan;
    }

    public void setJumlahlaporkan(String jumlahlaporkan) {
        this.jumlahlaporkan = jumlahlaporkan;
    }
}
