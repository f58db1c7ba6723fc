/*
 * Shows a centered dialog for one shared-calendar member, where the user picks manager or
 * participant or removes the member. The two role groups act as a two-way choice through their
 * selected state, which onCreate seeds from memberRole and the click handlers flip. Okay compares
 * the chosen role with the stored one and sends an update only if they differ. On success the
 * change is written to EventStore and the listener is called. Delete goes through a confirmation
 * dialog first, and both server calls finish after this dialog has been dismissed.
 */
package com.solnevik.calendarpro.dialog;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.CenterDialog;
import com.solnevik.calendarpro.event.mode.ChannelContact;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelSetDialog extends CenterDialog {

    @Bind(R.id.dialog_title)
    TextView mTitle;

    @Bind(R.id.manager_group)
    View mManagerGroup;

    @Bind(R.id.participant_group)
    View mParticipantGroup;

    /**
     * eventType and channel come from the constructor and are read again inside the async
     * callbacks, so they must stay non-null for the dialog's lifetime.
     */
    private EventType eventType;

    private ChannelContact channel;

    /**
     * Optional; when null, results are still stored but no caller is notified.
     */
    private OkayListener listener;

    public ChannelSetDialog(@NonNull Context context, EventType eventType, ChannelContact channel) {
        super(context);
        this.channel = channel;
        this.eventType = eventType;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_set_dialog_layout);
        ButterKnife.bind(this);
        // Requires channel to be non-null; the member's name is formatted into the permission
        // title.
        mTitle.setText(getContext().getString(R.string.share_calendar_set_permission, channel.name));
        // memberRole 1 is manager, anything else is participant
        mManagerGroup.setSelected(channel.memberRole == ChannelContact.ROLE_MANAGER);
        mParticipantGroup.setSelected(channel.memberRole != ChannelContact.ROLE_MANAGER);
    }

    /**
     * Returns this so the listener can be chained before show().
     */
    public ChannelSetDialog setListener(OkayListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The selected state of the group views is the only record of the pending choice; nothing is
     * written to channel until Okay.
     */
    @OnClick(R.id.manager_group)
    public void onClickManager() {
        mManagerGroup.setSelected(true);
        mParticipantGroup.setSelected(false);
    }

    @OnClick(R.id.participant_group)
    public void onClickParticipant() {
        mManagerGroup.setSelected(false);
        mParticipantGroup.setSelected(true);
    }

    @OnClick(R.id.delete_group)
    public void onClickDelete() {
        // The confirmation dialog outlives this one, because dismiss() below closes this dialog at
        // once; deleteMember runs only if the user confirms.
        UINoTitleDialog.create(getContext(), getContext().getString(R.string.delete_confirm))
                .setListener(new OkayListener() {
                    @Override
                    public void onOkay() {
                        deleteMember();
                    }
                }).setOkayTxt(getContext().getString(R.string.confirm_delete)).show();
        dismiss();
    }


    @OnClick(R.id.okay_id)
    public void onClickOkay() {
        saveMemberRole();
        dismiss();
    }

    @OnClick(R.id.cancel_id)
    public void onClickCancel() {
        dismiss();
    }


    private void saveMemberRole() {
        int oldRole = channel.memberRole;
        // Any selection other than manager maps to 0. For example, oldRole 2 with participant kept
        // gives newRole 0, which differs, so an update is sent.
        int newRole = ChannelContact.ROLE_OTHER;
        if (mManagerGroup.isSelected()) {
            newRole = ChannelContact.ROLE_MANAGER;
        }
        if (newRole != oldRole) {
            // The role is changed on the shared channel object before the request, so other
            // holders see the new value while it is pending; the callback puts oldRole back on any
            // failure.
            channel.memberRole = newRole;
            List<ChannelContact> channels = new ArrayList<>();
            channels.add(channel);
            // The API takes a list, so the single member is wrapped in a one-element list.
            CalendarSyncApi.getInstance().updateChannelMember(eventType, channels).continueWith(new Continuation<JSONObject, Object>() {
                @Override
                public Object then(Task<JSONObject> task) throws Exception {
                    if (task != null && task.getResult() != null) {
                        JSONObject json = task.getResult();
                        // Only a status of 200 counts as success; any other value, including 0
                        // from getIntValue when the field is missing, leads to a toast.
                        if (json.getIntValue("status") == 200) {
                            EventStore.getInstance().updateChannelMember(eventType.id, channel);
                            if (listener != null) {
                                listener.onOkay();
                            }
                        } else {
                            // request failed: restore the previous role
                            channel.memberRole = oldRole;
                            ToastUtils.showToast(getContext(), json);
                        }
                    } else {
                        channel.memberRole = oldRole;
                        // With no result there is no JSON to show, so the toast is passed null.
                        ToastUtils.showToast(getContext(), null);
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    private void deleteMember() {
        CalendarSyncApi.getInstance().deleteChannelMember(eventType, channel).continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                if (task != null && task.getResult() != null) {
                    JSONObject jsonObject = task.getResult();
                   if(jsonObject.getIntValue("status") == 200)
                   {
                       // memberStatus is set on the in-memory object before EventStore removes the
                       // stored member keyed by eventType.id and serverId.
                       channel.memberStatus = ChannelContact.STATUS_DELETE;
                       EventStore.getInstance().deleteChannelMember(eventType.id,channel.serverId);
                       if(listener != null){
                           listener.onOkay();
                       }
                   }else{
                       // On failure nothing local changes; only the server's JSON is shown.
                       ToastUtils.showToast(getContext(),jsonObject);
                   }

                } else {
                    ToastUtils.showToast(getContext(), null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


}
