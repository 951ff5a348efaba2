/*
 * Carries the four texts, a drawable resource id and a color string that RecyclerViewAdapter2
 * shows in one row; fields are public and set by the constructor.
 */
package com.ic.koperasismartdesa247.layout;

public class DataModel2 {
    public String textMenu;
    public String textJumlah;
    public String textBulan;
    public String textBunga;
    public int drawable;
    public String color;

    public DataModel2(String textMenu, String textJumlah, String textBulan, String textBunga, int drawable, String color){
        this.textMenu = textMenu;
        this.textJumlah = textJumlah;
        this.textBulan = textBulan;
        this.textBunga = textBunga;
        this.drawable = drawable;
        this.color = color;
    }
}
