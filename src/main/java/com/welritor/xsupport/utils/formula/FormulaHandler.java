/*
 * Connects formula evaluation to a FormulaCompletedObserver: lookups are passed through with the
 * item code upper-cased, and each computed result is queued as an upper-cased code plus its
 * decimal string. When the number of queued results reaches the count given to setCount, the whole
 * batch goes to the observer.
 */
package com.welritor.xsupport.utils.formula;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FormulaHandler implements FormulaDataListener {
    private final FormulaCompletedObserver observer;
    private final List<FormulaQueue.QueueItem> items = new ArrayList<>();
    private int formulaCount;

    public FormulaHandler(FormulaCompletedObserver observer) {
        this.observer = observer;
    }

    public void setCount(int formulaCount) {
        this.formulaCount = formulaCount;
    }

    @Override
    public Object getFormulaData(String itemCode) {
        return observer.getFormulaData(itemCode.toUpperCase());
    }

    @Override
    public void updateFormulaData(String itemCode, BigDecimal value) {
        items.add(new FormulaQueue.QueueItem(itemCode.toUpperCase(), value.toString()));
        // setCount must be called before results arrive; with a count of 3, the third update hands
        // the queue to the observer.
        if (items.size() == formulaCount) {
            FormulaQueue queue = new FormulaQueue(items);
            observer.formulaEvalCompleted(queue);
        }
    }

}
