/*
 * Shows the phone's contacts in an alphabetical list with a letter bar and a search box. onCreate
 * binds the views, installs the search listener and starts a load, and every later text change
 * starts another. With the contacts permission it also reads the phone book into EventStore
 * (PhoneBook) and loads again. Each load queries EventStore in the background, then stores the
 * result in contactData and refreshes the list, letter bar and empty view on the UI thread.
 */
package com.solnevik.calendarpro.contact.ui;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.contact.PhoneBook;
import com.solnevik.calendarpro.contact.adapter.MailListAdapter;
import com.solnevik.calendarpro.contact.widget.LettersView;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.core.TextChangeListener;
import com.solnevik.calendarpro.event.mode.ContactData;
import com.solnevik.calendarpro.event.storage.EventStore;

import java.util.concurrent.Callable;

/**
 * 手机通讯录列表
 */
public class MailListActivity extends AbstractActivity implements LettersView.TouchListener{

    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.letter_view)
    LettersView mLetterView;
    @Bind(R.id.tag_view)
    TextView mTagView;
    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.search_id)
    EditText mSearchView;

    MailListAdapter mailAdapter;
    /**
     * Set on the UI thread by the continuation of the latest load and read there and by the
     * letter callbacks.
     */
    ContactData contactData = null;

    /**
     * Replaced on every load; cancelling the old token skips the older run's UI update, and its
     * query never runs if it had not started yet.
     */
    CancellationTokenSource cancelTokenSource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_list_layout);
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews so the adapter exists before the first continuation fills it.
        reloadContacts();
        showCursorOnTouch(mSearchView);
        // 读取手机通讯录需要通讯录权限，读完后重新加载
        invokeWithPermission(new String[]{Manifest.permission.READ_CONTACTS}, null, new Runnable() {
            @Override
            public void run() {
                loadPhoneBook();
            }
        }, null);
    }

    /**
     * 把手机通讯录读入联系人表，然后重新加载列表
     */
    private void loadPhoneBook() {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                PhoneBook.load(MailListActivity.this);
                return null;
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                reloadContacts();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void reloadContacts(){
        if(cancelTokenSource!=null){
            cancelTokenSource.cancel();
        }
        cancelTokenSource = new CancellationTokenSource();
        CancellationToken token = cancelTokenSource.getToken();
        final String query = mSearchView.getText().toString();
        Task.callInBackground(new Callable<ContactData>() {
            @Override
            public ContactData call() throws Exception {
                return EventStore.getInstance().searchPhoneContact(query,null);
            }
        },token).continueWith(new Continuation<ContactData, Object>() {
            @Override
            public Object then(Task<ContactData> task) throws Exception {
                if (!task.isFaulted() && !task.isCancelled()) {
                    contactData = task.getResult();
                }
                if (contactData != null) {
                    mailAdapter.refresh(contactData.contacts);
                    mLetterView.refresh(contactData.tag);
                    boolean hasContacts = contactData != null && contactData.contacts != null && !contactData.contacts.isEmpty();
                    // A missing or empty list shows the empty view over the list.
                    mEmptyView.setVisibility(hasContacts ? View.GONE : View.VISIBLE);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR,token);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mailAdapter = new MailListAdapter();
        mListView.setAdapter(mailAdapter);
        mSearchView.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change reloads, cancelling any load still pending.
                reloadContacts();
            }
        });
        mLetterView.setTouchListener(this);
    }


    @OnClick(R.id.cancel)
    public void onClickBack(){
        finish();
    }

    @Override
    public void onTouchStart(String tag) {
        mTagView.setText(tag);
        mTagView.setVisibility(View.VISIBLE);
        // Letters missing from mIndex leave the list position unchanged.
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
        // Called while dragging; it updates the bubble and jumps without changing the bubble's
        // visibility.
        mTagView.setText(tag);
        if(contactData.mIndex.containsKey(tag)){
            mListView.setSelection(contactData.mIndex.get(tag));
        }
    }
}
