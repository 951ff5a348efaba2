/*
 * Holds one transfer entry; Gson fills each field from the JSON key named in its @SerializedName,
 * and being Serializable lets an instance travel in an Intent or Bundle.
 */
package com.ic.gfasaudiarabia1;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transfer implements Serializable {
//    va, rekening, nama, kode_bank, nama_bank
    @SerializedName("id_daftar_transfer")
    public int id_daftar_transfer;

    @SerializedName("va_bni")
    public String va_bni;

    @SerializedName("va")
    public String va;

    @SerializedName("rekening")
    public String rekening;

    @SerializedName("nama")
    public String nama;

    @SerializedName("kode_bank")
    public String kode_bank;

    @SerializedName("nama_bank")
    public String nama_bank;
}
