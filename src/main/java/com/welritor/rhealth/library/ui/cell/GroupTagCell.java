/*
 * A titled group of tag rows: a header text above a vertical list of SelectTagCell rows built from
 * a map of tag name to intro text. addTags appends one row per non-blank key, in the map's
 * insertion order. Where a tag's intro is not blank, the row gets an info action that shows the
 * intro. If single mode was set beforehand, the rows are also wired so at most one is checked. The
 * isEmpty flag tracks whether addTags has run since construction or the last clear.
 */
package com.welritor.rhealth.library.ui.cell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.helper.MatchesHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class GroupTagCell extends LinearLayout {
    private TextView titleView;
    private LinearLayout contentLayout;
    /**
     * Read only inside addTags, so setIfSingle must be called before addTags to affect the rows it
     * creates.
     */
    private boolean ifSingle;
    /**
     * Any addTags call sets this false, even one whose map has no usable keys. clear sets it true
     * again.
     */
    private boolean isEmpty;

    public GroupTagCell(Context context) {
        super(context);
        init(context);
    }


    public GroupTagCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public GroupTagCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        ifSingle = false;
        isEmpty = true;

        titleView = new TextView(context);
        titleView.setBackgroundResource(R.drawable.actionbar_border_blue);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        titleView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));

        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.bottom_radius_background);

        addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    public void addTags(LinkedHashMap<String, String> datas) {
        isEmpty = false;

        Set<String> keys = datas.keySet();
        final List<SelectTagCell> allTags = new ArrayList<>();
        SelectTagCell selectTagCell;
        // i counts every key, blank ones included, so the divider depends on position among all
        // keys. With three non-blank keys, rows 1 and 2 have i < 3 and get a divider, and row 3
        // gets none.
        int i = 0;
        for (String tags : keys) {
            i += 1;
            if (MatchesHelper.isBlank(tags))
                continue;

            final String tagIntro = datas.get(tags);

            selectTagCell = new SelectTagCell(getContext());
            selectTagCell.setDivider(i < keys.size());
            selectTagCell.setTagText(tags);
            contentLayout.addView(selectTagCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            allTags.add(selectTagCell);
            if (!MatchesHelper.isBlank(tagIntro)) {
                selectTagCell.setOnActionViewClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An AlertDialog needs an Activity context to show. Any other context
                        // falls back to a long toast with the same text.
                        if (getContext() instanceof Activity) {
                            showDialog(getContext(), tagIntro);
                        } else
                            Toast.makeText(getContext(), tagIntro, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        // allTags holds only the rows made in this call, so the single choice applies within one
        // addTags batch. Rows added by earlier calls are not included.
        if (ifSingle) {
            for (final SelectTagCell tagCell : allTags) {
                tagCell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the checked row unchecks it and leaves none checked. Tapping any
                        // other row first unchecks every row in the batch, then checks the tapped
                        // one.
                        if (tagCell.isChecked()) {
                            tagCell.setChecked(false);
                        } else {
                            for (SelectTagCell tag : allTags) {
                                if (tag.isChecked()) {
                                    tag.setChecked(false);
                                }
                            }
                            tagCell.setChecked(true);
                        }
                    }
                });

            }
        }

    }

    private void showDialog(Context context, CharSequence text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("健康提示");
        builder.setMessage(text);
        builder.setPositiveButton("知道了", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Tapping outside the dialog dismisses it. The positive button has no listener, so it only
        // closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
    }

    public void clear() {
        // Removes all tag rows but keeps the title and the ifSingle setting.
        contentLayout.removeAllViews();
        isEmpty = true;
    }

    public void setIfSingle(boolean ifSingle) {
        this.ifSingle = ifSingle;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
