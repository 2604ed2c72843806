/*
 * Captures a snapshot of an Android InputDevice: its id, name, descriptor, vendor and product IDs,
 * plus a type worked out by DeviceUtils.getInputType. The player and mapped fields are not taken
 * from the device and stay null until their setters run. Later changes to the device are not
 * reflected here.
 */
package com.sec.android.app.playgalaxy.link.model;

import android.view.InputDevice;

import com.sec.android.app.playgalaxy.link.util.DeviceUtils;

import java.io.Serializable;

public class InputDeviceInfo implements Serializable {
    private int id;
    /**
     * Boxed types, so player and mapped can be null, which means not yet assigned.
     */
    private Integer type;
    private Integer player;
    private Boolean mapped;
    private String name;
    private int productId;
    private String descriptor;
    private int vendorId;


    private InputDeviceInfo() {}

    public InputDeviceInfo(InputDevice inputDevice) {
        this.id = inputDevice.getId();
        this.name = inputDevice.getName();
        this.type = DeviceUtils.getInputType(inputDevice);
        this.descriptor = inputDevice.getDescriptor();
        this.vendorId = inputDevice.getVendorId();
        this.productId= inputDevice.getProductId();
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setMapped(Boolean mapped) {
        this.mapped = mapped;
    }

    public void setPlayer(Integer player) {
        this.player = player;
    }

    /**
     * Autoboxes the primitive id, so the result is never null.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Replaces the type that the constructor derived from the device.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPlayer() {
        return player;
    }

    public Boolean getMapped() {
        return mapped;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }

    public Integer getType() {
        return type;
    }

    public int getVendorId() {
        return vendorId;
    }
}
