package com.sec.android.app.playgalaxy.link;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide module
 */
public class LinkGlideModule extends AppGlideModule {
}
