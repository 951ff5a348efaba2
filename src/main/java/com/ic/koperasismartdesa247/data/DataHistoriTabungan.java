/*
 * Holds one record of nine String values passed by position to the constructor, with a getter and
 * setter for each and no parsing or validation.
 */
package com.ic.koperasismartdesa247.data;

public class DataHistoriTabungan {
    /**
     * Package-private fields, readable and writable directly from the same package.
     */
    String noinv,viva,custname,amount,bunga,getamount,term,it,etdperiode;

    /**
     * Arguments map one-to-one, in declaration order, onto the fields; since all are Strings, the
     * compiler cannot catch a swapped pair.
     */
    public DataHistoriTabungan(String noinv, String viva, String custname, String amount, String bunga, String getamount, String term, String it, String etdperiode) {
        this.noinv = noinv;
        this.viva = viva;
        this.custname = custname;
        this.amount = amount;
        this.bunga = bunga;
        this.getamount = getamount;
        this.term = term;
        this.it = it;
        this.etdperiode = etdperiode;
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

    public void setCustname(String custname) {
        this.custname = custname;
    }
    public String getCustname(){
        return custname;
    }

    /**
     * Amount and bunga are stored as text; nothing here converts them to numbers.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getAmount(){
        return amount;
    }

    public void setBunga(String bunga) {
        this.bunga = bunga;
    }
    public String getBunga(){
        return bunga;
    }

    /**
     * The accessor pair for getamount is named setGetamount and getGetamount, following the field
     * name as it stands.
     */
    public void setGetamount(String getamount) {
        this.getamount = getamount;
    }
    public String getGetamount(){
        return getamount;
    }

    public void setTerm(String term) {
        this.term = term;
    }
    public String getTerm(){
        return term;
    }

    public void setIt(String it) {
        this.it = it;
    }
    public String getIt(){
        return it;
    }

    public void setEtdperiode(String etdperiode) {
        this.etdperiode = etdperiode;
    }
    public String getEtdperiode(){
        return etdperiode;
    }

}
