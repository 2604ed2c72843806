/*
 * Binds SettingsActivity's view fields from a source view and clears them again later. The
 * constructor looks up each id with Utils.findRequiredViewAsType, which throws an exception naming
 * the field if the view is missing or has the wrong type, and stores the result in the
 * package-private field. unbind sets the same fields to null so the activity holds no views
 * afterwards; SettingsActivity calls unbind on its Unbinder in onDestroy.
 */
package com.sec.android.app.playgalaxy.link.ui.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sec.android.app.playgalaxy.link.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and a null target marks the bindings as cleared.
     */
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        target.tvLanguageSetting = Utils.findRequiredViewAsType(source, R.id.language_setting_tv, "field 'tvLanguageSetting'", TextView.class);
        target.btnAccount = Utils.findRequiredViewAsType(source, R.id.account_button, "field 'btnAccount'", LinearLayout.class);
        target.btnDetail = Utils.findRequiredViewAsType(source, R.id.detail_setting_button, "field 'btnDetail'", LinearLayout.class);
        target.btnLanguage = Utils.findRequiredViewAsType(source, R.id.language_button, "field 'btnLanguage'", LinearLayout.class);
        target.btnAbout = Utils.findRequiredViewAsType(source, R.id.button_about, "field 'btnAbout'", LinearLayout.class);
        target.navigation = Utils.findRequiredViewAsType(source, R.id.settings_header_layout, "field 'navigation'", RelativeLayout.class);
        target.rlSettingContainer = Utils.findRequiredViewAsType(source, R.id.rl_setting_container, "field 'rlSettingContainer'", RelativeLayout.class);
        target.rlEnglish = Utils.findRequiredViewAsType(source, R.id.rl_language_english, "field 'rlEnglish'", RelativeLayout.class);
        target.rlKorean = Utils.findRequiredViewAsType(source, R.id.rl_language_korean, "field 'rlKorean'", RelativeLayout.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backButton'", LinearLayout.class);
        target.emailSa = Utils.findRequiredViewAsType(source, R.id.text_view_ssa_email, "field 'emailSa'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLanguageSetting = null;
        target.btnAccount = null;
        target.btnDetail = null;
        target.btnLanguage = null;
        target.btnAbout = null;
        target.navigation = null;
        target.rlSettingContainer = null;
        target.rlEnglish = null;
        target.rlKorean = null;
        target.backButton = null;
        target.emailSa = null;
    }
}
