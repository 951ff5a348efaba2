/*
 * Holds one record of fifteen String values, set through a single positional constructor and read
 * or replaced through one getter and one setter per field. Nothing here parses, checks or formats
 * a value: amount and total stay text, and null is stored as given. The object is a plain mutable
 * holder, so any code keeping a reference sees later setter changes.
 */
package com.ic.koperasismartdesa247.data;

public class DataHistoriBarang {
    /**
     * All fields are package-private, so classes in this package can read and write them directly
     * without going through the setters.
     */
    String it,noinv,viva,namabarang,amount,status,tglkirim,tglterima,noresi,kurir,alamat,kota,provinsi,total,nama;

    /**
     * Every parameter is a String taken by position, in the same order as the field declaration;
     * swapping two arguments still compiles and silently fills the wrong fields, so callers must
     * keep this exact order.
     */
    public DataHistoriBarang(String it, String noinv, String viva, String namabarang, String amount, String status, String tglkirim, String tglterima, String noresi, String kurir, String alamat, String kota, String provinsi, String total, String nama) {
        this.it = it;
        this.noinv = noinv;
        this.viva = viva;
        this.namabarang = namabarang;
        this.amount = amount;
        this.status = status;
        this.tglkirim = tglkirim;
        this.tglterima = tglterima;
        this.noresi = noresi;
        this.kurir = kurir;
        this.alamat = alamat;
        this.kota = kota;
        this.provinsi = provinsi;
        this.total = total;
        this.nama = nama;
    }

    public void setIt(String it) {
        this.it = it;
    }
    public String getIt(){
        return it;
    }

    public void setNoinv(String noinv) {
        this.noinv = noinv;
    }
    public String getNoinv(){
        return noinv;
    }

    public void setViva(String viva) {
        this.viva = viva;
    }
    public String getViva(){
        return viva;
    }

    public void setNamabarang(String namabarang) {
        this.namabarang = namabarang;
    }
    public String getNamabarang(){
        return namabarang;
    }

    /**
     * Amount is kept as raw text; any arithmetic must parse it first, and a null or non-numeric
     * value passes through here unchanged.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getAmount(){
        return amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus(){
        return status;
    }

    public void setTglkirim(String tglkirim) {
        this.tglkirim = tglkirim;
    }
    public String getTglkirim(){
        return tglkirim;
    }

    public void setTglterima(String tglterima) {
        this.tglterima = tglterima;
    }
    public String getTglterima(){
        return tglterima;
    }

    public void setNoresi(String noresi) {
        this.noresi = noresi;
    }
    public String getNoresi(){
        return noresi;
    }

    public void setKurir(String kurir) {
        this.kurir = kurir;
    }
    public String getKurir(){
        return kurir;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }
    public String getAlamat(){
        return alamat;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }
    public String getKota(){
        return kota;
    }

    public void setProvinsi(String provinsi) {
        this.provinsi = provinsi;
    }
    public String getProvinsi(){
        return provinsi;
    }

    public void setTotal(String total) {
        this.total = total;
    }
    public String getTotal(){
        return total;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
    public String getNama(){
        return nama;
    }

}
