package com.ic.koperasismartdesa247.layout;

/**
 * Tile model for RecyclerViewAdapter: label, icon and background colour.
 */
public class DataModel {
    public String text;
    public int drawable;
    /**
     * Must be a string Color.parseColor accepts, e.g. "#049cac".
     */
    public String color;

    public DataModel(String text, int drawable, String color) {
        this.text = text;
        this.drawable = drawable;
        this.color = color;
    }
}
