/*
 * Holds one record from a JSON response: Gson fills each public field from the key named in its
 * @SerializedName, and being Serializable lets a whole record be put into an Intent extra or a
 * Bundle. Keys that the JSON leaves out stay null, or 0 for the int id.
 */
package com.ic.gfasaudiarabia1.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Berita implements Serializable {
    @SerializedName("idupload")
    public String idupload;
    /**
     * This is parsed as a number, so a non-numeric value under this key makes Gson throw a
     * JsonSyntaxException and the record is not parsed.
     */
    @SerializedName("id_berita")
    public int id_berita;
    @SerializedName("judul")
    public String judul;
    @SerializedName("judul_berita")
    public String judul_berita;
    @SerializedName("isi_berita")
    public String isi_berita;
    @SerializedName("isi_berita_html")
    public String isi_berita_html;
    @SerializedName("slide_poto1")
    public String slide_poto1;
    @SerializedName("slide_poto2")
    public String slide_poto2;
    @SerializedName("slide_poto3")
    public String slide_poto3;
    @SerializedName("slide_poto4")
    public String slide_poto4;
    @SerializedName("publisher")
    public String publisher;
    @SerializedName("kategori_berita")
    public String kategori_berita;
    @SerializedName("waktu_publish")
    public String waktu_publish;
    @SerializedName("harga")
    public String harga;
    @SerializedName("nomor")
    public String nomor;
    @SerializedName("jk_plan")
    public String jk_plan;
    @SerializedName("tgl")
    public String tgl;
    @SerializedName("keterangan")
    public String keterangan;
    @SerializedName("id_services")
    public String id_services;
}
