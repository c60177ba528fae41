/*
 * Evaluates a semicolon-separated list of formulas, reading field values from a
 * FormulaDataListener and writing assigned values back to it. Each formula is parsed by Parser
 * into expression nodes, which execCalc evaluates one by one, storing each node's result in the
 * shared temp list so later nodes can use it as an operand. getItemValue resolves each operand:
 * bracketed field names go to the listener, "$" names to findValue, and anything else is parsed as
 * a number. A failure makes the calc methods return false and adds text to errorMessage, while
 * ":=" nodes push values to the listener and into result.
 */
package com.welritor.rcp.formula;

import android.util.Pair;

import com.welritor.rcp.utils.StringHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FormulaHelper {
    /**
     * The constructor argument split on ";"; String.split drops trailing empty pieces, so "a;b;"
     * yields two formulas.
     */
    private String[] formulas;
    private FormulaDataListener mDataListener;
    /**
     * Intermediate results keyed "$" plus a node guid, searched linearly by findValue; execCalc
     * replaces it with a fresh list at the end of each successful run.
     */
    private List<Pair<String, BigDecimal>> temp;
    private String errorFormula;
    /**
     * Holds the value of the most recent ":=" node run by any formula; it stays null until one
     * runs.
     */
    public BigDecimal result;
    /**
     * Accumulates across calls: most failures append a line instead of clearing earlier text.
     */
    private String errorMessage = "";

    public String getErrorFormula() {
        return errorFormula;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public FormulaHelper(FormulaDataListener listener, String mFormula) {
        mDataListener = listener;
        // A null mFormula throws NullPointerException here.
        formulas = mFormula.split(";");
        temp = new ArrayList<Pair<String, BigDecimal>>();
    }

    /**
     * Runs the formulas in order and stops at the first failure, so later formulas are skipped
     * while assignments already sent to the listener by earlier ones remain.
     */
    public boolean calc() {
        if (mDataListener == null) {
            return false;
        }
        for (int i = 0, count = formulas.length; i < count; i++) {
            if (!calc(formulas[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean calc(String formula) {
        if (mDataListener == null) {
            return false;
        }
        // A parse that returns false and one that throws are handled alike: both record the
        // formula and return false.
        Parser parser = new Parser(formula);
        try {
            if (!parser.parse()) {
                errorFormula = formula;
                errorMessage += String.format("解析失败>>%s失败\r\n", errorFormula);
                return false;
            }
        } catch (Exception ex) {
            errorFormula = formula;
            errorMessage += String.format("解析失败>>%s失败\r\n", errorFormula);
            return false;
        }
        // Parsing succeeded, so a false result here means an operand could not be resolved during
        // execution.
        if (!execCalc(parser.getExpressionNodes())) {
            errorFormula = formula;
            errorMessage += String.format("解析失败>>%s失败\r\n", errorFormula);
            return false;
        }
        return true;
    }

    // Nodes are evaluated from last to first; each intermediate result is stored under "$" + guid.
    private boolean execCalc(List<Parser.ExpressionNode> calc) {
        Parser.ExpressionNode item;
        Pair<Boolean, BigDecimal> value1;
        Pair<Boolean, BigDecimal> value2;
        Pair<Boolean, BigDecimal> value3;
        // Because of this order, a node can only use "$" results of nodes placed after it in the
        // list; a reference to an earlier node is not yet in temp and findValue fails.
        for (int i = calc.size() - 1; i >= 0; i--) {
            item = calc.get(i);
            // An operator matched by no branch below is skipped without error and adds nothing to
            // temp.
            if (item.operator.equals("+")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.add(value2.second)));
            } else if (item.operator.equals("-")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.subtract(value2.second)));
            } else if (item.operator.equals("*")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.multiply(value2.second)));
            } else if (item.operator.equals("/")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                // Zero divisors give 0 instead of an ArithmeticException; otherwise the quotient
                // keeps four decimals, truncated toward zero, so 10 / 3 gives 3.3333 and -10 / 3
                // gives -3.3333.
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value2.second.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : value1.second.divide(value2.second, 4, BigDecimal.ROUND_DOWN)));
            } else if (item.operator.equals("%")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                // The remainder is rounded to a whole number half-up, so 7.5 % 2 gives 1.5, then
                // 2; a zero divisor gives 0.
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value2.second.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : value1.second.remainder(value2.second).setScale(0, BigDecimal.ROUND_HALF_UP)));
            } else if (item.operator.equals(">")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                // Comparisons yield 1 or 0, the form IF tests for; compareTo ignores scale, so 2.0
                // and 2.00 count as equal.
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.compareTo(value2.second) == 1 ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (item.operator.equals("<")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.compareTo(value2.second) == -1 ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (item.operator.equals(">=")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.compareTo(value2.second) == 1 || value1.second.compareTo(value2.second) == 0 ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (item.operator.equals("<=")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.compareTo(value2.second) == -1 || value1.second.compareTo(value2.second) == 0 ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (item.operator.equals("=")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.compareTo(value2.second) == 0 ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (item.operator.equals("!=")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.compareTo(value2.second) != 0 ? BigDecimal.ONE : BigDecimal.ZERO));
            } else if (item.operator.equals("Round")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                if (!(value1.first && value2.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                // The second operand is the number of decimals: 2.345 with 2 gives 2.35, a count
                // of 1.9 is cut to 1 by intValue, and -1 rounds 125 to tens, giving 1.3E+2.
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.setScale(value2.second.intValue(), BigDecimal.ROUND_HALF_UP)));
            } else if (item.operator.equals("isnull")) {
                value1 = getItemValue(item.value1, true);
                if (!(value1.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                // This strips one leading and one trailing character from value1, like ":=", while
                // getItemValue cuts at the last "]".
                Object data = mDataListener.getFormulaData(item.value1.substring(1, item.value1.length() - 1));
                // The field is looked up again under the stripped name; a null from the listener
                // becomes 0, otherwise its text is parsed as a number.
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, data == null ? BigDecimal.ZERO : new BigDecimal(data.toString())));
            } else if (item.operator.equals("IF")) {
                value1 = getItemValue(item.value1, true);
                value2 = getItemValue(item.value2, true);
                value3 = getItemValue(item.value3, true);
                if (!(value1.first && value2.first && value3.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                // Only a condition equal to 1 (at any scale) selects value2; 0, 2 or -1 all select
                // value3.
                temp.add(new Pair<String, BigDecimal>("$" + item.guid, value1.second.compareTo(BigDecimal.ONE) == 0 ? value2.second : value3.second));
            } else if (item.operator.equals(":=")) {
                // The source value comes from value2; value1 is only the target name, passed on
                // with its first and last characters stripped, so "[total]" becomes "total".
                value1 = getItemValue(item.value2, true);
                if (!(value1.first)) {
                    errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
                    return false;
                }
                if (mDataListener != null) {
                    mDataListener.updateFormulaData(item.value1.substring(1, item.value1.length() - 1), value1.second);
                }
                // An assignment adds no entry to temp, so no later node can read it through a "$"
                // operand.
                result = value1.second;
            }
        }
        // Run only when every node succeeded, so "$" names never carry over from a successful
        // formula into the next one.
        temp = new ArrayList<Pair<String, BigDecimal>>();
        return true;
    }

    /**
     * Returns a success flag and the value; calcmode only decides what an empty field counts as,
     * and every call in this class passes true.
     */
    private Pair<Boolean, BigDecimal> getItemValue(String item, boolean calcmode) {
        BigDecimal result = new BigDecimal(-1);
        if (item.charAt(0) == '[') {
            // The name runs from after the first character to the last "]", so "[a]b" gives "a";
            // an item with no "]" makes substring throw StringIndexOutOfBoundsException.
            String name = item.substring(1, item.lastIndexOf("]"));
            Object value;
            String tempStr;
            BigDecimal decimalValue = result;
            try {
                // Any exception from the listener is reported as a missing field rather than
                // propagated.
                value = mDataListener.getFormulaData(name);
            } catch (Exception ex) {
                errorMessage += String.format("读取失败>>读取字段%s时发生错误字段不存在", name);
                return new Pair<Boolean, BigDecimal>(false, result);
            }
            if (value == null) {
                errorMessage += String.format("转换失败>>转换字段%s时发生错误", name);
                return new Pair<Boolean, BigDecimal>(false, result);
            }
            tempStr = value.toString();
            if (tempStr.length() <= 0) {
                // An empty field counts as 0 in calc mode and 1 otherwise, without parsing.
                return new Pair<Boolean, BigDecimal>(true, calcmode ? new BigDecimal(0) : new BigDecimal(1));
            } else {
                try {
                    decimalValue = new BigDecimal(tempStr);
                    return new Pair<Boolean, BigDecimal>(true, decimalValue);
                } catch (Exception ex) {
                    errorMessage += String.format("转换失败>>转换字段%s时发生错误,类型转换错误", tempStr);
                    // This failure returns a null value, unlike the -1 returned above; callers
                    // read the value only after checking the flag.
                    return new Pair<Boolean, BigDecimal>(false, null);
                }
            }

        } else if (item.startsWith("$")) {
            return findValue(item);
        } else {
            try {
                // Literals use BigDecimal syntax, so "3.5" and "1E2" parse, while text such as
                // "abc" reaches the catch below.
                BigDecimal decimalValue = new BigDecimal(item);
                return new Pair<Boolean, BigDecimal>(true, decimalValue);
            } catch (Exception ex) {
                errorMessage += String.format("转换失败>>转换字段%s时发生错误,类型转换错误", item);
                return new Pair<Boolean, BigDecimal>(false, null);
            }
        }
    }

    /**
     * Returns the first entry whose name matches, so if a name were added twice the earlier value
     * would win.
     */
    private Pair<Boolean, BigDecimal> findValue(String tempName) {
        for (int i = 0, count = temp.size(); i < count; i++) {
            if (StringHelper.equals(temp.get(i).first, tempName)) {
                return new Pair<Boolean, BigDecimal>(true, temp.get(i).second);
            }
        }
        BigDecimal result = BigDecimal.ZERO;
        // A name not found in temp returns false with a zero value.
        errorMessage = String.format("执行失败>>读取临时值%s发生错误,值不在堆栈内", tempName);
        return new Pair<Boolean, BigDecimal>(false, result);
    }
}
