package com.ic.koperasismartdesa247.data;

/**
 * Plain holder for one point-exchange product of poin/daftarpoin: nilai is its rupiah value and
 * poin the K@ya points it costs, both kept as raw Strings.
 */
public class DataTukarPoin {
    String id, nama, nilai, poin;

    public DataTukarPoin(String id, String nama, String nilai, String poin) {
        this.id = id;
        this.nama = nama;
        this.nilai = nilai;
        this.poin = poin;
    }

    public String getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    public String getNilai() {
        return nilai;
    }

    public String getPoin() {
        return poin;
    }
}
