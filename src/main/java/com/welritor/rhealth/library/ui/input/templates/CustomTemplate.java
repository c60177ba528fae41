/*
 * Adds a required flag, an optional change observer and title formatting on top of the item-bound
 * base. updateValue caches isMust from the item, and onUpdateValue forwards result bundles to the
 * observer only once an item is bound. formatName builds a styled title: a red asterisk for
 * required items, and a darker or lighter name depending on whether the item is enabled.
 */
package com.welritor.rhealth.library.ui.input.templates;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.welritor.rhealth.library.ui.input.models.InputItem;

public abstract class CustomTemplate extends CustomInputTemplate<InputItem> {
    public static final String RESULT_EXTRAS = "RESULT_EXTRAS";
    private boolean isMust = false;
    private ERPInputObserver erpInputObserver;

    @Override
    public void updateValue(InputItem value) {
        super.updateValue(value);
        this.isMust = value.isMust();
    }

    @Override
    public boolean isMust() {
        return isMust;
    }

    @Override
    public CharSequence getTip() {
        return null;
    }

    public void setERPInputObserver(ERPInputObserver erpInputObserver) {
        this.erpInputObserver = erpInputObserver;
    }

    /**
     * Overrides that skip super never reach the observer, as in DateTemplate, LookupTemplate,
     * TimeTemplate and ValueTemplate; CheckboxTemplate does call super.
     */
    @Override
    public void onUpdateValue(Bundle data) {
        if (value != null) {
            callERPInputObserver(data);
        }
    }

    @Override
    public abstract <E> E getDataValue();

    public CharSequence createName() {
        return value == null ? "" : formatName(value);
    }

    protected void callERPInputObserver(Bundle data) {
        if (erpInputObserver != null) {
            erpInputObserver.onChanged(this, data);
        }
    }

    /**
     * A required item named "Age" gives "*\tAge". The red span covers index 0 to 1, only the
     * asterisk, since its end is the prefix length minus one. The name span runs from start 2 to
     * 5. For an optional item, start is 0 and the whole text takes the name color: 50% black when
     * enabled, and the lighter 0x60 alpha when not.
     */
    public static CharSequence formatName(InputItem value) {
        final String pageIndexString = "*\t";
        String itemName = value.getName();
        if (value.isMust()) {
            itemName = pageIndexString + itemName;
        }
        int start = itemName.length() - value.getName().length();
        SpannableString spannableTitle = new SpannableString(itemName);
        if (value.isMust()) {
            spannableTitle.setSpan(new ForegroundColorSpan(0xffff0000), 0, pageIndexString.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (value.isEnable()) {
            spannableTitle.setSpan(new ForegroundColorSpan(0x80000000), start, itemName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableTitle.setSpan(new ForegroundColorSpan(0x60000000), start, itemName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableTitle;
    }


    public interface ERPInputObserver {
        void onChanged(CustomTemplate customTemplate, Bundle data);
    }
}
