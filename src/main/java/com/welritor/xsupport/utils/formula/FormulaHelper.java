/*
 * Evaluates semicolon-separated formulas over BigDecimal values, reading and writing named fields
 * through a FormulaDataListener. calc() passes each formula in turn to calc(String), where Parser
 * turns it into expression nodes and execCalc runs them. Each node's result goes into the shared
 * temp list under "$" plus its guid, so other nodes can read it as an operand; operands may also
 * be "[field]" references or numeric literals, resolved by getItemValue. An ":=" node writes its
 * value back through the listener and into result, while failures record the formula in
 * errorFormula and add text to errorMessage.
 */
package com.welritor.xsupport.utils.formula;

import android.util.Pair;

import com.welritor.xsupport.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FormulaHelper {
	/**
	 * Pieces of the constructor string split on ";"; an empty string still gives one empty
	 * formula, because "".split(";") returns a single empty element.
	 */
	private String[] formulas;
	private FormulaDataListener mDataListener;
	private String errorFormula;// 最后一次错误公式
	/**
	 * Failure text builds up here across calls; nothing in this class resets it to empty.
	 */
	private String errorMessage = "";// 错误信息
	private List<Pair<String, BigDecimal>> temp;// 临时值列表
	/**
	 * Holds the value of the most recent ":=" node from any calc call, is kept between calls, and
	 * stays null until such a node runs.
	 */
	public BigDecimal result = null;// 最近一次赋值结果

	public String getErrorFormula() {
		return errorFormula;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public FormulaHelper(FormulaDataListener mDataListener) {
		this(mDataListener, "");
	}

	public FormulaHelper(FormulaDataListener mDataListener, String formulastr) {
		super();
		this.mDataListener = mDataListener;
		this.formulas = formulastr.split(";");
		this.temp = new ArrayList<Pair<String, BigDecimal>>();
	}

	/**
	 * Runs the constructor's formulas in order and stops at the first failure, so fields already
	 * written by earlier formulas keep their new values. Returns false without doing anything when
	 * no listener was given.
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

	/**
	 * Parses and runs one formula; a parse that returns false, a parse that throws, and a failed
	 * execution all record the formula in errorFormula and append the same parse-failure text.
	 */
	public boolean calc(String formula) {
		if (mDataListener == null) {
			return false;
		}
		Parser parser = new Parser(formula);
		try {
			if (!parser.parse()) {
				errorFormula = formula;
				errorMessage += String.format("解析失败>>%s失败\r\n", errorFormula);
				return false;
			}
		} catch (Exception e) {
			errorFormula = formula;
			errorMessage += String.format("解析失败>>%s失败\r\n", errorFormula);
			return false;
		}
		if (!execCalc(parser.getExpressionNodes())) {
			errorFormula = formula;
			errorMessage += String.format("解析失败>>%s失败\r\n", errorFormula);
			return false;
		}
		return true;
	}

	/*
	 * 逆序执行表达式节点，中间结果以 "$" + guid 为键存入临时值列表
	 */
	private boolean execCalc(List<Parser.ExpressionNode> list) {
		int size = list.size();
		// Runs from the last node to the first, so a "$" operand is found only if the node
		// producing it sits later in the list. A node whose operator matches no branch adds
		// nothing to temp, so a later reference to its guid fails in findValue.
		for (int i = size - 1; i >= 0; i--) {
			Parser.ExpressionNode item = list.get(i);
			if (item.operator.equals("+")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, m1.second.add(m2.second)));
			} else if (item.operator.equals("-")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, m1.second.subtract(m2.second)));
			} else if (item.operator.equals("*")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, m1.second.multiply(m2.second)));
			} else if (item.operator.equals("/")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				// A zero divisor gives 0 instead of throwing; otherwise the quotient keeps four
				// decimal places truncated toward zero, e.g. 10 / 3 gives 3.3333 and -10 / 3 gives
				// -3.3333.
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, m2.second.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
						: m1.second.divide(m2.second, 4, BigDecimal.ROUND_DOWN)));
			} else if (item.operator.equals("%")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				// A zero divisor gives 0; otherwise the remainder is rounded half-up to a whole
				// number, e.g. 7.5 % 2 has remainder 1.5 and stores 2.
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, m2.second.compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO
						: m1.second.remainder(m2.second).setScale(0, BigDecimal.ROUND_HALF_UP)));
			} else if (item.operator.equals(">")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				// Comparison nodes store 1 for true and 0 for false; compareTo ignores scale, so
				// 2.0 and 2.00 count as equal here and in the other comparisons.
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, (m1.second.compareTo(m2.second) == 1 ? BigDecimal.ONE
						: BigDecimal.ZERO)));
			} else if (item.operator.equals("<")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, (m1.second.compareTo(m2.second) == -1 ? BigDecimal.ONE
						: BigDecimal.ZERO)));
			} else if (item.operator.equals(">=")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, (m1.second.compareTo(m2.second) == 1
						|| m1.second.compareTo(m2.second) == 0 ? BigDecimal.ONE : BigDecimal.ZERO)));
			} else if (item.operator.equals("<=")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, (m1.second.compareTo(m2.second) == -1
						|| m1.second.compareTo(m2.second) == 0 ? BigDecimal.ONE : BigDecimal.ZERO)));
			} else if (item.operator.equals("=")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, (m1.second.compareTo(m2.second) == 0 ? BigDecimal.ONE
						: BigDecimal.ZERO)));
			} else if (item.operator.equals("!=")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, (m1.second.compareTo(m2.second) != 0 ? BigDecimal.ONE
						: BigDecimal.ZERO)));
			} else if (item.operator.equals("Round")) {
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value2, true);
				if (!m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				// The integer part of the second operand sets the number of decimal places,
				// rounded half-up: Round(2.345, 2) gives 2.35, and a place count of 2.9 is taken
				// as 2.
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, m1.second.setScale(m2.second.intValue(), BigDecimal.ROUND_HALF_UP)));
			} else if (item.operator.equals("isnull")) {
				// A null field value counts as 0; any other value is read as getItemValue reads it.
				Object value = mDataListener.getFormulaData(item.value1.substring(1, item.value1.length() - 1));
				// value1 is expected to be a bracketed field; the null check above strips its
				// first and last characters, while getItemValue cuts at the last "]".
				Pair<Boolean, BigDecimal> m1 = value == null ? new Pair<Boolean, BigDecimal>(true, BigDecimal.ZERO) : getItemValue(item.value1, true);
				if (!m1.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, m1.second));
			} else if (item.operator.equals("IF")) {
				// Both branches are evaluated before choosing, so an unreadable operand in either
				// one fails the node. The condition counts as true only when it equals 1
				// numerically, so a condition of 2 picks the third value.
				Pair<Boolean, BigDecimal> m0 = getItemValue(item.value1, true);
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value2, true);
				Pair<Boolean, BigDecimal> m2 = getItemValue(item.value3, true);
				if (!m0.first || !m1.first || !m2.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				temp.add(new Pair<String, BigDecimal>("$" + item.guid, m0.second.compareTo(BigDecimal.ONE) == 0 ? m1.second : m2.second));
			} else if (item.operator.equals(":=")) {
				// Only value2 is evaluated; value1 names the target field and is passed on with
				// its outer characters stripped.
				Pair<Boolean, BigDecimal> m1 = getItemValue(item.value2, true);
				if (!m1.first) {
					errorMessage += String.format("执行失败>>错误执行体%s,%s,%s\r\n", item.operator, item.value1, item.value2);
					return false;
				}
				if (mDataListener != null) {
					mDataListener.updateFormulaData(item.value1.substring(1, item.value1.length() - 1), m1.second);
				}
				this.result = m1.second;
			}
		}
		// temp is replaced only after every node succeeds, so "$" keys from a completed formula
		// are not visible to the next one.
		this.temp = new ArrayList<Pair<String, BigDecimal>>();
		return true;
	}

	/**
	 * "[name]" reads a field from the listener, "$..." looks up a stored intermediate, and
	 * anything else is parsed as a number. A listener exception, a null field or non-numeric text
	 * returns false; an empty field string gives 0 when isempty0 is true and 1 otherwise, and
	 * every caller here passes true.
	 */
	private Pair<Boolean, BigDecimal> getItemValue(String item, boolean isempty0) {
		BigDecimal m1 = new BigDecimal(-1);
		if (item.charAt(0) == '[') {// 是字段值
			String v = item.substring(1, item.lastIndexOf("]"));
			Object j = null;
			try {
				j = mDataListener.getFormulaData(v);
			} catch (Exception e) {
				errorMessage += String.format("读取失败>>读取字段%s时发生错误字段不存在", v);
				return new Pair<Boolean, BigDecimal>(false, m1);
			}
			if (j == null) {
				errorMessage += String.format("转换失败>>转换字段%s时发生错误", v);
				return new Pair<Boolean, BigDecimal>(false, m1);
			}
			String res = j.toString();
			if (res.length() > 0) {
				try {
					m1 = new BigDecimal(res);
				} catch (Exception e) {
					errorMessage += String.format("转换失败>>转换字段%s时发生错误,类型转换错误", res);
					return new Pair<Boolean, BigDecimal>(false, null);
				}
				return new Pair<Boolean, BigDecimal>(true, m1);
			} else {
				return new Pair<Boolean, BigDecimal>(true, isempty0 ? new BigDecimal(0) : new BigDecimal(1));
			}
		} else if (item.startsWith("$")) {
			return findValue(item);
		} else {
			try {
				m1 = new BigDecimal(item);
			} catch (Exception e) {
				errorMessage += String.format("转换失败>>转换字段%s时发生错误,类型转换错误", item);
				return new Pair<Boolean, BigDecimal>(false, null);
			}
			return new Pair<Boolean, BigDecimal>(true, m1);
		}
	}

	/**
	 * Linear search of temp by key, where the first match wins. On a miss it returns false with
	 * zero and sets errorMessage to the lookup message, replacing earlier text rather than
	 * appending to it.
	 */
	private Pair<Boolean, BigDecimal> findValue(String item) {
		int size = temp.size();
		for (int i = 0; i < size; i++) {
			if (StringUtils.equals(temp.get(i).first, item)) {
				BigDecimal decimal = temp.get(i).second;
				return new Pair<Boolean, BigDecimal>(true, decimal);
			}
		}
		BigDecimal result = BigDecimal.ZERO;
		errorMessage = String.format("执行失败>>读取临时值%s发生错误,值不在堆栈内", item);
		return new Pair<Boolean, BigDecimal>(false, result);
	}

}
