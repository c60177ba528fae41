/*
 * Adds positional lookup of a single item to the multi-type adapter.
 */
package me.drakeet.multitype;

public class CustomMultiTypeAdapter extends MultiTypeAdapter {

    public Object getItem(int position) {
        // No bounds check here; the item list decides how an invalid position fails.
        return getItems().get(position);
    }
}
