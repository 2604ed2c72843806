package com.sec.android.app.playgalaxy.link.ui;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Has no logic of its own; it only fixes TypeToken's type argument to ArrayList<String>.
 */
class NoticeTypeToken extends TypeToken<ArrayList<String>> {
    final NoticeActivity activity;

    NoticeTypeToken(NoticeActivity activity) {
        this.activity = activity;
    }
}
