/*
 * Posted on the EventBus when an event has been saved.
 */
package com.solnevik.calendarpro.model;

public class AddEvent {
}
