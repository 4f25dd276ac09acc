/*
 * Compares an attribute value against a list of string operands under a named operator, after
 * converting both sides to the type that the value type names. The Object entry point dispatches:
 * string and unrecognised types compare as strings, int and double both parse to Double, and date
 * parses the yyyyMMdd pattern. Dates are then compared as epoch milliseconds through the Double
 * overload. The String overload hands ordering and between operators back to the entry point as
 * doubles, so those operators always compare numerically. Unknown operators give false, and parse
 * failures are thrown to the caller.
 */
package com.growingio.android.sdk.gtouch.rule.filter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Operators {

    public static final String VALUE_TYPE_STRING = "string";
    public static final String VALUE_TYPE_DATE = "date";
    public static final String VALUE_TYPE_DOUBLE = "double";
    public static final String VALUE_TYPE_INT = "int";

    public static final String OPERATOR_EQUAL = "==";
    public static final String OPERATOR_NOT_EQUAL = "!=";

    public static final String OPERATOR_GREATER = ">";

    public static final String OPERATOR_GREATER_EQUAL = ">=";
    public static final String OPERATOR_LESS = "<";
    public static final String OPERATOR_LESS_EQUAL = "<=";
    public static final String OPERATOR_CONTAINS = "in";
    public static final String OPERATOR_NOT_CONTAINS = "not in";
    public static final String OPERATOR_BETWEEN = "between";


    public static boolean compare(Object attr, String valueType, String op, List<String> values)
            throws NumberFormatException, ParseException {
        // Missing operands or a null attribute give false before any parsing; the typed overloads
        // below read values.get(0) and rely on at least one operand being present.
        if (values == null || values.isEmpty() || attr == null)
            return false;
        String attrValue = attr.toString();
        if (VALUE_TYPE_STRING.equals(valueType)) {
            return compare(attr.toString(), op, values);
        } else if (VALUE_TYPE_INT.equals(valueType)
                || VALUE_TYPE_DOUBLE.equals(valueType)) {
            // Both int and double operands go through Double.valueOf, so "3" and "3.0" compare
            // equal. A non-numeric operand or attribute throws NumberFormatException.
            List<Double> doubleList = new ArrayList<>(values.size());
            for (String value : values) {
                doubleList.add(Double.valueOf(value));
            }
            return compare(Double.valueOf(attrValue), op, doubleList);
        } else if (VALUE_TYPE_DATE.equals(valueType)) {
            List<Date> dateList = new ArrayList<>(values.size());
            for (String value : values) {
                // Each parse uses a new SimpleDateFormat with the device's default time zone. The
                // attribute and the operands share one pattern, so they land on the same scale.
                dateList.add(new SimpleDateFormat("yyyyMMdd").parse(value));
            }
            Date dateValue = new SimpleDateFormat("yyyyMMdd")
                    .parse(attrValue);
            return compare(dateValue, op, dateList);
        } else {
            return compare(attr.toString(), op, values);
        }
    }

    public static boolean compare(Date attr, String op, List<Date> values) {
        List<Double> doubleList = new ArrayList<>(values.size());
        for (Date date : values) {
            doubleList.add((double) date.getTime());
        }
        // Dates reduce to milliseconds, so the numeric operators, including between, apply
        // unchanged.
        return compare(Double.valueOf(attr.getTime()), op, doubleList);
    }

    /**
     * Ordering and equality operators use only the first operand, while in and not in test the
     * whole list through Double.equals.
     */
    public static boolean compare(Double attr, String op, List<Double> values) {
        if (OPERATOR_GREATER.equals(op)) {
            return attr > values.get(0);
        } else if (OPERATOR_GREATER_EQUAL.equals(op)) {
            return attr >= values.get(0);
        } else if (OPERATOR_EQUAL.equals(op)) {
            return attr.equals(values.get(0));
        } else if (OPERATOR_NOT_EQUAL.equals(op)) {
            return !attr.equals(values.get(0));
        } else if (OPERATOR_LESS.equals(op)) {
            return attr < values.get(0);
        } else if (OPERATOR_LESS_EQUAL.equals(op)) {
            return attr <= values.get(0);
        } else if (OPERATOR_CONTAINS.equals(op)) {
            return values.contains(attr);
        } else if (OPERATOR_NOT_CONTAINS.equals(op)) {
            return !values.contains(attr);
        } else if (OPERATOR_BETWEEN.equals(op)) {
            // between is inclusive at both ends and takes the first two operands as min and max.
            // For example, 5 with ["1","5"] passes, while fewer than two operands fail.
            if (values.size() < 2) {
                return false;
            }
            Double min = values.get(0);
            Double max = values.get(1);
            return attr >= min && attr <= max;
        } else {
            return false;
        }

    }

    public static boolean compare(String attr, String op, List<String> values)
            throws ParseException {
        // Strings compare by exact, case-sensitive equality, and in and not in check membership in
        // the operand list.
        if (OPERATOR_EQUAL.equals(op)) {
            return attr.equals(values.get(0));
        } else if (OPERATOR_NOT_EQUAL.equals(op)) {
            return !attr.equals(values.get(0));
        } else if (OPERATOR_CONTAINS.equals(op)) {
            return values.contains(attr);
        } else if (OPERATOR_NOT_CONTAINS.equals(op)) {
            return !values.contains(attr);
        } else if (OPERATOR_GREATER.equals(op) || OPERATOR_GREATER_EQUAL.equals(op)
                || OPERATOR_LESS.equals(op) || OPERATOR_LESS_EQUAL.equals(op)
                || OPERATOR_BETWEEN.equals(op)) {
            // Ordering on a string value parses both sides as numbers, so "10" > "9" is true; text
            // that is not a number throws NumberFormatException.
            return compare(attr, VALUE_TYPE_DOUBLE, op, values);
        } else {
            return false;
        }
    }
}
