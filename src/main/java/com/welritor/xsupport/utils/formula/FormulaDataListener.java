/*
 * Supplies formula input values and receives each computed numeric result.
 */
package com.welritor.xsupport.utils.formula;

import java.math.BigDecimal;

public interface FormulaDataListener {
    Object getFormulaData(String itemCode);

    void updateFormulaData(String itemCode, BigDecimal value);
}
