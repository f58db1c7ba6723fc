/*
 * Adapts a contact list with section header rows for a draggable list built on DragAdapter. A row
 * whose header text is non-empty is a header drawn by HeadHolder with dragging off. Every other
 * row is a contact drawn by ViewHolder, which can be dragged to reveal a tool layout holding a
 * delete control. Deletion is confirmed in a dialog and then handed to the DeleteListener, which
 * is left to remove the contact from the data.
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
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.UINoTitleDialog;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.utils.ImageLoader;
import com.solnevik.calendarpro.widget.drag.DragAdapter;
import com.solnevik.calendarpro.widget.drag.DragViewHolder;

public class ContactAdapter extends DragAdapter<ContactAdapter.ContactAdapterHolder, Contact> {

    /**
     * Receives a contact only after the user has confirmed the dialog.
     */
    public interface DeleteListener {
        void deleteContact(Contact contact);
    }

    /**
     * May stay null, in which case confirmed deletions do nothing.
     */
    private DeleteListener deleteListener;

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public ContactAdapterHolder createViewHolder(int position, ViewGroup parent) {
        ContactAdapterHolder holder = null;
        // Type 0 (empty header text) builds ViewHolder; type 1 builds HeadHolder.
        if (getItemViewType(position) == 0) {
            holder = new ViewHolder(parent);
        } else {
            holder = new HeadHolder(parent);
        }
        return holder;
    }

    @Override
    public void bindViewHolder(ContactAdapterHolder holder, int position) {
        // The flag is true when the row is not first and the row above is not a header. For rows
        // [header A, Ann, Bob], Ann gets false and Bob gets true.
        int preType = position != 0 ? getItemViewType(position - 1) : 0;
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


    public abstract class ContactAdapterHolder extends DragViewHolder<Contact> {
        public ContactAdapterHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
        }

        public void bind(Contact item, boolean hideDivide) {
            bind(item);
        }
    }

    public class HeadHolder extends ContactAdapterHolder {
        @Bind(R.id.head_view)
        TextView mHeadView;

        public HeadHolder(ViewGroup parent) {
            super(parent);
            // Fields are looked up under dragView, the content part of the draggable row.
            ButterKnife.bind(this, dragView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.contact_list_head_item_layout;
        }

        @Override
        protected boolean isDragEnabled() {
            return false;
        }

        @Override
        public void bind(Contact item) {
            mHeadView.setText(item.header);
        }
    }

    public class ViewHolder extends ContactAdapterHolder {
        @Bind(R.id.head_view)
        ImageView mHeadView;
        @Bind(R.id.user_name)
        TextView mUserName;
        @Bind(R.id.divider)
        View mDivider;

        private Contact contact;

        public ViewHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, dragView);
        }

        @Override
        protected boolean isDragEnabled() {
            return true;
        }

        @Override
        public int getToolRes() {
            return R.layout.contact_list_tool_layout;
        }

        @OnClick(R.id.delete)
        public void onClickDelete() {
            // Nothing happens until the two-argument bind has set contact.
            if (contact != null) {
                UINoTitleDialog.create(context, context.getString(R.string.contact_delete_okay))
                        .setListener(new OkayListener() {
                            @Override
                            public void onOkay() {
                                if (deleteListener != null) {
                                    deleteListener.deleteContact(contact);
                                }
                            }
                        })
                        .show();
            }

        }

        @Override
        public int getLayoutRes() {
            return R.layout.contact_my_list_item_layout;
        }

        @Override
        public void bind(Contact item) {
            mUserName.setText(item.name);
            ImageLoader.loadCircle(mHeadView, item.avatar);
        }

        @Override
        public void bind(Contact item, boolean hideDivide) {
            super.bind(item, hideDivide);
            // Despite the parameter name, true shows the divider. A divider therefore appears only
            // between two consecutive contact rows.
            mDivider.setVisibility(hideDivide ? View.VISIBLE : View.GONE);
            // Closed on every bind so a recycled row does not stay open from the contact it showed
            // before.
            dragView.close(false);
            // Set only here, not in bind(Contact), so deletion acts on the contact last bound
            // through bindViewHolder.
            contact = item;
        }
    }
}
