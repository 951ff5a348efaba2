package com.ic.gfasaudiarabia1;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One history line. The wallet, debit and ANDARU histories send histori, histori2 and histori3;
 * the bank-transfer receipts send VI_AMOUNT, CUSTNAME, VI_VANUMBER and LOGS2.
 */
public class Histori implements Serializable {
    @SerializedName("histori")
    public String histori;

    @SerializedName("histori2")
    public String histori2;

    @SerializedName("histori3")
    public String histori3;

    @SerializedName("VI_AMOUNT")
    public String VI_AMOUNT;

    @SerializedName("CUSTNAME")
    public String CUSTNAME;

    @SerializedName("VI_VANUMBER")
    public String VI_VANUMBER;

    @SerializedName("LOGS2")
    public String LOGS2;
}
