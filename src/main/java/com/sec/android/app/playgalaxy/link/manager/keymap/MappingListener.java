/*
 * Notified by KeyMappingStore.reloadMappings after the working list is replaced.
 */
package com.sec.android.app.playgalaxy.link.manager.keymap;

public interface MappingListener {
    void onMappingsChanged();
}
