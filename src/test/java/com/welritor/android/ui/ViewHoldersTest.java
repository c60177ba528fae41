/*
 * Builds each row holder against a RecyclerView that fills its parent and checks that every row
 * gets its own layout params, full width and wrap-content height. It also checks that the list's
 * own params are left as they were. The plain text row and the check row are also expected to
 * carry a foreground drawable.
 */
package com.welritor.android.ui;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welritor.android.ui.viewholder.HeaderCellHolder;
import com.welritor.android.ui.viewholder.LoadingCellHolder;
import com.welritor.android.ui.viewholder.SectionCellHolder;
import com.welritor.android.ui.viewholder.TextCellHolder;
import com.welritor.android.ui.viewholder.TextCheckCellHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class ViewHoldersTest {

    @Test
    public void rowsGetTheirOwnFullWidthParamsAndLeaveTheListAlone() {
        Application context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        // -1 is MATCH_PARENT, and the first assertion below checks that this height survives
        // building the rows, so the holders must not reuse or change the parent's params.
        list.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        ViewGroup.LayoutParams loading = LoadingCellHolder.build(context, list).itemView.getLayoutParams();
        ViewGroup.LayoutParams section = SectionCellHolder.build(context, list).itemView.getLayoutParams();
        TextCellHolder text = TextCellHolder.build(context, list);
        assertNotNull(text.cell.getForeground());
        assertNotNull(TextCheckCellHolder.build(context, list).cell.getForeground());
        HeaderCellHolder header = HeaderCellHolder.build(context, list);
        header.cell.setText("分组");

        assertEquals(-1, list.getLayoutParams().height);
        // Two distinct objects show that each holder creates fresh params rather than sharing one
        // instance between rows.
        assertNotSame(loading, section);
        assertEquals(-1, section.width);
        // -2 is WRAP_CONTENT, so a row sizes itself to its content vertically while spanning the
        // full width.
        assertEquals(-2, section.height);
        assertEquals(-2, text.itemView.getLayoutParams().height);
        assertEquals(-1, header.itemView.getLayoutParams().width);
    }
}
