/*
 * Lays out a grid of circular contact avatars with equal-width columns and an optional row limit,
 * reporting clicks and whether the limit hides items. Three collections stay in step: data holds
 * the contacts, itemViews holds one ContactItem per contact in the same order, and itemViewMap
 * finds a ContactItem by serverId for removal. onMeasure derives the column count, horizontal gap
 * and row count from the width and the data. onLayout reuses those fields to place each avatar, so
 * placement depends on a prior measure pass.
 */
package com.solnevik.calendarpro.contact.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPersonView extends ViewGroup {

    private float itemSize = 0;
    private int columnCount = 0;
    /**
     * -1 means no row limit; any other value caps the rows counted for height and makes onMore
     * report true when more rows would be needed.
     */
    private int maxRows = 1;
    private int rowCount = 1;
    private float rowSpacing = 0;       // 行间距
    private float horizontalGap = 0;    // 水平间距
    private float sidePadding = 0;      // 左右间距
    private float contentSize = 0;      // 头像大小
    private float innerPadding = 0;     // 头像间距

    private List<Contact> data = new ArrayList<>();
    private MoreListener moreListener;
    private List<ContactItem> itemViews = new ArrayList<>();
    private Map<String, ContactItem> itemViewMap = new HashMap<>();
    private ItemClickListener itemClickListener;

    public ContactPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public void setOnItemClick(ItemClickListener clickListener){
        itemClickListener = clickListener;
    }

    public boolean hasData() {
        return !data.isEmpty();
    }

    public List<Contact> getData() {
        return data;
    }

    public void setMoreListener(MoreListener moreListener) {
        this.moreListener = moreListener;
    }

    private void initAttributes(AttributeSet attrs) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.ContactPersonView);
        itemSize = ta.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm));
        innerPadding = ta.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm));
        sidePadding = ta.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm));
        rowSpacing = ta.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.7f, dm));
        maxRows = ta.getInteger(4, -1);
        ta.recycle();

        // Each avatar is smaller than its cell by innerPadding on both sides; with the defaults,
        // 40dp minus 2 × 5dp gives 30dp.
        contentSize = itemSize - 2 * innerPadding;
    }

    public void addItem(Contact contact) {
        // Duplicates, as judged by the list's contains, are ignored; the view is added just before
        // the contact so both lists grow together.
        if (!data.contains(contact)) {
            addItemView(contact);
            data.add(contact);
        }
    }

    /**
     * Adds only the view and the map entry, so a caller must also put the contact into data, as
     * addItem does, to keep data and itemViews in step.
     */
    public void addItemView(Contact contact) {
        ContactItem itemView = new ContactItem();
        itemView.refresh(contact);
        addView(itemView.getItemView());
        itemViews.add(itemView);
        itemViewMap.put(contact.serverId, itemView);
    }

    public void removeContact(Contact contact){
        data.remove(contact);
        ContactItem itemView = itemViewMap.get(contact.serverId);
        // If no view is mapped for this serverId, only the data entry is removed.
        if(itemView != null){
            itemViews.remove(itemView);
            removeView(itemView.getItemView());
            itemViewMap.remove(contact.serverId);
        }
    }

    public void refresh(List<Contact> contacts) {
        data.clear();
        if (contacts != null) {
            data.addAll(contacts);
        }
        // The view lists are cleared before rebuilding because addItemView appends to them rather
        // than replacing entries.
        itemViewMap.clear();
        itemViews.clear();
        rebuildItemViews();
    }

    private void rebuildItemViews() {
        removeAllViews();
        for (Contact contact : data) {
            addItemView(contact);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measuredWidth = getMeasuredWidth();
        if (measuredWidth == 0) {
            return;
        }

        // Fits as many columns as allow n avatars plus n - 1 gaps of sidePadding in the width.
        // Example: width 300, contentSize 30 and sidePadding 10 give 310 / 40 = 7 columns, and the
        // gap then spreads the rest as (300 - 210) / 6 = 15.
        columnCount = (int) ((measuredWidth + sidePadding) / (contentSize + sidePadding));
        horizontalGap = (measuredWidth - contentSize * columnCount) / (columnCount - 1);
        // Ceiling division of contacts by columns: 10 contacts in 7 columns give 2 rows, and with
        // maxRows 1 the height covers one row while onMore reports true.
        int size = data.size() / columnCount + (data.size() % columnCount == 0 ? 0 : 1);
        rowCount = maxRows == -1 ? size : (size > maxRows ? maxRows : size);

        int height = 0;
        // With no contacts rowCount is 0, so the height is only the vertical padding.
        if (rowCount != 0) {
            height = (int) (itemSize * rowCount + rowSpacing * (rowCount - 1));
        }

        height += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension((int) measuredWidth, height);
        if(moreListener != null){
            // Called on every measure pass, so the listener may receive the same value repeatedly.
            moreListener.onMore((maxRows != -1 && size > maxRows));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skips placement until a measure pass has produced columns and the view has a width.
        if (columnCount <= 0 || getWidth() == 0) {
            return;
        }

        for (int i = 0; i < itemViews.size(); i++) {
            // Continuing the example, item 8 falls in column 1 and row 1: left is 1 × (30 + 15) =
            // 45, and top is paddingTop plus one cell height and rowSpacing plus innerPadding,
            // which insets the avatar vertically in its cell.
            int left = (int) ((i % columnCount) * (contentSize + horizontalGap));
            int top = getPaddingTop() + (int) ((i / columnCount) * (itemSize + rowSpacing) + innerPadding);
            ContactItem item = itemViews.get(i);
            item.getItemView().layout(left, top, (int) (left + contentSize), (int) (top + contentSize));
        }
    }

    public class ContactItem implements OnClickListener {
        Contact contact;
        ImageView avatarView;

        public ContactItem() {
            avatarView = new ImageView(getContext());
            // Sized from contentSize at construction; initAttributes sets it in the view's
            // constructor, before any item can be created.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) contentSize, (int) contentSize);
            avatarView.setLayoutParams(lp);
        }

        public View getItemView() {
            return avatarView;
        }

        public void refresh(Contact contact) {
            this.contact = contact;
            ImageLoader.loadCircle(avatarView, contact.avatar);
            // Clicks pass this item's current contact to the outer view's itemClickListener, if
            // one is set.
            avatarView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener != null){
                itemClickListener.onItem(contact);
            }
        }
    }

    public interface MoreListener{
        void onMore(boolean isMore);
    }

    public interface ItemClickListener{
        void onItem(Contact contact);
    }
}
