/*
 * Posted on the EventBus when the participants of an event have changed.
 */
package com.solnevik.calendarpro.model;

public class PersonChangeEvent {
}
