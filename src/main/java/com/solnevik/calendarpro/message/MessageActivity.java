/*
 * Shows the locally stored notification messages as a list of grouped items. Every reload reads
 * all rows from MessageDao, sorts them newest first, groups them into at most four items and hands
 * those to the adapter. Reloads happen on create, after a server sync, when an item reports a
 * change, and on two EventBus events. On pause, unseen messages in the operate item are marked
 * seen and written back. The EventBus registration made in onCreate is removed in onDestroy.
 */
package com.solnevik.calendarpro.message;

import bolts.Continuation;
import bolts.Task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.contact.ui.AddContactActivity;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.message.item.GroupMessageItem;
import com.solnevik.calendarpro.message.item.MessageItem;
import com.solnevik.calendarpro.message.item.OperateMessageItem;
import com.solnevik.calendarpro.message.ui.MessageItemAdapter;
import com.solnevik.calendarpro.model.MessageChangedEvent;
import com.solnevik.calendarpro.model.FlagHolder;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageActivity extends AbstractActivity  {

	@Bind(R.id.listview)
	ListView mListView;

	private MessageItemAdapter adapter;

	/**
	 * Passed to the items that can act on messages, so that an action inside an item rebuilds the
	 * whole list from the database.
	 */
	MessageItem.OperateListener operateListener = new MessageItem.OperateListener() {
		@Override
		public void itemsChange() {
			reloadMessages();
		}
	};

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// Binding must come before setImmerseToolbar, which uses mListView; registering with
		// EventBus last means the event handlers only run once the adapter exists.
		ButterKnife.bind(this);
		setImmerseToolbar();
		EventBus.getDefault().register(this);
	}

	/**
	 * Sets up the list: empty view, adapter, then an immediate local load, then a server sync that
	 * reloads again when it reports true.
	 */
	private void setImmerseToolbar() {
		mListView.setEmptyView(findViewById(R.id.empty));
		adapter = new MessageItemAdapter();
		mListView.setAdapter(adapter);
		reloadMessages();
		syncMessages();
	}

	/**
	 * Always rebuilds the full item list rather than patching it. getAllMessages can return null,
	 * which both the sort and the grouping accept, giving an empty list.
	 */
	private void reloadMessages() {
		List<Message2> messages = MessageDao.getIns().getAllMessages();
		sortByTime(messages);
		adapter.setItems(getGroups(messages));
	}

	//根据发信时间降序列表项
	private void sortByTime(List<Message2> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		// Compares mTime values directly instead of subtracting, so large long differences cannot
		// overflow into the wrong sign; equal times keep their database order because
		// Collections.sort is stable. For example, times 5, 9, 7 come out as 9, 7, 5.
		Collections.sort(messages, new Comparator<Message2>() {
			@Override
			public int compare(Message2 lhs, Message2 rhs) {
				if (lhs.mTime > rhs.mTime) {
					return -1;
				} else if (lhs.mTime < rhs.mTime) {
					return 1;
				}
				return 0;
			}
		});
	}

	private void syncMessages() {
		CalendarSyncApi.getInstance().updateMessage().continueWith(new Continuation<Boolean, Object>() {
			@Override
			public Object then(Task<Boolean> task) throws Exception {
				// Only a true sync result triggers the reload; the continuation always returns
				// null.
				if (task == null) {
					return null;
				}
				if (Boolean.TRUE.equals(task.getResult())) {
					reloadMessages();
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * Each item is created on first need, so kinds with no messages produce no item. Normal
	 * notices go to group type 1, accepted event invites to group type 2, and chat and phone
	 * invites share group type 3. Unaccepted event invites, plus edit, delete and share notices,
	 * all go to the single operate item. Other event types, such as join, are dropped. Because the
	 * input is sorted, each item receives its messages newest first.
	 */
	public List<MessageItem> getGroups(List<Message2> messages) {
		List<MessageItem> result = new ArrayList<>();
		if (messages == null || messages.isEmpty()) {
			return result;
		}
		OperateMessageItem operateItem = null;
		GroupMessageItem groupItem = null;
		GroupMessageItem chatGroupItem = null;
		GroupMessageItem inviteGroupItem = null;

		for (Message2 message : messages) {
			if (message.mNotifyType == Message2.NOTIFY_TYPE_NORMAL) {//普通通知
				if (groupItem == null) {
					groupItem = new GroupMessageItem(this, 1);
				}
				groupItem.addMessageTable(message);
			} else {//操作通知
				// Status 1 means accepted; both 0 (pending) and -1 (refused) land in the operate
				// item.
				if (message.mEventType == Message2.EVENT_TYPE_EVENT_INVITE) {//邀请别人参加事件
					if (message.mInviteContactStatus == 1) {//同意邀请
						if (inviteGroupItem == null) {
							inviteGroupItem = new GroupMessageItem(this, 2);
						}
						inviteGroupItem.setOperateListener(operateListener);
						inviteGroupItem.addMessageTable(message);
					} else {//未接受邀请
						if (operateItem == null) {
							operateItem = new OperateMessageItem(this, 0);
						}
						operateItem.setOperateListener(operateListener);
						operateItem.addMessageTable(message);
					}
				} else if (message.mEventType == Message2.EVENT_TYPE_CHAT_INVITE) {//邀请我加微聊
					if (chatGroupItem == null) {
						chatGroupItem = new GroupMessageItem(this, 3);
					}
					chatGroupItem.addMessageTable(message);
				} else if (message.mEventType == Message2.EVENT_TYPE_PHONE_INVITE) {
					if (chatGroupItem == null) {
						chatGroupItem = new GroupMessageItem(this, 3);
					}
					chatGroupItem.addMessageTable(message);
				} else if (message.mEventType == Message2.EVENT_TYPE_EVENT_EDIT//推送编辑事件通知
						|| message.mEventType == Message2.EVENT_TYPE_EVENT_DELETE//推送删除事件通知
						|| message.mEventType == Message2.EVENT_TYPE_EVENT_SHARE//分享日程
						){
					if (operateItem == null) {
						operateItem = new OperateMessageItem(this, 0);
					}
					operateItem.setOperateListener(operateListener);
					operateItem.addMessageTable(message);
				}
			}
		}
		// Output order is fixed regardless of message times. For example, a normal notice, an
		// accepted event invite and a phone invite give the normal group, then the chat group,
		// then the invite group.
		if (operateItem != null) {
			result.add(operateItem);
		}
		if (groupItem != null) {
			result.add(groupItem);
		}
		if (chatGroupItem != null) {
			result.add(chatGroupItem);
		}
		if (inviteGroupItem != null) {
			result.add(inviteGroupItem);
		}
		return result;
	}

	@OnClick(R.id.add)
	public void onClickAdd() {
		startActivity(new Intent(this, AddContactActivity.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the operate item's messages are marked; each changed row is saved through
		// updateData keyed by notifyid, and rows already at 1 cause no write.
		OperateMessageItem operateItem = adapter.getOperateItem();
		if(operateItem!=null && operateItem.messages != null ){
			for (Message2 message : operateItem.messages) {
				if (message.mSee == 0) {
					message.mSee = 1;
					MessageDao.getIns().updateData(message);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventChangeEvent(FlagHolder messageEvent) {
		reloadMessages();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventAccept(MessageChangedEvent event) {
		reloadMessages();
	}

	@OnClick(R.id.back)
	public void onClickBack() {
		finish();
	}

}
