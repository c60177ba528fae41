/*
 * Selectable tile with a name line, an optional count line below it, and a check badge pinned to
 * the top-right corner over a bordered content box. isChecked is the one piece of selection state.
 * setChecked swaps the border drawable and the badge visibility together so the two stay in step,
 * and isChecked() reports the state back. setCount drives the second line independently of whether
 * the tile is checked.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class DrugCell extends FrameLayout {

    private TextView textView;
    private TextView countView;
    private ImageView icon;
    /**
     * Starts false to match the plain btn_border background and the invisible badge set in init;
     * setChecked relies on that agreement when it compares old and new state.
     */
    private boolean isChecked = false;
    private LinearLayout content;

    public DrugCell(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }

    public DrugCell(Context context) {
        this(context,null);
    }

    public DrugCell(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    private void init(Context context) {
        content= new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.btn_border);
        addView(content, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT,Gravity.CENTER,8,8,8,8));
        textView= new TextView(context);
        textView.setTextSize(1,16);
        textView.setTextColor(getResources().getColor(R.color.body_text_1));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setPadding(AndroidUtilities.dp(8),AndroidUtilities.dp(4),AndroidUtilities.dp(8),AndroidUtilities.dp(4));
        content.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT,Gravity.CENTER_VERTICAL));
        countView= new TextView(context);
        // Hidden with GONE until setCount gets a positive count, so an unselected tile shows only
        // the name line and takes no space for the second.
        countView.setVisibility(GONE);
        countView.setTextSize(1,14);
        countView.setTextColor(getResources().getColor(R.color.body_text_3));
        countView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        countView.setPadding(AndroidUtilities.dp(8),AndroidUtilities.dp(0),AndroidUtilities.dp(8),AndroidUtilities.dp(4));
        content.addView(countView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT,Gravity.CENTER_VERTICAL));
        icon= new ImageView(context);
        icon.setImageResource(R.drawable.ic_check_circle_white_24dp);
        icon.setColorFilter(getResources().getColor(R.color.theme_primary));
        // INVISIBLE keeps the badge's space, so checking a tile does not shift its layout.
        icon.setVisibility(INVISIBLE);
        icon.setBackgroundResource(R.drawable.round_background);
        addView(icon, LayoutHelper.createFrame(16, 16, Gravity.END|Gravity.TOP,0,4,4,0));
    }

    public void setText(CharSequence text){
        textView.setText(text);
    }

    public void setCount(int count,String tag){
        // Only positive counts show the line; zero or negative hides it. For count 3 and tag
        // "boxes" the text is the fixed prefix followed by "3 boxes".
        if(count>0){
            countView.setText("已选："+count+" "+tag);
            countView.setVisibility(VISIBLE);
        }else{
            countView.setVisibility(GONE);
        }
    }

    public void setChecked(boolean checked){
        // Returns without touching the views when the state is unchanged, so repeated calls with
        // the same value do not reset the background drawable.
        if(isChecked!=checked){
            isChecked=checked;
            if(isChecked){
                content.setBackgroundResource(R.drawable.btn_border_blue);
                icon.setVisibility(VISIBLE);
            }else{
                content.setBackgroundResource(R.drawable.btn_border);
                icon.setVisibility(INVISIBLE);
            }
        }
    }


    public boolean isChecked(){
        return isChecked;
    }
}
