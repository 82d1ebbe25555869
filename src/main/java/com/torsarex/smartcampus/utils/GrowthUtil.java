/*
 * Classifies a growth measurement (temperature, height or weight, chosen by an int type code) as
 * normal or not against a fixed open range, and maps each type code to a hint string resource, an
 * example string resource, a display name and a unit. Any code other than the two first types
 * falls through to the weight entry in every lookup method. isNormalArguments is the exception:
 * there an unknown code counts as abnormal.
 */
package com.torsarex.smartcampus.utils;

import com.torsarex.smartcampus.R;

public class GrowthUtil {

    /**
     * Type codes that callers pass to every method here. The switches compare against these exact
     * values.
     */
    public static final int TYPE_HEAT = 1;
    public static final int TYPE_HEIGHT = 2;
    public static final int TYPE_WEIGHT = 3;

    /**
     * The ranges are exclusive at both ends. A value equal to a bound is not normal: temperature
     * 30 or 50 fails, while 36.5 passes.
     */
    private static float MIN_TEMPERATURE = 30;
    private static float MAX_TEMPERATURE = 50;

    private static float MIN_HEIGHT = 10;
    private static float MAX_HEIGHT = 200;

    private static float MIN_WEIGHT = 5;
    private static float MAX_WEIGHT = 60;


    public static boolean isNormalTemperature(float value) {
        return value > MIN_TEMPERATURE && value < MAX_TEMPERATURE;
    }

    public static boolean isNormalHeight(float value) {
        return value > MIN_HEIGHT && value < MAX_HEIGHT;
    }

    public static boolean isNormalWeight(float value) {
        return value > MIN_WEIGHT && value < MAX_WEIGHT;
    }

    /**
     * A null or zero value counts as normal, so an entry left blank passes. For example,
     * (TYPE_HEIGHT, 0f) returns true, but (TYPE_HEIGHT, 5f) returns false because 5 is not above
     * 10. Unknown type codes return false.
     */
    public static boolean isNormalArguments(int type, Float value) {
        // The null test must come first, because comparing the Float with 0 unboxes it.
        if (value == null || value == 0) {
            return true;
        }
        switch (type) {
            case TYPE_HEAT:
                return isNormalTemperature(value);
            case TYPE_HEIGHT:
                return isNormalHeight(value);
            case TYPE_WEIGHT:
                return isNormalWeight(value);
            default:
                return false;
        }
    }

    /**
     * Returns a string resource id, not text. Any code other than heat or height, including
     * unknown ones, gets the weight hint.
     */
    public static int getEditHintTxt(int type) {
        switch (type) {
            case TYPE_HEAT:
                return R.string.growth_edit_hint_heat;
            case TYPE_HEIGHT:
                return R.string.growth_edit_hint_height;
            default:
                return R.string.growth_edit_hint_weight;
        }
    }

    public static int getExampleTxt(int type) {
        switch (type) {
            case TYPE_HEAT:
                return R.string.growth_example_heat;
            case TYPE_HEIGHT:
                return R.string.growth_example_height;
            default:
                return R.string.growth_example_weight;
        }
    }

    public static String getTypeName(int type) {
        switch (type) {
            case TYPE_HEAT:
                return "体温";
            case TYPE_HEIGHT:
                return "身高";
            default:
                return "体重";
        }
    }

    /**
     * The unit label follows the same fallback, so an unknown code shows kg.
     */
    public static String getTypeUnit(int type) {
        switch (type) {
            case TYPE_HEAT:
                return "°C";
            case TYPE_HEIGHT:
                return "cm";
            default:
                return "kg";
        }
    }

}
