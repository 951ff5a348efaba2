/*
 * Holds one record of nine String values supplied by position to the constructor and exposed
 * through a getter and setter each; nothing is parsed, checked or defaulted, so null is stored as
 * given.
 */
package com.ic.koperasismartdesa247.data;

public class DataTabungan {
    /**
     * Fields are package-private, so code in this package may change them without going through
     * the setters.
     */
    String id,nama,bunga,bonus,hapus,term,nominal,getamount,gambar;

    /**
     * Parameter order matches the field list; because every argument is a String, a misordered
     * call compiles and fills the wrong fields.
     */
    public DataTabungan(String id, String nama , String bunga, String bonus, String hapus, String term, String nominal,
                        String getamount, String gambar){
        this.id = id;
        this.nama = nama;
        this.bunga = bunga;
        this.bonus = bonus;
        this.hapus = hapus;
        this.term = term;
        this.nominal = nominal;
        this.getamount = getamount;
        this.gambar = gambar;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId(){
        return id;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
    public String getNama(){
        return nama;
    }

    public void setBunga(String bunga) {
        this.bunga = bunga;
    }
    public String getBunga(){
        return bunga;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }
    public String getBonus(){
        return bonus;
    }

    public void setHapus(String hapus) {
        this.hapus = hapus;
    }
    public String getHapus(){
        return hapus;
    }

    public void setTerm(String term) {
        this.term = term;
    }
    public String getTerm(){
        return term;
    }

    /**
     * Nominal stays text, so callers must parse it before doing arithmetic.
     */
    public void setNominal(String nominal) {
        this.nominal = nominal;
    }
    public String getNominal(){
        return nominal;
    }

    public void setGetamount(String getamount) {
        this.getamount = getamount;
    }
    public String getGetamount(){
        return getamount;
    }

    public void setGambar(String gambar) {
        this.gambar = gambar;
    }
    public String getGambar(){
        return gambar;
    }

}
