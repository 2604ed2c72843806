/*
 * Translates one input device's key codes and axis readings into a fixed default gamepad layout.
 * The constructor reads the device's saved keymaps into mappedInputs and fills defaultInputs with
 * a table from pglKey to standard Android buttons and half axes. convertKeyCode and
 * toDefaultAxisValues both go from a device input through the pglKey it is mapped to, then to that
 * pglKey's default binding. The constructor queries the database on the calling thread;
 * loadInBackground runs it on a new thread instead.
 */
package com.sec.android.app.playgalaxy.link.manager.keymap;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sec.android.app.playgalaxy.link.model.InputDeviceInfo;
import com.sec.android.app.playgalaxy.link.room.PlayLinkDatabase;
import com.sec.android.app.playgalaxy.link.room.dao.KeymapDao;
import com.sec.android.app.playgalaxy.link.room.pc.Keymap;

import java.util.List;

public class ControllerInputMapper {
    /**
     * pglKey to the ButtonBinding or AxisBinding saved for this device; empty when nothing is
     * saved.
     */
    private final SparseArray<Object> mappedInputs = new SparseArray<>();
    /**
     * pglKey to its default binding: keys 0 to 15 are buttons, 1001 to 1016 are half axes.
     */
    private final SparseArray<Object> defaultInputs = new SparseArray<>();
    private InputDeviceInfo device;

    private KeymapDao dao;

    private ControllerInputMapper() {}

    /**
     * dao must be set before loadMappingsFromDb, which reads through it.
     */
    public ControllerInputMapper(Context context, InputDeviceInfo device) {
        this.device = device;
        this.dao = PlayLinkDatabase.getInstance(context).keymapDao();
        loadMappingsFromDb();
        loadDefaultMappings();
    }

    /**
     * Returns one half axis for pglKey in the default range. With both a mapped and a default
     * axis, the device reading is scaled into the default range; with only a default axis, the raw
     * reading of the default axis is used unscaled; with neither, 0. A reading on the wrong side
     * of the half gives 0, and 0 itself passes both checks.
     */
    private float getMappedAxisValue(int pglKey, MotionEvent e) {
        Object mapped = mappedInputs.get(pglKey);
        Object defaultInput = defaultInputs.get(pglKey);

        if (mapped instanceof AxisBinding && defaultInput instanceof AxisBinding) {
            AxisBinding mappedAxis = (AxisBinding) mapped;
            AxisBinding defaultAxis = (AxisBinding) defaultInput;
            float v = e.getAxisValue(mappedAxis.getAxis());

            if ((mappedAxis.getDirection() == 1 && v >= 0)
                    || (mappedAxis.getDirection() == -1 && v <= 0)) {

                // Example: pglKey 1001 has default Y with range 0..-1; if it is mapped to device
                // axis RZ with direction 1 and range 0..1, an RZ reading of 0.6 is returned as
                // -0.6.
                return new AxisScaler(mappedAxis, v).scale(defaultAxis);
            } else {
                DebugLog.logTagged("KeyMapper", "mappedAxis direction: " + mappedAxis.getDirection() + ", v = " + v);

                return 0;
            }

        } else {
            // Reached when pglKey has no saved mapping or is mapped to a button.
            DebugLog.logTagged("KeyMapper", "mapped Axis " + mapped + ", default Axis " + defaultInput);

            AxisBinding defaultAxis = null;

            if (defaultInput instanceof AxisBinding) {
                defaultAxis = (AxisBinding) defaultInput;
            }
            if (defaultAxis != null) {
                DebugLog.logTagged("KeyMapper", "No mapping found for pgl axis " + GamepadLabels.getButtonName(pglKey));
                float v = e.getAxisValue(defaultAxis.getAxis());

                if ((defaultAxis.getDirection() == 1 && v >= 0)
                        || (defaultAxis.getDirection() == -1 && v <= 0)) {
                    return v;
                } else {
                    DebugLog.logTagged("KeyMapper", "mappedAxis direction: " + defaultAxis.getDirection() + ", v = " + v);

                    return 0;
                }
            } else {
                Log.e("KeyMapper", "Error: can't find default axis for pgl key " + pglKey + ": " + GamepadLabels.getButtonName(pglKey));

                return 0;
            }
        }
    }

    /**
     * Reverse lookup: finds a pglKey whose saved button has this key code, then returns that
     * pglKey's default button. Example: with pglKey 0 saved as KEYCODE_BUTTON_X, pressing X yields
     * KEYCODE_BUTTON_A. SparseArray iterates in ascending key order, so the lowest matching pglKey
     * with a button default wins; a match whose default is an axis is logged and the scan goes on.
     */
    private ButtonBinding findDefaultButton(ButtonBinding mapped) {
        for (int i = 0; i < mappedInputs.size(); i++) {
            Object value = mappedInputs.valueAt(i);
            if ((value instanceof ButtonBinding) && ((ButtonBinding) value).getKeyCode() == mapped.getKeyCode()) {
                int key = mappedInputs.keyAt(i);

                Object defaultValue = defaultInputs.get(key);
                if (defaultValue instanceof ButtonBinding) {
                    return (ButtonBinding) defaultValue;
                }
                Log.w("KeyMapper", "Map error: default at " + key + " is not a button");
            }
        }

        return null;
    }

    /**
     * The mapper is built on the new thread, and the callback runs on that thread; it gets the
     * device and whether any saved button or axis row was found, not the mapper.
     */
    public static void loadInBackground(Context context, InputDeviceInfo device, LoadCallback callback) {
        new Thread(() -> {
            ControllerInputMapper mapper = new ControllerInputMapper(context, device);
            callback.onLoaded(mapper.device, mapper.hasMappings());
        }).start();
    }

    private boolean hasMappings() {
        return mappedInputs.size() > 0;
    }

    /**
     * Each axis is split into two halves with separate pglKeys, e.g. 1002 is X negative and 1004
     * is X positive, each running from 0 to -1 or to 1.
     */
    private void loadDefaultMappings() {
        defaultInputs.put(14, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_SELECT));
        defaultInputs.put(15, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_START));
        defaultInputs.put(0, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_A));
        defaultInputs.put(1, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_B));
        defaultInputs.put(2, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_Y));
        defaultInputs.put(3, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_X));
        defaultInputs.put(4, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_THUMBL));
        defaultInputs.put(5, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_THUMBR));
        defaultInputs.put(8, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_R1));
        defaultInputs.put(9, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_R2));
        defaultInputs.put(6, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_L1));
        defaultInputs.put(7, new ButtonBinding(KeyEvent.KEYCODE_BUTTON_L2));
        defaultInputs.put(10, new ButtonBinding(KeyEvent.KEYCODE_DPAD_UP));
        defaultInputs.put(12, new ButtonBinding(KeyEvent.KEYCODE_DPAD_DOWN));
        defaultInputs.put(13, new ButtonBinding(KeyEvent.KEYCODE_DPAD_LEFT));
        defaultInputs.put(11, new ButtonBinding(KeyEvent.KEYCODE_DPAD_RIGHT));
        defaultInputs.put(1003, new AxisBinding(MotionEvent.AXIS_Y, 1, 0.0F, 1.0F, 0.0F));
        defaultInputs.put(1001, new AxisBinding(MotionEvent.AXIS_Y, -1, 0.0F, -1.0F, 0.0F));
        defaultInputs.put(1004, new AxisBinding(MotionEvent.AXIS_X, 1, 0.0F, 1.0F, 0.0F));
        defaultInputs.put(1002, new AxisBinding(MotionEvent.AXIS_X, -1, 0.0F, -1.0F, 0.0F));
        defaultInputs.put(1007, new AxisBinding(MotionEvent.AXIS_RZ, 1, 0.0F, 1.0F, 0.0F));
        defaultInputs.put(1005, new AxisBinding(MotionEvent.AXIS_RZ, -1, 0.0F, -1.0F, 0.0F));
        defaultInputs.put(1008, new AxisBinding(MotionEvent.AXIS_Z, 1, 0.0F, 1.0F, 0.0F));
        defaultInputs.put(1006, new AxisBinding(MotionEvent.AXIS_Z, -1, 0.0F, -1.0F, 0.0F));
        defaultInputs.put(1010, new AxisBinding(MotionEvent.AXIS_HAT_X, 1, 0.0F, 1.0F, 0.0F));
        defaultInputs.put(1012, new AxisBinding(MotionEvent.AXIS_HAT_X, -1, 0.0F, -1.0F, 0.0F));
        defaultInputs.put(1011, new AxisBinding(MotionEvent.AXIS_HAT_Y, 1, 0.0F, 1.0F, 0.0F));
        defaultInputs.put(1009, new AxisBinding(MotionEvent.AXIS_HAT_Y, -1, 0.0F, -1.0F, 0.0F));
        defaultInputs.put(1014, new AxisBinding(MotionEvent.AXIS_GAS, 1, 0.0F, 1.0F, 0.0F));
        defaultInputs.put(1013, new AxisBinding(MotionEvent.AXIS_GAS, -1, 0.0F, -1.0F, 0.0F));
        defaultInputs.put(1016, new AxisBinding(MotionEvent.AXIS_BRAKE, 1, 0.0F, 1.0F, 0.0F));
        defaultInputs.put(1015, new AxisBinding(MotionEvent.AXIS_BRAKE, -1, 0.0F, -1.0F, 0.0F));

        DebugLog.logTagged("KeyMapper", "KeyMapper.loadDefault ");
        for (int i = 0; i < defaultInputs.size(); i++) {
            Object value = defaultInputs.valueAt(i);
            if (value instanceof ButtonBinding) {
                ButtonBinding b = (ButtonBinding) value;
                DebugLog.logTagged("KeyMapper", "PGL Button(pglKey) " + GamepadLabels.getButtonName(defaultInputs.keyAt(i)) + "(" + defaultInputs.keyAt(i) + ") to PGL Button " + b.getKeyCode());
            } else if (value instanceof AxisBinding) {
                AxisBinding a = (AxisBinding) value;
                // The sign printed is taken from max, which matches the direction field for every
                // entry in this table.
                DebugLog.logTagged("KeyMapper", "PGL Axis(pglKey) " + GamepadLabels.getButtonName(defaultInputs.keyAt(i)) + "(" + defaultInputs.keyAt(i) + ") to AxisKey " + a.getAxis() + " direction " + ControllerInputMapper.DirectionFormatter.format(a.getMax() > 0.0F ? 1 : -1));
            }
        }
    }

    /**
     * Type 1 rows become buttons and type 2 rows become axes; type 3 rows are skipped without
     * logging, and any other type is logged as an error and skipped. A later row for the same
     * pglKey replaces an earlier one.
     */
    private void loadMappingsFromDb() {
        List<Keymap> mappings = this.dao.findByDescriptor(this.device.getDescriptor());

        DebugLog.logTagged("KeyMapper", "Map table for device descriptor " + this.device.getDescriptor());
        for (Keymap m : mappings) {
            String log;
            float max;
            float min;
            switch (m.type) {
                case 1:
                    this.mappedInputs.put(m.pglKey, new ButtonBinding(m.controllerKey));
                    log = "PGL Button(pglKey) " + GamepadLabels.getButtonName(m.pglKey) + "(" + m.pglKey + ") to button " + m.controllerKey;
                    break;
                case 2:
                    // Whole-axis range, kept only when the saved direction is neither 1 nor -1.
                    min = -1.0F;
                    max = 1.0F;
                    // Looked up from the atlas, which is loaded on first use; 0 when the device or
                    // axis is not listed.
                    float v = ControllerAtlas.getDefaultAxisValue(this.device.getVendorId(), this.device.getProductId(), m.controllerKey);

                    switch (m.direction) {
                        case -1:
                            min = 0.0F;
                            max = -1.0F;
                            this.mappedInputs.put(m.pglKey, new AxisBinding(m.controllerKey, m.direction, min, max, v));

                            break;

                        case 1:
                            min = 0.0F;
                            max = 1.0F;

                            this.mappedInputs.put(m.pglKey, new AxisBinding(m.controllerKey, m.direction, min, max, v));
                            break;

                        default:
                            this.mappedInputs.put(m.pglKey, new AxisBinding(m.controllerKey, m.direction, min, max, v));
                            break;
                    }
                    log = "PGL Axis(pglKey) " + GamepadLabels.getButtonName(m.pglKey) + "(" + m.pglKey + ") to axis " + m.controllerKey + ControllerInputMapper.DirectionFormatter.format(m.direction);
                    log = log + " range " + min + " ~ " + max;
                    break;
                case 3:
                    // continue skips the log at the end of the loop, since no log text was built
                    // for this row.
                    continue;
                default:
                    Log.e("KeyMapper", "loadMap() error. key type = " + m.type);
                    continue;
            }
            DebugLog.logTagged("KeyMapper", log);
        }
    }

    /**
     * A key code with no saved mapping is returned unchanged.
     */
    public int convertKeyCode(int keyCode) {
        ButtonBinding button = findDefaultButton(new ButtonBinding(keyCode));

        if (button == null) {
            Log.w("KeyMapper", "No default button found for button key code: " + keyCode);
            DebugLog.logTagged("KeyMapper", "Convert key code " + keyCode + " into key code " + keyCode + "(Keep current, no mapped)");

            return keyCode;
        } else {
            DebugLog.logTagged("KeyMapper", "Convert key code " + keyCode + " into key code " + button.getKeyCode());
            return button.getKeyCode();
        }
    }

    /**
     * Output slots follow the default table: 0 X, 1 Y, 2 Z, 3 RZ, 4 HAT_X, 5 HAT_Y, 6 GAS, 7
     * BRAKE. Each slot adds the negative and the positive half. Example with no saved mapping: X =
     * -0.4 gives -0.4 from 1002 and 0 from 1004, so slot 0 is -0.4.
     */
    public float[] toDefaultAxisValues(MotionEvent e) {
        // An event from any other device yields an array of zeros.
        if (this.device.getId() != e.getDeviceId()) {
            Log.w("KeyMapper", "To default axis values: Error. Invalid event source");

            return new float[6];
        } else {
            float[] values = new float[8];
            values[0] = getMappedAxisValue(1002, e) + getMappedAxisValue(1004, e);
            values[1] = getMappedAxisValue(1001, e) + getMappedAxisValue(1003, e);
            values[2] = getMappedAxisValue(1006, e) + getMappedAxisValue(1008, e);
            values[3] = getMappedAxisValue(1005, e) + getMappedAxisValue(1007, e);
            values[4] = getMappedAxisValue(1012, e) + getMappedAxisValue(1010, e);
            values[5] = getMappedAxisValue(1009, e) + getMappedAxisValue(1011, e);
            values[6] = getMappedAxisValue(1013, e) + getMappedAxisValue(1014, e);
            values[7] = getMappedAxisValue(1015, e) + getMappedAxisValue(1016, e);

            return values;
        }
    }

    /**
     * Receives the result of loadInBackground on its worker thread.
     */
    public interface LoadCallback {
        void onLoaded(InputDeviceInfo device, boolean hasMappings);
    }

    public static final class DirectionFormatter {
        /**
         * Any direction other than 1 or -1 prints "?", e.g. 0.
         */
        public static String format(int direction) {
            switch (direction) {
                case 1:
                    return "+";
                case -1:
                    return "-";
                default:
                    return "?";
            }
        }
    }
}
