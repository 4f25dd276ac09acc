/*
 * Evaluates a boolean expression built from symbol names, &&, || and parentheses against a map of
 * symbol truth values. calculate splits the text into tokens, reorders them into postfix form with
 * two stacks, and hands the result to postfixExp, which folds it on a Boolean stack. eval wraps
 * calculate, so any exception is logged and reported as false; this includes a stack running empty
 * on unbalanced parentheses or on a missing operand.
 */
package com.growingio.android.sdk.gtouch.rule.filter;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;

import java.util.Map;
import java.util.Stack;

public class ExpressionCalculator {
    public static final String TAG = "ExpressionCalculator";
    public static final String RIGHT_PARENTHESES = ")";
    public static final String LEFT_PARENTHESES = "(";
    public static final String AND = "&&";
    public static final String OR = "||";
    public final String mExpression;
    public final Map<String, Boolean> mSymbolValues;

    public ExpressionCalculator(String mExpression,
                                Map<String, Boolean> mSymbolValues) {
        this.mExpression = mExpression;
        this.mSymbolValues = mSymbolValues;
    }

    private Boolean getSymbolValue(String symbol) {
        Boolean ret = mSymbolValues.get(symbol);
        // Symbols not present in the map count as false rather than failing the expression.
        return  ret == null ? false : ret;
    }

    private boolean postfixExp(Stack<String> stack) {
        Boolean rightExp, leftExp;
        Stack<Boolean> expStack = new Stack<>();
        // The stack arrives with the first postfix token on top, so tokens are read left to right,
        // and each operator combines the two most recent values.
        while (!stack.isEmpty()) {
            String symbol = stack.pop();
            if (AND.equals(symbol)) {
                rightExp = expStack.pop();
                leftExp = expStack.pop();
                boolean retExp = (rightExp && leftExp);
                expStack.push(retExp);

            } else if (OR.equals(symbol)) {
                rightExp = expStack.pop();
                leftExp = expStack.pop();
                boolean retExp = (rightExp || leftExp);
                expStack.push(retExp);

            } else {
                Boolean aExp = getSymbolValue(symbol);
                expStack.push(aExp);
            }
        }
        return expStack.pop();
    }

    public boolean calculate() {
        // With no expression or no symbol values there is nothing to evaluate, so the result is
        // false.
        if (TextUtils.isEmpty(mExpression) || mSymbolValues == null
                || mSymbolValues.isEmpty()) {
            return false;
        }
        Stack<String> s1 = new Stack<>();
        Stack<String> s2 = new Stack<>();

        // Spaces are stripped first, then each operator and parenthesis is padded with spaces, so
        // splitting yields the same tokens whether or not the input was spaced; "a&&(b||c)"
        // becomes a, &&, (, b, ||, c, ). Adjacent padding leaves empty tokens, which the last
        // branch of the loop skips.
        String expression = mExpression.replace(" ", "")
                .replace(OR, " " + OR + " ")
                .replace(AND, " " + AND + " ")
                .replace(LEFT_PARENTHESES, " " + LEFT_PARENTHESES + " ")
                .replace(RIGHT_PARENTHESES, " " + RIGHT_PARENTHESES + " ");
        String[] splitExpressions = expression.split(" ");
        for (String symbol : splitExpressions) {
            if (AND.equals(symbol) || OR.equals(symbol)) {
                if (s1.empty()) {
                    s1.push(symbol);
                } else {
                    // An incoming operator first moves every pending operator back to the nearest
                    // open parenthesis into the output. This gives && and || equal precedence,
                    // applied left to right: "a||b&&c" becomes a b || c &&, which means (a||b)&&c.
                    while (!s1.empty()
                            && !LEFT_PARENTHESES.equals(s1.peek())) {
                        s2.push(s1.pop());
                    }
                    s1.push(symbol);
                }
            } else if (LEFT_PARENTHESES.equals(symbol)) {
                s1.push(symbol);
            } else if (RIGHT_PARENTHESES.equals(symbol)) {
                // A closing parenthesis moves operators out until it reaches its matching open
                // parenthesis, then discards that open parenthesis.
                while (!LEFT_PARENTHESES.equals(s1.peek())) {
                    s2.push(s1.pop());
                }
                s1.pop();
            } else if (!TextUtils.isEmpty(symbol)) {
                s2.push(symbol);
            }
        }
        while (!s1.empty()) {
            s2.push(s1.pop());
        }
        // s2 holds the postfix form with its last token on top; reversing it into s1 puts the
        // first token on top, ready for postfixExp.
        while (!s2.empty()) {
            s1.push(s2.pop());
        }
        return postfixExp(s1);
    }

    public boolean eval() {
        try {
            return calculate();
        } catch (Exception e) {
            Logger.e(TAG,"Expression is ERROR! expression is " + mExpression);
            return false;
        }
    }
}
