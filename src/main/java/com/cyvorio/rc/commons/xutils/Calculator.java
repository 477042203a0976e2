/*
 * Parses and evaluates in one pass by recursive descent: sum calls product, product calls factor,
 * and factor calls sum again inside brackets. This gives × and ÷ precedence over + and −, both
 * left to right. pos is the cursor they share, and each method leaves it just past what it read.
 */
package com.cyvorio.rc.commons.xutils;

/**
 * Evaluates an arithmetic expression of numbers, + - × ÷ (or * /), round and square brackets, and
 * signs before a number or bracket.
 */
public class Calculator {

    private final String text;
    private int pos;

    private Calculator(String text) {
        // Mapping the symbol variants to ASCII and dropping spaces means the parser only has to
        // handle * / ( ).
        this.text = text.replace('×', '*').replace('÷', '/').replace('[', '(').replace(']', ')')
                .replace('（', '(').replace('）', ')').replace(" ", "");
    }

    /**
     * @return the value of the expression; 0 when it is not one, so that it matches no answer
     */
    public static double calculate(String expression) {
        if (expression == null) {
            return 0;
        }
        Calculator calculator = new Calculator(expression);
        try {
            double value = calculator.sum();
            // Text left over means the input was not one whole expression; "2)" stops at pos 1 of
            // 2, so the result is 0.
            return calculator.pos == calculator.text.length() ? value : 0;
        } catch (RuntimeException e) {
            // This catches charAt past the end, as in "2+" or "(1", and bad numbers, as in "1.2.3"
            // or an empty operand. Dividing by zero yields infinity and is not caught here.
            return 0;
        }
    }

    private double sum() {
        double value = product();
        while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
            char op = text.charAt(pos++);
            double right = product();
            // Folding the left value makes "8-3-2" give 3.
            value = op == '+' ? value + right : value - right;
        }
        return value;
    }

    private double product() {
        double value = factor();
        while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
            char op = text.charAt(pos++);
            double right = factor();
            value = op == '*' ? value * right : value / right;
        }
        return value;
    }

    private double factor() {
        char c = text.charAt(pos);
        if (c == '-' || c == '+') {
            pos++;
            // Signs stack, so "--2" gives 2 and "-(1+2)" gives -3.
            return c == '-' ? -factor() : factor();
        }
        if (c == '(') {
            pos++;
            double value = sum();
            if (text.charAt(pos++) != ')') {
                throw new IllegalArgumentException("missing )");
            }
            return value;
        }
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        return Double.parseDouble(text.substring(start, pos));
    }
}
