package com.ic.cashless;

/**
 * One row of a PPOB price list: the product code, its operator, its name and its price in rupiah,
 * all as the server sent them.
 */
public class DataInternet {
    String kodebarang, operator, nama, harga;

    public DataInternet(String kodebarang, String operator, String nama, String harga) {
        this.kodebarang = kodebarang;
        this.operator = operator;
        this.nama = nama;
        this.harga = harga;
    }

    public String getKodebarang() {
        return kodebarang;
    }

    public String getOperator() {
        return operator;
    }

    public String getNama() {
        return nama;
    }

    public String getHarga() {
        return harga;
    }
}
