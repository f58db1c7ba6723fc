/*
 * Shows the suggested-friend list under a header of two invite entries, plus a back button. On
 * creation it sets up the list and adapter, loads the locally stored probable friends at once, and
 * loads them again when the server refresh finishes. Each load runs the query on a background
 * thread and hands the result to the adapter on the UI thread. A newer load cancels the older one
 * through the shared token source. Header taps either start phone-contact invitation, after phone
 * binding, or share an invite text to WeChat.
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
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.config.OnlineConfig;
import com.solnevik.calendarpro.contact.adapter.AddContactAdapter;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.share.ShareBuilder;

import java.util.List;
import java.util.concurrent.Callable;

public class AddContactActivity extends AbstractActivity implements  View.OnClickListener {
    @Bind(R.id.list_view)
    ListView mListView;

    /**
     * Inflated once in initListView and added as the list header; its two invite groups send their
     * clicks to onClick.
     */
    private View headerView;
    AddContactAdapter adapter;
    /**
     * Token source of the most recent loadProbableFriends call, replaced on every load so that
     * only the latest result reaches the adapter.
     */
    CancellationTokenSource tokenSource;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        ButterKnife.bind(this);
        initListView();
        setImmerseToolbar();
    }

    private void setImmerseToolbar() {
        // Shows stored suggestions right away instead of waiting for the network refresh.
        loadProbableFriends();
        CalendarSyncApi.getInstance().refreshProbableFriend().continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                // Reloads unless the refresh was cancelled, so a refresh that ends in an error
                // still reloads what is stored locally.
                if(task!=null&&!task.isCancelled()) {
                    loadProbableFriends();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadProbableFriends() {
        // Cancelling the previous source keeps its pending continuation from refreshing the
        // adapter after this newer load has started.
        if(tokenSource!=null){
            tokenSource.cancel();
        }
        tokenSource = new CancellationTokenSource();
        final CancellationToken  token = tokenSource.getToken();
        Task.callInBackground(new Callable<List<Contact>>() {
            @Override
            public List<Contact> call() throws Exception {
                return EventStore.getInstance().queryProbableFriend();
            }
        },token).continueWith(new Continuation<List<Contact>, Object>() {
            @Override
            public Object then(Task<List<Contact>> task) throws Exception {
                // Runs on the UI thread; Bolts skips this continuation once its token is
                // cancelled, so a superseded query never overwrites the list.
                adapter.refresh(task.getResult());
                return null;
            }
        },Task.UI_THREAD_EXECUTOR,token);
    }

    private void initListView() {
        headerView = getLayoutInflater().inflate(R.layout.contact_add_header_layout, null);
        headerView.findViewById(R.id.invite_contacts_group).setOnClickListener(this);
        headerView.findViewById(R.id.invite_weixin_contacts_group).setOnClickListener(this);

        adapter = new AddContactAdapter();
        mListView.setAdapter(adapter);
        mListView.addHeaderView(headerView);
    }

    @OnClick(R.id.back)
    public void onClickBack(){
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.invite_contacts_group){
            // Phone-contact invitation needs a bound phone number; without one the user is sent to
            // phone binding instead of the mail list.
            if(!LoginManager.getIns().isBindPhone()){
                LoginManager.getIns().startPhone(this);
            }else{
                startActivity(new Intent(this, MailListActivity.class));
            }
        }else if(v.getId() == R.id.invite_weixin_contacts_group){
            // The invite text comes from the invite_message key in the global group of the online
            // config, with the bundled invite_user_text string passed as the default.
            String inviteText = OnlineConfig.getInstance().getItemConfigParams(this, "global", "invite_message", getString(R.string.invite_user_text));
            ShareBuilder.getApi(this)
                    .setWxPlatform()
                    .withText(inviteText)
                    .share();
        }
    }

}
