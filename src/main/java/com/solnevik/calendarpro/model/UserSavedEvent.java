/*
 * Posted on the EventBus when the logged-in user has been stored (login or save).
 */
package com.solnevik.calendarpro.model;

public class UserSavedEvent {
}
