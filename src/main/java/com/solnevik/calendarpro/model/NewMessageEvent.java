/*
 * Posted on the EventBus when a new message has arrived.
 */
package com.solnevik.calendarpro.model;

public class NewMessageEvent {
}
