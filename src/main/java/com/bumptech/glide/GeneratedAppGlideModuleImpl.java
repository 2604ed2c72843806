package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.sec.android.app.playgalaxy.link.LinkGlideModule;
import com.sec.android.app.playgalaxy.link.LinkRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates from the app's LinkGlideModule (no processor runs
 * here): Glide loads it by name and builds its request managers as LinkRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final LinkGlideModule appGlideModule = new LinkGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return LinkRequestManager::new;
    }
}
