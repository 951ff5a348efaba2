/*
 * Holds one JSON record as public fields, each bound by @SerializedName to a JSON key with the
 * same text, so Gson can fill it from JSON and write it back. Implementing Serializable lets a
 * whole Store travel in an Intent extra or a Bundle. Every field except id_produk_kategori is a
 * String, so values such as harga, jumlah or subtotal arrive as text that users of the class must
 * parse themselves, and a key absent from the JSON leaves its String null.
 */
package com.ic.cashless;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Store implements Serializable
{
    @SerializedName("id_daftar_belanja")
    public String id_daftar_belanja;

    @SerializedName("nama")
    public String nama;

    @SerializedName("harga")
    public String harga;

    @SerializedName("jumlah")
    public String jumlah;

    @SerializedName("keterangan")
    public String keterangan;

    @SerializedName("status")
    public String status;

    @SerializedName("subtotal")
    public String subtotal;

    @SerializedName("id_produk_barang")
    public String id_produk_barang;

    @SerializedName("idupload")
    public String idupload;

    @SerializedName("foto")
    public String foto;

    @SerializedName("kategori")
    public String kategori;

    @SerializedName("ppn")
    public String ppn;

    /**
     * The only int field. Gson must read this JSON value as an int, so a fraction or non-numeric
     * text makes parsing fail, and an absent key leaves it at 0.
     */
    @SerializedName("id_produk_kategori")
    public int id_produk_kategori;

    @SerializedName("nama_produk_kategori")
    public String nama_produk_kategori;

    @SerializedName("ppn2")
    public String ppn2;

    @SerializedName("jumlah_dibayar")
    public String jumlah_dibayar;

    @SerializedName("va_pembeli")
    public String va_pembeli;

    @SerializedName("va_penjual")
    public String va_penjual;

    @SerializedName("id_invoice")
    public String id_invoice;

    @SerializedName("status_invoice")
    public String status_invoice;

    @SerializedName("no_invoice")
    public String no_invoice;

    @SerializedName("waktu_buat")
    public String waktu_buat;

    @SerializedName("waktu_edit")
    public String waktu_edit;

    @SerializedName("alamat_penerima")
    public String alamat_penerima;

    @SerializedName("nama_penerima")
    public String nama_penerima;

    @SerializedName("telepon_penerima")
    public String telepon_penerima;

    @SerializedName("jasa_pengiriman")
    public String jasa_pengiriman;

    @SerializedName("no_resi_pengiriman")
    public String no_resi_pengiriman;

    @SerializedName("no_inv")
    public String no_inv;

    @SerializedName("vabni_pembeli")
    public String vabni_pembeli;

    @SerializedName("vabni_penjual")
    public String vabni_penjual;

    @SerializedName("sistem_pembayaran")
    public String sistem_pembayaran;

}
