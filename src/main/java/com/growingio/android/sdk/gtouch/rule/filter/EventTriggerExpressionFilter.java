/*
 * Decides whether a trigger filter passes by turning each of its conditions into a true or false
 * value and combining them with the trigger's boolean expression. eval drives the flow:
 * evalConditions fetches the stored events for a condition's key and measurement type, and
 * filterEventsByDim keeps those whose variables pass every dimension filter. The surviving events
 * are then counted, or summed on one attribute, and Operators.compare checks that number against
 * the condition's operator and values. Each result is stored under the condition's alias, and
 * ExpressionCalculator evaluates the expression over those aliases.
 */
package com.growingio.android.sdk.gtouch.rule.filter;

import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.DimFilters;
import com.growingio.android.sdk.gtouch.data.entity.TriggerConditions;
import com.growingio.android.sdk.gtouch.data.entity.TriggerFilter;
import com.growingio.android.sdk.gtouch.event.TrackEvent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTriggerExpressionFilter {
    public static final String TAG = "EventTriggerExpressionFilter";

    public static boolean eval(TriggerFilter trigger) {
        try {
            // An absent or empty expression means there is nothing to check, so the trigger passes
            // without querying any events.
            if (TextUtils.isEmpty(trigger.getConditionExpr())) {
                return true;
            }
            Map<String, Boolean> mSymbolValues = new HashMap<>();
            for (TriggerConditions events : trigger.getConditions()) {
                boolean isConditionsMatch = evalConditions(events);
                // Aliases are the symbol names used in the expression. A repeated alias keeps only
                // the last condition's result, and an alias that no condition supplies evaluates
                // as false inside ExpressionCalculator.
                mSymbolValues.put(events.getAlias(), isConditionsMatch);
            }
            ExpressionCalculator expressionCalculator = new ExpressionCalculator(
                    trigger.getConditionExpr(), mSymbolValues);
            return expressionCalculator.eval();
        } catch (Exception e) {
            // Parse errors thrown by any single condition end up here, so one bad condition fails
            // the whole trigger rather than just its own alias.
            Logger.e(TAG, e);
            return false;
        }

    }

    public static boolean evalConditions(TriggerConditions conditions)
            throws NumberFormatException, ParseException {
        List<TrackEvent> mTodayAllEvent = DataHelper.queryTodayTrackEvent(
                conditions.getKey(), conditions.getMeasurementType());
        // Both empty-list paths still go on to the comparison, so a count condition such as
        // "== 0" can match.
        if (mTodayAllEvent == null || mTodayAllEvent.isEmpty()) {
            Logger.e(TAG,"Can not find event " + conditions.getKey());
            mTodayAllEvent = new ArrayList<>();
        }
        List<TrackEvent> filterEvents = filterEventsByDim(mTodayAllEvent,
                conditions.getDimFilters());
        if (filterEvents.isEmpty()) {
            Logger.d(TAG,"Can not pass filterEventsByDim");
        }
        // Example: three events survive the dimension filters, op is ">=" and values is ["2"]; 3
        // is compared as 3.0 against 2.0, so the condition is true. Any aggregator other than
        // count or sum makes the condition false.
        if ("count".equals(conditions.getAggregator())) {
            return Operators.compare(filterEvents.size(),
                    Operators.VALUE_TYPE_INT, conditions.getOp(),
                    conditions.getValues());
        } else if ("sum".equals(conditions.getAggregator())) {
            return Operators.compare(sumEventAttribute(filterEvents,
                    conditions.getAttribute()), Operators.VALUE_TYPE_DOUBLE,
                    conditions.getOp(), conditions.getValues());
        }
        return false;
    }

    public static List<TrackEvent> filterEventsByDim(
            List<TrackEvent> baseEvents, List<DimFilters> dimFilters) {
        List<TrackEvent> retEvents = new ArrayList<>();
        for (TrackEvent event : baseEvents) {
            if (isMatch(event, dimFilters)) {
                retEvents.add(event);
            }
        }
        return retEvents;
    }

    public static boolean isMatch(TrackEvent event,
                                   List<DimFilters> dimFilters) {
        // Dimension filters are joined by AND: the event must carry every named variable and pass
        // every comparison. Null or empty filters let every event through.
        if (dimFilters != null && !dimFilters.isEmpty()) {
            for (DimFilters filter : dimFilters) {
                String attr = event.optVariableString(filter.getDim(), null);
                if (attr == null) {
                    return false;
                }
                try {
                    boolean ret = Operators.compare(attr,
                            filter.getValueType(), filter.getOp(),
                            filter.getValues());
                    if (!ret) {
                        return false;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e);
                    return false;
                }
            }
        }
        return true;
    }

    public static double sumEventAttribute(List<TrackEvent> baseEvents,
                                            String attribute) {
        double ret = 0;
        for (TrackEvent event : baseEvents) {
            // 0 is passed as the fallback for this attribute, so events without it add nothing to
            // the total; for example, values 2.5 and 4 sum to 6.5.
            ret += event.optVariableDouble(attribute, 0d);
        }
        return ret;
    }
}
