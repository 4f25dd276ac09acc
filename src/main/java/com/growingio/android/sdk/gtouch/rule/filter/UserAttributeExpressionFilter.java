/*
 * Decides whether a user-attribute rule passes by evaluating each sub-expression to true or false
 * and combining the results under the rule's boolean expression with ExpressionCalculator.
 * ruleExprFilter reads its value from one of three sources: the notification setting, or the
 * visitor or login-user variables that BuryService provides. It then checks that value with
 * Operators.compare. An empty rule expression passes, and any exception makes the whole rule
 * false.
 */
package com.growingio.android.sdk.gtouch.rule.filter;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.growingio.android.sdk.gtouch.GTouchManager;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.data.entity.RuleExpr;
import com.growingio.android.sdk.gtouch.data.entity.RuleFilters;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAttributeExpressionFilter {

    public static final String TAG = "UserAttributeExpressionFilter";
    public static final String GIO_NOTIFICATION_ENABLED = "gio_notification_enabled";

    public static boolean eval(RuleFilters ruleFilters) {
        try {
            if (TextUtils.isEmpty(ruleFilters.getExpr())) {
                return true;
            }
            Map<String, Boolean> mSymbolValues = new HashMap<>();
            for (RuleExpr ruleExpr : ruleFilters.getExprs()) {
                boolean isConditionsMatch = ruleExprFilter(ruleExpr);
                // Results are keyed by symbol, and a repeated symbol keeps only the last result.
                mSymbolValues.put(ruleExpr.getSymbol(), isConditionsMatch);
            }
            ExpressionCalculator calculatorExp = new ExpressionCalculator(
                    ruleFilters.getExpr(), mSymbolValues);
            return calculatorExp.eval();
        } catch (Exception e) {
            Logger.e( TAG, e);
            return false;
        }

    }

    public static boolean ruleExprFilter(RuleExpr ruleExpr)
            throws JSONException, ParseException {
        // 通知开关的 key 优先于过滤类型进行判断
        String filterType = ruleExpr.getType();
        if (GIO_NOTIFICATION_ENABLED.equals(ruleExpr.getKey())) {
            boolean enableStatus = SystemUtil
                    .isNotificationEnabled(GTouchManager.getInstance().getAppContext());
            // The boolean is compared as text, so the rule's values must be "true" or "false" for
            // == or in to match.
            return Operators.compare(enableStatus, Operators.VALUE_TYPE_STRING, ruleExpr.getOp(), ruleExpr.getValues());
        }
        Object jValue = null;
        if ("visitorFilter".equals(filterType)) {
            JSONObject virtualAttr = BuryService.get().getVisitorVariable();
            if (virtualAttr == null) {
                return false;
            }
            // JSONObject.get throws JSONException when the key is absent, and that exception
            // propagates to eval and fails the whole rule. In the login-user branch, opt returns
            // null instead, which makes only this symbol false.
            jValue = virtualAttr.get(ruleExpr.getKey());

        } else if ("loginUserFilter".equals(filterType)) {
            JSONObject virtualAttr = BuryService.get().getLoginUserVariable();
            if (virtualAttr == null) {
                return false;
            }
            jValue = virtualAttr.opt(ruleExpr.getKey());

        }
        // An unrecognised filter type leaves jValue null, so this sub-expression is false.
        if (jValue != null) {
            return Operators.compare(jValue, ruleExpr.getValueType(),
                        ruleExpr.getOp(), ruleExpr.getValues());
        }
        return false;
    }
}
