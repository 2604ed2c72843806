/*
 * Butter Knife view binder for DetailedSettingsActivity. The constructor finds nine RelativeLayout
 * settings rows in the source view and assigns them to the activity's fields. unbind clears those
 * fields and may run only once. Utils.findRequiredViewAsType throws when a view is missing or has
 * the wrong type, and the quoted field description appears in that error.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sec.android.app.playgalaxy.link.R;

public class DetailedSettingsActivity_ViewBinding implements Unbinder {
    private DetailedSettingsActivity target;

    public DetailedSettingsActivity_ViewBinding(DetailedSettingsActivity target, View source) {
        this.target = target;

        // Each call passes the view id, a description used in the error message, and the class the
        // view is checked against.
        target.networkRtl = Utils.findRequiredViewAsType(source, R.id.layout_setting_network, "field 'networkRtl'", RelativeLayout.class);
        target.soundRtl = Utils.findRequiredViewAsType(source, R.id.layout_setting_sound, "field 'soundRtl'", RelativeLayout.class);
        target.vibrationRtl = Utils.findRequiredViewAsType(source, R.id.layout_setting_vibration, "field 'vibrationRtl'", RelativeLayout.class);
        target.retentionRtl = Utils.findRequiredViewAsType(source, R.id.layout_setting_retention, "field 'retentionRtl'", RelativeLayout.class);
        target.renderRtl = Utils.findRequiredViewAsType(source, R.id.layout_setting_render, "field 'renderRtl'", RelativeLayout.class);
        target.dataRtl = Utils.findRequiredViewAsType(source, R.id.layout_setting_data, "field 'dataRtl'", RelativeLayout.class);
        target.featureRtl = Utils.findRequiredViewAsType(source, R.id.layout_setting_feature, "field 'featureRtl'", RelativeLayout.class);
        target.virtualRtl = Utils.findRequiredViewAsType(source, R.id.layout_setting_virtual, "field 'virtualRtl'", RelativeLayout.class);
        target.editRtl = Utils.findRequiredViewAsType(source, R.id.layout_setting_edit, "field 'editRtl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        DetailedSettingsActivity target = this.target;
        // A second unbind finds target already null and throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call fails fast.
        this.target = null;

        target.networkRtl = null;
        target.soundRtl = null;
        target.vibrationRtl = null;
        target.retentionRtl = null;
        target.renderRtl = null;
        target.dataRtl = null;
        target.featureRtl = null;
        target.virtualRtl = null;
        target.editRtl = null;
    }
}
