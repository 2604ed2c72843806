/*
 * Describes one half or all of a controller axis for the key mapper: the Android axis id, a
 * direction sign, and the range the value moves through from rest to full travel.
 * ControllerInputMapper builds these from saved keymaps and from its fixed default table, and
 * AxisScaler reads min and max to move a value from one binding's range into another's. toString
 * gives a short label of the axis and its sign.
 */
package com.sec.android.app.playgalaxy.link.manager.keymap;

import android.view.MotionEvent;

class AxisBinding {
    private int axis;
    private int direction; // 1 -> positive; -1 : negative
    /**
     * Value at rest; in the tables built here it is 0 for a half axis and -1 for a whole axis.
     */
    private float min;
    /**
     * Value at full travel; for a negative half it is -1, so min can be greater than max.
     */
    private float max;
    private float defaultValue;

    private AxisBinding() {}

    AxisBinding(int axis, int direction, float min, float max, float defaultValue) {
        this.axis = axis;
        this.direction = direction;
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }

    /**
     * Builds the label from a fixed name per axis plus a sign, e.g. AXIS_HAT_X with direction 1
     * gives "HX+"; an unlisted axis gives "UNKNOWN".
     */
    private static String formatAxis(int axis, int direction) {
        String axisStr;
        switch (axis) {
            case MotionEvent.AXIS_X:
                axisStr = "X";
                break;
            case MotionEvent.AXIS_Y:
                axisStr = "Y";
                break;
            case MotionEvent.AXIS_Z:
                axisStr = "Z";
                break;
            case MotionEvent.AXIS_RX:
                axisStr = "RX";
                break;
            case MotionEvent.AXIS_RY:
                axisStr = "RY";
                break;
            case MotionEvent.AXIS_RZ:
                axisStr = "RZ";
                break;
            case MotionEvent.AXIS_HAT_X:
                axisStr = "HX";
                break;
            case MotionEvent.AXIS_HAT_Y:
                axisStr = "HY";
                break;
            case MotionEvent.AXIS_LTRIGGER:
                axisStr = "L_TRIG";
                break;
            case MotionEvent.AXIS_RTRIGGER:
                axisStr = "R_TRIG";
                break;
            case MotionEvent.AXIS_GAS:
                axisStr = "GAS";
                break;
            case MotionEvent.AXIS_BRAKE:
                axisStr = "BRAKE";
                break;
            default:
                axisStr = "UNKNOWN";
                break;
        }

        // A direction other than 1 or -1 adds no sign, so a whole-axis binding prints as the bare
        // name.
        switch (direction) {
            case 1:
                axisStr = axisStr + "+";
                break;
            case -1:
                axisStr = axisStr + "-";
                break;
        }

        return axisStr;
    }

    public int getDirection() {
        return this.direction;
    }

    public int getAxis() {
        return this.axis;
    }

    public float getMax() {
        return this.max;
    }

    public float getMin() {
        return this.min;
    }

    @Override
    public String toString() {
        return formatAxis(this.axis, this.direction);
    }
}
