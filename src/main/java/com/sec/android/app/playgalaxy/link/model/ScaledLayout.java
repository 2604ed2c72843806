/*
 * Keeps a named set of keypad buttons in resolution-independent form. putItem takes pixel
 * coordinates and stores them as fractions of the reference size. getScaledItems multiplies the
 * fractions by any target size to get pixels back. findItem, putItem and removeItem work on
 * whatever list they are given, which need not be this object's items.
 */
package com.sec.android.app.playgalaxy.link.model;

import java.util.LinkedList;

/**
 * Stores button positions as fractions of a reference size (refWidth by refHeight). They are scaled
 * back to pixels for any target size.
 */
public class ScaledLayout {
    private String name;
    private int refWidth;
    private int refHeight;
    private boolean nameFromResource = false;
    /**
     * Starts empty for the size-only constructors. The five-argument constructor replaces it with
     * the caller's list.
     */
    private LinkedList<KeypadButton> items = new LinkedList<>();

    public ScaledLayout(int viewWidth, int viewHeight) {
        this(viewWidth, viewHeight, false);
    }

    /**
     * refWidth and refHeight here take the view dimensions as the reference size.
     */
    public ScaledLayout(int viewWidth, int viewHeight, boolean nameFromResource) {
        this.refWidth = viewWidth;
        this.refHeight = viewHeight;
        this.nameFromResource = nameFromResource;
    }

    /**
     * Stores the given list directly, so its buttons are expected to hold fractions already and
     * not pixels.
     */
    public ScaledLayout(String name, LinkedList<KeypadButton> items, int refWidth, int refHeight, boolean nameFromResource) {
        this.items = items;
        this.name = name;
        this.refWidth = refWidth;
        this.refHeight = refHeight;
        this.nameFromResource = nameFromResource;
    }

    /**
     * Divides only x and y by the reference size. Width, height and size stay unchanged. For
     * example, x 540 with refWidth 1080 is stored as 0.5.
     */
    private KeypadButton unscaleButton(KeypadButton button) {
        return new KeypadButton(button.getId(), button.getX()/this.refWidth, button.getY()/this.refHeight, button.getSize(), button.getWidth(), button.getHeight());
    }

    /**
     * Rounds each product to the nearest whole pixel. For example, x 0.5 at width 1440 gives 720,
     * and y 0.3333 at height 1080 gives 359.96, which rounds to 360.
     */
    private KeypadButton scaleButton(KeypadButton button, int width, int height){
        return new KeypadButton(button.getId(), Math.round(button.getX() * width), Math.round(button.getY() * height), button.getSize(), button.getWidth(), button.getHeight());
    }

    /**
     * Linear search that returns the first button whose id equals the given id, or null. Each
     * stored button must have a non-null id.
     */
    public KeypadButton findItem(LinkedList<KeypadButton> items,String id) {
        for(int i = 0; i < items.size(); i++){
            KeypadButton ref = items.get(i);
            if(ref.getId().equals(id)){
                return ref;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new list in the same order as items and leaves the stored fractions unchanged, so
     * it can be called again for other sizes.
     */
    public LinkedList<KeypadButton> getScaledItems(int newWidth, int newHeight){
        LinkedList<KeypadButton> rst = new LinkedList<>();
        for(KeypadButton item : items){
            rst.add(this.scaleButton(item, newWidth, newHeight));
        }
        return rst;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * x and y are pixels relative to the reference size, so refWidth and refHeight should be
     * nonzero.
     */
    public void putItem(LinkedList<KeypadButton> items,String id, double x, double y, double scale, double width, double height){
        int rm = -1;
        for(int i = 0; i < items.size(); i++){
            KeypadButton ref = items.get(i);
            if(ref.getId().equals(id)){
                rm = i;
                break;
            }
        }
        // Only the first button with a matching id is removed, so putItem replaces an existing
        // entry instead of adding a duplicate.
        if(rm >= 0){
            items.remove(rm);
        }
        // The new or replaced button always goes to the end of the list, so replacing an entry
        // moves it last.
        items.add(this.unscaleButton(new KeypadButton(id, x,y,scale,width,height)));
    }




    public int getRefHeight() {
        return refHeight;
    }

    /**
     * Returns true only when a button with the id was found and removed; at most one is removed
     * per call.
     */
    public boolean removeItem(LinkedList<KeypadButton> items, String id){
        int rm = -1;
        for(int i = 0; i < items.size(); i++){
            KeypadButton ref = items.get(i);
            if(ref.getId().equals(id)){
                rm = i;
                break;
            }
        }
        if(rm >= 0){
            items.remove(rm);
            return true;
        }
        return false;
    }

    public int getRefWidth() {
        return refWidth;
    }

    public LinkedList<KeypadButton> getItems() {
        return items;
    }

    public boolean isNameFromResource() {
        return nameFromResource;
    }
}
