package com.sec.android.app.playgalaxy.link.model;

/**
 * One placed virtual-keypad key: the entry name of its view id, its centre, its scale and its
 * size in dp. Older and newer callers read the same fields under different getter names.
 */
public class KeypadButton {
    private String id;
    private double x;
    private double y;
    private double scale;
    private double width;
    private double height;

    public KeypadButton(String id, double x, double y, double scale, double width, double height) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public String getItemName() {
        return id;
    }

    public String getEntryName() {
        return id;
    }

    public String getViewName() {
        return id;
    }

    public double getX() {
        return x;
    }

    public double getCenterX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getCenterY() {
        return y;
    }

    public double getScale() {
        return scale;
    }

    public double getSize() {
        return scale;
    }

    public double getWidth() {
        return width;
    }

    public double getWidthDp() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getHeightDp() {
        return height;
    }
}
