/*
 * Posted on the EventBus when the stored user has been replaced from the server's JSON.
 */
package com.solnevik.calendarpro.model;

public class UserJsonUpdatedEvent {
}
