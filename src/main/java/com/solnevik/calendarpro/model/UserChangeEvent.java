/*
 * Posted on the EventBus when the user's bound phone has changed.
 */
package com.solnevik.calendarpro.model;

public class UserChangeEvent {
}
