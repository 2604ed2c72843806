/*
 * Rebuilds ControllerProfile objects by delegating to its Parcel constructor, so ControllerProfile
 * alone defines the read order.
 */
package com.sec.android.app.playgalaxy.link.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ControllerProfileCreator implements Parcelable.Creator<ControllerProfile> {

    @Override
    public ControllerProfile createFromParcel(Parcel source) {
        return new ControllerProfile(source);
    }

    @Override
    public ControllerProfile[] newArray(int size) {
        // Every slot of the new array starts null.
        return new ControllerProfile[size];
    }
}
