package com.sec.android.app.playgalaxy.link.room.pc;

/**
 * One row of the keymaps table: a controller button (type 1, controllerKey = key code) or axis
 * (type 2, controllerKey = axis, direction -1/0/1) mapped to a PGL key. controllerKey is the
 * des_key column. The hand-kept Room code in room/dao binds and reads these fields.
 */
public class Keymap {
    public int id;
    public String descriptor;
    public String name;
    public int type;
    public int direction;
    public int pglKey;
    public int controllerKey;

    public Keymap(String descriptor, String name, int type, int direction, int pglKey, int controllerKey) {
        this.descriptor = descriptor;
        this.name = name;
        this.type = type;
        this.direction = direction;
        this.pglKey = pglKey;
        this.controllerKey = controllerKey;
    }
}
