/*
 * A mutable boolean holder that defaults to false.
 */
package com.solnevik.calendarpro.model;

public class FlagHolder {

    public boolean flag = false;

    public FlagHolder(){}

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
