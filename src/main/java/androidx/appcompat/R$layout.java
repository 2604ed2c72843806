/*
 * Holds integer identifiers for layout resources as public static final int fields, so other code
 * can name a layout by field rather than by number. Nothing here computes or changes state. Each
 * field is set once: either by an inline constant that the compiler copies into referring classes,
 * or by the static initializer, in which case callers read the field at runtime.
 */
package androidx.appcompat;

public final class R$layout {
    /**
     * The private constructor keeps the class from being instantiated; only its static fields are
     * used.
     */
    private R$layout() {
    }

    /**
     * Declared blank and filled in by the static block, so references read it at runtime instead
     * of inlining it, and it cannot serve as a switch case label.
     */
    public static final int abc_action_bar_title_item;
    /**
     * An inline constant: 2131558401 falls between abc_action_bar_title_item (2131558400) and
     * abc_action_menu_item_layout (2131558402), so both styles of assignment share one ascending
     * numbering.
     */
    public static final int abc_action_bar_up_container = 2131558401;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2131558404;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = 2131558406;
    public static final int abc_activity_chooser_view_list_item = 2131558407;
    public static final int abc_alert_dialog_button_bar_material = 2131558408;
    public static final int abc_alert_dialog_material = 2131558409;
    public static final int abc_alert_dialog_title_material = 2131558410;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2131558420;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2131558426;
    public static final int abc_tooltip;
    /**
     * Numbering jumps from 2131558427 to 2131558513 at this group, which then runs consecutively
     * to 2131558518.
     */
    public static final int notification_action = 2131558513;
    public static final int notification_action_tombstone = 2131558514;
    public static final int notification_template_custom_big = 2131558515;
    public static final int notification_template_icon_group = 2131558516;
    public static final int notification_template_part_chronometer = 2131558517;
    public static final int notification_template_part_time = 2131558518;
    public static final int select_dialog_item_material = 2131558535;
    public static final int select_dialog_multichoice_material = 2131558536;
    public static final int select_dialog_singlechoice_material = 2131558537;
    public static final int support_simple_spinner_dropdown_item;

    // Assigned here so that these values are not compile-time constants
    static {
        // Each blank final above must be assigned exactly once in this block or the class fails to
        // compile; first use of the class runs this block, so the values are set before any read.
        abc_action_bar_title_item = 2131558400;
        abc_action_menu_item_layout = 2131558402;
        abc_action_menu_layout = 2131558403;
        abc_action_mode_close_item_material = 2131558405;
        abc_cascading_menu_item_layout = 2131558411;
        abc_dialog_title_material = 2131558412;
        abc_expanded_menu_layout = 2131558413;
        abc_list_menu_item_checkbox = 2131558414;
        abc_list_menu_item_icon = 2131558415;
        abc_list_menu_item_layout = 2131558416;
        abc_list_menu_item_radio = 2131558417;
        abc_popup_menu_header_item_layout = 2131558418;
        abc_popup_menu_item_layout = 2131558419;
        abc_screen_simple = 2131558421;
        abc_screen_simple_overlay_action_mode = 2131558422;
        abc_screen_toolbar = 2131558423;
        abc_search_dropdown_item_icons_2line = 2131558424;
        abc_search_view = 2131558425;
        abc_tooltip = 2131558427;
        support_simple_spinner_dropdown_item = 2131558539;
    }
}
