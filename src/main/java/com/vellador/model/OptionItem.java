/*
 * Holds one row for ChoiceDialog's list. The adapter reads the icon resource, title and colour
 * text through the getters, and there are no setters, so each value is fixed when the item is
 * built.
 */
package com.vellador.model;

/**
 * One entry of ChoiceDialog: an icon, a title and an optional tint colour ("#rrggbb", or empty
 * for none).
 */
public class OptionItem {

    private int iconRes;
    private String title;
    private String colorHex;

    public OptionItem(int iconRes, String title, String colorHex) {
        this.iconRes = iconRes;
        this.title = title;
        this.colorHex = colorHex;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getColorHex() {
        return colorHex;
    }
}
