package com.sec.android.app.playgalaxy.link;

import com.bumptech.glide.e.a_2;

/**
 * Glide module
 */
public class LinkGlideModule extends a_2 {
}
