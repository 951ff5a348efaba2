/*
 * Gson target for one JSON record whose fields cover news posts, village report categories,
 * attendance, and school student or teacher data. Each public field takes the value under the key
 * in its @SerializedName, and the class is Serializable so a parsed record can be carried in an
 * Intent or a Bundle. Any key a response leaves out stays null, or 0 for id_berita.
 */
package com.ic.koperasismartdesa247;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Berita implements Serializable {
    @SerializedName("id_kategori_laporan_desa")
    public String id_kategori_laporan_desa;
    @SerializedName("tanggal_absensi")
    public String tanggal_absensi;

    @SerializedName("idupload")
    public String idupload;
    /**
     * This is the only numeric field: a value that is not a number makes Gson throw a
     * JsonSyntaxException, and a missing key leaves 0.
     */
    @SerializedName("id_berita")
    public int id_berita;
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
    @SerializedName("nama")
    public String nama;
    /**
     * This is read separately from nama above, because the two keys are independent, so a response
     * may fill either one, both or neither.
     */
    @SerializedName("name")
    public String name;
    @SerializedName("nama_desa")
    public String nama_desa;
    @SerializedName("kategori_action")
    public String kategori_action;
    @SerializedName("nama_kategori")
    public String nama_kategori;
    @SerializedName("gender")
    public String gender;
    @SerializedName("foto")
    public String foto;
    @SerializedName("sekolah_siswa_kelas")
    public String sekolah_siswa_kelas;
    @SerializedName("sekolah_siswa_nisn")
    public String sekolah_siswa_nisn;
    @SerializedName("sekolah_siswa_nipd")
    public String sekolah_siswa_nipd;
    @SerializedName("province")
    public String province;
    @SerializedName("sekolah_guru_jabatan")
    public String sekolah_guru_jabatan;
    @SerializedName("sekolah_guru_nip")
    public String sekolah_guru_nip;

}
