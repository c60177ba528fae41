// Stand-in for me.drakeet.multitype.ItemViewProvider, the MultiType 2.x name of an item binder:
// the served multitype 3.4.4 calls it ItemViewBinder, with the same abstract methods.
package me.drakeet.multitype;

import android.support.v7.widget.RecyclerView;

/**
 * Unlike MultiType 2.x, where ItemViewProvider is a class of its own, this one subclasses
 * ItemViewBinder, so a provider can be passed wherever a binder is expected.
 */
public abstract class ItemViewProvider<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {
}
