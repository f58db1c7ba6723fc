/*
 * Shows a confirmation dialog for the contacts picked in the inherited person view. After
 * confirmation it sends them to the server as members of the shared calendar named by shareId,
 * then copies the accepted members into the local EventStore. shareId comes from an intent extra
 * read in readIntentExtras, and members already stored for it are added to participantIds in
 * loadParticipants. On okay, syncContacts turns each Contact into a ChannelContact, looks up the
 * EventType, calls addChannelMember and handles the reply in a continuation passed with Task.UI_THREAD_EXECUTOR,
 * closing the screen only on a status of 200.
 */
package com.solnevik.calendarpro.contact.ui;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.UIDialog;
import com.solnevik.calendarpro.event.mode.ChannelContact;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.utils.EventTypeManager;

import java.util.ArrayList;
import java.util.List;

/**
 日历添加联系人
 */
public class ShareContactSelectActivity extends ContactSelectActivity {
    /**
     * Stays empty unless readIntentExtras replaces it with the share_id extra.
     */
    String shareId = "";
    @Override
    public void save() {
        List<Contact> data = mPersonView.getData();
        // With nothing selected there is nothing to share, so the screen closes without a dialog
        // or a network call.
        if (data == null || data.isEmpty()) {
            finish();
            return;
        }

        String message;
        // Example: three selected contacts give the plural text with the first contact's name and
        // the count 3, while exactly one contact uses the single-person text with only the name.
        if (data.size() > 1) {
            message = getString(R.string.share_calendar_person_okay, data.get(0).name, data.size());
        } else {
            message = getString(R.string.share_calendar_one_person_okay, data.get(0).name);
        }

        UIDialog.create(this, getString(R.string.share_calendar_person_okay_title),
                message).setListener(new OkayListener() {
            @Override
            public void onOkay() {
                // The loading indicator is hidden again on every exit from syncContacts, including
                // the early return when no EventType is found.
                showLoading();
                syncContacts();
            }
        }).show();
    }

    private void syncContacts() {
        List<ChannelContact> channelContacts = new ArrayList<>();
        // Reads the selection again at confirm time instead of reusing the list from save, so the
        // view's current contents are what is sent.
        List<Contact> list = mPersonView.getData();
        for (Contact contact : list) {
            ChannelContact channelContact = new ChannelContact();
            channelContact.memberStatus = ChannelContact.STATUS_APPLY;
            channelContact.memberRole = ChannelContact.ROLE_OTHER;
            channelContact.serverId = contact.serverId;
            channelContact.name = contact.name;
            channelContact.avatar = contact.avatar;
            channelContacts.add(channelContact);
        }

        // Without a known EventType for shareId nothing is sent, and the screen stays open.
        EventType eventType = EventTypeManager.getInstance().getEventTypeById(shareId);
        if (eventType == null) {
            hideLoading();
            return;
        }

        CalendarSyncApi.getInstance().addChannelMember(eventType, channelContacts).continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                hideLoading();
                // A missing task or result is reported as a network error and the screen stays
                // open.
                if (task == null || task.getResult() == null) {
                    Toast.makeText(ShareContactSelectActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject result = task.getResult();
                    // Only a status of 200 counts as success; any other status shows the server's
                    // msg text and leaves local storage untouched.
                    if (result.getIntValue("status") == 200) {
                        // The local store is updated only after the server accepts, using the same
                        // channelContacts list that was sent.
                        EventStore.getInstance().addChannelMember(shareId, channelContacts);
                        finish();
                    } else {
                        Toast.makeText(ShareContactSelectActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        if (getIntent() != null) {
            shareId = getIntent().getStringExtra("share_id");
        }
    }

    /**
     * Collects the serverIds of members already stored for shareId into participantIds, so they
     * are left out of the list; shareId is empty until readIntentExtras sets it.
     */
    @Override
    protected void loadParticipants() {
        // 获取所有联系人
        List<ChannelContact> contacts = EventStore.getInstance().getChannelContact(shareId);
        if (contacts == null || contacts.isEmpty()) {
            return;
        }

        for (ChannelContact channelContact : contacts) {
            participantIds.add(channelContact.serverId);
        }
    }

    /**
     * The select_type and share_id extras written here are the ones the activity reads back;
     * share_id becomes shareId.
     */
    public static void start(Context context, int selectType, String shareId) {
        Intent intent = new Intent(context, ShareContactSelectActivity.class);
        intent.putExtra("select_type", selectType);
        intent.putExtra("share_id", shareId);

        context.startActivity(intent);
    }
}
