package com.sec.android.app.playgalaxy.link.model;

/**
 * A display name and a language code such as "en" or "en_US". Stored with Gson under the
 * "language" preference, so the field names are its keys.
 */
public class Language {
    private int id;
    private String name;
    private String code;

    public Language(String code) {
        this.code = code;
    }

    public Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public Language(int id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Language{id=" + id + ", name=" + name + ", code=" + code + "}";
    }
}
