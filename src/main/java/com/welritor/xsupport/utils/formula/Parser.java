/*
 * Turns an assignment formula such as "X:=A+B*C" into a flat list of expression nodes.
 * prepareParse splits the space-stripped string into tokens. buildDeepTable records each operator
 * with its priority and bracket depth and wraps bare names in brackets. buildNode then splits
 * token ranges at the loosest-binding operator and marks each operator it uses as handled, in a
 * list kept parallel to the table. Nodes hold plain tokens or "$" plus a child node's guid, and
 * parse must run before getExpressionNodes returns anything.
 */
package com.welritor.xsupport.utils.formula;

import android.text.TextUtils;
import android.util.Log;

import com.welritor.xsupport.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Parser {
    /**
     * Spaces are already removed, so two-character tokens such as ">=" and names such as "Round"
     * are detected by looking only at neighbouring array slots.
     */
    private String mFormulaString;
    /**
     * One entry per operator token, in token order; getTheLastOperator stops scanning once an
     * entry's index passes the range end, which relies on this order.
     */
    private List<OperatorDeep> mDeepTable;
    /**
     * Filled by parse: the root node first, then each node built by buildNode ahead of its
     * children.
     */
    private List<ExpressionNode> mNodes;
    /**
     * Token list from prepareParse; buildDeepTable rewrites operand names in place, so token
     * indices stay valid for the table.
     */
    private List<String> mItems;
    /**
     * Greatest operator depth in mDeepTable; getTheLastOperator searches from depth 0 up to this
     * value.
     */
    private int maxDeep = 0;
    /**
     * Parallel to mDeepTable: entry i turns true once buildNode has consumed operator i, which
     * keeps it from being chosen again and makes neighbouring operators treat it as a boundary.
     */
    private List<Boolean> isHandle;

    public Parser(String formulaString) {
        // A null argument throws here, since replace is called on it.
        mFormulaString = formulaString.replace(" ", "");
    }

    /**
     * Scans the formula once, emitting operator and bracket tokens directly and tracking the
     * current operand as a span from start to end. A one-character operand leaves end at 0, which
     * is why each flush turns start > end with end == 0 into a single-character span. For
     * "X:=A+BC", "A" flushes with start = end = 3 and "BC" as 5..6. On an empty formula it returns
     * without creating mItems, and parse then reports failure.
     */
    private void prepareParse() {
        if (TextUtils.isEmpty(mFormulaString)) return;
        mItems = new ArrayList<>();
        char[] arr = mFormulaString.toCharArray();

        char ch;
        // Set after a unary minus has opened a "(" wrapper; the next operator, comma or closing
        // bracket emits the matching ")".
        boolean isOpenedNegative = false;
        // Bracket depth inside a negated bracketed operand; the wrapper is closed when it drops
        // back to 0.
        int negDeep = 0;
        boolean isAssigned = false;//读到':='后才开始收集普通字符
        // True while an operand span is open: the first ordinary character sets start and each
        // later one moves end.
        boolean append = false;
        int start = 0;
        int end = 0;
        for (int i = 0; i < arr.length; i++) {
            ch = arr[i];
            if (ch == '(') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                // A unary minus directly before '(' negates the whole group, so its wrapper is
                // handed to negDeep and stays open until the group's matching ')'; each nested '('
                // raises the count.
                if (isOpenedNegative) {
                    isOpenedNegative = false;
                    negDeep = 1;
                } else if (negDeep > 0) {
                    negDeep++;
                }
                mItems.add("(");
            } else if (ch == ')') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    append = false;
                    start = 0;
                    end = 0;
                }
                // A negated single operand ending a group, as in "(B*-C)", gets its wrapper closed
                // before the group's own ")".
                if (isOpenedNegative) {
                    mItems.add(")");
                    isOpenedNegative = false;
                }
                mItems.add(")");
                // Closing the negated group also closes its wrapper, so "X:=A*-(B+C)" gives "A",
                // "*", "(", "-", "(", "B", "+", "C", ")", ")" after the target and ":=".
                if (negDeep > 0 && --negDeep == 0) {
                    mItems.add(")");
                }
            } else if (ch == '[') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    end = 0;//添加入后必须清空
                }
                // start marks the '[' itself so the emitted token keeps both brackets; characters
                // inside only move end.
                start = i;
                append = true;
            } else if (ch == ']') {
                // Emits the whole "[...]" token, brackets included, so buildDeepTable leaves it
                // unwrapped. A bracketed target before ":=" is left to the ':' branch.
                if (isAssigned) {
                    mItems.add(getStringFromChars(arr, start, i - start + 1));
                }
                if (isOpenedNegative) {
                    mItems.add(")");
                    isOpenedNegative = false;
                }
                start = 0;
                end = 0;
                append = false;
            } else if (ch == ':') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                // Only ':' followed by '=' is acted on. Everything from index 0 up to ':' becomes
                // the target cell, wrapped in brackets unless it already is. For example, "A1:=B+C"
                // gives "[A1]", ":=", and then "B", "+", "C". i++ skips the '='.
                if (arr[i + 1] == '=') {
                    String srcCellInfo = getStringFromChars(arr, 0, i);
                    mItems.add(srcCellInfo.startsWith("[") ? srcCellInfo : StringUtils.concat("[", srcCellInfo, "]").toString());
                    mItems.add(":=");
                    start = 0;
                    end = 0;
                    isAssigned = true;
                    i++;
                }
            } else if (ch == '=') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                // Reads arr[i + 1] without a bounds check, so a formula ending in '=' throws
                // ArrayIndexOutOfBoundsException. The same holds for '>', '<', '!' and ':'.
                char nextCh = arr[i + 1];
                // An '=' followed by '!', '>', '<' or ':' emits nothing and leaves the next
                // character to its own branch; any other next character makes it the equality
                // token.
                if (nextCh != '!' && nextCh != '>' && nextCh != '<' && nextCh != ':') {
                    if (isOpenedNegative) {
                        mItems.add(")");
                        isOpenedNegative = false;
                    }
                    mItems.add("=");
                }
            } else if (ch == '>') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                // ">=" is emitted as one token and i++ skips its '='; any open unary wrapper is
                // closed before either comparison token.
                if (arr[i + 1] == '=') {
                    if (isOpenedNegative) {
                        mItems.add(")");
                        isOpenedNegative = false;
                    }
                    mItems.add(">=");
                    i++;
                } else {
                    if (isOpenedNegative) {
                        mItems.add(")");
                        isOpenedNegative = false;
                    }
                    mItems.add(">");
                }
            } else if (ch == '<') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                if (arr[i + 1] == '=') {
                    if (isOpenedNegative) {
                        mItems.add(")");
                        isOpenedNegative = false;
                    }
                    mItems.add("<=");
                    i++;
                } else {
                    if (isOpenedNegative) {
                        mItems.add(")");
                        isOpenedNegative = false;
                    }
                    mItems.add("<");
                }
            } else if (ch == '!') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                // A '!' not followed by '=' only ends the current operand and emits no token.
                if (arr[i + 1] == '=') {
                    if (isOpenedNegative) {
                        mItems.add(")");
                        isOpenedNegative = false;
                    }
                    mItems.add("!=");
                    i++;
                }
            } else if (ch == '+') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                if (isOpenedNegative) {
                    mItems.add(")");
                    isOpenedNegative = false;
                }
                mItems.add("+");
            } else if (ch == '-') {
                if (isOpenedNegative) {
                    mItems.add(")");
                    isOpenedNegative = false;
                }
                // Checks the character before '-'. After '*', '/', '=' or ',' the minus is unary, so
                // it is wrapped in "(" and later closed; buildNode then gives it a left operand of
                // "0".
                // A '-' at index 0 reads arr[-1] and throws.
                char nextChar = arr[i - 1];
                if (nextChar == '*' || nextChar == '/' || nextChar == ' ' || nextChar == '=' || nextChar == ',') {
                    mItems.add("(");
                    isOpenedNegative = true;
                }
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                mItems.add("-");
            } else if (ch == '*') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                if (isOpenedNegative) {
                    mItems.add(")");
                    isOpenedNegative = false;
                }
                mItems.add("*");
            } else if (ch == '/') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                if (isOpenedNegative) {
                    mItems.add(")");
                    isOpenedNegative = false;
                }
                mItems.add("/");
            } else if (ch == '%') {
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                if (isOpenedNegative) {
                    mItems.add(")");
                    isOpenedNegative = false;
                }
                mItems.add("%");
            } else if (charEquals(ch, 'R', 'r')) {
                // Matches "Round(" in any letter case but needs '(' directly after; i += 4 leaves
                // i on the 'd', so the loop's increment hands the '(' to its own branch.
                if (i + 5 < arr.length && charEquals(arr[i + 1], 'o') && charEquals(arr[i + 2], 'u') && charEquals(arr[i + 3], 'n') && charEquals(arr[i + 4], 'd') && charEquals(arr[i + 5], '(', false)) {
                    if (start != end) {
                        if (start > end && end == 0) {
                            end = start;
                        }
                        mItems.add(getStringFromChars(arr, start, end - start + 1));
                        start = 0;
                        end = 0;
                        append = false;
                    }
                    if (isOpenedNegative) {
                        mItems.add(")");
                        isOpenedNegative = false;
                    }
                    mItems.add("Round");
                    i += 4;
                } else {
                    // Any other 'R' or 'r' is an ordinary operand character.
                    if (isAssigned) {
                        if (!append) {
                            start = i;
                            append = true;
                        } else {
                            end = i;
                        }
                    }
                }
            } else if (ch == 'I') {
                // Needs an uppercase 'I', an 'F' in either case and '(' next; i += 1 leaves i on
                // the 'F'.
                if (i + 2 < arr.length && charEquals(arr[i + 1], 'F') && charEquals(arr[i + 2], '(', false)) {
                    if (start != end) {
                        if (start > end && end == 0) {
                            end = start;
                        }
                        mItems.add(getStringFromChars(arr, start, end - start));
                        start = 0;
                        end = 0;
                        append = false;
                    }
                    if (isOpenedNegative) {
                        mItems.add(")");
                        isOpenedNegative = false;
                    }
                    mItems.add("IF");
                    i += 1;
                } else {
                    if (isAssigned) {
                        if (!append) {
                            start = i;
                            append = true;
                        } else {
                            end = i;
                        }
                    }
                }
            } else if (ch == 'i') {
                // Matched only in lower case and without looking for '(' after it; i += 5 leaves i
                // on the final 'l'.
                if (i + 5 < arr.length && arr[i + 1] == 's' && arr[i + 2] == 'n' && arr[i + 3] == 'u' && arr[i + 4] == 'l' && arr[i + 5] == 'l') {
                    if (start != end) {
                        if (start > end && end == 0) {
                            end = start;
                        }
                        mItems.add(getStringFromChars(arr, start, end - start + 1));
                        start = 0;
                        end = 0;
                        append = false;
                    }
                    if (isOpenedNegative) {
                        mItems.add(")");
                        isOpenedNegative = false;
                    }
                    mItems.add("isnull");
                    i += 5;
                } else {
                    if (isAssigned) {
                        if (!append) {
                            start = i;
                            append = true;
                        } else {
                            end = i;
                        }
                    }
                }
            } else if (ch == ',') {
                // Commas separate function arguments; buildNode later finds them by depth through
                // findDoperIndex.
                if (start != end) {
                    if (start > end && end == 0) {
                        end = start;
                    }
                    mItems.add(getStringFromChars(arr, start, end - start + 1));
                    start = 0;
                    end = 0;
                    append = false;
                }
                if (isOpenedNegative) {
                    mItems.add(")");
                    isOpenedNegative = false;
                }
                mItems.add(",");
            } else {
                if (isAssigned) {
                    if (!append) {
                        start = i;
                        append = true;
                    } else {
                        end = i;
                    }
                }
            }
        }
        // Flushes an operand running to the end of the formula, such as "C" in "X:=A+C".
        if (start != end) {
            if (start > end && end == 0) {
                end = start;
            }
            mItems.add(getStringFromChars(arr, start, end - start + 1));
        }
    }

    /**
     * Tokenizes, builds the operator table, then builds the tree under a root whose target is item
     * 0, whose operator is item 1 (":=" for an assignment) and whose right side starts at item 2.
     * Returns true only when there is one more node than there are operators. Exceptions from
     * buildNode for a function without "(" reach the caller.
     */
    public boolean parse() throws Exception {
        prepareParse();
        if (mItems != null && mItems.size() > 0) {
            // 构建分析表
            buildDeepTable();

            // Picks the loosest-binding operator at the shallowest depth over the whole list; ":="
            // is not in the table, so only right-side operators compete.
            int index = getTheLastOperator(1, 0, mItems.size());
            mNodes = new ArrayList<>();
            ExpressionNode root = new ExpressionNode();
            root.operator = mItems.get(1);
            mNodes.add(root);
            root.value1 = mItems.get(0);
            // With no operator at all, as in "X:=A", the single token at index 2 is the whole
            // right side.
            if (index == -1) {
                root.value2 = mItems.get(2);
            } else {
                root.value2 = buildNode(index, 2, mItems.size());
            }
            // For "X:=A+B*C" the table holds '+' and '*', and the root, '+' and '*' nodes make 3 =
            // 2 + 1.
            if (mNodes.size() != mDeepTable.size() + 1) {
                return false;
            } else {
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * Creates the node for the operator at opIndex, whose operands lie in the token range
     * start..end, and returns "$" plus its guid for the parent to store. Each operand is a single
     * token or, when more operators remain on that side, the node built from the sub-range's split
     * operator.
     */
    private String buildNode(int opIndex, int start, int end) throws Exception {
        ExpressionNode node = new ExpressionNode();
        String op = mItems.get(opIndex);
        node.operator = op;
        mNodes.add(node);

        // Marking the operator handled before recursing keeps it out of later splits and lets
        // neighbours see it as a boundary.
        setHandler(opIndex, true);

        if (StringUtils.equalsIgnoreCase(op, "+", "-", "*", "/", "%", ">", "<", ">=", "<=", "=", "!=")) {
            // With no unhandled operator of equal depth on the left, the operand is the previous
            // token. A previous "(" or operator means nothing stands there, as in the unary form
            // "(", "-", "C", so "0" becomes the left operand.
            if (checkLeftNotHasOperator(opIndex, start, end)) {
                String temp = mItems.get(opIndex - 1);
                if (!isOperator(temp) && !temp.equalsIgnoreCase("(")) {
                    node.value1 = temp;
                } else {
                    node.value1 = "0";
                }

            } else {
                node.value1 = buildNode(getTheLastOperator(opIndex, start, opIndex - 1), start, opIndex - 1);
            }

            // On the right, an operator or ")" in the next slot gives "1" instead of a token.
            if (checkRightNotHasOperator(opIndex, start, end)) {
                String temp = mItems.get(opIndex + 1);
                if (!isOperator(temp) && !temp.equalsIgnoreCase(")")) {
                    node.value2 = temp;
                } else {
                    node.value2 = "1";
                }
            } else {
                node.value2 = buildNode(getTheLastOperator(opIndex, opIndex + 1, end), opIndex + 1, end);
            }

        } else if (op.equalsIgnoreCase("Round")) {
            // lastIndex is the token before the matching ')'. A comma exactly three tokens after
            // the name, as in "Round", "(", "[A]", ",", makes that single token the first
            // argument; otherwise the range starting at the "(" is built as a subtree.
            if (mItems.get(opIndex + 1).equals("(")) {
                int lastIndex = getOperator(opIndex + 1) - 1;
                int doperIndex = findDoperIndex(opIndex, opIndex + 2, lastIndex);
                if (doperIndex - opIndex == 3) {
                    node.value1 = mItems.get(opIndex + 2);// 默认后面有','
                } else {
                    node.value1 = buildNode(getTheLastOperator(opIndex, opIndex + 1, doperIndex - 1), opIndex + 1, doperIndex - 1);
                }
                // A difference of 1 means exactly one token sits between the comma and the closing
                // bracket.
                if (lastIndex - doperIndex == 1) {
                    node.value2 = mItems.get(doperIndex + 1);
                } else {
                    node.value2 = buildNode(getTheLastOperator(opIndex, doperIndex + 1, lastIndex), doperIndex + 1, lastIndex);
                }

            } else {
                throw new Exception("无效的操作符分析Round");
            }
        } else if (op.equalsIgnoreCase("isnull")) {
            // Same layout as Round, except that a call with no comma at its own level takes one
            // argument and returns early with value2 unset.
            if (mItems.get(opIndex + 1).equals("(")) {
                int lastIndex = getOperator(opIndex + 1) - 1;
                int doperIndex = findDoperIndex(opIndex, opIndex + 2, lastIndex);
                if (doperIndex == -1) {// isnull([字段])：只有字段
                    node.value1 = mItems.get(opIndex + 2);
                    return "$" + node.guid;
                }
                if (doperIndex - opIndex == 3) {
                    node.value1 = mItems.get(opIndex + 2);// 默认后面有','
                } else {
                    node.value1 = buildNode(getTheLastOperator(opIndex, opIndex + 1, doperIndex - 1), opIndex + 1, doperIndex - 1);
                }
                if (lastIndex - doperIndex == 1) {
                    node.value2 = mItems.get(doperIndex + 1);
                } else {
                    node.value2 = buildNode(getTheLastOperator(opIndex, doperIndex + 1, lastIndex), doperIndex + 1, lastIndex);
                }

            } else {
                throw new Exception("无效的操作符分析isnull");
            }
        } else if (op.equalsIgnoreCase("IF")) {
            if (mItems.get(opIndex + 1).equals("(")) {// IF(表达式,TRUE操作,FALSE操作)
                // Finds both commas at the IF's own level; unlike Round, the condition range
                // starts after the "(". For "X:=IF(A>B,C,D)" IF is at 2, the commas at 7 and 9 and
                // ')' at 11, so the condition comes from 4..6 as the '>' node, while 9 - 7 == 2
                // and 10 - 9 == 1 make "[C]" and "[D]" single-token values.
                int lastIndex = getOperator(opIndex + 1) - 1;
                int doperIndex = findDoperIndex(opIndex, opIndex + 2, lastIndex);//对应的','索引
                int doperIndex2 = findDoperIndex(opIndex, doperIndex + 1, lastIndex);
                if (doperIndex - opIndex == 3) {
                    node.value1 = mItems.get(opIndex + 2);
                } else {
                    node.value1 = buildNode(getTheLastOperator(opIndex, opIndex + 2, doperIndex - 1), opIndex + 2, doperIndex - 1);
                }
                if (doperIndex2 - doperIndex == 2) {
                    node.value2 = mItems.get(doperIndex + 1);
                } else {
                    node.value2 = buildNode(getTheLastOperator(opIndex, doperIndex + 1, doperIndex2 - 1), doperIndex + 1, doperIndex2 - 1);
                }
                if (lastIndex - doperIndex2 == 1) {
                    node.value3 = mItems.get(doperIndex2 + 1);
                } else {
                    node.value3 = buildNode(getTheLastOperator(opIndex, doperIndex2 + 1, lastIndex), doperIndex2 + 1, lastIndex);
                }
            } else {
                throw new Exception("无效的操作符分析IF");
            }
        }
        return "$" + node.guid;
    }

    private int findDoperIndex(int opIndex, int start, int end) {// 需要同一括号下的','
        // deep is the operator's table depth. getRoundItemDeep counts from -1, so a comma directly
        // inside this call's brackets reports the same number, while commas of nested calls report
        // more and are skipped. The first match within start..end wins, else -1.
        int deep = getItemDeep(opIndex);
        int index = -1;
        for (int i = 0; i < mItems.size(); i++) {
            if (i >= start) {
                if (i <= end) {
                    if (mItems.get(i).equalsIgnoreCase(",") && getRoundItemDeep(i) == deep) {
                        Log.e("aaa1", i + "");
                        index = i;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Counts brackets from the list start through the token at index itself, starting at -1 so a
     * token inside one bracket pair yields 0; an index past the list also gives -1.
     */
    private int getRoundItemDeep(int index) {
        int deep = -1;
        for (int i = 0; i < mItems.size(); i++) {
            String item = mItems.get(i);
            if (item.equalsIgnoreCase("(")) {
                deep += 1;
            }
            if (item.equalsIgnoreCase(")")) {
                deep -= 1;
            }
            if (i == index) {
                Log.e("aaa2", deep + "");
                return deep;
            }
        }
        return -1;
    }

    /**
     * Table depth of the operator at a token index, or -1 when that token is not an operator.
     */
    private int getItemDeep(int index) {
        int result = -1;
        for (int i = 0; i < mDeepTable.size(); i++) {
            if (mDeepTable.get(i).index == index) {
                result = mDeepTable.get(i).deep;
                break;
            }
        }
        return result;
    }


    /**
     * A token index with no table entry changes nothing.
     */
    private void setHandler(int opIndex, boolean b) {
        for (int i = 0; i < mDeepTable.size(); i++) {
            if (mDeepTable.get(i).index == opIndex) {
                isHandle.set(i, b);
                break;
            }
        }
    }

    /**
     * True when the right operand is one token: this is the last operator, the next one is handled
     * or shallower, or the token two places right is ',' or ')', ending a single-token argument or
     * group. False when opIndex is not an operator.
     */
    private boolean checkRightNotHasOperator(int opIndex, int start, int end) {
        for (int i = 0; i < mDeepTable.size(); i++) {
            OperatorDeep op = mDeepTable.get(i);
            if (op.index == opIndex) {
                if (i == mDeepTable.size() - 1) {
                    return true;
                } else {
                    if (isHandle.get(i + 1) || mDeepTable.get(i + 1).deep < op.deep) {
                        return true;
                    } else {//右边有操作符 ,deep >= op.deep
                        if (StringUtils.equalsIgnoreCase(mItems.get(op.index + 2), ",", ")")) {//函数参数
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True for the first operator or when the previous one is handled or shallower. In "(B+C)*D"
     * the '+' before '*' is deeper, so this is false and the group is built as a subtree.
     */
    private boolean checkLeftNotHasOperator(int opIndex, int start, int end) {
        for (int i = 0; i < mDeepTable.size(); i++) {
            OperatorDeep op = mDeepTable.get(i);
            if (op.index == opIndex) {
                if (i == 0) {
                    return true;
                } else {
                    return isHandle.get(i - 1) || mDeepTable.get(i - 1).deep < op.deep;// 在已经找到的操作符表达式这里找
                }
            }
        }
        return false;
    }


    /**
     * Chooses the split point in start..end among unhandled operators. Depth 0 is searched first,
     * and if nothing qualifies one more level is allowed each pass up to maxDeep. The lowest type
     * wins, and because ties replace the earlier pick the rightmost of equal type is chosen, so
     * "A-B-C" splits at the second '-', grouping as (A-B)-C. Returns -1 when none qualifies.
     */
    private int getTheLastOperator(int startIndex, int start, int end) {
        int result = -1;
        // Starts above every real type (0 to 3), so the first qualifying operator is always taken.
        int hightPriority = 9;
        int index = 0;
        while (true) {
            tag1:
            for (int i = 0; i < mDeepTable.size(); i++) {
                OperatorDeep op = mDeepTable.get(i);
                if (op.index >= start && !isHandle.get(i)) {
                    if (op.index <= end) {
                        if (op.deep <= index && op.type <= hightPriority) {
                            result = op.index;
                            hightPriority = op.type;
                        }
                    } else break tag1;//超过了结束位置，跳出
                } else continue;
            }
            if (index == maxDeep) {
                break;
            } else {
                if (result == -1) index += 1;
                else break;
            }
        }
        return result;
    }

    /**
     * Records each operator's item index, priority type and parenthesis depth, and marks it
     * unhandled. It also wraps bare non-numeric operands in brackets, for example "B" becomes
     * "[B]". The ":=" token starts with ':' and is left alone. An empty item would make charAt(0)
     * throw.
     */
    private void buildDeepTable() {
        int size = mItems.size();
        mDeepTable = new ArrayList<OperatorDeep>(size);//分配整体大小
        isHandle = new ArrayList<>();
        int dex = 0;
        String ele;
        for (int i = 0; i < size; i++) {
            ele = mItems.get(i);
            if (ele.equalsIgnoreCase("(")) {
                dex += 1;
            } else if (ele.equalsIgnoreCase(")")) {
                dex -= 1;
            }
            // 维护表达式的深度关系
            if (isOperator(ele)) {
                // Only isOperator tokens enter the table, so every recorded type is 0 to 3.
                mDeepTable.add(new OperatorDeep(i, getOperatorTypeIndex(ele), dex));
                isHandle.add(Boolean.valueOf(false));
            } else if (!charEquals(ele.charAt(0), '[', '(', ')', ',', ':') && !StringUtils.isNumeric(ele)) {
                mItems.set(i, "[" + ele + "]");
            }
        }
        for (int i = 0; i < mDeepTable.size(); i++) {
            int deep = mDeepTable.get(i).deep;
            if (deep > maxDeep) maxDeep = deep;
        }
    }

    /**
     * Lower numbers are chosen first as split points and so sit nearer the root; in "A>B+C" the
     * split is at '+', whose left side then holds the '>'. Matching ignores case.
     */
    private int getOperatorTypeIndex(String operator) {

        if (StringUtils.equalsIgnoreCase(operator, "+", "-")) {
            return 0;
        } else if (StringUtils.equalsIgnoreCase(operator, "=", "!=", ">", "<", ">=", "<=")) {
            return 1;
        } else if (StringUtils.equalsIgnoreCase(operator, "*", "/", "%")) {
            return 2;
        } else if (StringUtils.equalsIgnoreCase(operator, "ROUND", "IF", "ISNULL")) {
            return 3;
        }
        return -1;
    }

    private boolean isOperator(String detecting) {
        // Exact, case-sensitive match against the spellings prepareParse emits; brackets, commas
        // and ":=" are not operators and never enter the table.
        if (StringUtils.equals(detecting, "Round", "IF", "+", "-", "*", "/", "%", "=", ">", "<", ">=", "<=", "!=", "isnull"))
            return true;
        else return false;
    }

    /**
     * Returns the index of the ')' matching the "(" at pindex by saving the depth before pindex
     * and returning the first later token that brings the count back to it. If pindex holds an
     * operand, pindex itself is returned; -1 when the brackets never close.
     */
    private int getOperator(int pindex) {
        int start = -9;
        int dex = 0;
        for (int i = 0; i < mItems.size(); i++) {
            if (i == pindex) start = dex;
            if (mItems.get(i).equalsIgnoreCase("(")) dex += 1;
            else if (mItems.get(i).equalsIgnoreCase(")")) dex -= 1;
            if (dex == start) return i;
        }
        return -1;
    }

    /**
     * Folds case only for ASCII letters: an uppercase org matches a dest 32 code points higher and
     * a lowercase org one 32 lower. Without ignoreCase, or for other characters, only equal chars
     * match.
     */
    private boolean charEquals(char org, char dest, boolean ignoreCase) {
        if (org == dest) return true;
        else if (ignoreCase) {
            if (org >= 'A' && org <= 'Z') {
                if (org == dest - 32) return true;
            } else if (org >= 'a' && org <= 'z') {
                if (org == dest + 32) return true;
            }
            return false;
        } else return false;
    }

    private boolean charEquals(char org, char... dest) {
        // Exact membership test with no case folding; an empty list gives false.
        for (char c : dest) {
            if (org == c) return true;
        }
        return false;
    }

    private boolean charEquals(char org, char dest) {
        // Case-insensitive single-character form, used for the letters of "Round" and "IF".
        return charEquals(org, dest, true);
    }

    private String getStringFromChars(char[] charArray, int start, int count) {
        // Takes a count, so callers pass end - start + 1 for an inclusive span.
        return new String(charArray, start, count);
    }

    public List<ExpressionNode> getExpressionNodes() {
        // Null until parse has built the tree.
        return mNodes;
    }

    public String getFormulaString() {
        return mFormulaString;
    }

    public void setFormulaString(String formulaString) {
        // Stores the text as given, without the constructor's space removal; it is only tokenized
        // by the next parse call.
        mFormulaString = formulaString;

    }

    /**
     * index is the token's position in mItems, type its priority class and deep the bracket depth
     * in front of it.
     */
    public class OperatorDeep {
        public int index;
        public int type;
        public int deep;

        public OperatorDeep(int index, int type, int deep) {
            this.index = index;
            this.type = type;
            this.deep = deep;
        }
    }

    /**
     * buildNode fills operator and value1 to value3, each value being a token or "$" plus another
     * node's guid.
     */
    public class ExpressionNode {
        public String operator;
        /**
         * A fresh random id per node, by which parents refer to their children.
         */
        public String guid = UUID.randomUUID().toString();
        public int index;
        public String value1;
        public String value2;
        public String value3;
        public String value4;
        public String value5;
        public String result;
        public String resultName;
    }
}
