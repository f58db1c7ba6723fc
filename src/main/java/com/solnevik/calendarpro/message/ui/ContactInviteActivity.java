/*
 * Lists the messages of one group passed in the intent: "data" holds the list and "group_type"
 * picks the title, styling and row kind used by MessageListAdapter. onCreate binds the views, adds
 * the optional header, sets the title and attaches the adapter. It then marks every unread message
 * as read and saves each one through MessageDao.
 */
package com.solnevik.calendarpro.message.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.utils.DisplayUtils;

import java.util.List;

public class ContactInviteActivity extends AbstractActivity {
    private List<Message2> messages;
    private MessageListAdapter adapter;

    @Bind(R.id.listview)
    ListView mListView;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.root)
    View root;

    private int groupType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_invite);
        ButterKnife.bind(this);
        // A missing extra gives 0, which gets the pending-event title and styling in initTitle but
        // no header row.
        groupType = getIntent().getIntExtra("group_type", 0);
        setImmerseToolbar();
        initTitle();
        initAdapter();

        // Must follow initAdapter, which assigns messages; if called earlier it would find null
        // and mark nothing.
        markAllRead();
    }

    private void setImmerseToolbar() {
        // The header is added before setAdapter runs in initAdapter, because older Android
        // ListView versions require header views to be added before the adapter.
        if (groupType == 2) { // 待定日程列表顶部占位
            View headerPlaceView = new View(this);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 1));
            headerPlaceView.setLayoutParams(layoutParams);
            mListView.addHeaderView(headerPlaceView);
        }
    }

    private void markAllRead() {
        if (null != messages) {
            for (Message2 message : messages) {
                if (message.mSee == 0) {
                    // Only messages still at mSee 0 are written back, so messages that are already
                    // read cause no database update.
                    message.mSee = 1;
                    MessageDao.getIns().updateData(message);
                }
            }
        }
    }

    private void initAdapter() {
        adapter = new MessageListAdapter(this, groupType);
        // The same list object is handed to the adapter, so rows the adapter removes also leave
        // this field.
        messages = (List<Message2>) getIntent().getSerializableExtra("data");
        adapter.setDatas(messages);
        mListView.setAdapter(adapter);

    }

    private void initTitle() {
        if (groupType == 1) {
            mTitle.setText("通知");
        } else if (groupType == 3) {
            mTitle.setText("邀请联系人");
        } else {
            mTitle.setText("待定日程");
            // Pending-event rows are set apart by a transparent 10dp divider on the page
            // background colour.
            root.setBackgroundColor(getResources().getColor(R.color.page_color));
            mListView.setDivider(getResources().getDrawable(R.drawable.transparency_drawable));
            mListView.setDividerHeight(DisplayUtils.dip2px(this, 10));
        }


    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }
}
