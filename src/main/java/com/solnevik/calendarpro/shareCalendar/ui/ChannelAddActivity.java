/*
 * Creates a new shared calendar or edits an existing one, depending on whether the event_type_id
 * extra is present. The working EventType is loaded first, then setupViews fills the name, the
 * color preview and the color grid from it, and grid clicks write the chosen color back into it.
 * Save checks the name and the login, sends the type to updateShareCalendar, and on status 200
 * stores the returned id, saves the calendar locally, adds the current user as a member, posts a
 * FlagHolder and closes. Delete needs two confirmations before deleteShareCalendar calls the
 * server and removes the calendar locally.
 */
package com.solnevik.calendarpro.shareCalendar.ui;

import bolts.Continuation;
import bolts.Task;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.UIDialog;
import com.solnevik.calendarpro.event.mode.ChannelContact;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.model.FlagHolder;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.setting.login.account.UserInfo;
import com.solnevik.calendarpro.shareCalendar.adapter.ColorAdapter;
import com.solnevik.calendarpro.utils.EventTypeManager;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.widget.CloseInputLayout;
import com.solnevik.calendarpro.widget.EventTypeColorView;

import org.greenrobot.eventbus.EventBus;

public class ChannelAddActivity extends AbstractActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.delete)
    View mDeleteView;
    @Bind(R.id.name)
    EditText mName;
    @Bind(R.id.color_view)
    EventTypeColorView mColorView;
    @Bind(R.id.grid_view)
    GridView mGridView;
    @Bind(R.id.root_view)
    CloseInputLayout mRootView;

    /**
     * The single object the screen edits: color clicks, the name on save and the server id on
     * success are all written into it, and it is what gets sent to the server.
     */
    private EventType eventType;
    private ColorAdapter colorAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_calendar_add);
        ButterKnife.bind(this);
        loadEventType();
        setupViews();
    }

    private void loadEventType() {
        String typeId=getIntent().getStringExtra("event_type_id");
        // An empty or missing extra means a brand-new calendar; otherwise the existing type is
        // looked up by id. setupViews reads eventType.id next, so this lookup must return a type.
        if(TextUtils.isEmpty(typeId)) {
            eventType = new EventType();
        }else{
            eventType=EventTypeManager.getInstance().getEventTypeById(typeId);
        }

    }

    private void setupViews() {
        colorAdapter = new ColorAdapter();
        mRootView.setEditText(mName);
        mGridView.setAdapter(colorAdapter);
        // The mode is chosen from eventType.id: an empty id is treated as a calendar that is not
        // yet on the server, so the delete button is hidden.
        if(TextUtils.isEmpty(eventType.id)) {
            mDeleteView.setVisibility(View.GONE);
            // Entry 0 of the palette is the default, and it is set in three places so the preview,
            // the grid highlight and the value that will be saved all agree.
            mColorView.setColor(Color.parseColor(colorAdapter.getItem(0)));
            colorAdapter.setSelectColor(colorAdapter.getItem(0));
            eventType.color=colorAdapter.getItem(0);
        }else{
            mDeleteView.setVisibility(View.VISIBLE);
            mColorView.setColor(eventType.getTypeColor());
            mName.setText(eventType.name);
            // Moves the cursor to the end of the prefilled name; for a name of length 5 the
            // selection is set to index 5.
            mName.setSelection(mName.getText().toString().length());
            colorAdapter.setSelectColor(eventType.color);
        }

        mGridView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes colorAdapter directly. The color string is stored first, and the
        // preview then derives its color from eventType through getTypeColor.
        eventType.color = colorAdapter.getItem(position);
        mColorView.setColor(eventType.getTypeColor());
        colorAdapter.setSelectColor(eventType.color);
    }

    @OnClick(R.id.cancel)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.save)
    public void onClickAdd() {
        //验证信息
        String name = mName.getText().toString();
        // An empty name stops the save with a toast, and nothing is sent to the server.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.share_calendar_name_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // A logged-in user is required because the success path reads userId, nickName and icon
        // from the same UserInfo.
        if (LoginManager.getIns().getUserInfo() == null) {
            Toast.makeText(this, "请登录", Toast.LENGTH_LONG).show();
            return;
        }
        // The name is written into eventType only after both checks pass, so a rejected save
        // leaves the object unchanged.
        eventType.name=name;
        //发送到服务器
        showLoading();
        CalendarSyncApi.getInstance().updateShareCalendar(eventType).continueWith(new Continuation<JSONObject, Void>() {
            @Override
            public Void then(Task<JSONObject> task) throws Exception {
                // The loading indicator shown before the request is hidden first, on every
                // outcome.
                hideLoading();
                // A missing task or result gives ToastUtils a null response. A non-200 status
                // passes the whole response object, and success is only status 200.
                if(task==null || task.getResult()==null) {
                    ToastUtils.showToast(ChannelAddActivity.this,null);
                }else{
                    JSONObject data=task.getResult();
                    if(data==null){
                        ToastUtils.showToast(ChannelAddActivity.this,null);
                    }else if(data.getIntValue("status")!=200){
                        ToastUtils.showToast(ChannelAddActivity.this,data);
                    }else{
                        // Only the first entry of data.agendaTypeIds is used. If the array is null
                        // or empty, eventType.id keeps its current value, which for an edit is the
                        // existing id.
                        JSONArray ids = data.getJSONObject("data").getJSONArray("agendaTypeIds");
                        if (ids != null && !ids.isEmpty()) eventType.id = ids.getString(0);
                        //保存到本地
                        EventStore.getInstance().insertOrReplaceChannel(eventType);
                        UserInfo userInfo = LoginManager.getIns().getUserInfo();
                        ChannelContact contact = new ChannelContact();
                        // The saving user becomes a member with memberStatus 0 and memberRole 2.
                        // ChannelDetailActivity.onItemClick only opens settings for roles below 2,
                        // so this entry cannot be opened there.
                        contact.memberStatus = ChannelContact.STATUS_APPLY;
                        contact.memberRole=ChannelContact.ROLE_CREATOR;
                        contact.serverId=userInfo.userId;
                        contact.name=userInfo.nickName;
                        contact.avatar = userInfo.icon;
                        EventStore.getInstance().addChannelMember(eventType.id,contact);
                        // The FlagHolder is posted only after the calendar and its member are in
                        // EventStore, so any subscriber that reads the store at that point finds
                        // them.
                        EventBus.getDefault().post(new FlagHolder());

                        finish();
                    }
                }
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);
    }

    @OnClick(R.id.delete)
    public void onClickDelete(){
        // The second dialog appears only after the first is confirmed, and deleteShareCalendar
        // runs only after both are confirmed; cancelling either one does nothing.
        UIDialog.create(this,getString(R.string.delete_confirm),getString(R.string.share_calendar_delete_info,eventType.name))
                . setListener(new OkayListener() {
                    @Override
                    public void onOkay() {
                        UIDialog.create(ChannelAddActivity.this,getString(R.string.delete_confirm),getString(R.string.share_calendar_delete_info_again))
                                .setListener(new OkayListener() {
                                    @Override
                                    public void onOkay() {
                                        deleteShareCalendar();
                                    }
                                }).setOkayTxt(getString(R.string.confirm_delete))
                                .show();
                    }
                }).setOkayTxt(getString(R.string.confirm_delete))
                .show();
    }

    /**
     * Uses the same response checks as saving. On status 200 it deletes the calendar from
     * EventStore and reloads the share events before finishing. If the type is then gone from
     * EventTypeManager, ChannelDetailActivity.onResume finishes as well.
     */
    private void deleteShareCalendar(){
        showLoading();
        CalendarSyncApi.getInstance().deleteShareCalendar(eventType).continueWith(new Continuation<JSONObject, Void>() {
            @Override
            public Void then(Task<JSONObject> task) throws Exception {
                hideLoading();
                if(task==null || task.getResult()==null) {
                    ToastUtils.showToast(ChannelAddActivity.this,null);
                }else{
                    JSONObject data=task.getResult();
                    if(data==null){
                        ToastUtils.showToast(ChannelAddActivity.this,null);
                    }else if(data.getIntValue("status")!=200){
                        ToastUtils.showToast(ChannelAddActivity.this,data);
                    }else{
                        EventStore.getInstance().deleteChannel(eventType);
                        EventTypeManager.getInstance().refreshShareEvent();
                        finish();
                    }
                }
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);
    }

}
