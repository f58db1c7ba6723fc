/*
 * Mutable isAdd flag, false by default; its setter returns this for chaining.
 */
package com.solnevik.calendarpro.model;

public class AddFlag {

    public boolean isAdd = false;

    public AddFlag setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
        return this;
    }
}
