/*
 * Record of a share's id, name, shareId and show flag.
 */
package com.solnevik.calendarpro.event.mode;

public class ShareEventInfo {
    private int id;
    private String name;
    private int shareId;
    private int show;//0显示 1隐藏
}
