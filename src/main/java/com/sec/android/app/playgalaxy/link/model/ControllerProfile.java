package com.sec.android.app.playgalaxy.link.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only some fields travel through a Parcel. extra, sessionId and pinned are never parceled, so they
 * are lost, and pinned comes back false.
 */
public class ControllerProfile implements Parcelable {

    private String name;
    private String ipAddress;
    private String pcId;
    private String port;
    private String peerId;
    private String extra;
    private String sessionId;
    private int pinCode;
    /**
     * The default mode 1 also applies to the no-arg constructor and to the constructor that takes
     * enabled.
     */
    private int mode = 1;
    private boolean enabled = false;
    private boolean pinned = false;


    public ControllerProfile() {
    }

    /**
     * The parameter order is name, ipAddress, pcId, peerId, port. This differs from the field
     * order, so check call sites when adding arguments.
     */
    public ControllerProfile(String name, String ipAddress, String pcId, String peerId, String port) {
        this(name, ipAddress, pcId, peerId, port, 1);
    }

    public ControllerProfile(String name, String ipAddress, String pcId, String peerId, String port, int mode) {
        this.name = name;
        this.ipAddress = ipAddress;
        this.pcId = pcId;
        this.port = port;
        this.mode = mode;
        this.peerId = peerId;
    }

    /**
     * The read order must match writeToParcel exactly: five strings (name, ipAddress, pcId,
     * peerId, port), then enabled, mode and pinCode. Any mismatch shifts every later field.
     */
    protected ControllerProfile(Parcel in) {
        this.name = in.readString();
        this.ipAddress = in.readString();
        this.pcId = in.readString();
        this.peerId = in.readString();
        this.port = in.readString();
        // Only 1 reads as true. This mirrors the 1/0 encoding in writeToParcel.
        this.enabled = in.readInt() == 1;
        this.mode = in.readInt();
        // This is the only place pinCode is assigned, because the class has no setter for it.
        this.pinCode = in.readInt();
    }

    /**
     * This constructor leaves ipAddress, pcId and port null, and mode at 1.
     */
    public ControllerProfile(String name, String extra, String peerId, String sessionId, boolean enabled) {
        this.name = name;
        this.extra = extra;
        this.sessionId = sessionId;
        this.peerId = peerId;
        this.enabled = enabled;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcId() {
        return pcId;
    }

    public void setPcId(String pcId) {
        this.pcId = pcId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getPinCode() {
        return pinCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getExtra() {
        return extra;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getMode() {
        return mode;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Android looks up this field by the name CREATOR when unparceling.
     */
    public static final Parcelable.Creator<ControllerProfile> CREATOR = new ControllerProfileCreator();

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.ipAddress);
        parcel.writeString(this.pcId);
        parcel.writeString(this.peerId);
        parcel.writeString(this.port);
        // The boolean is encoded as 1 or 0.
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeInt(this.mode);
        parcel.writeInt(this.pinCode);
    }
}
