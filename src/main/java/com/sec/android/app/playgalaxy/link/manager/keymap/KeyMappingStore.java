package com.sec.android.app.playgalaxy.link.manager.keymap;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sec.android.app.playgalaxy.link.room.dao.KeymapDao;
import com.sec.android.app.playgalaxy.link.room.pc.Keymap;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit buffer for one device's keymaps. mappings is the working copy and committedMappings the last
 * committed state. Loading starts on a new thread in the constructor; until the listener is
 * notified, mappings is an empty list.
 */
public class KeyMappingStore {
    List<Keymap>committedMappings;
    Context context;
    KeymapDao dao;
    List<Keymap> mappings = new ArrayList<>();
    private MappingListener listener = null;
    private String descriptor;
    private String gameName;

    public KeyMappingStore(Context context, String descriptor, String gameName, MappingListener listener) {
        this.context = context;
        this.descriptor = descriptor;
        this.gameName = gameName;
        this.listener = listener;
        new Thread(new LoadMappingsTask(this)).start();
    }

    /**
     * Returns the first entry with this pglKey, or null when the list is null.
     */
    private Keymap findMapping(int pglKey, List<Keymap> source) {
        if (source == null) {
            return null;
        }

        for (Keymap m : source) {
            if (pglKey == m.pglKey) {
                return m;
            }
        }
        return null;
    }

    /**
     * Resets the working list to the committed one. The copy shares the Keymap objects; mapAxis
     * and mapButton replace an entry instead of editing it, so committedMappings keeps its values.
     */
    void reloadMappings(Context context) {
        if (this.committedMappings == null) {
            this.committedMappings = new ArrayList<>();
        }
        this.mappings = new ArrayList<>(this.committedMappings);
        if (listener != null) {
            listener.onMappingsChanged();
        }
    }

    /**
     * Type 1 entries are buttons. The first match wins, and -1 means none.
     */
    public int findPglKeyForButton(int buttonIndex) {
        for (Keymap m : this.mappings) {
            if ((m.type == 1) && (buttonIndex == m.controllerKey)) {
                return m.pglKey;
            }
        }

        return -1;
    }

    /**
     * Type 2 entries are axes, and the direction must match as well.
     */
    public int findPglKeyForAxis(int axis, int direction) {
        for (Keymap m : this.mappings) {
            if ((m.type == 2) && (axis == m.controllerKey) && (direction == m.direction)) {
                return m.pglKey;
            }
        }

        return -1;
    }

    /**
     * Replaces every stored row for this descriptor with the working list, then snapshots it. The
     * DAO calls run on the calling thread.
     */
    public void commitMappings() {
        Logger.logDebug("KeyMapper commit changes " + this.mappings);
        this.dao.deleteByDescriptor(this.descriptor);
        this.dao.insertAll(this.mappings);
        this.committedMappings = new ArrayList<>(this.mappings);
    }

    /**
     * Keeps one entry per pglKey. An existing entry is replaced by a new type 2 entry in its
     * place. Otherwise a new type 2 entry is added.
     */
    public void mapAxis(int pglKey, int axis, int direction) {
        Logger.logDebug("Map PGL axis " + GamepadLabels.getButtonName(pglKey) + "(" + pglKey + ") to controller axis " + MotionEvent.axisToString(axis) + "(" + ControllerInputMapper.DirectionFormatter.format(direction) + ")");

        Keymap mapping = findMapping(pglKey, this.mappings);

        if (mapping == null) {
            mapping = new Keymap(this.descriptor, this.gameName, 2,
                    direction, pglKey, axis);
            this.mappings.add(mapping);
        } else {
            this.mappings.set(this.mappings.indexOf(mapping), new Keymap(this.descriptor, this.gameName, 2,
                    direction, pglKey, axis));
        }
    }

    /**
     * Same rule as mapAxis, with type 1 entries. A button entry gets direction 0.
     */
    public void mapButton(int pglKey, int keyCode) {
        Keymap m = findMapping(pglKey, this.mappings);

        if (m == null) {
            m = new Keymap(this.descriptor, this.gameName, 1,
                    0, pglKey, keyCode);
            this.mappings.add(m);
        } else {
            this.mappings.set(this.mappings.indexOf(m), new Keymap(this.descriptor, this.gameName, 1,
                    0, pglKey, keyCode));
        }

        Logger.logDebug("Map PGL button(pglKey) " + GamepadLabels.getButtonName(pglKey) + "(" + pglKey + ") to controller key code " + KeyEvent.keyCodeToString(keyCode));
    }

    /**
     * Counts only committed mappings.
     */
    public boolean hasSavedMappings() {
        return this.committedMappings.size() > 0;
    }

    /**
     * -1 is the "not found" result of the find methods, so it never counts as mapped.
     */
    public boolean isMapped(int pglKey) {
        if (pglKey == -1) {
            return false;
        }

        return findMapping(pglKey, this.mappings) != null;
    }

    public void clearMappings() {
        this.mappings.clear();
    }

    public void unmapPglKey(int pglKey) {
        Keymap mapping = findMapping(pglKey, this.mappings);

        if (mapping != null) {
            Logger.logDebug("Unmap pglKey " + GamepadLabels.getButtonName(pglKey));
            mappings.remove(mapping);
        } else {
            Logger.logDebug(GamepadLabels.getButtonName(pglKey) + " already unmapped");
        }
    }
}
