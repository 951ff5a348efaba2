package com.ic.gfasaudiarabia1;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An Indosat package (nomor) or an insurance plan (jk_plan), as listed by IndosatActivity and
 * AsuransiActivity. keterangan is HTML; harga is a number as text.
 */
public class Services implements Serializable {
    @SerializedName("id_services")
    public String id_services;

    @SerializedName("judul")
    public String judul;

    @SerializedName("keterangan")
    public String keterangan;

    @SerializedName("harga")
    public String harga;

    @SerializedName("nomor")
    public String nomor;

    @SerializedName("jk_plan")
    public String jk_plan;

    @SerializedName("slide_poto1")
    public String slide_poto1;

    @SerializedName("slide_poto2")
    public String slide_poto2;

    @SerializedName("slide_poto3")
    public String slide_poto3;

    @SerializedName("slide_poto4")
    public String slide_poto4;
}
