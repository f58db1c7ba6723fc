/*
 * Shows the palette from EventTypeManager as colour swatches and marks the chosen one. The
 * selection is kept in lower case and compared with each palette entry by exact string equality.
 * Every change rebinds all rows.
 */
package com.solnevik.calendarpro.shareCalendar.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.utils.EventTypeManager;
import com.solnevik.calendarpro.widget.EventTypeColorView;

public class ColorAdapter extends HolderListAdapter<ColorAdapter.ViewHolder, String> {

    private String selectColor;

    public ColorAdapter() {
        refresh(EventTypeManager.getInstance().getColorList());
    }

    public void setSelectColor(String selectColor) {
        // For example, "#1A2B3C" is stored as "#1a2b3c", so it marks a palette entry only if that
        // entry is also in lower case. Null and empty values pass through unchanged and mark
        // nothing.
        this.selectColor = !TextUtils.isEmpty(selectColor) ? selectColor.toLowerCase() : selectColor;
        notifyDataSetChanged();
    }

    public String getSelectColor() {
        return selectColor;
    }

    public class ViewHolder extends ItemViewHolder<String> {
        @Bind(R.id.color_view)
        EventTypeColorView mColorView;
        @Bind(R.id.select_view)
        View mSelectView;

        ViewHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.share_calendar_color_item_layout;
        }

        @Override
        public void bind(String item) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
            // every palette entry must be a valid colour string.
            mColorView.setColor(Color.parseColor(item));
            mSelectView.setVisibility(!TextUtils.isEmpty(selectColor) && item.equals(selectColor) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }
}
