/*
 * Holds one record of person, address, family, location, photo and notification fields as a flat
 * data object. Every field is public and mapped to a JSON key through Gson's SerializedName. Gson
 * fills fields by those keys when parsing and writes them under the same keys. Serializable lets
 * an instance be put into a Bundle or an Intent extra.
 */
package com.ic.koperasismartdesa247;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * There are no constructors or methods, so Gson creates the instance and sets the fields directly.
 * A key missing from the JSON leaves its field at the default: null for the strings and 0 for
 * user_id. No serialVersionUID is declared, so adding, removing or retyping a field changes the
 * computed one, and a serialized instance from before the change cannot be read afterwards.
 */
public class User implements Serializable {

    /**
     * Each SerializedName value is the exact JSON key. Renaming a Java field keeps the mapping,
     * but changing an annotation changes what is read and written.
     */
    @SerializedName("description")
    public String description;

    @SerializedName("name")
    public String name;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("tempattanggallahir")
    public String tempattanggallahir;

    @SerializedName("tanggallahir")
    public String tanggallahir;

    @SerializedName("alamat")
    public String alamat;

    @SerializedName("kota")
    public String kota;

    @SerializedName("rt")
    public String rt;

    @SerializedName("rw")
    public String rw;

    @SerializedName("hubungan")
    public String hubungan;

    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;

    @SerializedName("altitude")
    public String altitude;

    @SerializedName("accuracy")
    public String accuracy;

    @SerializedName("bearing")
    public String bearing;

    @SerializedName("timeofrequest")
    public String timeofrequest;

    /**
     * The only non-String field, so the JSON value must be a number or a numeric string. A missing
     * key leaves 0, which looks the same as a real 0.
     */
    @SerializedName("user_id")
    public int user_id;

    @SerializedName("upload_foto_diri")
    public String upload_foto_diri;

    @SerializedName("upload_foto_rumah1")
    public String upload_foto_rumah1;

    @SerializedName("upload_foto_rumah2")
    public String upload_foto_rumah2;

    @SerializedName("upload_foto_rumah3")
    public String upload_foto_rumah3;

    @SerializedName("upload_foto_rumah4")
    public String upload_foto_rumah4;

    @SerializedName("upload_foto_keluarga")
    public String upload_foto_keluarga;

    @SerializedName("imageKTP")
    public String imageKTP;

    @SerializedName("kebangsaan")
    public String kebangsaan;

    @SerializedName("agama")
    public String agama;

    /**
     * address and alamat are separate keys. Gson fills each field only from its own key, so a
     * reply that uses one leaves the other null.
     */
    @SerializedName("address")
    public String address;

    @SerializedName("telephone_number")
    public String telephone_number;

    @SerializedName("address_identity_card")
    public String address_identity_card;

    @SerializedName("identity_card")
    public String identity_card;

    @SerializedName("address_now")
    public String address_now;

    @SerializedName("no")
    public String no;

    @SerializedName("gender")
    public String gender;

    @SerializedName("title")
    public String title;

    @SerializedName("publisher")
    public String publisher;

    /**
     * date_of_birth and tanggallahir are distinct keys, and each is filled only when its own key
     * is present.
     */
    @SerializedName("date_of_birth")
    public String date_of_birth;

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("status")
    public String status;

    @SerializedName("information_1")
    public String information_1;

    @SerializedName("information_2")
    public String information_2;

    @SerializedName("information_3")
    public String information_3;

    @SerializedName("image")
    public String image;

    @SerializedName("id_upload")
    public String id_upload;

    @SerializedName("golongan_darah")
    public String golongan_darah;

    @SerializedName("id_validasi_ktp")
    public String id_validasi_ktp;

    @SerializedName("bank_account")
    public String bank_account;

    @SerializedName("bank_account_number")
    public String bank_account_number;

    @SerializedName("id_fk_sub_kategori_location")
    public String id_fk_sub_kategori_location;

    @SerializedName("jabatan")
    public String jabatan;

    /**
     * g_darah and golongan_darah map to different keys, so code that reads one does not see a
     * value sent under the other.
     */
    @SerializedName("g_darah")
    public String g_darah;

    @SerializedName("id_location")
    public String id_location;

    @SerializedName("ktp")
    public String ktp;

    @SerializedName("pendidikan")
    public String pendidikan;

    @SerializedName("pekerjaan")
    public String pekerjaan;

    @SerializedName("fk_id_kel")
    public String fk_id_kel;

    @SerializedName("waktu")
    public String waktu;

    @SerializedName("waktu_edit")
    public String waktu_edit;


    @SerializedName("jeniskelamin")
    public String jeniskelamin;


    /**
     * nama and name are separate fields. A reply that carries only one of them leaves the other
     * null.
     */
    @SerializedName("nama")
    public String nama;

    @SerializedName("pengirim_notifikasi")
    public String pengirim_notifikasi;

    @SerializedName("penerima_notifikasi")
    public String penerima_notifikasi;

    @SerializedName("judul_notifikasi")
    public String judul_notifikasi;

    @SerializedName("isi_notifikasi")
    public String isi_notifikasi;

    @SerializedName("referensi")
    public String referensi;


    @SerializedName("nama_kepala_keluarga")
    public String nama_kepala_keluarga;

    @SerializedName("kode_keluarga")
    public String kode_keluarga;

    @SerializedName("nama_ayah")
    public String nama_ayah;

    @SerializedName("nama_ibu")
    public String nama_ibu;

    @SerializedName("nik_kepala_keluarga")
    public String nik_kepala_keluarga;

}
