/*
 * Holds one internet package as Gson maps it from JSON by each @SerializedName key; Serializable
 * lets it travel in an Intent or Bundle.
 */
package com.ic.gfasaudiarabia1;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IsiUlangInternet implements Serializable
{
    @SerializedName("id")
    public int id;

    @SerializedName("nominal")
    public String nominal;

    @SerializedName("operator")
    public String operator;

    @SerializedName("tempo")
    public String tempo;

    @SerializedName("harga")
    public String harga;
}
