/*
 * Shows the user's contacts in a list with a side letter bar, a search box and per-item delete.
 * Every load runs EventStore.searchContact with the current search text on a background thread and
 * stores the result in contactData. It then pushes the contacts and letter tags to the adapter and
 * the letter bar on the UI thread. Loads run on creation, after the server contact refresh, after
 * every search edit and after a successful delete, and each new load cancels the previous one.
 * Letter-bar touches jump the list to the position stored for that letter in contactData.mIndex.
 */
package com.solnevik.calendarpro.contact.ui;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.contact.adapter.ContactAdapter;
import com.solnevik.calendarpro.contact.widget.LettersView;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.core.TextChangeListener;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.mode.ContactData;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.utils.ToastUtils;

import java.util.concurrent.Callable;

public class ContactActivity extends AbstractActivity implements AdapterView.OnItemClickListener, ContactAdapter.DeleteListener, LettersView.TouchListener {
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

    ContactAdapter contactAdapter;
    /**
     * Token source of the latest loadContacts call; each call cancels and replaces it.
     */
    CancellationTokenSource tokenSource;
    /**
     * Set on the UI thread by the continuation of the latest load and read there and by the
     * letter-bar callbacks; it is null until the first search finishes.
     */
    ContactData contactData = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_layout);
        ButterKnife.bind(this);
        showCursorOnTouch(mSearchView);
        initListView();
        loadContacts();
        setImmerseToolbar();
    }

    private void setImmerseToolbar() {
        // Unlike the add screen, this reloads whether the refresh succeeded, failed or was
        // cancelled.
        CalendarSyncApi.getInstance().refreshContact().continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                loadContacts();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadContacts() {
        // Typing starts one load per keystroke; cancelling the older token keeps its continuation
        // from refreshing the views after a newer load has begun.
        if(tokenSource!=null){
            tokenSource.cancel();
        }
        tokenSource = new CancellationTokenSource();
        final CancellationToken  token = tokenSource.getToken();
        final String query = mSearchView.getText().toString();
        Task.callInBackground(new Callable<ContactData>() {
            @Override
            public ContactData call() throws Exception {
                return EventStore.getInstance().searchContact(query,null);
            }
        },token).continueWith(new Continuation<ContactData, Object>() {
            @Override
            public Object then(Task<ContactData> task) throws Exception {
                if (!task.isFaulted() && !task.isCancelled()) {
                    contactData = task.getResult();
                }
                // Skipped while no search has produced data, so the adapter stays as it was and
                // the list keeps showing its empty view.
                if(contactData!=null){
                    contactAdapter.refresh(contactData.contacts);
                    mLetterView.refresh(contactData.tag);
                }
                return null;
            }
        },Task.UI_THREAD_EXECUTOR,token);
    }

    private void initListView() {
        contactAdapter = new ContactAdapter();
        contactAdapter.setDeleteListener(this);
        mListView.setAdapter(contactAdapter);
        mListView.setOnItemClickListener(this);
        // The ListView shows this view whenever the adapter reports no items.
        mListView.setEmptyView(mEmptyView);

        mSearchView.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadContacts();
            }
        });

        mLetterView.setTouchListener(this);
    }


    @OnClick(R.id.cancel)
    public void onClickBack() {
        finish();
    }
    @OnClick(R.id.add)
    public void onClickAdd(){
        startActivity(new Intent(ContactActivity.this,AddContactActivity.class));
    }

    @OnClick(R.id.add_contact)
    public void onClickAddContact() {
        startActivity(new Intent(ContactActivity.this,AddContactActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onTouchStart(String text) {
        mTagView.setText(text);
        mTagView.setVisibility(View.VISIBLE);
        // mIndex maps a letter tag to a list position; a letter with no entry leaves the scroll
        // position unchanged.
        if (contactData.mIndex.containsKey(text)) {
            mListView.setSelection(contactData.mIndex.get(text));
        }
    }

    @Override
    public void onTouchEnd() {
        mTagView.setVisibility(View.GONE);
    }

    @Override
    public void onSelect(String text) {
        // Same lookup as onTouchStart, but it leaves the tag view's visibility alone, so the
        // bubble appears only once onTouchStart has shown it.
        mTagView.setText(text);
        if (contactData.mIndex.containsKey(text)) {
            mListView.setSelection(contactData.mIndex.get(text));
        }
    }

    @Override
    public void deleteContact(final Contact contact) {
        // The loading indicator stays up until the server reply arrives; hideLoading runs first in
        // the continuation on every outcome.
        showLoading();
        CalendarSyncApi.getInstance().deleteContact(contact.serverId).continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                hideLoading();
                if (task != null && task.getResult() != null) {
                    final JSONObject result = task.getResult();
                    // Only status 200 removes the local record. For example, a reply with status
                    // 200 deletes the contact from EventStore, re-runs the search and shows the
                    // success toast, while any other status passes the whole reply to ToastUtils.
                    if (result.getIntValue("status") == 200) {
                        EventStore.getInstance().deleteContact(contact);
                        loadContacts();
                        ToastUtils.showLongToast(ContactActivity.this, getString(R.string.contact_delete_success));
                    } else {
                        ToastUtils.showToast(ContactActivity.this, result);
                    }
                } else {
                    // A missing reply still produces a toast, with null passed in place of the
                    // reply.
                    ToastUtils.showToast(ContactActivity.this, null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
