/*
 * Receives slider values from MySVView during a drag, and a call when it ends.
 */
package cdev.mypreferences;

public interface OnMySVChangeListener {
    void onMySVChange(float sv);

    void onMySVChangeStop();
}
