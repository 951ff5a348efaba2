package com.ic.cashless;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One past purchase as the purchase-history endpoints list it: when, for which phone number and
 * for how much (rupiah).
 */
public class HistoriBeli implements Serializable {
    @SerializedName("waktu")
    public String waktu;

    @SerializedName("nomor")
    public String nomor;

    @SerializedName("jumlah")
    public String jumlah;
}
