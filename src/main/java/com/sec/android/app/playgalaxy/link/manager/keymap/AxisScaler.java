/*
 * Carries one raw axis reading together with the binding it came from, so it can be re-expressed
 * in another binding's range.
 */
package com.sec.android.app.playgalaxy.link.manager.keymap;

class AxisScaler {
    private float value;
    private AxisBinding binding;

    AxisScaler(AxisBinding binding, float value) {
        this.binding = binding;
        this.value = value;
    }

    float scale(AxisBinding target) {
        // Linear map: position within the source range, then the same position in the target
        // range. Example: source 0..1, value 0.6, target 0..-1 gives 0.6, then 0 + 0.6 * -1 =
        // -0.6.
        float scaled = (this.value - this.binding.getMin()) / (this.binding.getMax() - this.binding.getMin());
        scaled = target.getMin() + scaled * (target.getMax() - target.getMin());
        // max and min are sorted here because a target range may run downward, such as 0 to -1.
        float max = target.getMax() > target.getMin() ? target.getMax() : target.getMin();
        float min = target.getMax() < target.getMin() ? target.getMax() : target.getMin();

        if (scaled > max) {
            scaled = max;
        }

        if (scaled < min) {
            scaled = min;
        }

        DebugLog.logTagged(
                "AxisValue",
                "axis(value): " + this.binding.getAxis() + ControllerInputMapper.DirectionFormatter.format(this.binding.getDirection()) + "(" + this.value + ") -> " + target.getAxis() + ControllerInputMapper.DirectionFormatter.format(target.getDirection()) + "(" + scaled + ")"
        );
        return scaled;
    }
}
