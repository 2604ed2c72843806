/*
 * Turns an integer button code into text in two forms: getButtonLabel builds a localized label
 * through LanguageManager, and getButtonName returns a fixed short name. Both methods switch over
 * the same 32 codes and fall back to the literal "UNKNOWN" for anything else, so a new code has to
 * be added to both. Codes 0 to 9, 14 and 15 each look up one string resource. Codes 10 to 13 and
 * 1001 to 1012 pass one of four argument strings into one of three format resources.
 */
package com.sec.android.app.playgalaxy.link.manager.keymap;

import android.content.Context;

import com.sec.android.app.playgalaxy.link.manager.LanguageManager;

public class GamepadLabels {
    /**
     * Most single-resource labels are uppercased with String.toUpperCase(), which follows the
     * device's default locale. Codes 14 and 15 and every formatted label keep the resource's own
     * case.
     */
    public static String getButtonLabel(Context context, int button) {
        switch(button){
            // Codes 1015 and 1016 reuse code 7's resource, and 1013 and 1014 reuse code 9's, so
            // each pair shows that button's label while getButtonName still tells them apart as
            // B-, B+, G-, G+.
            case 1015: return LanguageManager.getLocalizedString(context, 2131755256).toUpperCase();
            case 1016: return LanguageManager.getLocalizedString(context, 2131755256).toUpperCase();

            case 1013: return LanguageManager.getLocalizedString(context, 2131755266).toUpperCase();
            case 1014: return LanguageManager.getLocalizedString(context, 2131755266).toUpperCase();

            // In every formatted group the argument follows the axis sign: this one goes with Y-
            // (HY-, RY-, LY-) and D_U, and the next three go with Y+, X- and X+.
            case 1009: return LanguageManager.getFormattedString(context, 2131755252, LanguageManager.getLocalizedString(context, 2131755135));
            case 1011: return LanguageManager.getFormattedString(context, 2131755252, LanguageManager.getLocalizedString(context, 2131755045));
            case 1012: return LanguageManager.getFormattedString(context, 2131755252, LanguageManager.getLocalizedString(context, 2131755063));
            case 1010: return LanguageManager.getFormattedString(context, 2131755252, LanguageManager.getLocalizedString(context, 2131755104));

            // Same four arguments as the group above but a second format resource; getButtonName
            // calls 1005 to 1008 RY-, RX-, RY+, RX+.
            case 1005: return LanguageManager.getFormattedString(context, 2131755268, LanguageManager.getLocalizedString(context, 2131755135));
            case 1007: return LanguageManager.getFormattedString(context, 2131755268, LanguageManager.getLocalizedString(context, 2131755045));
            case 1006: return LanguageManager.getFormattedString(context, 2131755268, LanguageManager.getLocalizedString(context, 2131755063));
            case 1008: return LanguageManager.getFormattedString(context, 2131755268, LanguageManager.getLocalizedString(context, 2131755104));

            // Third format resource, for codes 1001 to 1004 (LY-, LX-, LY+, LX+ in getButtonName).
            case 1001: return LanguageManager.getFormattedString(context, 2131755258, LanguageManager.getLocalizedString(context, 2131755135));
            case 1003: return LanguageManager.getFormattedString(context, 2131755258, LanguageManager.getLocalizedString(context, 2131755045));
            case 1002: return LanguageManager.getFormattedString(context, 2131755258, LanguageManager.getLocalizedString(context, 2131755063));
            case 1004: return LanguageManager.getFormattedString(context, 2131755258, LanguageManager.getLocalizedString(context, 2131755104));

            case 0:    return LanguageManager.getLocalizedString(context, 2131755247).toUpperCase();
            case 1:    return LanguageManager.getLocalizedString(context, 2131755249).toUpperCase();
            case 3:    return LanguageManager.getLocalizedString(context, 2131755280).toUpperCase();
            case 2:    return LanguageManager.getLocalizedString(context, 2131755281).toUpperCase();
            case 14:   return LanguageManager.getLocalizedString(context, 2131755273);
            case 15:   return LanguageManager.getLocalizedString(context, 2131755274);
            case 6:    return LanguageManager.getLocalizedString(context, 2131755255).toUpperCase();
            case 7:    return LanguageManager.getLocalizedString(context, 2131755256).toUpperCase();
            case 8:    return LanguageManager.getLocalizedString(context, 2131755265).toUpperCase();
            case 9:    return LanguageManager.getLocalizedString(context, 2131755266).toUpperCase();
            case 4:    return LanguageManager.getLocalizedString(context, 2131755257).toUpperCase();
            case 5:    return LanguageManager.getLocalizedString(context, 2131755267).toUpperCase();

            // Codes 10, 12, 13 and 11 produce exactly the same text as 1009, 1011, 1012 and 1010,
            // because both the format and the argument resources match. Only getButtonName
            // separates D_U from HY-, and so on.
            case 10: return LanguageManager.getFormattedString(context, 2131755252, LanguageManager.getLocalizedString(context, 2131755135));
            case 12: return LanguageManager.getFormattedString(context, 2131755252, LanguageManager.getLocalizedString(context, 2131755045));
            case 13: return LanguageManager.getFormattedString(context, 2131755252, LanguageManager.getLocalizedString(context, 2131755063));
            case 11: return LanguageManager.getFormattedString(context, 2131755252, LanguageManager.getLocalizedString(context, 2131755104));

            // Any code outside the 32 cases, negatives included, gets this untranslated literal
            // instead of a resource string.
            default: return "UNKNOWN";
        }
    }

    /**
     * Needs no Context and returns fixed ASCII names for the same code set as getButtonLabel.
     */
    public static String getButtonName(int button) {
        switch(button){
            case 1015: return "B-";
            case 1016: return "B+";
            case 1013: return "G-";
            case 1014: return "G+";
            case 1009: return "HY-";
            case 1010: return "HX+";
            case 1012: return "HX-";
            case 1011: return "HY+";
            case 1005: return "RY-";
            case 1007: return "RY+";
            case 1006: return "RX-";
            case 1008: return "RX+";
            case 1001: return "LY-";
            case 1003: return "LY+";
            case 1002: return "LX-";
            case 1004: return "LX+";
            case 0:    return "A";
            case 1:    return "B";
            case 3:    return "X";
            case 2:    return "Y";
            case 14:   return "SELECT";
            case 15:   return "START";
            case 6:    return "L1";
            case 7:    return "L2";
            case 8:    return "R1";
            case 9:    return "R2";
            case 4:    return "L3";
            case 5:    return "R3";
            case 10:   return "D_U";
            case 12:   return "D_D";
            case 13:   return "D_L";
            case 11:   return "D_R";

            default: return "UNKNOWN";
        }
    }
}
