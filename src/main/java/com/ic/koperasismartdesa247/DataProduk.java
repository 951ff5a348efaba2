package com.ic.koperasismartdesa247;

/**
 * One product of list_produk.php as CustomAdapterProduk shows it: name, price and photo URL, kept
 * as the raw Strings of their JSON keys.
 */
public class DataProduk {
    String nama, harga, foto;

    public DataProduk(String nama, String harga, String foto) {
        this.nama = nama;
        this.harga = harga;
        this.foto = foto;
    }

    public String getNama() {
        return nama;
    }

    public String getHarga() {
        return harga;
    }

    public String getFoto() {
        return foto;
    }
}
