/*
 * Reads the phone book through the platform's contacts provider and keeps its entries in the
 * contact table as phone contacts (type 2), which MailListActivity lists; the contact sync uploads
 * what it returns. A number that already belongs to another kind of contact (an app contact, for
 * example) is not stored again. Numbers are kept as digits only, without the +86 prefix, so they
 * match the numbers the app stores.
 */
package com.solnevik.calendarpro.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.storage.EventStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhoneBook {

    /**
     * 读取手机通讯录并写入联系人表，返回读到的全部联系人（无权限时为空）
     */
    public static synchronized List<Contact> load(Context context) {
        List<Contact> contacts = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
        } catch (SecurityException e) {
            // 没有通讯录权限
            return contacts;
        }
        if (cursor == null) {
            return contacts;
        }
        EventStore store = EventStore.getInstance();
        List<Contact> phoneContacts = new ArrayList<>();
        Set<String> phones = new HashSet<>();
        while (cursor.moveToNext()) {
            String phone = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
            if (phone.length() == 13 && phone.startsWith("86")) {
                phone = phone.substring(2);
            }
            // The same number listed twice is kept once.
            if (phone.isEmpty() || !phones.add(phone)) {
                continue;
            }
            Contact contact = new Contact();
            contact.name = TextUtils.isEmpty(cursor.getString(0)) ? phone : cursor.getString(0);
            contact.phone = phone;
            contact.type = Contact.TYPE_PHONE_CONTACT;
            contacts.add(contact);
            Contact stored = store.queryContactByPhone(phone);
            if (stored == null || stored.type == Contact.TYPE_PHONE_CONTACT) {
                // Phone contacts have no server id, so the old row of this number is removed
                // before the new one is written.
                store.deleteContactByPhoneContact(phone);
                phoneContacts.add(contact);
            }
        }
        cursor.close();
        store.addContact(phoneContacts);
        return contacts;
    }
}
