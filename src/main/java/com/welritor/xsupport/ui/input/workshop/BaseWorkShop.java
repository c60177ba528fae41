/*
 * Base for a form workshop that turns input data into an ordered list of row templates and handles
 * taps on their cells. bindData rebuilds the list, either from groups of nodes (header, items,
 * divider) or from a flat item list. It uses createTemplate to pick a template class by input
 * type. Subclasses map list positions to views through the abstract binding methods and call
 * onCellPressed for each cell. editEnable decides how a tap is handled: in edit mode it is
 * throttled and reported as a press, otherwise two quick taps are reported to the Delegate as a
 * double press.
 */
package com.welritor.xsupport.ui.input.workshop;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.input.EditWorkshop;
import com.welritor.xsupport.ui.cell.TextCheckCaptionCell;
import com.welritor.xsupport.ui.input.core.InputGroup;
import com.welritor.xsupport.ui.input.core.InputNode;
import com.welritor.xsupport.ui.input.model.CheckboxInputItem;
import com.welritor.xsupport.ui.input.model.DateInputItem;
import com.welritor.xsupport.ui.input.model.DateTimeInputItem;
import com.welritor.xsupport.ui.input.model.HeaderInputItem;
import com.welritor.xsupport.ui.input.model.InputItem;
import com.welritor.xsupport.ui.input.model.LookupInputItem;
import com.welritor.xsupport.ui.input.model.NumberInputItem;
import com.welritor.xsupport.ui.input.model.NumberUnitInputItem;
import com.welritor.xsupport.ui.input.model.RelationInputItem;
import com.welritor.xsupport.ui.input.model.TimeInputItem;
import com.welritor.xsupport.ui.input.model.ValueInputItem;
import com.welritor.xsupport.ui.input.template.CheckboxTemplate;
import com.welritor.xsupport.ui.input.template.DateTemplate;
import com.welritor.xsupport.ui.input.template.DateTimeTemplate;
import com.welritor.xsupport.ui.input.template.DividerTemplate;
import com.welritor.xsupport.ui.input.template.HeaderTemplate;
import com.welritor.xsupport.ui.input.template.LookupTemplate;
import com.welritor.xsupport.ui.input.template.NumberTemplate;
import com.welritor.xsupport.ui.input.template.NumberUnitTemplate;
import com.welritor.xsupport.ui.input.template.RelationTemplate;
import com.welritor.xsupport.ui.input.template.TimeTemplate;
import com.welritor.xsupport.ui.input.template.ValueTemplate;
import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public abstract class BaseWorkShop extends EditWorkshop {

    /**
     * Receives taps from onCellPressed. onCellPressed fires for header taps and for taps in edit
     * mode; onCellDoublePressed fires for double taps when editing is off.
     */
    public interface Delegate {

        void onCellPressed(BaseInputTemplate template);

        void onCellDoublePressed(BaseInputTemplate template);

    }

    public BaseWorkShop(Context context) {
        super(context);
    }

    /**
     * Row templates in display order, filled by bindData or addTemplate. Entries can be null when
     * createTemplate has no branch for an item's type.
     */
    protected final List<BaseInputTemplate> templates = new ArrayList<>();
    /**
     * Read once when a cell's click stream is set up, to size the throttle window. It is read
     * again on every tap to choose between edit and double-press handling.
     */
    protected boolean editEnable = true;

    /**
     * Uptimes of the last two taps in read-only mode, oldest first.
     */
    private long[] mHits = new long[2];
    private volatile boolean isSingleClick = false;
    /**
     * Optional listener; each call site checks it for null before use.
     */
    protected Delegate delegate;

    /**
     * Clears and refills templates node by node: the header first when needHeader holds, then
     * every item, then the divider when hasDivider holds. A node with a header, two items and a
     * divider adds four rows.
     */
    public void bindData(InputGroup group) {
        templates.clear();
        for (InputNode node : group.getInputNodes()) {
            if (node.needHeader()) {
                templates.add(createTemplate(node.getHeaderInputItem()));
            }
            for (InputItem item : node.getInputItems()) {
                templates.add(createTemplate(item));
            }
            if (node.hasDivider()) {
                templates.add(createTemplate(node.getDividerItem()));
            }
        }
    }

    /**
     * Flat variant that adds one template per item, in order. Null or empty input leaves the list
     * empty.
     */
    public void bindData(List<InputItem> items) {
        templates.clear();
        if (items != null && items.size() > 0) {
            for (InputItem item : items) {
                templates.add(createTemplate(item));
            }
        }
    }

    /**
     * Takes effect on the next tap's branch choice. The throttle on cells already subscribed keeps
     * the window chosen when onCellPressed ran.
     */
    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    protected int getTemplateSize() {
        return templates.size();
    }

    protected void addTemplate(BaseInputTemplate template) {
        templates.add(template);
    }

    /**
     * Linear search by key that skips null entries. With duplicate keys the first in list order
     * wins, and null comes back when no key matches.
     */
    public final BaseInputTemplate findTemplate(String key) {
        for (BaseInputTemplate template : templates) {
            if (template != null && TextUtils.equals(template.getKey(), key)) {
                return template;
            }
        }
        return null;
    }

    /**
     * Out-of-range rows, negative ones included, give null instead of throwing.
     */
    protected BaseInputTemplate getTemplate(int row) {
        if (row >= 0 && row < templates.size()) {
            return templates.get(row);
        }
        return null;
    }

    /**
     * Chooses the template class by input type and loads the item into it. Each branch casts the
     * item to the matching model class, so an item whose type code and class disagree fails with
     * ClassCastException. Codes with no branch, such as INPUT_TYPE_ACTION or
     * INPUT_TYPE_VALUE_PHONE, return null.
     */
    private BaseInputTemplate createTemplate(InputItem item) {
        int type = item.getInputType();
        if (type == BaseInputTemplate.INPUT_TYPE_VALUE || type == BaseInputTemplate.INPUT_TYPE_VALUE_SINGLE) {
            ValueTemplate template = new ValueTemplate<ValueInputItem>();
            template.updateValue((ValueInputItem) item);
            return template;
        } else if (type == BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER) {
            NumberTemplate template = new NumberTemplate<NumberInputItem>();
            template.updateValue((NumberInputItem) item);
            return template;
        } else if (type == BaseInputTemplate.INPUT_TYPE_DATE) {
            DateTemplate template = new DateTemplate<DateInputItem>();
            template.updateValue((DateInputItem) item);
            return template;
        } else if (type == BaseInputTemplate.INPUT_TYPE_TIME) {
            TimeTemplate template = new TimeTemplate();
            template.updateValue((TimeInputItem) item);
            return template;
        } else if (type == BaseInputTemplate.INPUT_TYPE_CHECKBOX) {
            CheckboxTemplate template = new CheckboxTemplate();
            template.updateValue((CheckboxInputItem) item);
            return template;
        } else if (type == BaseInputTemplate.INPUT_TYPE_LOOKUP || type == BaseInputTemplate.INPUT_TYPE_MULTIPLE_LOOKUP) {
            LookupTemplate template = new LookupTemplate();
            template.updateValue((LookupInputItem) item);
            return template;
        } else if (type == BaseInputTemplate.INPUT_TYPE_HEADER) {
            HeaderTemplate template = new HeaderTemplate();
            template.updateValue((HeaderInputItem) item);
            return template;
        } else if (type == BaseInputTemplate.INPUT_TYPE_DIVIDER) {
            DividerTemplate template = new DividerTemplate();
            template.updateValue(item);
            return template;
        } else if (type == BaseInputTemplate.INPUT_TYPE_VALUE_NUMBER_UNIT) {
            NumberUnitTemplate template = new NumberUnitTemplate();
            template.updateValue((NumberUnitInputItem) item);
            return template;
        } else if (type == BaseInputTemplate.INPUT_TYPE_RELATION) {
            RelationTemplate template = new RelationTemplate();
            template.updateValue((RelationInputItem) item);
            return template;
        } else if (type == BaseInputTemplate.INPUT_TYPE_DATE_TIME) {
            DateTimeTemplate template = new DateTimeTemplate();
            template.updateValue((DateTimeInputItem) item);
            return template;
        }
        return null;
    }

    protected void onCellPressed(final View cell, int p, final BaseInputTemplate template) {

        // In edit mode throttleFirst lets through only the first click in each 500 ms window. With
        // editing off the window is 0, so every click reaches the double-press check.
        RxViewAction.click(cell)
                .throttleFirst(editEnable ? 500 : 0, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Header taps go to the delegate in both modes and skip every other check.
                        if (template.getInputType() == BaseInputTemplate.INPUT_TYPE_HEADER) {
                            if (delegate != null) {
                                delegate.onCellPressed(template);
                            }
                            return;
                        }
                        if (editEnable) {
                            // A disabled row only gets a toast built from its name; the delegate
                            // is not told.
                            if (!template.isEnable()) {
                                Toast.makeText(cell.getContext(), String.format("%s 不允许编辑", template.getName().toString()), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Checkbox rows toggle before the delegate runs, and the cell must
                            // then be a TextCheckCaptionCell for the cast to hold.
                            if (template.getInputType() == BaseInputTemplate.INPUT_TYPE_CHECKBOX) {
                                ((TextCheckCaptionCell) cell).setChecked(((CheckboxTemplate) template).toggleValue());
                            }
                            if (delegate != null) {
                                delegate.onCellPressed(template);
                            }
                        } else {
                            // two presses within 500 ms count as a double press
                            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                            // Taps at 1000 and 1300 ms differ by 300, so a double press fires;
                            // taps at 1000 and 1600 differ by 600 and are ignored. The window
                            // keeps the latest tap, so a third tap within 500 ms of the second
                            // fires again.
                            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                            if (mHits[mHits.length - 1] - mHits[0] >= 500) {
                                return;
                            }
                            if (delegate != null) {
                                delegate.onCellDoublePressed(template);
                            }
                        }
                    }
                });
    }

    public ArrayNode getData() {
        // The base version returns null.
        return null;
    }

    public abstract int getRowViewType(int position);

    protected abstract boolean inGroup(int position);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, final int position,
                                          final Delegate delegate);

    public abstract int updateAdapter(int position);
}
