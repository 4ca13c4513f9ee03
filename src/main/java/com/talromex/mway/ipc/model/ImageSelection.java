/*
 * Wraps one ImageRecord with a selection flag that starts false; the record reference is stored
 * and returned as given.
 */
package com.talromex.mway.ipc.model;

public class ImageSelection {
    private ImageRecord image;
    private boolean selected = false;

    public ImageRecord getImage() {
        return image;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setImage(ImageRecord image) {
        this.image = image;
    }

    public boolean isSelected() {
        return selected;
    }
}
