/*
 * Holds integer identifiers for string resources as public static final int fields, looked up by
 * field name rather than by number. Fields with inline values are compile-time constants copied
 * into each referring class. The blank ones get their values once in the static initializer and
 * are read from this class at runtime. The class has no methods and no mutable state.
 */
package androidx.appcompat;

public final class R$string {
    /**
     * Private so the holder is never instantiated; all access goes through its static fields.
     */
    private R$string() {
    }

    public static final int abc_action_bar_home_description = 2131755166;
    /**
     * Blank final set in the static block to 2131755167, filling the gap between
     * abc_action_bar_home_description (2131755166) and abc_action_menu_overflow_description
     * (2131755168).
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131755168;
    public static final int abc_action_mode_done = 2131755169;
    public static final int abc_activity_chooser_view_see_all = 2131755170;
    public static final int abc_activitychooserview_choose_application = 2131755171;
    public static final int abc_capital_off = 2131755172;
    public static final int abc_capital_on = 2131755173;
    public static final int abc_font_family_body_1_material = 2131755174;
    public static final int abc_font_family_body_2_material = 2131755175;
    public static final int abc_font_family_button_material = 2131755176;
    public static final int abc_font_family_caption_material = 2131755177;
    public static final int abc_font_family_display_1_material = 2131755178;
    public static final int abc_font_family_display_2_material = 2131755179;
    public static final int abc_font_family_display_3_material = 2131755180;
    public static final int abc_font_family_display_4_material = 2131755181;
    public static final int abc_font_family_headline_material = 2131755182;
    public static final int abc_font_family_menu_material = 2131755183;
    public static final int abc_font_family_subhead_material = 2131755184;
    public static final int abc_font_family_title_material = 2131755185;
    /**
     * These ten shortcut-label ids run from 2131755186 through 2131755195, and all are assigned in
     * the static block rather than inline.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131755196;
    public static final int abc_searchview_description_clear = 2131755197;
    public static final int abc_searchview_description_query = 2131755198;
    /**
     * Assigned 2131755199 below, between the inline query (2131755198) and submit (2131755200)
     * ids.
     */
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131755200;
    public static final int abc_searchview_description_voice = 2131755201;
    public static final int abc_shareactionprovider_share_with = 2131755202;
    public static final int abc_shareactionprovider_share_with_application = 2131755203;
    public static final int abc_toolbar_collapse_description = 2131755204;
    /**
     * Numbering jumps from 2131755204 to 2131755288 at this point.
     */
    public static final int search_menu_title = 2131755288;
    public static final int status_bar_notification_info_overflow = 2131755289;

    // Assigned here so that these values are not compile-time constants
    static {
        // Every blank final declared above is assigned here exactly once; leaving one out or
        // assigning one twice is a compile error, and the values are fixed once class
        // initialization finishes.
        abc_action_bar_up_description = 2131755167;
        abc_menu_alt_shortcut_label = 2131755186;
        abc_menu_ctrl_shortcut_label = 2131755187;
        abc_menu_delete_shortcut_label = 2131755188;
        abc_menu_enter_shortcut_label = 2131755189;
        abc_menu_function_shortcut_label = 2131755190;
        abc_menu_meta_shortcut_label = 2131755191;
        abc_menu_shift_shortcut_label = 2131755192;
        abc_menu_space_shortcut_label = 2131755193;
        abc_menu_sym_shortcut_label = 2131755194;
        abc_prepend_shortcut_label = 2131755195;
        abc_searchview_description_search = 2131755199;
    }
}
