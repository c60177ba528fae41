/*
 * Parses an assignment formula such as "[x]:=[a]+[b]*2" into a flat list of expression nodes.
 * prepareParse first splits the space-free text into tokens in mItems. buildDeepTable then records
 * every operator token with its precedence class and bracket depth, and puts brackets around bare
 * names. parse takes the first two tokens as target and ":=", picks the root operator with
 * getTheLastOperator and calls buildNode. buildNode recurses over the left and right token ranges
 * and marks each operator as handled in isHandle, so later searches skip it. A parent refers to a
 * child node by "$" plus the child's guid, and getExpressionNodes returns null until parse has
 * built the nodes.
 */
package com.welritor.rcp.formula;

import com.welritor.rcp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 公式解析类
 */
public class Parser {

    /**
     * Formula text as given to the constructor with spaces removed; prepareParse reads it
     * character by character.
     */
    private String mFormulaString;

    /**
     * Token list built by prepareParse and rewritten in place by buildDeepTable; every index in
     * mDeepTable, buildNode and the search helpers is a position in this list.
     */
    private List<String> mItems;

    /**
     * One entry per operator token: its position in mItems, its precedence class from
     * getOperatorTypeIndex (0 additive, 1 comparison, 2 multiplicative, 3 function) and the number
     * of brackets open at that token.
     */
    public class OperatorDeep {
        public int index;
        public int type;
        public int deep;

        public OperatorDeep(int i, int t, int d) {
            this.index = i;
            this.type = t;
            this.deep = d;
        }
    }

    /**
     * One operation of the parsed tree; operator holds the token, and the value fields hold either
     * a literal token or "$" plus another node's guid.
     */
    public class ExpressionNode {

        public String result;
        public String resultName;
        public String operator;
        /**
         * value1 and value2 are the left and right operands, or the first two arguments of Round,
         * isnull and IF; value3 is filled only with the third IF argument.
         */
        public String value1;
        public String value2;
        public String value3;
        public String value4;
        public String value5;
        public int index;
        /**
         * Random per node, so "$" plus guid lets a parent refer to one specific node in mNodes.
         */
        public String guid = UUID.randomUUID().toString();
    }

    /**
     * Nodes in the order buildNode creates them: the assignment root first, then each operator
     * before the nodes of its operands.
     */
    private List<ExpressionNode> mNodes;

    /**
     * Operator entries in ascending token order; getTheLastOperator relies on that order to stop
     * at the first index past its range.
     */
    private List<OperatorDeep> mDeepTable;

    /**
     * Parallel to mDeepTable: entry i becomes true once buildNode has consumed that operator, so
     * searches skip it and the neighbour checks treat it as a boundary.
     */
    private List<Boolean> isHandle;

    /**
     * Deepest bracket level of any operator; bounds the level-by-level search in
     * getTheLastOperator.
     */
    private int maxDeep = 0;

    /**
     * Spaces are removed here, so the tokenizer does not see spaces from this argument.
     */
    public Parser(String formula) {
        mFormulaString = formula.replace(" ", "");
    }

    /**
     * Defaults to case-insensitive comparison for letters.
     */
    private boolean charEquals(char c, char aChar) {
        return charEquals(c, aChar, true);
    }

    /**
     * Folds case by adding or subtracting 32, which matches when aChar is the opposite-case ASCII
     * letter of c; with ignoreCase false only exact equality counts.
     */
    private boolean charEquals(char c, char aChar, boolean ignoreCase) {
        if (c == aChar) {
            return true;
        } else if (!ignoreCase) {
            return false;
        } else if ((c >= 'A') && (c <= 'Z')) {
            // For c 'O' and aChar 'o', aChar - 32 is 'O', so the match succeeds.
            char lower = (char) (aChar - 32);
            return c == lower;
        } else if ((c >= 'a') && (c <= 'z')) {
            // For c 'f' and aChar 'F', aChar + 32 is 'f', so "If(" passes the 'F' test for IF.
            char upper = (char) (aChar + 32);
            if (c == upper) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True when c equals any of cs exactly, with no case folding; false for an empty list.
     */
    private boolean charEquals(char c, char... cs) {
        boolean rs = false;
        for (char sc :
                cs) {
            if (c == sc) {
                rs = true;
                break;
            }
        }
        return rs;
    }

    /**
     * Tokenizes mFormulaString into mItems in one left-to-right pass. Names and numbers are
     * tracked by the positions itemStart and itemEnd and are flushed as one token when an
     * operator, bracket, comma or the end of the text is reached. Bracketed names are taken whole
     * from '[' to ']'. mItems stays null for null or empty text, which parse reports as failure.
     */
    private void prepareParse() {
        if (StringHelper.isNullOrEmpty(mFormulaString)) {
            return;
        }
        mItems = new ArrayList<String>();

        char[] chars = mFormulaString.toCharArray();
        // itemStart is the first character of the pending name and itemEnd its last; both 0 means
        // nothing is pending. A one-character name leaves itemEnd at 0, which each flush repairs
        // by setting itemEnd to itemStart.
        int itemStart = 0;
        int itemEnd = 0;
        // Set when a '-' after '*' or '/' has opened an extra "(" that still needs closing; the
        // next operator, comma, ']' or function token emits the ")" first.
        boolean isok = false;
        // plain identifiers are only collected once an assignment ":=" has been seen
        boolean hasAssign = false;
        // True while a name is being collected, so the next character extends it through itemEnd
        // instead of starting a new one.
        boolean isfind = false;
        // Bracket depth inside a negated bracketed operand. The wrapper is closed when it drops
        // back to 0.
        int negDeep = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '(') {
                if (itemStart != itemEnd) {
                    // Example: a single-character name "3" at position 9 has itemStart 9 and
                    // itemEnd 0; this sets itemEnd to 9, so the length 9 - 9 + 1 is 1.
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                // A '(' right after the opened negation means the negated operand is itself
                // bracketed, so the extra ")" waits for its matching ')' through negDeep instead
                // of the next operator.
                if (isok) {
                    isok = false;
                    negDeep = 1;
                } else if (negDeep > 0) {
                    negDeep++;
                }
                mItems.add("(");
            } else if (c == ')') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                mItems.add(")");
                // Example: "*-(b+c)" gives "*", "(", "-", "(", b, "+", c, ")", and this line adds
                // the second ")" once negDeep falls back to 0.
                if (negDeep > 0 && --negDeep == 0) {
                    mItems.add(")");
                }
            } else if (c == '[') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemEnd = 0;
                }
                itemStart = i;
                isfind = true;
            } else if (c == ']') {
                String temp = getStringFromChars(chars, itemStart, i - itemStart + 1);
                // Before ":=" the bracketed target is dropped here, because the ':' branch adds
                // the full target text itself.
                if (hasAssign) {
                    mItems.add(temp);
                }
                if (isok) {
                    mItems.add(")");
                    isok = false;
                }
                itemStart = 0;
                itemEnd = 0;
                isfind = false;
            } else if (c == ':') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }

                // The whole text before ':' becomes the target name, bracketed unless it already
                // is, and it is always the first token. The character after ':' is read without a
                // bounds check.
                if (chars[i + 1] == '=') {
                    String target = getStringFromChars(chars, 0, i);
                    mItems.add(target.startsWith("[") ? target : StringHelper.concat("[", target, "]").toString());

                    mItems.add(":=");
                    itemStart = 0;
                    itemEnd = 0;
                    // Skips the '=' so ":=" is consumed as one token; from here on names are
                    // collected.
                    i += 1;
                    hasAssign = true;
                }
            } else if (c == '=') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                c = chars[i + 1];
                // A '=' directly before '!', '>', '<' or ':' emits no token; a lone '=' becomes
                // the equality comparison.
                if (!((c == '!') || (c == '>') || (c == '<') || (c == ':'))) {
                    if (isok) {
                        mItems.add(")");
                        isok = false;
                    }
                    mItems.add("=");
                }
            } else if (c == '>') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                // ">=" is emitted as one token and i skips its '='; in both cases a pending
                // negation is closed first.
                if (chars[i + 1] == '=') {
                    if (isok) {
                        mItems.add(")");
                        isok = false;
                    }
                    mItems.add(">=");
                    i += 1;
                } else {
                    if (isok) {
                        mItems.add(")");
                        isok = false;
                    }
                    mItems.add(">");
                }
            } else if (c == '<') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                if (chars[i + 1] == '=') {
                    if (isok) {
                        mItems.add(")");
                        isok = false;
                    }
                    mItems.add("<=");
                    i += 1;
                } else {
                    if (isok) {
                        mItems.add(")");
                        isok = false;
                    }
                    mItems.add("<");
                }
            } else if (c == '!') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                // Only "!=" yields a token; a '!' followed by anything else is dropped.
                if (chars[i + 1] == '=') {
                    if (isok) {
                        mItems.add(")");
                        isok = false;
                    }
                    mItems.add("!=");
                    i += 1;
                }
            } else if (c == '+') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                if (isok) {
                    mItems.add(")");
                    isok = false;
                }
                mItems.add("+");
            } else if (c == '-') {
                // A negation still open is closed before this '-' is handled.
                if (isok) {
                    mItems.add(")");
                    isok = false;
                }
                // The character before decides. After '*' or '/' an extra "(" is opened, so
                // "[a]*-[b]" yields "[a]", "*", "(", "-", "[b]", ")", which buildNode reads as 0 -
                // [b].
                c = chars[i - 1];
                if (c == '*' || c == '/' || c == ' ') {
                    mItems.add("(");
                    isok = true;
                }
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }

                mItems.add("-");
            } else if (c == '*') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                if (isok) {
                    mItems.add(")");
                    isok = false;
                }

                mItems.add("*");
            } else if (c == '/') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                if (isok) {
                    mItems.add(")");
                    isok = false;
                }

                mItems.add("/");
            } else if (c == '%') {
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                if (isok) {
                    mItems.add(")");
                    isok = false;
                }

                mItems.add("%");
            } else if (c == 'R') { // Round
                if (charEquals(chars[i + 1], 'o')) {
                    if (charEquals(chars[i + 2], 'u')) {
                        if (charEquals(chars[i + 3], 'n')) {
                            if (charEquals(chars[i + 4], 'd')) {
                                if (charEquals(chars[i + 5], '(', false)) {
                                    if (itemStart != itemEnd) {
                                        if (itemStart > itemEnd && itemEnd == 0) {
                                            itemEnd = itemStart;
                                        }
                                        String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                                        mItems.add(temp);
                                        itemStart = 0;
                                        itemEnd = 0;
                                        isfind = false;
                                    }
                                    if (isok) {
                                        mItems.add(")");
                                        isok = false;
                                    }

                                    mItems.add("Round");
                                    // Together with the loop increment this moves to the '(',
                                    // which the next pass emits as its own token.
                                    i += 4;
                                    continue;
                                }
                            }
                        }
                    }
                }
                // When the letters do not spell "Round(", the 'R' is an ordinary name character.
                if (hasAssign) {
                    if (!isfind) {
                        itemStart = i;
                        isfind = true;
                    } else {
                        itemEnd = i;
                    }
                }
            } else if (c == 'I') {// IF
                // Matches "IF(" or "If(", with an exact '(' after the F.
                if (charEquals(chars[i + 1], 'F')) {
                    if (charEquals(chars[i + 2], '(', false)) {
                        if (itemStart != itemEnd) {
                            if (itemStart > itemEnd && itemEnd == 0) {
                                itemEnd = itemStart;
                            }
                            String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart);
                            mItems.add(temp);
                            itemStart = 0;
                            itemEnd = 0;
                            isfind = false;
                        }
                        if (isok) {
                            mItems.add(")");
                            isok = false;
                        }
                        mItems.add("IF");
                        // Lands on the '(' after the loop increment, as with Round.
                        i += 1;
                        continue;
                    }
                }

                if (hasAssign) {
                    if (!isfind) {
                        itemStart = i;
                        isfind = true;
                    } else {
                        itemEnd = i;
                    }
                }
            } else if (c == 'i') {
                // Only the exact lowercase "isnull" is recognised and no '(' is checked here;
                // buildNode later throws if none follows.
                if (chars[i + 1] == 's') {
                    if (chars[i + 2] == 'n') {
                        if (chars[i + 3] == 'u') {
                            if (chars[i + 4] == 'l') {
                                if (chars[i + 5] == 'l') {
                                    if (itemStart != itemEnd) {
                                        if (itemStart > itemEnd && itemEnd == 0) {
                                            itemEnd = itemStart;
                                        }
                                        String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                                        mItems.add(temp);
                                        itemStart = 0;
                                        itemEnd = 0;
                                        isfind = false;
                                    }
                                    if (isok) {
                                        mItems.add(")");
                                        isok = false;
                                    }
                                    mItems.add("isnull");
                                    // Skips the remaining five letters of "isnull".
                                    i += 5;
                                    continue;
                                }
                            }
                        }
                    }
                }
                if (hasAssign) {
                    if (!isfind) {
                        itemStart = i;
                        isfind = true;
                    } else {
                        itemEnd = i;
                    }
                }
            } else if (c == ',') {
                // Argument separator for Round, isnull and IF; findDoperIndex later finds it by
                // bracket depth.
                if (itemStart != itemEnd) {
                    if (itemStart > itemEnd && itemEnd == 0) {
                        itemEnd = itemStart;
                    }
                    String temp = getStringFromChars(chars, itemStart, itemEnd - itemStart + 1);
                    mItems.add(temp);
                    itemStart = 0;
                    itemEnd = 0;
                    isfind = false;
                }
                if (isok) {
                    mItems.add(")");
                    isok = false;
                }
                mItems.add(",");
            } else {
                // Every other character extends the pending name, but only after ":=" has been
                // seen.
                if (hasAssign) {
                    if (!isfind) {
                        itemStart = i;
                        isfind = true;
                    } else {
                        itemEnd = i;
                    }
                }
            }
        }
        // Flushes a name that runs to the end of the text, such as the final "2" in "[x]:=[a]*2".
        if (itemStart != itemEnd) {
            if (itemStart > itemEnd && itemEnd == 0) {
                itemEnd = itemStart;
            }
            mItems.add(getStringFromChars(chars, itemStart, itemEnd - itemStart + 1));
        }
    }

    /**
     * 有可能解析错误，所以要判断返回值
     */
    public boolean parse() throws Exception {
        // Tokenizing must come first, because the deep table is built from mItems.
        prepareParse();
        if (mItems == null || mItems.size() <= 0) {
            return false;
        }

        buildDeepTable();

        // Chooses the operator for the whole right-hand side; ":=" is not in the deep table, so it
        // never competes. Example: "[x]:=[a]+[b]*2" tokenizes to [x], :=, [a], +, [b], *, 2, and
        // the result is 3, the '+'.
        int startIndex = getTheLastOperator(1, 0, mItems.size());

        mNodes = new ArrayList<ExpressionNode>();
        // The root node takes token 1 as its operator and token 0 as the target.
        ExpressionNode node = new ExpressionNode();
        node.operator = mItems.get(1);
        mNodes.add(node);
        node.value1 = mItems.get(0);
        // With no operator at all, the right-hand side is the single token at index 2.
        if (startIndex == -1) {
            node.value2 = mItems.get(2);
        } else {
            node.value2 = buildNode(startIndex, 2, mItems.size());
        }

        // Success means one node per deep-table operator plus the root; in the example the nodes
        // are the root, '+' and '*' for two operators, so 3 equals 2 + 1.
        return mNodes.size() == mDeepTable.size() + 1;
    }

    /**
     * Builds the node for the operator at operatorIndex within the token range start..end and
     * recurses for any operand that itself holds operators. It returns "$" plus the new node's
     * guid, which the caller stores. Arithmetic and comparison operators split the range at the
     * operator. Round, isnull and IF find their matching ")" and their argument commas, and throw
     * when no "(" follows the name.
     */
    private String buildNode(int operatorIndex, int start, int end) throws Exception {
        ExpressionNode operator = new ExpressionNode();

        String item = mItems.get(operatorIndex);
        operator.operator = item;
        this.mNodes.add(operator);

        // Marking the operator as handled before recursing keeps nested searches from choosing it
        // again and lets the neighbour checks see it as a boundary.
        setHandler(operatorIndex, true);

        if (StringHelper.equalsIgnoreCase(item, "+", "-", "*", "/", "%", ">", "<", ">=", "<=", "=", "!=")) {
            // When no unhandled operator lies to the left, the operand is the single token just
            // before the operator.
            if (checkLeftNotHasOperator(operatorIndex, start, end)) {
                item = mItems.get(operatorIndex - 1);

                if (isOperator(item) || item.equalsIgnoreCase("(")) {
                    // A missing left operand becomes "0", so "(", "-", "[b]" is built as 0 - [b].
                    operator.value1 = "0";
                } else {
                    operator.value1 = item;
                }

            } else {
                // Otherwise the left operand is rebuilt from the range start..operatorIndex-1
                // around its own chosen operator.
                item = buildNode(this.getTheLastOperator(operatorIndex, start, operatorIndex - 1), start,
                        operatorIndex - 1);
                operator.value1 = item;
            }

            if (checkRightNotHasOperator(operatorIndex, start, end)) {
                item = mItems.get(operatorIndex + 1);
                if (isOperator(item) || item.equalsIgnoreCase(")")) {
                    // A missing right operand is filled with "1".
                    operator.value2 = "1";
                } else {
                    operator.value2 = item;
                }
            } else {
                // The right operand range runs from just after the operator to the caller's end.
                item = buildNode(this.getTheLastOperator(operatorIndex, operatorIndex + 1, end), operatorIndex + 1, end);
                operator.value2 = item;
            }
        } else if (item.equalsIgnoreCase("Round")) {
            if (!mItems.get(operatorIndex + 1).equals("(")) {
                throw new Exception("无效的操作符分析Round");
            }

            // Index of the ")" that matches the "(" after the function name.
            int dindex = getOperator(operatorIndex + 1);
            // Comma at the function's own bracket level; commas of nested calls are skipped.
            int doperIndex = findDoperIndex(operatorIndex, operatorIndex + 2, dindex - 1);
            // A difference of 3 means the tokens are Round, "(", x, ",", so the first argument is
            // the single token x. For "Round([a]/3,2)" at token 2 the comma is at 7, so 7 - 2 is 5
            // and "( [a] / 3" is built as a node.
            if (doperIndex - operatorIndex == 3) {
                operator.value1 = mItems.get(operatorIndex + 2);
            } else {
                item = buildNode(this.getTheLastOperator(operatorIndex, operatorIndex + 1, doperIndex - 1),
                        operatorIndex + 1, doperIndex - 1);
                operator.value1 = item;
            }

            // A difference of 2 means one token between the comma and ")"; in the example, 9 - 7
            // gives value2 "2".
            if (dindex - doperIndex == 2) {
                operator.value2 = mItems.get(doperIndex + 1);
            } else {
                item = buildNode(this.getTheLastOperator(operatorIndex, doperIndex + 1, dindex - 1), doperIndex + 1,
                        dindex - 1);
                operator.value2 = item;
            }
        } else if (item.equalsIgnoreCase("isnull")) {
            // Same shape as Round: two arguments split at the comma on the function's own level.
            if (!mItems.get(operatorIndex + 1).equals("(")) {
                throw new Exception("无效的操作符分析isnull");
            }
            int dindex = getOperator(operatorIndex + 1);
            int doperIndex = findDoperIndex(operatorIndex, operatorIndex + 2, dindex - 1);

            if (doperIndex - operatorIndex == 3) {
                operator.value1 = mItems.get(operatorIndex + 2);
            } else {
                item = buildNode(this.getTheLastOperator(operatorIndex, operatorIndex + 1, doperIndex - 1),
                        operatorIndex + 1, doperIndex - 1);
                operator.value1 = item;
            }

            if (dindex - doperIndex == 2) {
                operator.value2 = mItems.get(doperIndex + 1);
            } else {
                item = buildNode(this.getTheLastOperator(operatorIndex, doperIndex + 1, dindex - 1), doperIndex + 1,
                        dindex - 1);
                operator.value2 = item;
            }
        } else if (item.equalsIgnoreCase("IF")) {
            // IF takes three arguments separated by two commas on its own bracket level, stored in
            // value1, value2 and value3.
            if (!mItems.get(operatorIndex + 1).equals("(")) {
                throw new Exception("无效的操作符分析IF");
            }
            int dindex = getOperator(operatorIndex + 1);
            int doperIndex = findDoperIndex(operatorIndex, operatorIndex + 2, dindex - 1);
            // The second comma is searched after the first one, up to the closing ")".
            int doperIndex2 = findDoperIndex(operatorIndex, doperIndex + 1, dindex - 1);

            if (doperIndex - operatorIndex == 3) {
                operator.value1 = mItems.get(operatorIndex + 2);
            } else {
                item = buildNode(this.getTheLastOperator(operatorIndex, operatorIndex + 2, doperIndex - 1),
                        operatorIndex + 2, doperIndex - 1);
                operator.value1 = item;
            }

            if (doperIndex2 - doperIndex == 2) {
                operator.value2 = mItems.get(doperIndex + 1);
            } else {
                item = buildNode(this.getTheLastOperator(operatorIndex, doperIndex + 1, doperIndex2 - 1),
                        doperIndex + 1, doperIndex2 - 1);
                operator.value2 = item;
            }

            if (dindex - doperIndex2 == 2) {
                operator.value3 = mItems.get(doperIndex2 + 1);
            } else {
                item = buildNode(this.getTheLastOperator(operatorIndex, doperIndex2 + 1, dindex - 1), doperIndex2 + 1,
                        dindex - 1);
                operator.value3 = item;
            }
        }

        // The node is already in mNodes; the caller keeps only this reference.
        return "$" + operator.guid;
    }

    /**
     * Returns the first "," in start..end whose bracket level equals the depth recorded for the
     * function operator, or -1 when there is none. getRoundItemDeep starts counting at -1, so
     * commas directly inside the function's brackets match the function's depth.
     */
    private int findDoperIndex(int operatorIndex, int start, int end) {
        int oldDeep = this.getItemDeep(operatorIndex);

        int len = mItems.size();
        for (int i = 0; i < len; i++) {
            if (i < start) {
                continue;
            }

            // Tokens past end stop the search.
            if (i > end) {
                return -1;
            }

            String item = mItems.get(i);
            if (item.equalsIgnoreCase(",")) {
                int deep = getRoundItemDeep(i);
                if (deep == oldDeep) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Counts brackets up to and including index, starting at -1, so a comma inside one pair of
     * brackets reports 0, the deep-table depth of a top-level function name. Returns -1 when index
     * lies beyond the list.
     */
    private int getRoundItemDeep(int index) {
        int depth = -1;
        int len = mItems.size();
        for (int i = 0; i < len; i++) {
            String item = mItems.get(i);
            if (item.equalsIgnoreCase("(")) {
                depth++;
            }

            if (item.equalsIgnoreCase(")")) {
                depth--;
            }

            if (i == index) {
                return depth;
            }
        }
        return -1;
    }

    /**
     * Depth stored in the deep table for the operator at that token index, or -1 when the index
     * holds no operator.
     */
    private int getItemDeep(int index) {
        int len = mDeepTable.size();
        for (int i = 0; i < len; i++) {
            OperatorDeep oper = mDeepTable.get(i);
            if (oper.index == index) {
                return oper.deep;
            }
        }
        return -1;
    }

    /**
     * Finds the deep-table entry for a token index and sets its isHandle flag; an index with no
     * entry changes nothing.
     */
    private void setHandler(int index, boolean handler) {
        int size = mDeepTable.size();
        for (int i = 0; i < size; i++) {
            int index2 = mDeepTable.get(i).index;
            if (index2 == index) {
                isHandle.set(i, handler);
                break;
            }
        }
    }

    /**
     * True when the operand right of the operator is a single token. That holds when the operator
     * is the last one, or the next one is already handled or at a shallower level, or the token
     * two places on is "," or ")". Returns false when operatorIndex has no entry.
     */
    private boolean checkRightNotHasOperator(int operatorIndex, int start, int end) {
        int size = mDeepTable.size();
        for (int i = 0; i < size; i++) {
            OperatorDeep operatorDeep = mDeepTable.get(i);
            int index = operatorDeep.index;
            if (index == operatorIndex) {
                if (i == size - 1) {
                    return true;
                } else {
                    // Example: in [a] + [b] * 2 the '+' at 3 is followed by an unhandled '*' at
                    // the same depth, and token 5 is "*", so the right side is built recursively.
                    return isHandle.get(i + 1) || mDeepTable.get(i + 1).deep < operatorDeep.deep ? true : (StringHelper.equalsIgnoreCase(
                            mItems.get(operatorDeep.index + 2), ",", ")"));
                }
            }
        }
        return false;
    }

    /**
     * Mirror of the right check: the left operand is a single token when the operator is the first
     * one, or when the previous operator is handled or at a shallower level.
     */
    private boolean checkLeftNotHasOperator(int operatorIndex, int start, int end) {
        int size = mDeepTable.size();
        for (int i = 0; i < size; i++) {
            OperatorDeep operatorDeep = mDeepTable.get(i);
            int index = operatorDeep.index;
            if (index == operatorIndex) {
                if (i == 0) {
                    return true;
                } else {
                    return isHandle.get(i - 1) || mDeepTable.get(i - 1).deep < operatorDeep.deep;
                }
            }
        }
        return false;
    }

    /**
     * 获取最后一个（deep相同）符号
     */
    private int getTheLastOperator(int operatorIndex, int start, int end) {
        // Scans levels from depth 0 upward. At the first level that has any candidate, it returns
        // the position of the last unhandled operator in start..end with the lowest type number,
        // or -1. So '+' and '-' are split before comparisons, comparisons before '*', '/' and '%',
        // and functions last, and among equals the rightmost wins.
        int result = -1;
        int deep = 0;

        // 9 is above every type class, so the first candidate is always taken.
        int type = 9;

        while (true) {
            // 从小到大遍历
            int size = mDeepTable.size();
            for (int i = 0; i < size; i++) {
                OperatorDeep operatorDeep = mDeepTable.get(i);
                int index = operatorDeep.index;
                if (index < start) {
                    continue;
                }
                if (isHandle.get(i)) {
                    continue;
                }
                if (index > end) {
                    break;
                }

                // Example: types 2, 0, 2 in order pick the 0; types 0, 2, 0 pick the second 0, so
                // a-b-c is built as (a-b)-c.
                if (operatorDeep.deep <= deep && operatorDeep.type <= type) {
                    result = operatorDeep.index;
                    type = operatorDeep.type;
                }
            }

            // Stops at maxDeep even when nothing matched, returning -1.
            if (deep == maxDeep) {
                break;
            } else if (result != -1) {
                break;
            }

            deep++;
        }

        return result;
    }

    /**
     * 制作表达式表
     */
    private void buildDeepTable() {
        // Walks mItems once, counting brackets so each operator gets the number of "(" still open
        // before it. Names that are neither numbers nor already bracketed are wrapped in "[ ]".
        // Entries are appended in token order, each with a false flag in isHandle.
        int len = mItems.size();
        mDeepTable = new ArrayList<OperatorDeep>(len);
        isHandle = new ArrayList<Boolean>();
        String item;
        int deep = 0;

        for (int i = 0; i < len; i++) {
            item = mItems.get(i);
            if (item.equalsIgnoreCase("(")) {
                deep++;
            } else if (item.equalsIgnoreCase(")")) {
                deep--;
            }

            // ":=" is not an operator here, so it never enters the table.
            if (isOperator(item)) {
                OperatorDeep oper = new OperatorDeep(i, getOperatorTypeIndex(item), deep);
                mDeepTable.add(oper);
                isHandle.add(false);
            } else {
                char c = item.charAt(0);
                // Example: a plain name "a" becomes "[a]", while "2", "(", ")", "," and ":=" stay
                // as they are.
                if (!charEquals(c, '[', '(', ')', ',',':') && !StringHelper.isNumeric(item)) {
                    mItems.set(i, "[" + item + "]");
                }
            }
        }

        len = mDeepTable.size();
        // maxDeep only rises here.
        for (int i = 0; i < len; i++) {
            int deep2 = mDeepTable.get(i).deep;
            if (deep2 > maxDeep) {
                maxDeep = deep2;
            }
        }
    }

    /**
     * Precedence classes: getTheLastOperator splits at lower numbers first, so they bind more
     * loosely; -1 for anything else.
     */
    private int getOperatorTypeIndex(String oper) {
        if (StringHelper.equalsIgnoreCase(oper, "+", "-")) {
            return 0;
        } else if (StringHelper.equalsIgnoreCase(oper, "=", "!=", ">", "<", ">=", "<=")) {
            return 1;
        } else if (StringHelper.equalsIgnoreCase(oper, "*", "/", "%")) {
            return 2;
        } else if (StringHelper.equalsIgnoreCase(oper, "ROUND", "IF", "ISNULL")) {
            return 3;
        }

        return -1;
    }

    /**
     * 是否为操作符， ROUND,IF 算操作符，但是不是数学操作符
     */
    private boolean isOperator(String item) {
        // Recognises the operator spellings prepareParse emits; ":=", brackets and "," are not
        // operators.
        if (StringHelper.equals(item, "Round", "IF", "+", "-", "*", "/", "%", "=", ">", "<", ">=", "<=", "!=",
                "isnull")) {
            return true;
        }
        return false;
    }

    /**
     * 获取指定坐标下对应的深度需要匹配的操作符的位置
     */

    private int getOperator(int start) {
        // Returns the first index from start on where the bracket depth, counted after each token,
        // is back to the level it had just before start; for a "(" at start that is its matching
        // ")". oldDeep begins at -9 so nothing matches before start, and -1 means the brackets
        // never close.
        int deep = 0;
        int oldDeep = -9;
        int len = mItems.size();
        for (int i = 0; i < len; i++) {
            if (i == start) {
                oldDeep = deep;
            }
            String item = mItems.get(i);
            if (item.equalsIgnoreCase("(")) {
                deep++;
            } else if (item.equalsIgnoreCase(")")) {
                deep--;
            }

            if (deep == oldDeep) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Copies len characters beginning at start.
     */
    private String getStringFromChars(char[] chars, int start, int len) {

        return new String(chars, start, len);

    }

    /**
     * Null until parse has built nodes; the returned list is the parser's own.
     */
    public List<ExpressionNode> getExpressionNodes() {
        return mNodes;
    }

    public String getFormulaString() {
        return mFormulaString;
    }

    /**
     * Stores the text as given, without the space removal the constructor applies; it is used by
     * the next parse.
     */
    public void setFormulaString(String formulaString) {
        this.mFormulaString = formulaString;
    }

}
