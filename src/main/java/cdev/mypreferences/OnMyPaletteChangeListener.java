/*
 * Receives hue changes from MyPaletteView during a drag, and a call when it ends.
 */
package cdev.mypreferences;

public interface OnMyPaletteChangeListener {
    void onMyPaletteChange(float hue);

    void onMyPaletteChangeStop();
}
