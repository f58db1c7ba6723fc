/*
 * Shows a selectable contact list with section headers and keeps the chosen contacts in
 * selectedContacts. Rows with non-empty header text use HeadHolder, and contact rows use
 * ViewHolder, which marks its select view from the selection each time it binds. A tap on a row
 * goes to ContactSelectActivity.onClickItem. onItemClick and setSelectList change the selection
 * and redraw the whole list so the marks stay current.
 */
package com.solnevik.calendarpro.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.contact.ui.ContactSelectActivity;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends HolderListAdapter<ContactListAdapter.ContactListHolder, Contact> {

    /**
     * Membership is tested with contains and remove, so it follows Contact.equals.
     */
    List<Contact> selectedContacts = new ArrayList<>();

    @Override
    public ContactListHolder createViewHolder(int position, ViewGroup parent) {
        return getItemViewType(position) == 0 ? new ViewHolder(parent) : new HeadHolder(parent);
    }

    /**
     * Toggles the contact and returns true if it was added, false if it was removed. The list is
     * redrawn either way.
     */
    public boolean onItemClick(Contact contact) {
        if (selectedContacts.contains(contact)) {
            selectedContacts.remove(contact);
            notifyDataSetChanged();
            return false;
        } else {
            selectedContacts.add(contact);
            notifyDataSetChanged();
            return true;
        }
    }

    /**
     * Replaces the selection with the given contacts; null leaves the selection empty.
     */
    public void setSelectList(List<Contact> contacts) {
        selectedContacts.clear();
        if (contacts != null) {
            selectedContacts.addAll(contacts);
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindViewHolder(ContactListHolder holder, int position) {
        int preType = position != 0 ? getItemViewType(position - 1) : 0;
        // The flag is true when the row is neither first nor directly under a header, and
        // ViewHolder then shows its divider.
        holder.bind(getItem(position), preType != 1 && position != 0);
    }

    @Override
    public int getItemViewType(int position) {
        Contact contact = getItem(position);
        return (TextUtils.isEmpty(contact.header) ? 0 : 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public abstract class ContactListHolder extends ItemViewHolder<Contact> {
        public ContactListHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
        }

        public void bind(Contact item, boolean hideDivide) {
            this.bind(item);
        }
    }

    public class HeadHolder extends ContactListHolder {
        @Bind(R.id.head_view)
        TextView mHeadView;

        public HeadHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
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


    public class ViewHolder extends ContactListHolder {
        @Bind(R.id.head_view)
        ImageView mHeadView;
        @Bind(R.id.user_name)
        TextView mUserName;
        @Bind(R.id.divider)
        View mDivider;
        @Bind(R.id.select_view)
        ImageView mSelectView;
        Contact contact;

        public ViewHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.contact_list_item_layout;
        }

        @Override
        public void bind(Contact item) {
            // Stored for onClickItem, which forwards it to the activity.
            contact = item;
            mUserName.setText(item.name);
            ImageLoader.loadCircle(mHeadView, item.avatar);
        }

        @Override
        public void bind(Contact item, boolean hideDivide) {
            super.bind(item, hideDivide);
            mDivider.setVisibility(hideDivide ? View.VISIBLE : View.GONE);
            // Reflects selectedContacts, so the rebind after notifyDataSetChanged updates the
            // mark.
            mSelectView.setSelected(selectedContacts.contains(item));
        }

        /**
         * The holder's context must be a ContactSelectActivity; any other context makes the cast
         * throw ClassCastException.
         */
        @OnClick(R.id.item_click)
        public void onClickItem() {
            ((ContactSelectActivity) context).onClickItem(contact);
        }
    }
}
