/*
 * Lists map POI search results as rows showing a title and an assembled address, and hands a
 * tapped row's PoiItem to the hosting AddressActivity. The adapter creates one ViewHolder per row
 * and binds getItem(position) into it. The holder keeps the bound item so that its click handler
 * can report it later.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.ui.AddressActivity;

public class AddressAdapter extends HolderListAdapter<AddressAdapter.ViewHolder, PoiItem> {

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public class ViewHolder extends ItemViewHolder<PoiItem> {

        @Bind(R.id.address_name)
        TextView mName;
        @Bind(R.id.address_detail)
        TextView mDetail;
        PoiItem poiItem;

        public ViewHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
            // itemView must already exist once the super constructor returns, because
            // ButterKnife.bind reads the views from it.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.address_item_layout;
        }

        @Override
        public void bind(PoiItem item) {
            // Stored so that onClickItem reports the item this row shows now, even after the
            // holder has been recycled.
            poiItem = item;
            mName.setText(item.getTitle());

            String detail = "" + item.getProvinceName();
            // The city is appended only when it differs from the province text, so a place whose
            // province and city names match is not printed twice. For example, province "X" and
            // city "X" give "X" followed by the ad name and the snippet.
            if (!detail.equals(item.getCityName())) {
                detail += item.getCityName();
            }

            detail += item.getAdName();
            detail += item.getSnippet();
            mDetail.setText(detail);
        }

        /**
         * The context is cast to AddressActivity, so this holder only works inside that activity;
         * anywhere else a tap throws ClassCastException.
         */
        @OnClick(R.id.item_click)
        public void onClickItem() {
            ((AddressActivity) context).onClickItem(poiItem);
        }
    }
}
