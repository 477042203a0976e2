/*
 * Checks a student's typed equation against a JSON answer spec. checkAnswer is the entry point. It
 * rejects empty input and banned symbols, runs checkBrackets on the raw text and folds all
 * brackets into parentheses. It then either compares the whole string with reference_answer, or
 * vets the left side with checkFormat, evaluates it with Calculator, checks its numbers with
 * checkNumbers under the is_order and is_group flags, and compares the rounded result with answer.
 * The three static arrays are the fixed token lists that checkFormat tests against.
 */
package com.solsabex.live.utils;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.live.bean.EquationAnswer;
import com.cyvorio.rc.commons.xutils.Calculator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EquationUtils {
    /**
     * Prefixes that make an expression invalid, tested with startsWith.
     */
    private static final String[] invalidStartChars = new String[]{")", "."};
    /**
     * Suffixes that would leave an operator, a dot or an opening bracket dangling.
     */
    private static final String[] invalidEndChars = new String[]{"(", ".", "-", "+", "×", "÷"};
    /**
     * Two-character substrings rejected anywhere: doubled or mixed operators, a dot beside an
     * operator or bracket, an operator before a closing bracket, multiply or divide right after an
     * opening bracket, and empty parentheses. Minus or plus after an opening bracket is not
     * listed, so a signed term such as (-2) passes.
     */
    private static final String[] invalidPairs = new String[]{"++", "+-", "--", "-+", "××", "÷÷", "×÷",
            "÷×", "×+", "+×", "÷+", "+÷", "×-", "-×", "÷-", "-÷", ".-", ".×", ".÷", ".+", "-.", "×.", "÷.", "+.",
            ".)", "(.", ".(", ").", "..", "(×", "(÷", "-)", "+)", "×)", "÷)", "()"
    };

    /**
     * Returns true only when every check passes; each failure logs its reason and returns false at
     * once, so later steps may rely on the earlier ones having held.
     */
    public static boolean checkAnswer(String equation, String answer) {
        String result;

        if (TextUtils.isEmpty(equation)) {
            result = "答案为空";
            LogUtil.debug("EquationUtils", result);
            return false;
        }

        // Percent, ellipsis, approximate and comparison signs, including full-width greater and
        // less, cannot be evaluated, so they fail before any parsing.
        if (equation.contains("%") || equation.contains("……") || equation.contains("≈") ||
                equation.contains("≥") || equation.contains("≤") || equation.contains("＞") ||
                equation.contains("＜")) {
            LogUtil.debug("EquationUtils", "答案中包含非法输入");
            return false;
        }

        // Runs before the brackets are folded below, because the nesting rule has to tell braces,
        // square brackets and parentheses apart.
        if (!checkBrackets(equation)) {
            LogUtil.debug("EquationUtils", "括号的层数或者顺序不正确");
            return false;
        }

        // After this every bracket is a parenthesis, e.g. "{[1+2]×3}" becomes "((1+2)×3)", which
        // is the form checkFormat and Calculator receive.
        equation = equation.replace("}", ")")
                .replace("{", "(")
                .replace("]", ")")
                .replace("[", "(");

        JSONObject answerJsonObj = null;

        try {
            // A malformed answer string counts as a wrong answer and is not thrown.
            answerJsonObj = new JSONObject(answer);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        EquationAnswer equationAnswer = new EquationAnswer();
        // optInt yields 0 for a missing key, so an absent flag counts as false.
        equationAnswer.isOrder = answerJsonObj.optInt("is_order") == 1;
        equationAnswer.isGroup = answerJsonObj.optInt("is_group") == 1;
        equationAnswer.isUnique = answerJsonObj.optInt("is_unique") == 1;
        equationAnswer.numbers = answerJsonObj.optString("numbers");
        equationAnswer.answer = answerJsonObj.optString("answer");
        equationAnswer.referenceAnswer = answerJsonObj.optString("reference_answer");

        if (equationAnswer.isUnique) { // 若答案是唯一的，那么必须与参考答案完全一致
            // Compares the bracket-folded text, so "[1+2]×3=9" is compared as "(1+2)×3=9".
            return TextUtils.equals(equation, equationAnswer.referenceAnswer);
        } else {
            // String.split drops trailing empty pieces, so "1+2=" yields one side and "1+2=3=4"
            // yields three.
            String[] sides = equation.split("=");

            if (sides == null || sides.length == 0) {
                return false;
            } else if (sides.length > 2) {
                result = "重复等号 : " + equation;
                LogUtil.debug("EquationUtils", result);
                return false;
            }

            if (sides.length == 0) return false;
            String leftSide = sides[0]; //等号左边为表达式，假设等号右边肯定得数

            // Only the left side is validated and evaluated; the right side is not compared.
            if (!EquationUtils.checkFormat(leftSide)) {
                LogUtil.debug("等式不合法");
                return false;
            }

            // Inserts the implied multiplication between adjacent groups and drops a leading plus:
            // "(1+2)(3+4)" becomes "(1+2)×(3+4)" and "(+3)" becomes "(3)".
            leftSide = leftSide.replace(")(", ")×(").replace("(+", "(");

            double calResult = Calculator.calculate(leftSide);
            // The minus after an opening bracket is rewritten only after evaluation, so Calculator
            // still receives the signed expression.
            leftSide = leftSide.replace("(-", "(#");

            if (!checkNumbers(leftSide, equationAnswer)) {
                LogUtil.debug("答案不符合顺序或者组合");
                return false;
            }

            // Rounds to three decimals: 3.14159 becomes 3141.59, rounds to 3142 and divides back
            // to 3.142.
            calResult = Math.round(calResult * 1000) / 1000.0;
            LogUtil.debug("calResult : " + calResult);

            String compare;
            // NaN and infinity keep their Double text; other values go through BigDecimal so that
            // very large or very small results are not printed in exponent form.
            String calText = Double.isNaN(calResult) || Double.isInfinite(calResult)
                    ? "" + calResult : BigDecimal.valueOf(calResult).toPlainString();

            // A zero fraction is dropped so whole results compare as integers: 6.0 becomes "6",
            // while 2.5 stays "2.5".
            if (calText.contains(".")) {
                String[] strings = calText.split("\\.");

                if (TextUtils.equals(strings[1], "0") || TextUtils.equals(strings[1], "00") ||
                        TextUtils.equals(strings[1], "000")) {
                    compare = strings[0];
                } else {
                    compare = calText;
                }
            } else {
                compare = calText;
            }

            // This is a plain text comparison, so an answer stored as "6.0" would not match a
            // result of 6.
            if (!TextUtils.equals(compare, equationAnswer.answer)) {
                result = "计算结果和答案不一致 calResult : " + calResult + " answer : " + equationAnswer.answer;
                LogUtil.debug(result);
                return false;
            }

            return true;
        }
    }

    /**
     * Pushes each opener on a stack and pops it at the matching closer. The two counters track how
     * many parentheses and square brackets are open, which keeps braces outside square brackets
     * and both outside parentheses. Other characters are ignored, so text without brackets,
     * including an empty string, passes.
     */
    public static boolean checkBrackets(String text) {
        String result;
        char[] c = text.toCharArray();
        Stack<Character> stack = new Stack<>();
        int parenthesesCount = 0; // ()
        int squareBracketsCount = 0; // []

        for (int i = 0; i < c.length; i++) {
            if (c[i] == '{' || c[i] == '[' || c[i] == '(') {
                // Any brace or square bracket opened inside a parenthesis fails, e.g. "(1+[2])".
                if (parenthesesCount != 0 && (c[i] == '{' || c[i] == '[')) {
                    // 括号的层数不正确
                    LogUtil.debug("外层含有()");
                    return false;
                }

                // A brace inside a square bracket fails; braces are not counted, so a brace inside
                // a brace is allowed.
                if (squareBracketsCount != 0 && c[i] == '{') {
                    // 括号的层数不正确
                    LogUtil.debug("外层含有[]");
                    return false;
                }

                char charAtI = c[i];

                if (c[i] == '[') {
                    squareBracketsCount++;
                }
                if (c[i] == '(') {
                    parenthesesCount++;
                }

                stack.push(c[i]);
            }

            if (c[i] == '}' || c[i] == ']' || c[i] == ')') {
                // A closer with nothing open fails, e.g. ")1+2(".
                if (stack.size() <= 0) {
                    return false;
                }

                char next = stack.pop();

                // The closer must match the most recent opener, so "(1+2]" fails.
                if ((c[i] == '}' && next != '{') || (c[i] == ']' && next != '[') || (c[i] == ')' && next != '(')) {
                    result = "括号顺序不正确";
                    LogUtil.debug(result);
                    return false;
                }

                // The counters follow the popped opener, so they drop as each level closes.
                if (next == '[') {
                    squareBracketsCount--;
                }
                if (next == '(') {
                    parenthesesCount--;
                }
            }
        }

        // Openers left on the stack, as in "(1+2", fail.
        if (stack.size() != 0) {
            result = "括号层数不正确";
            LogUtil.debug("EquationUtils", result);
            return false;
        }

        return true;
    }

    /**
     * Runs plain substring tests against the three token arrays: "3×-2" fails on "×-", "1+2+"
     * fails on its last character, and "(-2)×3" passes.
     */
    public static boolean checkFormat(String equation) {
        LogUtil.debug("equation : " + equation);

        // 非法的起始输入
        for (int i = 0; i < invalidStartChars.length; i++) {
            if (equation.startsWith(invalidStartChars[i])) {
                LogUtil.debug("检测到非法起始输入" + invalidStartChars[i]);
                return false;
            }
        }

        // 非法的末尾字符
        for (int i = 0; i < invalidEndChars.length; i++) {
            if (equation.endsWith(invalidEndChars[i])) {
                LogUtil.debug("检测到非法末尾输入" + invalidEndChars[i]);
                return false;
            }
        }

        // 非法组合
        for (int i = 0; i < invalidPairs.length; i++) {
            if (equation.contains(invalidPairs[i])) {
                LogUtil.debug("检测到非法输入" + invalidPairs[i]);
                return false;
            }
        }

        return true;
    }

    /**
     * 检测答案中的数字是否合法
     */
    public static boolean checkNumbers(String equation, EquationAnswer equationAnswer) {
        // Collects every unsigned number in the expression, in order, and checks it against the
        // comma-separated list in the spec. With is_group set, listed numbers are consumed as
        // digit pieces of the typed numbers. Without it, each typed number must equal one listed
        // number, and is_order decides whether positions must also match.
        List<String> equationNumbers = new ArrayList<>();
        // Matches integers and decimals only; signs, '#' and operators are never part of a match,
        // so "(#3)+12.5" yields 3 and 12.5.
        Pattern pattern = Pattern.compile("(\\d+(\\.\\d+)?)");
        Matcher matcher = pattern.matcher(equation);

        while (matcher.find()) {
            LogUtil.debug("m.group() : " + matcher.group());
            equationNumbers.add(matcher.group());
        }

        LogUtil.debug("answer.numbers : " + equationAnswer.numbers);
        String[] canBeUsedNumbers = equationAnswer.numbers.split(",");

        // Ordered and grouped: each listed number must be a prefix of the first typed number not
        // yet used up, and that prefix is cut off. With numbers "1,2,3" and "12+3", 1 cuts "12" to
        // "2", 2 empties it, and 3 empties the second number.
        if (equationAnswer.isOrder && equationAnswer.isGroup) {
            for (int i = 0; i < canBeUsedNumbers.length; i++) {
                for (int j = 0; j < equationNumbers.size(); j++) {
                    if (TextUtils.isEmpty(equationNumbers.get(j))) {
                        continue;
                    }

                    if (!equationNumbers.get(j).startsWith(canBeUsedNumbers[i])) {
                        String result = "数字顺序有误 : " + canBeUsedNumbers[i];
                        LogUtil.debug(result);
                        LogUtil.debug(j + " numbers [k] : " + equationNumbers.get(j) + "  " + i + "  canBeUsedNumber[i] : " + canBeUsedNumbers[i]);
                        return false;
                    }

                    equationNumbers.set(j, equationNumbers.get(j).substring(canBeUsedNumbers[i].length()));
                    break;
                }
            }

            // Any digits left uncut mean the expression used numbers that are not in the list.
            for (int i = 0; i < equationNumbers.size(); i++) {
                if (!TextUtils.isEmpty(equationNumbers.get(i))) {
                    String result = "还有待选用数字剩余";
                    LogUtil.debug(result);
                    return false;
                }
            }
        } else if (!equationAnswer.isOrder && equationAnswer.isGroup) {
            // 长度从长到短排序
            for (int i = 0; i < canBeUsedNumbers.length - 1; i++) {
                // Sorting longest first lets a longer number claim its digits before a shorter one
                // can take part of them.
                for (int j = i + 1; j < canBeUsedNumbers.length; j++) {
                    if (canBeUsedNumbers[i].length() < canBeUsedNumbers[j].length()) {
                        String temp = canBeUsedNumbers[i];
                        canBeUsedNumbers[i] = canBeUsedNumbers[j];
                        canBeUsedNumbers[j] = temp;
                    }
                }
            }

            // Each listed number removes its first occurrence from the first typed number that
            // contains it, and a listed number found nowhere is skipped. With "1,12" sorted to
            // "12,1" and typed "1+12", 12 empties the second number and 1 empties the first.
            for (int i = 0; i < canBeUsedNumbers.length; i++) {
                for (int j = 0; j < equationNumbers.size(); j++) {
                    if (TextUtils.isEmpty(equationNumbers.get(j))) {
                        continue;
                    }

                    if (equationNumbers.get(j).contains(canBeUsedNumbers[i])) {
                        // Pattern.quote makes a decimal point in a listed number match literally.
                        equationNumbers.set(j, equationNumbers.get(j).replaceFirst(Pattern.quote(canBeUsedNumbers[i]), ""));
                        break;
                    }
                }
            }

            for (int i = 0; i < equationNumbers.size(); i++) {
                if (!TextUtils.isEmpty(equationNumbers.get(i))) {
                    String result = "有超出待选范围的数值 : " + equationNumbers.get(i);
                    LogUtil.debug(result);
                    return false;
                }
            }
        } else if (equationAnswer.isOrder && !equationAnswer.isGroup) {
            // Ordered and ungrouped: the counts must match and each position must hold the same
            // text, so "3,5" accepts "3+5" but not "5+3".
            if (canBeUsedNumbers.length != equationNumbers.size()) {
                String result = "数量错误";
                LogUtil.debug(result);
                return false;
            }

            for (int i = 0; i < canBeUsedNumbers.length; i++) {
                if (!TextUtils.equals(canBeUsedNumbers[i], equationNumbers.get(i))) {
                    String result = "不可乱序，不可组合 : 数值不匹配==>"
                            + " canBeUsedNumber : " + canBeUsedNumbers[i]
                            + " numbers : " + equationNumbers.get(i)
                            + " index : " + i;
                    LogUtil.debug(result);
                    return false;
                }
            }
        } else if (!equationAnswer.isOrder && !equationAnswer.isGroup) {
            // 数量和长度都会一样，只不过顺序不一样而已

            if (canBeUsedNumbers.length != equationNumbers.size()) {
                String result = "数量错误";
                LogUtil.debug(result);
                return false;
            }

            // Each typed number must match one listed number that is still unused; because the
            // counts are equal, none are left over.
            for (int i = 0; i < equationNumbers.size(); i++) {
                boolean ok = false;
                for (int j = 0; j < canBeUsedNumbers.length; j++) {
                    if (TextUtils.equals(canBeUsedNumbers[j], equationNumbers.get(i))) {
                        // The used number is removed by copying through a list and writing back
                        // into the same array. Per the toArray contract, the slot after the last
                        // element becomes null, so a used entry cannot match again. For example,
                        // [2,3,2] after using 3 becomes [2,2,null].
                        List<String> list = Arrays.asList(canBeUsedNumbers);
                        list = new ArrayList<>(list);
                        list.remove(j);
                        list.toArray(canBeUsedNumbers);
                        ok = true;
                        break;
                    }
                }

                if (!ok) {
                    String result = equationNumbers.get(i) + "在可用于列表中没找到";
                    LogUtil.debug(result);
                    return false;
                }
            }
        }

        return true;
    }
}
