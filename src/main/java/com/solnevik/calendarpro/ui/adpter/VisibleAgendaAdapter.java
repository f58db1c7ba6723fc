/*
 * Lists event types for visibility choice: the system types first, then the custom ones. When
 * system types exist, a header row with a switch comes first and turns all of them on or off at
 * once. Each type's choice is kept in its own isSelect flag. The switch state is kept in
 * systemChecked, which header switches and item taps both write. refresh loads the data, the
 * holders change it in place, and save hands the same objects to ChannelSettings.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.ChannelSettings;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.widget.EventTypeColorView;
import com.solnevik.calendarpro.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class VisibleAgendaAdapter extends HolderListAdapter<VisibleAgendaAdapter.AgendaHolder, EventType> {

    /**
     * Public and shared: the header reads it on bind, and the header switch and taps on system
     * items both write it.
     */
    public boolean systemChecked = true;
    List<EventType> systemTypes = new ArrayList<>();
    List<EventType> customTypes = new ArrayList<>();

    /**
     * Both lists are copied into the adapter's own lists, and a null list counts as empty. items
     * is rebuilt as system followed by custom, and the group-heading logic in ItemHolder depends
     * on that order.
     */
    public void refresh(List<EventType> systemTypes, List<EventType> customTypes, boolean systemVisible) {
        this.systemTypes.clear();
        this.customTypes.clear();
        this.systemChecked = systemVisible;
        if (systemTypes != null) {
            this.systemTypes.addAll(systemTypes);
        }
        if (customTypes != null) {
            this.customTypes.addAll(customTypes);
        }
        items.clear();
        items.addAll(this.systemTypes);
        items.addAll(this.customTypes);
        notifyDataSetChanged();
    }

    /**
     * The EventType objects in these lists are the ones taps changed, so their isSelect flags are
     * saved as the user left them.
     */
    public void save(){
       ChannelSettings.save(systemTypes,customTypes,systemChecked);
    }

    @Override
    public int getCount() {
        // For example, 2 system and 3 custom types give 6 rows with the header. With no system
        // types, 3 custom types give 3 rows and no header.
        return systemTypes.isEmpty() ? super.getCount() : super.getCount() + 1;
    }

    @Override
    public AgendaHolder createViewHolder(int position, ViewGroup parent) {
        AgendaHolder holder;
        switch (getItemViewType(position)) {
            case 0:
                holder = new SystemHeadHolder(parent);
                break;
            case 1:
                holder = new ItemHolder(parent);
                break;
            default:
                holder = new ItemHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the header, and only when system types exist; every other row is an item.
        return position == 0 && !systemTypes.isEmpty() ? 0 : 1;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void bindViewHolder(AgendaHolder holder, int position) {
        // With a header, row 1 maps to item 0 and row 0 passes index -1. SystemHeadHolder.bind
        // ignores its item, so that index is never used there.
        holder.bind(getItem(systemTypes.isEmpty() ? position : position - 1), systemTypes.isEmpty() ? position : position - 1);
    }

    /**
     * The extra position argument gives ItemHolder the item's index, so it can compare the item
     * with the previous one.
     */
    abstract class AgendaHolder extends ItemViewHolder<EventType> {

        public AgendaHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
        }
        /**
         * By default the index is dropped and the one-argument bind does the work.
         */
        public void bind(EventType item,int position) {
            bind(item);
        }
    }

    public class SystemHeadHolder extends AgendaHolder implements SwitchButton.OnCheckChangeListener {

        @Bind(R.id.switch_button)
        SwitchButton mSwitch;

        public SystemHeadHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
            // The holder registers itself as the switch listener once, when it is created.
            mSwitch.setSwitchCheckListener(this);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.visible_agenda_system_head_layout;
        }

        @Override
        public void bind(EventType item) {
            // The switch is set from systemChecked on each bind, so a change made by an item tap
            // shows up after the redraw.
            mSwitch.setOpen(systemChecked, false);
        }

        /**
         * Flipping the switch sets every system type's isSelect to match. The tracker event fires
         * only when it is turned off.
         */
        @Override
        public void onCheckChange(boolean isChecked) {
            systemChecked = isChecked;
            for(EventType type : systemTypes){
                type.isSelect = isChecked;
            }
            if(!systemChecked){
                EventTracker.onEvent("see.sys.off", null);
            }
            notifyDataSetChanged();
        }
    }


    public class ItemHolder extends AgendaHolder {

        @Bind(R.id.item_group)
        TextView mItemGroup;
        @Bind(R.id.item_divider)
        View mItemDivider;
        @Bind(R.id.color_view)
        EventTypeColorView mColorView;
        @Bind(R.id.item_name)
        TextView mItemName;
        @Bind(R.id.select_view)
        ImageView mSelectView;

        EventType type;

        public ItemHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.visible_agenda_item_layout;
        }

        @Override
        public void bind(EventType item) {
            // The type is kept so the tap handler can flip its isSelect.
            this.type = item;
            mItemName.setText(item.name);
            mSelectView.setSelected(item.isSelect);
            mColorView.setColor(item.getTypeColor());
        }

        @Override
        public void bind(EventType item, int position) {
            super.bind(item, position);
            // The position is an index into items, already shifted past the header. The first item
            // always shows its group heading.
            if (position == 0) {
                mItemDivider.setVisibility(View.GONE);
                mItemGroup.setVisibility(View.VISIBLE);
                mItemGroup.setText(item.groupName);
            } else {
                // The previous item is fetched with the same index scheme that bindViewHolder
                // used. For groups A, A, B, index 1 gets a divider and index 2 gets heading B.
                EventType preType = getItem(position - 1);
                // An empty previous group name always starts a new heading, even when this item's
                // name is empty too.
                if (!TextUtils.isEmpty(preType.groupName) && preType.groupName.equals(item.groupName)) {
                    mItemDivider.setVisibility(View.VISIBLE);
                    mItemGroup.setVisibility(View.GONE);
                } else {
                    mItemDivider.setVisibility(View.GONE);
                    mItemGroup.setVisibility(View.VISIBLE);
                    mItemGroup.setText(item.groupName);
                }
            }
        }

        @OnClick(R.id.item_view)
        public void onClickItem(){
            // The flag is flipped on the shared EventType object, and save later stores that
            // object.
            type.isSelect = !type.isSelect;
            // For example, with two system types both off, selecting one sets systemChecked to
            // true. Deselecting it again sets it back to false.
            if(!systemTypes.isEmpty() && systemTypes.contains(type)){
                // the system switch stays on while any system type is selected
                boolean t = false;
                for(EventType st : systemTypes){
                    if(st.isSelect){
                        t = true;
                        break;
                    }
                }
                systemChecked = t ;
                notifyDataSetChanged();
            }else{
                // Custom types never touch systemChecked, so only a redraw is needed.
                notifyDataSetChanged();
            }
        }
    }
}
