/*
 * Posted on the EventBus when the account's local data has been cleared (logout or rebind).
 */
package com.solnevik.calendarpro.model;

public class LogoutEvent {
}
