/*
 * Keeps an ordered list of form input templates and gives subclasses the shared pieces they need
 * to show it as RecyclerView rows. bindData rebuilds the list from InputItem records, and
 * createTemplate picks a template class by input type, dropping types it does not handle.
 * getTemplateViewType turns a template's input type into a row view type. onCellPressed links a
 * cell's clicks to a HolderDelegate once the template proves editable, while subclasses decide
 * position ranges and binding.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.input.EditWorkshop;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.rhealth.library.ui.components.ToastCell;
import com.welritor.rhealth.library.ui.input.models.InputItem;
import com.welritor.rhealth.library.ui.input.templates.CheckboxTemplate;
import com.welritor.rhealth.library.ui.input.templates.CustomTemplate;
import com.welritor.rhealth.library.ui.input.templates.DateTemplate;
import com.welritor.rhealth.library.ui.input.templates.IDCardNumTemplate;
import com.welritor.rhealth.library.ui.input.templates.LookupTemplate;
import com.welritor.rhealth.library.ui.input.templates.NumberTemplate;
import com.welritor.rhealth.library.ui.input.templates.PhoneNumberTemplate;
import com.welritor.rhealth.library.ui.input.templates.TimeTemplate;
import com.welritor.rhealth.library.ui.input.templates.ValueTemplate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.functions.Action1;

public abstract class ReceiptBillWorkshop extends EditWorkshop {

    /**
     * Receives the template of a pressed cell; onCellPressed calls it only for enabled templates.
     */
    public interface HolderDelegate {
        void onCellPressed(IPageTemplate template);
    }

    /**
     * Ordered list that positions index into; bindData clears and refills it, and the add and
     * remove helpers change it in place.
     */
    protected final LinkedList<IPageTemplate> templates = new LinkedList<>();

    public ReceiptBillWorkshop(Context context) {
        super(context);
    }

    protected int getTemplateSize() {
        return templates.size();
    }

    protected void addTemplate(IPageTemplate template) {
        templates.add(template);
    }

    protected void addFirstTemplate(IPageTemplate template) {
        templates.addFirst(template);
    }

    protected void addLastTemplate(IPageTemplate template) {
        templates.addLast(template);
    }

    /**
     * Linear scan that returns the first template whose key matches, or null; TextUtils.equals
     * treats two null keys as equal, so a null key matches the first keyless template.
     */
    protected final IPageTemplate findTemplate(String key) {
        Iterator<IPageTemplate> itr = templates.iterator();
        while (itr.hasNext()) {
            IPageTemplate tempEntry = itr.next();
            if (TextUtils.equals(tempEntry.getKey(), key)) {
                return tempEntry;
            }
        }
        return null;
    }

    /**
     * An index below 0 or past the end gives null instead of throwing.
     */
    protected IPageTemplate getTemplate(int position) {
        if (position >= 0 && position < templates.size()) {
            return templates.get(position);
        }
        return null;
    }

    /**
     * Removes the first element equal to template and reports whether one was found.
     */
    protected final boolean removeTemplate(IPageTemplate template) {
        return templates.remove(template);
    }

    /**
     * Input types 102, 104, 105, 110, 111 and 112 keep their own number as the view type; a null
     * template gives -1.
     */
    protected int getTemplateViewType(IPageTemplate template) {
        if (template != null) {
            if (template.getInputType() == 102) {
                return 102;
            } else if (template.getInputType() == 104) {
                return 104;
            } else if (template.getInputType() == 105) {
                return 105;
            } else if (template.getInputType() == 103) {
                // decimal value inputs get their own view type
                if (template instanceof ValueTemplate && ((ValueTemplate) template).isDecimal()) {
                    return 108;
                }
            } else if (template.getInputType() == 110) {
                return 110;
            } else if (template.getInputType() == 111) {
                return 111;
            } else if (template.getInputType() == 112) {
                return 112;
            }
            // Every other input type falls through to 103, including a 103 input that is not a
            // decimal ValueTemplate; an input type of 109, for instance, yields 103.
            return 103;
        }
        return -1;
    }

    protected abstract boolean inGroup(int position);

    protected abstract IPageTemplate getTemplateForPosition(int position);

    public abstract int getRowViewType(int position);

    /**
     * The position is fixed at bind time, but the template is fetched only when the click arrives,
     * so the handler sees the list as it is then.
     */
    protected void onCellPressed(final View cell, final int position, final HolderDelegate delegate) {
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                IPageTemplate template = getTemplateForPosition(position);
                // A position no longer backed by a template ends the click silently.
                if (template == null) {
                    return;
                }
                if (!template.isEnable()) {
                    // A disabled template shows a toast built from its name and stops here.
                    ToastCell.toast(getContext(), String.format("%s 不允许编辑", template.getName().toString()));
                    return;
                }
                // With a null delegate, a click on an enabled cell does nothing further.
                if (delegate != null) {
                    delegate.onCellPressed(template);
                }
            }
        });
    }

    public void bindData(List<InputItem> itemList) {
        // Clearing first means a null or empty list leaves no templates.
        templates.clear();
        if (itemList != null && itemList.size() > 0) {
            for (InputItem item : itemList) {
                CustomTemplate template = createTemplate(item);
                // Items that produce no template are skipped, so template indexes can drift from
                // item indexes.
                if (template != null) {
                    addLastTemplate(template);
                }
            }
        }
    }

    /**
     * Chooses the template class from item.inputType and lets updateValue copy the item into it;
     * 103 and 108 both yield a ValueTemplate.
     */
    protected CustomTemplate createTemplate(InputItem item) {
        if (item != null) {
            if (item.inputType == 103) {
                ValueTemplate valueTemplate = new ValueTemplate();
                valueTemplate.updateValue(item);
                return valueTemplate;
            } else if (item.inputType == 108) {
                ValueTemplate numberTemplate= new ValueTemplate();
                numberTemplate.updateValue(item);
                return numberTemplate;
            }else if (item.inputType == 110) {
                PhoneNumberTemplate phoneNumberTemplate = new PhoneNumberTemplate();
                phoneNumberTemplate.updateValue(item);
                return phoneNumberTemplate;
            }else if (item.inputType == 102) {
                CheckboxTemplate itemCheckboxTemplate = new CheckboxTemplate();
                itemCheckboxTemplate.updateValue(item);
                return itemCheckboxTemplate;
            } else if (item.inputType == 105) {
                LookupTemplate itemLookupTemplate = new LookupTemplate();
                itemLookupTemplate.updateValue(item);
                return itemLookupTemplate;
            } else if (item.inputType == 104) {
                DateTemplate dateTemplate = new DateTemplate();
                dateTemplate.updateValue(item);
                return dateTemplate;
            } else if (item.inputType == 109) {
                TimeTemplate timeTemplate = new TimeTemplate();
                timeTemplate.updateValue(item);
                return timeTemplate;
            } else if (item.inputType == 111) {
                NumberTemplate numberTemplate = new NumberTemplate();
                numberTemplate.updateValue(item);
                return numberTemplate;
            }else if (item.inputType==112){
                IDCardNumTemplate idCardNumTemplate=new IDCardNumTemplate();
                idCardNumTemplate.updateValue(item);
                return idCardNumTemplate;
            }

        }
        // A null item or an input type with no branch, such as 101, gives null.
        return null;
    }

    /**
     * Implementations record the row range that begins at startRow and return the first row after
     * it.
     */
    public abstract int updateAdapter(int startRow);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, HolderDelegate delegate);
}
