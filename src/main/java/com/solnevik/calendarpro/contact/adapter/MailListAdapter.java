/*
 * Lists phone-book contacts under section headers, each row showing name, phone and avatar beside
 * an invite button. Row type and divider follow the same rule as the other contact adapters:
 * non-empty header text makes a HeadHolder row, and a contact row shows its divider only when it
 * is neither first nor right under a header. The invite button opens an SMS composer addressed to
 * the contact's phone with invite text filled in.
 */
package com.solnevik.calendarpro.contact.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.config.OnlineConfig;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.utils.ImageLoader;

/**
 * Describe:通讯录联系人列表
 */
public class MailListAdapter extends HolderListAdapter<MailListAdapter.MailListHolder,Contact> {

    @Override
    public MailListHolder createViewHolder(int position, ViewGroup parent) {
        // A result of 0 builds ViewHolder; any other result builds HeadHolder.
        return getItemViewType(position)==0?new ViewHolder(parent):new HeadHolder(parent);
    }

    @Override
    public void bindViewHolder(MailListHolder holder, int position) {
        int preType=position!=0?getItemViewType(position-1):0;
        // For rows [header B, Ben, Bo], Ben gets false and no divider, and Bo gets true and a
        // divider.
        holder.bind(getItem(position),preType!=1&&position!=0);
    }

    @Override
    public int getItemViewType(int position) {
        Contact contact=getItem(position);
        return (TextUtils.isEmpty(contact.header)?0:1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public abstract class MailListHolder extends ItemViewHolder<Contact> {
        public MailListHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
        }

        public void bind(Contact item,boolean hideDivide){
            this.bind(item);
        }
    }

    public class HeadHolder extends MailListHolder{
        @Bind(R.id.head_view)
        TextView mHeadView;
        public HeadHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this,itemView);
        }
        @Override
        public int getLayoutRes() {
            return R.layout.contact_list_head_item_layout;
        }
        @Override
        public void bind(Contact item) {
            mHeadView.setText(item.header);
        }
    }
    public class ViewHolder extends MailListHolder {
        @Bind(R.id.head_view)
        ImageView mHeadView;
        @Bind(R.id.user_name)
        TextView mUserName;
        @Bind(R.id.divider)
        View mDivider;
        @Bind(R.id.user_phone)
        TextView mUserPhone;
        Contact contact;
        public ViewHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this,itemView);
        }
        @Override
        public int getLayoutRes() {
            return R.layout.contact_mail_list_item_layout;
        }


        @Override
        public void bind(Contact item) {
            // Kept so the invite button knows which phone number to use.
            contact=item;
            mUserName.setText(item.name);
            mUserPhone.setText(item.phone);
            ImageLoader.loadCircle(mHeadView,item.avatar);
        }
        @Override
        public void bind(Contact item, boolean hideDivide) {
            super.bind(item, hideDivide);
            mDivider.setVisibility(hideDivide?View.VISIBLE:View.GONE);
        }

        @OnClick(R.id.user_invite)
        public void onClickInvite(){
            // Skips taps made before any bind has set contact.
            if(contact!=null){
                sendInvite();
            }
        }

        private void sendInvite() {
            // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number.
            Uri uri = Uri.parse("smsto:"+contact.phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // sms_body prefills the message with the global group's invite_message value from
            // OnlineConfig, with the local invite_user_text string passed as the default.
            intent.putExtra("sms_body", OnlineConfig.getInstance().getItemConfigParams(context,"global","invite_message",context.getString(R.string.invite_user_text)));
            context.startActivity(intent);
        }
    }
}
