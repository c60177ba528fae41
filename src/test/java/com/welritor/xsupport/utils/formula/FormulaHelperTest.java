/*
 * Evaluates assignment formulas of the form TARGET:=expression through SimpleFormulaToolkit, whose
 * delegate supplies cell values and receives each result or failure. Results are kept as plain
 * strings, so the checks see the scale that BigDecimal arithmetic produces.
 */
package com.welritor.xsupport.utils.formula;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs under a plain Application rather than the one in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormulaHelperTest {

    /**
     * Maps target key to result; each put must be the first for its key, so a formula that both
     * completes and fails, or reports twice, breaks the test.
     */
    private final Map<String, String> out = new HashMap<>();

    private void calc(String formula) {
        new SimpleFormulaToolkit(new SimpleFormulaToolkit.FormulaDelegate() {
            @Override
            public BigDecimal onFindFormulaCellData(String key) {
                // Bare names resolve through the delegate like bracketed ones, in either case
                // spelling; any key other than these and W or H yields null, a missing cell.
                if (key.equals("Water") || key.equals("bmi") || key.equals("BMI")) {
                    return new BigDecimal("2");
                }
                return key.equals("W") ? new BigDecimal("70") : key.equals("H") ? new BigDecimal("1.75") : null;
            }

            @Override
            public void onFormulaCompleted(String key, BigDecimal result) {
                assertTrue(out.put(key, result.toPlainString()) == null);
            }

            @Override
            public void onFormulaFailed(String key, String message) {
                assertTrue(out.put(key, "failed") == null);
            }
        }).calc(formula);
    }

    @Test
    public void evaluatesRelationFormulas() {
        // 70 / (1.75 × 1.75) = 70 / 3.0625 = 22.857…, which rounds to 22.9 at one place.
        calc("BMI:=Round([W]/([H]*[H]),1)");
        calc("OVER:=IF([W]>60,1,0)");
        calc("DIFF:=[W]*2-[H]");
        // 1.75 × 2 keeps two decimals, 3.50, so the sum prints as 73.50 rather than 73.5.
        calc("SUM:=[W]+[H]*2");
        calc("HEIGHT:=H");
        // isnull yields the cell value, here 70, or 0 when the delegate has none, as for Z.
        calc("WEIGHT:=isnull([W])");
        calc("NONE:=isnull([Z])");
        assertEquals("22.9", out.get("BMI"));
        assertEquals("1", out.get("OVER"));
        assertEquals("138.25", out.get("DIFF"));
        assertEquals("73.50", out.get("SUM"));
        assertEquals("1.75", out.get("HEIGHT"));
        assertEquals("70", out.get("WEIGHT"));
        assertEquals("0", out.get("NONE"));
    }

    @Test
    public void evaluatesNegatedOperandsAndNamesAtTheEnd() {
        calc("NEG:=-[W]+[H]");
        calc("PROD:=[W]*-[H]");
        calc("SIGN:=IF([W]>60,-1,0)");
        calc("DRINK:=[W]+Water");
        calc("LOW:=[W]+bmi");
        calc("UP:=[W]+BMI");
        // 70 × -(1.75 + 1) = 70 × -2.75 = -192.50, so the minus applies to the whole bracket.
        calc("NEGSUM:=[W]*-([H]+1)");
        // A bracketed target is reported without its brackets, as TOTAL.
        calc("[TOTAL]:=[W]+[H]");
        assertEquals("-68.25", out.get("NEG"));
        assertEquals("-122.50", out.get("PROD"));
        assertEquals("-1", out.get("SIGN"));
        assertEquals("72", out.get("DRINK"));
        assertEquals("72", out.get("LOW"));
        assertEquals("72", out.get("UP"));
        assertEquals("-192.50", out.get("NEGSUM"));
        assertEquals("71.75", out.get("TOTAL"));
    }

    @Test
    public void missingCellFailsOnce() {
        // X has no value, so onFormulaFailed runs exactly once and no result is reported for SUM.
        calc("SUM:=[W]+[X]");
        assertEquals("failed", out.get("SUM"));
    }
}
