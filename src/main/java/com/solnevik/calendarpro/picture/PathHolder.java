/*
 * Mutable holder wrapping a single path string, which may be null.
 */
package com.solnevik.calendarpro.picture;

public class PathHolder {
    public String path = null  ;
    public PathHolder(String p){
        this.path = p ;
    }
}
