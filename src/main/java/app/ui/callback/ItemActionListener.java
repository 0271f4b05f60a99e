/*
 * Receives grid taps: a tap on the add tile, or on a photo's delete button with its position.
 */
package app.ui.callback;

public interface ItemActionListener {
    void onAddClick();
    void onImageClick(int position);
}
