/*
 * Gson fills one instance per JSON object. Each @SerializedName gives the key for its field, so
 * renaming a Java field does not change the mapping. Serializable lets a filled instance be put in
 * an Android Bundle or Intent extra as a whole.
 */
package com.ic.koperasismartdesa247;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Deposito implements Serializable {
    /**
     * Amounts, dates and rates are all Strings, so Gson keeps them exactly as the JSON gives them.
     * Keys that are missing leave these fields null.
     */
    @SerializedName("jumlah")
    public String jumlah;

    @SerializedName("tanggal_mulai")
    public String tanggal_mulai;

    @SerializedName("tanggal_selesai")
    public String tanggal_selesai;

    @SerializedName("va")
    public String va;

    @SerializedName("bunga")
    public String bunga;

    @SerializedName("status_bayar")
    public String status_bayar;

    @SerializedName("id_transaksi")
    public String id_transaksi;

    @SerializedName("nominal_bunga_per_bulan")
    public String nominal_bunga_per_bulan;


    @SerializedName("custname")
    public String custname;

    @SerializedName("bulan")
    public String bulan;

    @SerializedName("bayar_dengan")
    public String bayar_dengan;

    @SerializedName("bonus")
    public String bonus;

    @SerializedName("alamat_pengiriman_bonus")
    public String alamat_pengiriman_bonus;


    /**
     * This is the only numeric field. Gson leaves it at 0 when the key is absent, so 0 cannot be
     * told apart from a missing value.
     */
    @SerializedName("id_produk_kategori")
    public int id_produk_kategori;

}
