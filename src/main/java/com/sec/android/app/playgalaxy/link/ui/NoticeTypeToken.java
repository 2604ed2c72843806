package com.sec.android.app.playgalaxy.link.ui;

import b.c.c.c.a_2;

import java.util.ArrayList;

/**
 * Has no logic of its own; it only fixes a_2's type argument to ArrayList<String>.
 */
class NoticeTypeToken extends a_2<ArrayList<String>> {
    final NoticeActivity activity;

    NoticeTypeToken(NoticeActivity activity) {
        this.activity = activity;
    }
}
