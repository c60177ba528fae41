/*
 * Abstract section of a list that gives view types, binds holders and says whether a position
 * belongs to it; update returns its offset unchanged by default.
 */
package com.welritor.rhealth.library.ui;

import android.content.Context;

public abstract class Group {
    protected final Context context;

    public Group(Context context) {
        this.context = context;
    }

    public abstract int getItemViewType(int position);

    public abstract void onBindViewHolder(Holder holder, int groupPosition, int subPosition);

    public int update(int offset) {
        return offset;
    }

    public abstract boolean inGroup(int position);
}
