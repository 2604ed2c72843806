/*
 * Runs on the thread that KeyMappingStore starts. It sets the store's DAO first, then resets the
 * store's working list and notifies its listener.
 */
package com.sec.android.app.playgalaxy.link.manager.keymap;

import com.sec.android.app.playgalaxy.link.room.PlayLinkDatabase;

class LoadMappingsTask implements Runnable {
    final KeyMappingStore store;

    LoadMappingsTask(KeyMappingStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        this.store.dao = PlayLinkDatabase.getInstance(this.store.context).keymapDao();
        this.store.reloadMappings(this.store.context);
    }
}
