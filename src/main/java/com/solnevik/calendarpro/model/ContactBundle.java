/*
 * Pairs a contact list with a count.
 */
package com.solnevik.calendarpro.model;

import com.solnevik.calendarpro.event.mode.Contact;

import java.util.List;

public class ContactBundle {

    public List<Contact> contacts;

    public int contactCount;

    /**
     * The list is stored as given. The count is taken separately and not derived from the list, so
     * the two can differ.
     */
    public ContactBundle(List<Contact> list, int contactCount) {
        this.contacts = list;
        this.contactCount = contactCount;
    }
}
