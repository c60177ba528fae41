/*
 * A plain RecyclerView holder shared by every provider; each provider casts itemView back to the
 * cell it created.
 */
package com.welritor.multiroom.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MultiTypeHolder extends RecyclerView.ViewHolder {
    //Cells独立出来，所以都使用这一个MultiTypeHolder;

    public MultiTypeHolder(View itemView) {
        super(itemView);
    }
}
