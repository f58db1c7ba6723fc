/*
 * Shows one shared calendar's name, color and members, found by the event_type_id extra. onCreate
 * reloads from local data at once, then again after syncShareCalendarMembers answers, and onResume
 * reloads directly so edits made in ChannelAddActivity appear. loadEventType fills eventType and
 * members, and updateViews draws them; the screen finishes itself when the type cannot be found.
 * Whether the user is the creator decides the bottom button: the creator invites members, while
 * anyone else leaves the calendar and it is removed locally.
 */
package com.solnevik.calendarpro.shareCalendar.ui;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.contact.ui.ShareContactSelectActivity;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.dialog.ChannelSetDialog;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.event.mode.ChannelContact;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.shareCalendar.adapter.ChannelMemberAdapter;
import com.solnevik.calendarpro.utils.EventTypeManager;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.widget.EventTypeColorView;

import java.util.List;
import java.util.concurrent.Callable;

public class ChannelDetailActivity extends AbstractActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.button_icon)
    View mButtonIcon;
    @Bind(R.id.button_text)
    TextView mButtonText;
    @Bind(R.id.edit)
    View mEditView;
    @Bind(R.id.name)
    TextView mName;
    @Bind(R.id.color_view)
    EventTypeColorView mColorView;
    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.person_count)
    TextView mPersonCount;
    /**
     * Replaced in onCreate by the intent extra; every lookup and server call on this screen uses
     * this id.
     */
    String eventTypeId="";
    ChannelMemberAdapter memberAdapter;
    EventType eventType;
    /**
     * Read from EventStore by loadEventType and may be null, which updateViews shows as a count of
     * 0.
     */
    List<ChannelContact> members;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_calendar_detail);
        ButterKnife.bind(this);

        eventTypeId = getIntent().getStringExtra("event_type_id");
        memberAdapter=new ChannelMemberAdapter();
        mListView.setAdapter(memberAdapter);
        mListView.setOnItemClickListener(this);
        syncMembers();
    }

    private void syncMembers(){
        // The first refresh shows whatever is stored locally before the member sync returns; the
        // callback refreshes again whatever the sync's outcome.
        refreshInBackground();
        CalendarSyncApi.getInstance().syncShareCalendarMembers(eventTypeId).continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                refreshInBackground();
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Token source of the newest background refresh; each refreshInBackground call cancels the
     * previous one and replaces it.
     */
    CancellationTokenSource tokenSource;
    private void refreshInBackground(){
        if(tokenSource!=null){
            tokenSource.cancel();
        }
        tokenSource = new CancellationTokenSource();
        CancellationToken token = tokenSource.getToken();
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                EventTypeManager.getInstance().refreshShareEvent();
                // eventType and members are assigned here and read by updateViews in the
                // continuation, which gets the same token.
                loadEventType();
                return null;
            }
        },token).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                updateViews();
                return null;
            }
        },Task.UI_THREAD_EXECUTOR,token);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs directly rather than through refreshInBackground, so returning from the edit screen
        // shows the new name and color without waiting for a reload.
        loadEventType();
        updateViews();
    }


    private void loadEventType(){
        eventType=EventTypeManager.getInstance().getEventTypeById(eventTypeId);
        // A missing type finishes the screen, and updateViews then returns early because eventType
        // is null.
        if(eventType==null) {
            finish();
        }else{
            members= EventStore.getInstance().getChannelContact(eventType.id);
        }
    }

    private void updateViews(){
        if(eventType==null) return;
        mColorView.setColor(eventType.getTypeColor());
        mName.setText(eventType.name);
        // Creators see an add-member label with its icon and the edit button; other members see a
        // leave label with the icon and edit button hidden.
        mButtonText.setText(eventType.isCreator()?R.string.add_share_calendar_member:R.string.login_out_calendar_member);
        mButtonIcon.setVisibility(eventType.isCreator()?View.VISIBLE:View.GONE);
        memberAdapter.refresh(members);
        // The count comes from the same list given to the adapter; with members null it shows 0.
        mPersonCount.setText(getString(R.string.share_calendar_member2,(members==null)?0:members.size()));
        mEditView.setVisibility(eventType.isCreator()?View.VISIBLE:View.GONE);
    }



    @OnClick(R.id.bottom_button)
    public void onClickBottomButton(){
        if(eventType==null) return;
        // The creator's tap opens the invitation flow for this calendar. For anyone else, the tap
        // does something only when a user is logged in.
        if(eventType.isCreator()){
            showInvitation(eventType);
        }else if(LoginManager.getIns().getUserInfo()!=null){
            showLoading();
            ChannelContact c=new ChannelContact();
            c.serverId=LoginManager.getIns().getUserInfo().userId;
            c.name=LoginManager.getIns().getUserInfo().nickName;
            // The leave request carries the user's own id, nickname and current role on this
            // calendar.
            c.memberRole=eventType.role;
            CalendarSyncApi.getInstance().deleteChannelMember(eventType,c).continueWith(new Continuation<JSONObject, Object>() {
                @Override
                public Object then(Task<JSONObject> task) throws Exception {
                    hideLoading();
                    if(task==null || task.getResult()==null){
                        ToastUtils.showToast(ChannelDetailActivity.this,null);
                    }else{
                        JSONObject data=task.getResult();
                        // data is non-null here because the check above already excluded a null
                        // result. Status 200 removes the calendar locally the same way deletion
                        // does, then closes the screen.
                        if(data.getIntValue("status")==200){
                            EventStore.getInstance().deleteChannel(eventType);
                            EventTypeManager.getInstance().refreshShareEvent();
                            finish();
                        }else{
                            ToastUtils.showToast(ChannelDetailActivity.this,data);
                        }
                    }
                    return null;
                }
            },Task.UI_THREAD_EXECUTOR);
        }
    }

    @Override
    public void onClickContact() {
        super.onClickContact();
        if(!LoginManager.getIns().isBindPhone()){
            LoginManager.getIns().startPhone(getActivity());
        }else{
            ShareContactSelectActivity.start(this,3,eventType.id);
        }
    }

    @OnClick(R.id.edit)
    public void onClickEdit(){
        // Opens the editor in edit mode by passing this calendar's id under the same key
        // ChannelAddActivity reads.
        startActivity(new Intent(this,ChannelAddActivity.class).putExtra("event_type_id",eventType.id));
    }

    @OnClick(R.id.back)
    public void onClickBack(){
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelContact c=memberAdapter.getItem(position);
        // Only the creator can open member settings, and only for a non-null member with role
        // below 2 and status 0.
        if(eventType.isCreator() && c!=null && c.memberRole<2 && c.memberStatus==ChannelContact.STATUS_APPLY) {
            new ChannelSetDialog(this, eventType, c).setListener(new OkayListener() {
                @Override
                public void onOkay() {
                    // After the dialog is confirmed, the type and members are reloaded from local
                    // storage and redrawn.
                    loadEventType();
                    updateViews();
                }
            }).show();
        }
    }
}
