/*
 * Builds lists of connected physical input devices under three filters: any joystick, pointer or
 * keyboard device; joystick-source devices tagged as gamepads; and keyboards that are not pointer
 * devices. Each method skips virtual and unnamed devices, wraps each match in InputDeviceInfo, and
 * asks ControllerInputMapper to load its key mapping in the background. An AtomicInteger counts
 * the pending loads. The calling thread spins until every callback has set its device's mapped
 * flag and added it, so the registry's order follows the order in which the callbacks finish.
 */
package com.sec.android.app.playgalaxy.link.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.InputDevice;

import com.sec.android.app.playgalaxy.link.manager.keymap.ControllerInputMapper;
import com.sec.android.app.playgalaxy.link.model.DeviceRegistry;
import com.sec.android.app.playgalaxy.link.model.InputDeviceInfo;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class ControllerManager {

  public static DeviceRegistry getGameControllers(Context context) {
    DeviceRegistry result = new DeviceRegistry();
    AtomicInteger counter = new AtomicInteger(0);
    for (int deviceId : android.view.InputDevice.getDeviceIds()) {
      InputDevice inputDevice = android.view.InputDevice.getDevice(deviceId);
      // getDevice returns null for an id that no longer exists, such as a device unplugged after
      // getDeviceIds was read.
      if (inputDevice == null || inputDevice.isVirtual()) {
        continue;
      }
      if (DeviceUtils.isJoystick(inputDevice) || DeviceUtils.isPointerDevice(inputDevice) || DeviceUtils.isKeyboard(inputDevice)) {
        if (TextUtils.isEmpty(inputDevice.getName())) {
          Logger.logDebugMessage("ControllerManager",
              "Device " + deviceId + " ignored. empty name");
          continue;
        }
        // The count goes up before the load starts, so a callback that finishes at once cannot
        // bring it to zero early and end the wait below too soon.
        counter.getAndIncrement();
        InputDeviceInfo inputDeviceInfo = new InputDeviceInfo(inputDevice);
        ControllerInputMapper.loadInBackground(context, inputDeviceInfo, (s, isSuccess) -> {
          inputDeviceInfo.setMapped(isSuccess);
          result.getDevices().add(inputDeviceInfo);
          counter.getAndDecrement();
        });
      }
    }
    // Blocks the calling thread until every started load has called back. A device is added
    // whether its mapping loaded or not.
    while (counter.get() > 0) {
    };
    return result;
  }

  public static DeviceRegistry getGamepads(Context context) {
    DeviceRegistry result = new DeviceRegistry();
    AtomicInteger counter = new AtomicInteger(0);
    for (int deviceId : android.view.InputDevice.getDeviceIds()) {
      InputDevice inputDevice = android.view.InputDevice.getDevice(deviceId);
      if (inputDevice == null || inputDevice.isVirtual()) {
        continue;
      }
      if (DeviceUtils.isJoystickSource(inputDevice.getSources())) {
        if (TextUtils.isEmpty(inputDevice.getName())) {
          Logger.logDebugMessage("ControllerManager",
              "Device " + deviceId + " ignored. empty name");
          continue;
        }
        InputDeviceInfo inputDeviceInfo = new InputDeviceInfo(inputDevice);
        // The type is forced to gamepad here. getGameControllers keeps whatever type
        // InputDeviceInfo sets by itself.
        inputDeviceInfo.setType(InputDevice.SOURCE_GAMEPAD);
        counter.getAndIncrement();
        ControllerInputMapper.loadInBackground(context, inputDeviceInfo, (s, isSuccess) -> {
          inputDeviceInfo.setMapped(isSuccess);
          result.getDevices().add(inputDeviceInfo);
          counter.getAndDecrement();
        });
      }
    }
    while (counter.get() > 0) {
    };
    return result;
  }

  public static DeviceRegistry getKeyboards(Context context) {
    DeviceRegistry result = new DeviceRegistry();
    AtomicInteger counter = new AtomicInteger(0);
    for (int deviceId : android.view.InputDevice.getDeviceIds()) {
      InputDevice inputDevice = android.view.InputDevice.getDevice(deviceId);
      if (inputDevice == null || inputDevice.isVirtual()) {
        continue;
      }
      // Devices that DeviceUtils also counts as pointer devices are left out.
      if (DeviceUtils.isKeyboard(inputDevice) && !DeviceUtils.isPointerDevice(inputDevice)) {
        if (TextUtils.isEmpty(inputDevice.getName())) {
          Logger.logDebugMessage("ControllerManager",
              "Device " + deviceId + " ignored. empty name");
          continue;
        }
        InputDeviceInfo inputDeviceInfo = new InputDeviceInfo(inputDevice);
        // The type is forced to keyboard, whatever sources the device reports.
        inputDeviceInfo.setType(InputDevice.SOURCE_KEYBOARD);
        counter.getAndIncrement();
        ControllerInputMapper.loadInBackground(context, inputDeviceInfo, (s, isSuccess) -> {
          inputDeviceInfo.setMapped(isSuccess);
          result.getDevices().add(inputDeviceInfo);
          counter.getAndDecrement();
        });
      }
    }
    while (counter.get() > 0) {
    };
    return result;
  }
}
