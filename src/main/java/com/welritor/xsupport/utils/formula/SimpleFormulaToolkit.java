/*
 * Runs one formula through FormulaHelper, which pulls input values from the delegate and pushes
 * its result into a listener. The result then goes to the delegate exactly once, as completed or
 * failed.
 */
package com.welritor.xsupport.utils.formula;

import java.math.BigDecimal;

/**
 * 单条公式计算（如 "[A]:=[B]+[C]"），每次 calc 只回调一次完成或失败
 */
public class SimpleFormulaToolkit {
    private final FormulaDelegate delegate;

    public SimpleFormulaToolkit(FormulaDelegate delegate) {
        this.delegate = delegate;
    }

    public void calc(String formula) {
        // One-element arrays let the anonymous listener store the target and the value; if the
        // helper reports more than once, the last report wins.
        final BigDecimal[] result = new BigDecimal[1];
        final String[] target = new String[1];
        FormulaHelper helper = new FormulaHelper(new FormulaDataListener() {
            @Override
            public Object getFormulaData(String itemCode) {
                return delegate.onFindFormulaCellData(itemCode);
            }

            @Override
            public void updateFormulaData(String itemCode, BigDecimal value) {
                target[0] = itemCode;
                result[0] = value;
            }
        });
        // A true return with no reported value still counts as a failure.
        if (helper.calc(formula) && result[0] != null) {
            delegate.onFormulaCompleted(target[0], result[0]);
        } else {
            int index = formula.indexOf(":=");
            // The failure key is the target: [A]:=[B]+[C] gives A, and without := the whole
            // formula is used.
            String key = index < 0 ? formula : formula.substring(0, index).trim().replace("[", "").replace("]", "");
            delegate.onFormulaFailed(key, helper.getErrorMessage());
        }
    }

    public interface FormulaDelegate {
        BigDecimal onFindFormulaCellData(String key);

        void onFormulaCompleted(String key, BigDecimal result);

        void onFormulaFailed(String key, String message);
    }
}
