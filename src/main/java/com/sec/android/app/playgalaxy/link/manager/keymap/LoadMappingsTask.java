package com.sec.android.app.playgalaxy.link.manager.keymap;

import com.sec.android.app.playgalaxy.link.room.PlayLinkDatabase;

/**
 * Sets the store's dao before reloading, so the dao is in place when the listener fires.
 */
class LoadMappingsTask implements Runnable {
    final KeyMappingStore m;

    LoadMappingsTask(KeyMappingStore m) {
        this.m = m;
    }

    @Override
    public void run() {
        this.m.dao = PlayLinkDatabase.getInstance(this.m.context).keymapDao();
        this.m.reloadMappings(this.m.context);
    }
}
