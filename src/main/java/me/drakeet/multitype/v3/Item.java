/*
 * Contract for entries that report a grid span and a multi-type value.
 */
package me.drakeet.multitype.v3;

public interface Item {
    /**
     * Cell returns its full 60 spans here unless a subclass overrides it.
     */
    int getSpanCount();

    int getMultiType();
}
