/*
 * A list adapter that shows several sections one after another, each led by its own header row.
 * Positions, items and view types are mapped to the section that holds them.
 */
package com.solnevik.calendarpro.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventTypeSectionAdapter extends BaseAdapter {

    /**
     * One section: its rows plus a header view shown above them.
     */
    public interface Section extends ListAdapter {
        View getHeaderView(View convertView, ViewGroup parent);
    }

    /**
     * View type 0 is the header row; the rows of a section follow after the types of the sections
     * before it.
     */
    private static final int TYPE_HEADER = 0;

    List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getCount() + 1;
        }
        return count;
    }

    /**
     * Returns the section holding the position; offset[0] receives the row inside it, -1 for the
     * header row, and offset[1] the first view type of the section.
     */
    private Section find(int position, int[] offset) {
        int typeBase = 1;
        for (Section section : sections) {
            int size = section.getCount() + 1;
            if (position < size) {
                offset[0] = position - 1;
                offset[1] = typeBase;
                return section;
            }
            position -= size;
            typeBase += section.getViewTypeCount();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public Object getItem(int position) {
        int[] offset = new int[2];
        Section section = find(position, offset);
        return offset[0] < 0 ? null : section.getItem(offset[0]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (Section section : sections) {
            count += section.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] offset = new int[2];
        Section section = find(position, offset);
        return offset[0] < 0 ? TYPE_HEADER : offset[1] + section.getItemViewType(offset[0]);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] offset = new int[2];
        Section section = find(position, offset);
        return offset[0] >= 0 && section.isEnabled(offset[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] offset = new int[2];
        Section section = find(position, offset);
        if (offset[0] < 0) {
            return section.getHeaderView(convertView, parent);
        }
        return section.getView(offset[0], convertView, parent);
    }
}
