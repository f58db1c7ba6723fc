/*
 * Posted on the EventBus when the first day of the week has been changed.
 */
package com.solnevik.calendarpro.model;

public class WeekChangeEvent {
}
