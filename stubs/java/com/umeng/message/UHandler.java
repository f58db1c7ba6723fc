/*
 * Stand-in for the Umeng push SDK's message handler type (not served).
 */
package com.umeng.message;

public interface UHandler {
}
