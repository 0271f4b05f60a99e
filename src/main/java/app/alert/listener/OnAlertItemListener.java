/*
 * Receives the item the user picked in an AlertView list.
 */
package app.alert.listener;

public interface OnAlertItemListener {
    void onItemSelected(String item);
}
