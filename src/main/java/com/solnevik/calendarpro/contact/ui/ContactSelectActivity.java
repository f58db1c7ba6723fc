/*
 * Lets the user pick colleagues from the app contact list. The picks are either handed back to the
 * caller or added as participants of an existing event. onCreate reads the launch extras, builds
 * the views and starts a background load whose result fills contactData, then asks the server
 * to refresh contacts and reloads when that call ends. Tapping list rows moves a contact between
 * the adapter's selection and the chip strip in mPersonView, and removing a chip offers a
 * short-lived undo. Saving either posts a ContactBundle on EventBus or, after a confirm dialog,
 * uploads a local event if needed and sends the new members to the server.
 */
package com.solnevik.calendarpro.contact.ui;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.contact.adapter.ContactListAdapter;
import com.solnevik.calendarpro.contact.widget.ContactPersonView;
import com.solnevik.calendarpro.contact.widget.LettersView;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.core.TextChangeListener;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.UIDialog;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.mode.ContactData;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.model.ContactBundle;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * 通讯录选择窗口
 */
public class ContactSelectActivity extends AbstractActivity implements ContactPersonView.ItemClickListener,LettersView.TouchListener {

    /**
     * Views are injected by ButterKnife.bind in onCreate; the fields stay package-private because
     * ContactSelectActivity$$ViewBinder assigns them directly.
     */
    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.letter_view)
    LettersView mLetterView;
    @Bind(R.id.tag_view)
    TextView mTagView;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.save)
    TextView mSaveView;
    @Bind(R.id.top_group)
    View mTopView;
    @Bind(R.id.search_id)
    EditText mSearchView;
    @Bind(R.id.person_view)
    ContactPersonView mPersonView;
    @Bind(R.id.person_group)
    View mPersonGroup;
    /**
     * Undo button shown after a chip is removed in onItem, and hidden again by hideCancelRunnable
     * or by a click on it.
     */
    @Bind(R.id.cancel_remove)
    View mCancelRemove;

    ContactListAdapter contactAdapter;
    /**
     * Result of the latest load or search; set on the UI thread by its continuation and read there
     * and by the letter index callbacks.
     */
    ContactData contactData =null;
    /**
     * 0 means the selection is handed back through EventBus; any other value adds the picks to the
     * event named by eventId.
     */
    int selectType;
    String eventId;
    long originalTime;
    boolean hasContacts;
    /**
     * Ids gathered once from the event's existing participants and passed to every load and
     * search.
     */
    List<String> participantIds = new ArrayList<>();
    /**
     * Replaced by the caller's list in readIntentExtras and passed to getAllAppContact on each
     * full load.
     */
    List<String> selectedIds= new ArrayList<>();

    /**
     * Shared by filterContacts and reloadContactData: each new run cancels the previous token, so
     * a superseded run's UI continuation is skipped, and its callable never runs if it had not
     * started yet.
     */
    CancellationTokenSource cancelTokenSource;
    /**
     * Last chip removed through onItem, kept so the undo button can restore it.
     */
    private Contact removedContact;

    /**
     * Loaded in readIntentExtras only when an event id was passed; loadParticipants and the server
     * calls reached from save both read it.
     */
    private EventInfo eventInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使窗口透明
        WindowUtils.convertActivityToTranslucent(this);
        setContentView(R.layout.activity_contact_list);
        ButterKnife.bind(this);
        // Extras must be read before initViews, because initViews starts the background load whose
        // loadParticipants reads eventInfo.
        readIntentExtras();
        initViews();
        // Runs after initViews while the chip strip is still empty, so the button shows the plain
        // label and the strip is hidden.
        refreshOkay();
        // 同步后台
        syncContacts();

        showCursorOnTouch(mSearchView);
    }

    /**
     * Asks the server for fresh contacts, then reloads on the UI thread; continueWith runs whether
     * the request succeeded or failed, so the list is rebuilt from local storage either way.
     */
    private void syncContacts(){
        CalendarSyncApi.getInstance().refreshContact().continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                reloadContactData();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Reruns the search with the current text and refreshes only the list and letter bar; the chip
     * strip, empty view and top group keep their state.
     */
    private void filterContacts(){
        if(cancelTokenSource!=null){
            cancelTokenSource.cancel();
        }
        cancelTokenSource = new CancellationTokenSource();
        final CancellationToken token = cancelTokenSource.getToken();
        final String query = mSearchView.getText().toString();
        Task.callInBackground(new Callable<ContactData>() {
            @Override
            public ContactData call() throws Exception {
                // participantIds is passed so searches use the same participant set as the full
                // load.
                return EventStore.getInstance().searchContact(query,participantIds);
            }
        },token).continueWith(new Continuation<ContactData, Object>() {
            @Override
            public Object then(Task<ContactData> task) throws Exception {
                if (!task.isFaulted() && !task.isCancelled()) {
                    contactData = task.getResult();
                }
                if (contactData != null) {
                    contactAdapter.refresh(contactData.contacts);
                    mLetterView.refresh(contactData.tag);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR,token);

    }

    /**
     * 用于刷新显示界面
     */
    private void reloadContactData() {
        if(cancelTokenSource!=null){
            cancelTokenSource.cancel();
        }
        cancelTokenSource = new CancellationTokenSource();
        final CancellationToken token = cancelTokenSource.getToken();
        Task.callInBackground(new Callable<ContactData>() {
            @Override
            public ContactData call() throws Exception {
                // participantIds is only appended to, so this guard keeps later reloads, such as
                // the one after syncContacts, from adding the same ids again.
                if(!participantsLoaded){
                    loadParticipants();
                    participantsLoaded = true;
                }
                return loadAllContacts();
            }
        },token).continueWith(new Continuation<ContactData, Object>() {
            @Override
            public Object then(Task<ContactData> task) throws Exception {
                if (!task.isFaulted() && !task.isCancelled()) {
                    contactData = task.getResult();
                }
                if (contactData != null) {
                    // The store's selected contacts seed the chip strip on the first load only,
                    // so a later reload, as after syncContacts, keeps the user's picks. The
                    // adapter's selection follows the strip so the two stay in step.
                    if (!selectionLoaded) {
                        mPersonView.refresh(contactData.selected);
                        selectionLoaded = true;
                    }
                    mPersonGroup.setVisibility(mPersonView.hasData() ? View.VISIBLE : View.GONE);
                    contactAdapter.setSelectList(mPersonView.getData());
                    contactAdapter.refresh(contactData.contacts);
                    mLetterView.refresh(contactData.tag);
                    hasContacts = contactData != null && contactData.contacts != null && !contactData.contacts.isEmpty();
                    // With no contacts the empty view is shown and the search bar group is hidden
                    // entirely.
                    mEmptyView.setVisibility(hasContacts ? View.GONE : View.VISIBLE);
                    mTopView.setVisibility(hasContacts ? View.VISIBLE : View.GONE);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR,token);
    }

    /**
     * Shows the plain confirm label when nothing is chosen, otherwise the okay2 format with the
     * count, e.g. three chips give getString(okay2, 3); it also hides the chip strip when it is
     * empty.
     */
    public void refreshOkay(){
        int count = mPersonView.getData().size();
        if(count==0){
            mSaveView.setText(R.string.okay);
        }else{
            mSaveView.setText(getString(R.string.okay2,count));
        }
        mPersonGroup.setVisibility(mPersonView.hasData()?View.VISIBLE:View.GONE);
    }

    /**
     * 加载员工数据
     */
    protected void loadParticipants(){
        if(eventInfo != null){
            // Runs on the background thread from reloadContactData, querying by the event's
            // originalUUID with 3 as the second argument and keeping only the participant ids.
            List<EventParticipant> participants = EventStore.getInstance().queryParticipant(eventInfo.originalUUID,3);
            if(participants != null && !participants.isEmpty()){
                for(EventParticipant p:participants){
                    participantIds.add(p.participantId);
                }
            }
        }
    }

    /**
     * 启动一个Contact Activity
     */
    public static void start(Context context, int type, String eventId,long originalTime, ArrayList<String> selected){
        // The extra keys here must match those read in readIntentExtras.
        context.startActivity(new Intent(context,ContactSelectActivity.class)
                .putExtra("select_type",type)
                .putExtra("event_id",eventId)
                .putStringArrayListExtra("selected_list",selected)
                .putExtra("original_time",originalTime));
    }

    /**
     * 读取启动参数
     */
    protected void readIntentExtras() {
        if (getIntent() != null) {
            selectType = getIntent().getIntExtra("select_type", 0);
            eventId = getIntent().getStringExtra("event_id");
            originalTime = getIntent().getLongExtra("original_time",0);
            selectedIds = getIntent().getStringArrayListExtra("selected_list");
            if(!TextUtils.isEmpty(eventId)){
                // Loaded synchronously on the UI thread, before any background load needs it.
                eventInfo = EventStore.getInstance().loadEventById(eventId,originalTime);
            }
        }
    }

    protected ContactData loadAllContacts(){
        // Runs on the background thread; the UI continuation in reloadContactData stores the
        // result in contactData and works out hasContacts from it.
        return EventStore.getInstance().getAllAppContact(participantIds,selectedIds);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        contactAdapter = new ContactListAdapter();
        mListView.setAdapter(contactAdapter);
        mPersonView.setOnItemClick(this);
        // Every text change starts a new search, which cancels any search or reload still pending.
        mSearchView.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s,int start, int before, int count) {
                filterContacts();
            }
        });
        // 读取通讯录
        reloadContactData();
        mLetterView.setTouchListener(this);
    }


    @OnClick(R.id.cancel)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.save)
    public void onClickAdd() {
        save();
    }

    protected void save() {
        // Type 0 hands the chips to ContactBundle listeners and closes, even when none are chosen.
        if (selectType == 0) {
            EventBus.getDefault().post(new ContactBundle(mPersonView.getData(), selectType));
            finish();
        } else  {
            // Nothing chosen: close without touching the event.
            if(mPersonView.getData().isEmpty()){
                finish();
            }else {
                if (eventInfo != null) {
                        // The message names the first chosen contact, plus the total when there
                        // are more; e.g. three chips give the more_toast text with the first name
                        // and 3.
                        final String message = mPersonView.getData().size()>1?
                                getString(R.string.event_select_person_more_toast,mPersonView.getData().get(0).name,mPersonView.getData().size())
                                :getString(R.string.event_select_person_one_toast, mPersonView.getData().get(0).name);

                        UIDialog.create(this, getString(R.string.event_person_okay_title),
                                message).setListener(new OkayListener() {
                            @Override
                            public void onOkay() {
                               // The loading indicator is hidden by uploadAgenda on failure or by
                               // addParticipantsToAgenda once the member call ends.
                               ContactSelectActivity.this.showLoading();
                                if(eventInfo.status == EventInfo.STATUS_ADD) { //本地日程
                                   uploadAgenda();
                               }else{
                                    addParticipantsToAgenda();
                                }

                            }
                        }).show();
                }
            }
        }
    }

    /**
     * 上传日程
     */
    private void uploadAgenda(){
        // Uploads the event on its own before members are added; a true result chains into
        // addParticipantsToAgenda, which later hides the loading indicator.
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<EventInfo> agendas = new ArrayList<>();
                agendas.add(eventInfo);
                return CalendarSyncApi.getInstance().uploadAgendas(agendas);
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                // A null or false result, including a failed task whose result is null, hides the
                // indicator and shows a network error toast.
                if(task.getResult()!=null&&task.getResult()){
                    addParticipantsToAgenda();
                }else{
                    ContactSelectActivity.this.hideLoading();
                    ToastUtils.showToast(ContactSelectActivity.this,null, com.solnevik.calendarpro.R.string.net_error);
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 给日程增加员工
     */
    private void addParticipantsToAgenda(){
        //参与人
        final List<EventParticipant> participants = new ArrayList<>();
        // Each chip becomes a participant keyed by the contact's serverId, with a fixed status of
        // 1 and participantType of 2.
        for(Contact c : mPersonView.getData()){
            EventParticipant  ep = new EventParticipant();
            ep.displayName = c.name;
            ep.status = 1;
            ep.participantId = c.serverId;
            ep.avatar =c.avatar;
            ep.participantType = EventParticipant.TYPE_WAIT_OKAY;
            participants.add(ep);
        }
        // Only a response with status 200 stores the new members locally under originalUUID and
        // closes the screen; any other response is shown in a toast.
        CalendarSyncApi.getInstance().addAgendaMembers(participants,eventInfo).continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                ContactSelectActivity.this.hideLoading();
                JSONObject result = task.getResult();
                if (result != null) {
                    if (result!= null && result.getIntValue("status") == 200) {
                        EventStore.getInstance().addParticipant(eventInfo.originalUUID, participants,false);
                        finish();
                    }else{
                        ToastUtils.showToast(ContactSelectActivity.this, result);
                    }
                } else {
                    // A null response, as from a failed request, gets a toast with no server
                    // message.
                    ToastUtils.showToast(ContactSelectActivity.this, null);
                }
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);

    }

    @OnClick(R.id.add_contact)
    public void onClickAddContact(){
        startActivity(new Intent(this,AddContactActivity.class));
    }

    @OnClick(R.id.cancel_remove)
    public void onClickCancelRemove(){
        // Re-adds the last removed chip and toggles it back on in the adapter, since onItem
        // toggled it off.
        if(removedContact!=null){
            mPersonView.addItem(removedContact);
            contactAdapter.onItemClick(removedContact);
            mCancelRemove.setVisibility(View.GONE);
            refreshOkay();
        }
    }

    public void onClickItem(Contact model) {
        // Rows with a non-empty header are ignored. For other rows the adapter toggles the row,
        // and a true return adds the chip while false removes it.
        if(TextUtils.isEmpty(model.header)){
            if(contactAdapter.onItemClick(model)){
                mPersonView.addItem(model);
            }else{
                mPersonView.removeContact(model);
            }
            refreshOkay();
        }
    }

    @Override
    public void onTouchStart(String tag) {
        mTagView.setText(tag);
        mTagView.setVisibility(View.VISIBLE);
        // mIndex maps a letter to a list position; a letter with no entry leaves the list where it
        // is.
        if(contactData.mIndex.containsKey(tag)){
            mListView.setSelection(contactData.mIndex.get(tag));
        }
    }

    @Override
    public void onTouchEnd() {
        mTagView.setVisibility(View.GONE);
    }

    @Override
    public void onSelect(String tag) {
        mTagView.setText(tag);
        if(contactData.mIndex.containsKey(tag)){
            mListView.setSelection(contactData.mIndex.get(tag));
        }
    }


    /**
     * Created with the looper of the thread constructing the activity, and used to run
     * hideCancelRunnable later.
     */
    private Handler handler = new Handler();
    /**
     * Set after the first background load so participantIds is filled only once.
     */
    private boolean participantsLoaded = false;
    /**
     * Set once a load has seeded the chip strip from the store's selection.
     */
    private boolean selectionLoaded = false;

    @Override
    protected void onDestroy() {
        // Dropping the pending hide keeps it from running after the screen is destroyed.
        handler.removeCallbacks(hideCancelRunnable);
        super.onDestroy();
    }

    @Override
    public void onItem(Contact k) {
        // Removing a chip also deselects the contact in the adapter and shows the undo button for
        // 3000 ms. A second removal within that time restarts the timer and replaces
        // removedContact.
        removedContact = k;
        mPersonView.removeContact(k);
        contactAdapter.onItemClick(k);
        mCancelRemove.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideCancelRunnable);
        handler.postDelayed(hideCancelRunnable, 3000L);
        refreshOkay();
    }

    public Runnable hideCancelRunnable = new Runnable() {
        @Override
        public void run() {
            mCancelRemove.setVisibility(View.GONE);
        }
    };

}
