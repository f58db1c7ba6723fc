/*
 * Stand-in for the Umeng social SDK's share callback (not served). The app only passes it on.
 */
package com.umeng.socialize;

public interface UMShareListener {
}
