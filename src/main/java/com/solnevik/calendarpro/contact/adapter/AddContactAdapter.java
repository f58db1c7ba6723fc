/*
 * Lists contacts that can be added. Each row shows an add button or an added marker, and a single
 * placeholder row appears when the list has no data. getCount and getItemViewType look only at
 * whether the underlying list is empty, so createViewHolder builds an EmptyHolder for the
 * placeholder and an ItemHolder otherwise. Tapping add sends a request through CalendarSyncApi. On
 * a 200 status the contact is marked as added, stored through EventStore, and the list is redrawn
 * so the row flips to its added state.
 */
package com.solnevik.calendarpro.contact.adapter;

import bolts.Continuation;
import bolts.Task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.utils.ImageLoader;
import com.solnevik.calendarpro.utils.ToastUtils;

/**
 * Describe:添加联系人适配器
 */
public class AddContactAdapter extends HolderListAdapter<AddContactAdapter.AddContactHolder,Contact> {
    @Override
    public int getCount() {
        // An empty list reports one row so the placeholder is drawn; with 3 contacts it reports 3.
        return super.getCount()==0?1:super.getCount();
    }

    @Override
    public AddContactHolder createViewHolder(int position, ViewGroup parent) {
        AddContactHolder holder=null;
        // The type ignores the argument and depends only on whether the data is empty. Type 0
        // builds EmptyHolder; 1 or any other value builds ItemHolder.
        switch (getItemViewType(position)) {
            case 0: //空
                holder = new EmptyHolder(parent);
                break;
            case 1:
                holder=new ItemHolder(parent);
                break;
            default:
                holder=new ItemHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void bindViewHolder(AddContactHolder holder, int position) {
        // The flag is true only for the last row, so ItemHolder hides its divider there. The lone
        // placeholder row also gets true, and EmptyHolder ignores it.
        holder.bind(getItem(position),position==getCount()-1);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getCount()==0?0:1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public  abstract class AddContactHolder extends ItemViewHolder<Contact> {
        public AddContactHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
        }

        /**
         * Ignores the divider flag by default. Holders with a divider override this and call it
         * first.
         */
        public void bind(Contact item,boolean hideDivide){
            bind(item);
        }
    }

    public class EmptyHolder extends AddContactHolder{

        public EmptyHolder(ViewGroup parent) {
            super(parent);
        }
        @Override
        public int getLayoutRes() {
            return R.layout.contact_add_empty;
        }

        @Override
        public void bind(Contact item) {

        }
    }

    public class ItemHolder extends AddContactHolder{
        @Bind(R.id.head_view)
         ImageView mHeadView;
         @Bind(R.id.user_name)
         TextView mUserName;
         @Bind(R.id.add_contact)
         View mAddView;
        @Bind(R.id.add_contacted)
         View mAddViewEd;
        @Bind(R.id.divider_view)
        View mDividerView;
        Contact contact;
        public ItemHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this,itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.contact_add_item_layout;
        }

        @Override
        public void bind(Contact item) {
            // Kept so that onClickAdd knows which serverId to send.
            contact=item;
            mUserName.setText(item.name);
            ImageLoader.loadCircle(mHeadView,item.avatar);
            // Status 0 shows the add button and hides the added marker. Any other status swaps the
            // two.
            mAddView.setVisibility(item.status==0?View.VISIBLE:View.GONE);
            mAddViewEd.setVisibility(item.status==0?View.GONE:View.VISIBLE);
        }

        @Override
        public void bind(Contact item, boolean hideDivide) {
            super.bind(item, hideDivide);
            mDividerView.setVisibility(hideDivide?View.GONE:View.VISIBLE);
        }

        @OnClick(R.id.add_contact)
        public void onClickAdd(){
            // Loading is shown only inside an AbstractActivity. The callback hides it the same way
            // before it looks at the result.
            if(context !=null&& context instanceof AbstractActivity){
                ((AbstractActivity)context).showLoading();
            }
            CalendarSyncApi.getInstance().addContact(contact.serverId)
                    .continueWith(new Continuation<JSONObject, Object>() {
                        @Override
                        public Object then(Task<JSONObject> task) throws Exception {
                            if(context !=null&& context instanceof AbstractActivity){
                                ((AbstractActivity)context).hideLoading();
                            }
                            if(task!=null&&task.getResult()!=null){
                                JSONObject data=task.getResult();
                                // Only status 200 counts as success. Any other body goes to
                                // ToastUtils, and a missing result is reported as null.
                                if(data.getIntValue("status")==200){
                                    // Setting status to 1 before notifyDataSetChanged makes the
                                    // rebind show the added marker instead of the button.
                                    contact.status =1;
                                    EventStore.getInstance().addContact(contact);
                                    notifyDataSetChanged();
                                    Toast.makeText(context,"发送成功",Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    ToastUtils.showToast(context,data);
                                }
                            }else{
                                ToastUtils.showToast(context,null);
                            }
                            return null;
                        }
                    },Task.UI_THREAD_EXECUTOR);
        }
    }
}
