/*
 * Pairs an int code with a value of any type; the one-argument constructor leaves the value null.
 */
package com.sec.android.app.playgalaxy.link.model;

public class CodedValue<T> {
    private int code;
    private T value;


    public CodedValue(int code) {
        this.code = code;
    }

    public CodedValue(int code, T value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public T getValue() {
        return value;
    }
}
