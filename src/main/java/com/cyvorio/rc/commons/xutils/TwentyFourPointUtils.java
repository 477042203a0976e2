/*
 * Checks whether a typed answer to a 24-point puzzle is acceptable. isValidAnswer passes only if
 * three checks hold: the answer uses exactly the given numbers, Calculator evaluates it to 24, and
 * its brackets have an allowed shape. The bracket check first finds the positions of '(' ')' '['
 * ']'. It then rejects bad counts, nesting or placement, and runs the operator helpers on those
 * positions. Operators are only the four signs + - × ÷, so '*' and '/' are not recognised.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwentyFourPointUtils {

    public static boolean isValidAnswer(List<String> givenNumbers, String answer) {
        // The && chain short-circuits, so Calculator only sees answers whose numbers already
        // match; an empty answer never reaches it.
        return matchesGivenNumbers(givenNumbers, answer)
                && evaluatesTo24(answer)
                && hasValidBrackets(answer);
    }

    /**
     * The answer must hold exactly as many numbers as givenNumbers, and each given number must
     * be used exactly once; digits are read as whole runs, so "12" counts as one
     * number.
     */
    public static boolean matchesGivenNumbers(List<String> givenNumbers, String answer) {
        if (TextUtils.isEmpty(answer)) {
            return false;
        }

        // Digit runs only: signs and decimal points split numbers, so "-3" yields "3" and "1.5"
        // yields "1" and "5".
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(answer);
        List<String> answerNumbers = new ArrayList<>();
        while (matcher.find()) {
            answerNumbers.add(matcher.group());
        }

        if (answerNumbers.size() != givenNumbers.size()) {
            return false;
        }
        // Works on a copy so the caller's list is untouched. Each removal consumes one occurrence,
        // so given [3,3,8,8] an answer may use 3 twice but not three times.
        List<String> remaining = new ArrayList<>(givenNumbers);
        for(int i = 0; i < givenNumbers.size(); i++) {
            // A false from remove means the number is not among those still unused. Matching is by
            // string, so "08" does not match "8".
            if (!remaining.remove(answerNumbers.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean evaluatesTo24(String answer) {
        double result = Calculator.calculate(answer);
        // Passes only when the result is neither above nor below 24, with no rounding tolerance,
        // so 23.9999 fails.
        return !(result > 24 || result < 24);
    }

    public static boolean hasValidBrackets(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return false;
        }
        // Collects the index of every '('. The other three scans below do the same for ')', '['
        // and ']'; each count is the size of its match list.
        Pattern pattern = Pattern.compile("\\(");
        List<String> matchsMid = new ArrayList<>();
        List<Integer> positionsMid = new ArrayList<>();
        Matcher matcher = pattern.matcher(answer);
        while(matcher.find()) {
            positionsMid.add(matcher.start());
            matchsMid.add(matcher.group());
        }
        int midLeft = matchsMid.size();

        pattern = Pattern.compile("\\)");
        matchsMid = new ArrayList<>();
        List<Integer> positionsMidRight = new ArrayList<>();
        matcher = pattern.matcher(answer);
        while(matcher.find()) {
            positionsMidRight.add(matcher.start());
            matchsMid.add(matcher.group());
        }
        int midRight = matchsMid.size();

        pattern = Pattern.compile("\\[");
        matchsMid = new ArrayList<>();
        List<Integer> positionsBigLeft = new ArrayList<>();
        matcher = pattern.matcher(answer);
        while(matcher.find()) {
            positionsBigLeft.add(matcher.start());
            matchsMid.add(matcher.group());
        }
        int bigLeft = matchsMid.size();

        // Outside a character class ']' needs no escape.
        pattern = Pattern.compile("]");
        matchsMid = new ArrayList<>();
        List<Integer> positionsBigRight = new ArrayList<>();
        matcher = pattern.matcher(answer);
        while(matcher.find()) {
            positionsBigRight.add(matcher.start());
            matchsMid.add(matcher.group());
        }
        int bigRight = matchsMid.size();

        //check (非左括号和右括号数量一致、左括号小于等于2、右括号小于等于2)
        if (midLeft != midRight || bigLeft != bigRight
                || (midLeft + bigLeft) > 2 || (midRight + bigRight) > 2) {
            return false;
        } else if (midLeft == 2 && positionsMid.get(1) == (positionsMid.get(0) + 1)) {
            //两个相同的括号不能相邻
            return false;
        } else if (midRight == 2 && positionsMidRight.get(1) == (positionsMidRight.get(0) + 1)) {
            return false;
        } else if (bigLeft > 1 || bigRight > 1) {
            return false;
        }

        char[] chars = answer.toCharArray();
        // A square pair must hold exactly one round pair strictly inside it, e.g. "[(1+2)×3]×2".
        if (bigLeft == 1) {
            if (midLeft != 1) {
                return false;
            } else {
                int mLeft = positionsMid.get(0);
                int mRight = positionsMidRight.get(0);
                int bLeft = positionsBigLeft.get(0);
                int bRight = positionsBigRight.get(0);
                if (!(mLeft > bLeft && mRight < bRight)) {
                    return false;
                }
                // A square pair around the whole answer is rejected. Example: "[(1+2)×3×...]" has
                // '[' at 0 and ']' at the last index.
                if (bLeft == 0 && bRight == answer.length() - 1) {
                    return false;
                }
            }
        }
        // With a square pair, midLeft is 1 here too, so the round pair is also checked for
        // wrapping the whole answer.
        if (midLeft == 1) {
            int mLeft = positionsMid.get(0);
            int mRight = positionsMidRight.get(0);
            if (mLeft == 0 && mRight == answer.length() - 1) {
                return false;
            }
        } else if (midLeft == 2) {
            // Two round pairs must be side by side, not nested. In "(1+2)×(3+5)" the second '(' at
            // index 6 comes after the first ')' at 4, so it passes. "(1×(2+3))" fails because 3 <
            // 8.
            if (positionsMid.get(1) < positionsMidRight.get(0)) {
                return false;
            }
        }

        // Flattens every bracket position into one array for operatorsNotBeforeIndices; the order
        // does not matter there.
        int[] positions = new int[midLeft + midRight + bigLeft + bigRight];

        int index = 0;
        for(int i = 0; i < midLeft; i++) {
            positions[index] = positionsMid.get(i);
            index++;
        }
        for(int i = 0; i < midRight; i++) {
            positions[index] = positionsMidRight.get(i);
            index++;
        }
        for(int i = 0; i < bigLeft; i++) {
            positions[index] = positionsBigLeft.get(i);
            index++;
        }
        for(int i = 0; i < bigRight; i++) {
            positions[index] = positionsBigRight.get(i);
            index++;
        }
        if (!hasNoConsecutiveOperators(answer)) {
            return false;
        }
        if (!operatorsNotBeforeIndices(positions, chars)) {
            return false;
        }
        // Round and square brackets are checked separately, each against every left/right
        // combination.
        if (!hasOperatorBetweenAllPairs(positionsMid, positionsMidRight, answer)) {
            return false;
        }
        if (!hasOperatorBetweenAllPairs(positionsBigLeft, positionsBigRight, answer)) {
            return false;
        }
        return true;
    }

    public static boolean hasNoConsecutiveOperators(String answer) {
        char[] chars = answer.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            // Stops before the last character so chars[i+1] stays in range.
            if (i == (chars.length - 1)) {
                break;
            }
            // Only directly adjacent signs count. A space between them is not an operator, so "1+
            // -2" passes this check.
            if (isOperator(chars[i]) && isOperator(chars[i+1])) {
                return false;
            }
        }
        return true;
    }

    public static boolean operatorsNotBeforeIndices(int[] positions, char[] chars) {
        for(int i = 0; i < positions.length; i++) {
            int pos = positions[i];
            // Skips index 0 so that pos - 1 is valid; the length check keeps pos + 1 in range.
            if (pos != 0) {
                if (pos < (chars.length - 1) && isOperator(chars[pos + 1])) {
                    // Rejects a bracket with an operator right before and right after it, e.g.
                    // "3+(-4...".
                    if (isOperator(chars[pos - 1])) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static boolean isOperator(char c) {
        if (Character.isSpaceChar(c)) {
            return false;
        }
        String str = c + "";
        if (TextUtils.equals(str, "+")
                || TextUtils.equals(str, "-")
                || TextUtils.equals(str, "×")
                || TextUtils.equals(str, "÷")) {
            return true;
        }
        return false;
    }

    /**
     * Pairs brackets by position only. Every left that comes before a right must have an operator
     * between them. For "(1+2)×(3+4)" the combinations (0,4), (0,10) and (6,10) are all checked,
     * and "(5)" fails.
     */
    private static boolean hasOperatorBetweenAllPairs(List<Integer> left, List<Integer> right, String answer) {
        if (TextUtils.isEmpty(answer)) {
            return false;
        }
        for(int i = 0; i < left.size(); i++) {
            int l = left.get(i);
            for(int j = 0; j < right.size(); j++) {
                int r = right.get(j);
                if (l < r && !hasOperatorBetween(l, r, answer)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean hasOperatorBetween(int from, int to, String answer) {
        if (TextUtils.isEmpty(answer)) {
            return false;
        }
        if (from >= to) {
            return false;
        }
        // The range starts at the opening bracket and stops before the closing one; only what lies
        // between them can contain an operator.
        String answerSub = answer.substring(from, to);
        if (!TextUtils.isEmpty(answerSub) && (answerSub.contains("+") || answerSub.contains("-")
                || answerSub.contains("×") || answerSub.contains("÷"))) {
            return true;
        }
        return false;
    }
}
