/*
 * Posted on the EventBus when the festival and holiday tables have been (re)loaded.
 */
package com.solnevik.calendarpro.model;

public class FestivalEvent {
}
