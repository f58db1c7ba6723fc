/*
 * Stand-in for the Umeng push SDK's pushed message (not served), under the name the app's handler
 * imports: n holds the custom payload, a JSON text.
 */
package com.umeng.message.b;

public class d {
    public String n;

    public d(String custom) {
        n = custom;
    }
}
