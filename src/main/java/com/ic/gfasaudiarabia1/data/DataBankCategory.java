package com.ic.gfasaudiarabia1.data;

/**
 * One entry of list_bank.php / list_bank_cari.php. Field names follow the JSON keys; the accessor
 * names (lower-case "k" in getkode1) are the ones TransferAntarBankCekActivity calls.
 */
public class DataBankCategory {

    private String kode1, Bank_Name1, kode2, Bank_Name2;

    public String getkode1() {
        return kode1;
    }

    public void setkode1(String kode1) {
        this.kode1 = kode1;
    }

    public String getBank_Name1() {
        return Bank_Name1;
    }

    public void setBank_Name1(String Bank_Name1) {
        this.Bank_Name1 = Bank_Name1;
    }

    public String getkode2() {
        return kode2;
    }

    public void setkode2(String kode2) {
        this.kode2 = kode2;
    }

    public String getBank_Name2() {
        return Bank_Name2;
    }

    public void setBank_Name2(String Bank_Name2) {
        this.Bank_Name2 = Bank_Name2;
    }
}
