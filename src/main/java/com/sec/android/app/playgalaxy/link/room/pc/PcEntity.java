package com.sec.android.app.playgalaxy.link.room.pc;

import androidx.annotation.NonNull;

/**
 * Plain holder for one PC entry. Only namePC can change after construction. state is public and
 * never written here, so getState returns 0 unless other code sets it.
 */
public class PcEntity {
    private String pcId;

    private String namePC;

    private int pinCode;

    private String macAddress;

    private String userId;

    private boolean paired;

    private String ipAddress;

    public int state;

    //////////////////////////
    // Getters and setters //
    ////////////////////////
    /**
     * Constructor
     * @param pcId Connected PC ID.
     * @param macAddress Connected PC MAC Address.
     * @param namePC Connected PC Name.
     * @param userId Connected PC User ID.
     * @param ipAddress Connected PC IP Address.
     * @param paired Connected PC Paired or not.
     * @param pinCode Connected PC PinCode.
     */
    public PcEntity(@NonNull String pcId, String macAddress, @NonNull String namePC, String userId, String ipAddress, boolean paired, int pinCode) {
        this.pcId = pcId;
        this.macAddress = macAddress;
        this.namePC = namePC;
        this.userId = userId;
        this.pinCode = pinCode;
        this.paired = paired;
        this.ipAddress = ipAddress;
    }

    public int getState() {
        return state;
    }

    public void setNamePC(@NonNull String namePC) {
        this.namePC = namePC;
    }

    @NonNull
    public String getNamePC() {
        return namePC;
    }

    @NonNull
    public String getPcId() {
        return pcId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getPinCode() {
        return pinCode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPaired() {
        return paired;
    }

    /**
     * The output includes pinCode, wrapped in quotes although it is an int. macAddress, ipAddress,
     * paired and state are not included.
     */
    @Override
    public String toString() {
        return "PCEntity{" +
                "pcId='" + pcId + '\'' +
                ", namePC='" + namePC + '\'' +
                ", userId='" + userId + '\'' +
                ", pinCode='" + pinCode + '\'' +
                '}';
    }
}
