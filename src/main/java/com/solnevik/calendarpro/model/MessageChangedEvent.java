/*
 * Posted on the EventBus when a message has been handled (accepted, rejected or dismissed).
 */
package com.solnevik.calendarpro.model;

public class MessageChangedEvent {
}
