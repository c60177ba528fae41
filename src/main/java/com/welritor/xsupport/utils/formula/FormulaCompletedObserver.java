/*
 * Callbacks for looking up formula inputs and receiving a finished batch of results.
 */
package com.welritor.xsupport.utils.formula;

public interface FormulaCompletedObserver {
    String getFormulaData(String itemCode);

    void formulaEvalCompleted(FormulaQueue queue);
}
