/*
 * Serializable record for one user row, with each field bound to a JSON key through Gson's
 * SerializedName. Every annotation repeats its field name, so a Java field can be renamed without
 * changing the key it reads. Being Serializable lets a whole User travel as an Intent extra, as
 * the unverified-user list does when it opens the detail screen. All fields are public and
 * mutable, and all except user_id are strings, so server values arrive unparsed and unchecked.
 */
package com.ic.gfasaudiarabia1;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * The only numeric field; the JSON value must parse as an int.
     */
    @SerializedName("user_id")
    public int user_id;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("name")
    public String name;

    @SerializedName("password")
    public String password;

    @SerializedName("identity_card")
    public String identity_card;

    @SerializedName("address_identity_card")
    public String address_identity_card;

    @SerializedName("telephone_number")
    public String telephone_number;

    @SerializedName("email")
    public String email;

    /**
     * Kept as the server's text; no date parsing happens here.
     */
    @SerializedName("date_of_birth")
    public String date_of_birth;

    @SerializedName("kota")
    public String kota;

    @SerializedName("address")
    public String address;

    @SerializedName("address_now")
    public String address_now;

    @SerializedName("gender")
    public String gender;

    @SerializedName("golongan_darah")
    public String golongan_darah;

    @SerializedName("pekerjaan")
    public String pekerjaan;

    @SerializedName("jabatan")
    public String jabatan;

    @SerializedName("bank_account")
    public String bank_account;

    @SerializedName("bank_account_number")
    public String bank_account_number;

    @SerializedName("referensi")
    public String referensi;

    @SerializedName("image")
    public String image;

    @SerializedName("imageKTP")
    public String imageKTP;

    /**
     * Shown as the VA column in the user list screen.
     */
    @SerializedName("vanumberbni")
    public String vanumberbni;

    @SerializedName("vanumber")
    public String vanumber;

    @SerializedName("nokartu_bni")
    public String nokartu_bni;

    @SerializedName("vivanumber")
    public String vivanumber;

    @SerializedName("jumlah_total")
    public String jumlah_total;

    @SerializedName("jumlah_biaya")
    public String jumlah_biaya;

    @SerializedName("judul_notifikasi")
    public String judul_notifikasi;

    @SerializedName("isi_notifikasi")
    public String isi_notifikasi;

    @SerializedName("penerima_notifikasi")
    public String penerima_notifikasi;

    @SerializedName("pengirim_notifikasi")
    public String pengirim_notifikasi;

    @SerializedName("information_1")
    public String information_1;

    @SerializedName("information_2")
    public String information_2;

    @SerializedName("information_3")
    public String information_3;

    @SerializedName("nama_paket")
    public String nama_paket;

    /**
     * Amounts such as this and jumlah_total are strings, so any arithmetic needs parsing first.
     */
    @SerializedName("harga")
    public String harga;

    @SerializedName("cifa_paket")
    public String cifa_paket;

    @SerializedName("status_transfer")
    public String status_transfer;

    @SerializedName("bank_rekening_tujuan")
    public String bank_rekening_tujuan;

    @SerializedName("nama_rekening_tujuan")
    public String nama_rekening_tujuan;

    @SerializedName("nomor_rekening_tujuan")
    public String nomor_rekening_tujuan;

    @SerializedName("saldo_mengendap")
    public String saldo_mengendap;

    @SerializedName("dipotong_perbulan")
    public String dipotong_perbulan;

    @SerializedName("keterangan")
    public String keterangan;

    @SerializedName("izin_tinggal")
    public String izin_tinggal;

    @SerializedName("masuk_indonesia")
    public String masuk_indonesia;

    @SerializedName("id_transfer_bank")
    public String id_transfer_bank;

    @SerializedName("waktu")
    public String waktu;

    /**
     * Shown unformatted as the publish time in the user list screen.
     */
    @SerializedName("waktu_buat")
    public String waktu_buat;

    @SerializedName("waktu_edit")
    public String waktu_edit;

    @SerializedName("agen1")
    public String agen1;

    @SerializedName("agen2")
    public String agen2;

    @SerializedName("jumlah")
    public String jumlah;

}
