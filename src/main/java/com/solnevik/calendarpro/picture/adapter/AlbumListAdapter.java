/*
 * Lists photo directories, where each entry is a list of PhotoItem from one directory. A row shows
 * the first item's directory name, a count built from the note_more_photo string and the list
 * size, and that first image loaded by Glide as a cover. Rows are reused through a holder kept in
 * the view tag.
 */
package com.solnevik.calendarpro.picture.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.picture.model.PhotoItem;
import com.solnevik.calendarpro.utils.AppContext;

import java.util.List;

/**
 * 包含全部图片的目录列表
 * 
 * 
 */
public class AlbumListAdapter extends PictureBaseAdapter {

	private List<List<PhotoItem>> albums;
	
	private LayoutInflater inflater;

	public AlbumListAdapter(List<List<PhotoItem>> albums,
			LayoutInflater inflater) {
		this.albums = albums;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.wnl_jishi_select_all_item_layout, null);
			holder = new AlbumItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AlbumItemHolder) (convertView.getTag());
		}
		// Only non-empty lists fill the row, since the name and the cover both come from item 0.
		if (albums.get(position).size() != 0) {
			PhotoItem photo = albums.get(position).get(0);
			holder.nameView.setText(photo.getDirName());
			// The list size is the format argument of note_more_photo, read through the inflater's
			// context, while Glide loads with the application context.
			holder.countView.setText(inflater.getContext().getString(R.string.note_more_photo, albums.get(position).size()));
			Glide.
					with(AppContext.getContext()).load(photo.getUri()).into(holder.icon);
		}
		return convertView;
	}

	/**
	 * 目录项的view holder
	 * 
	 */
	class AlbumItemHolder {
		public ImageView icon;
		public TextView nameView;
		public TextView countView;

		public AlbumItemHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.item_icon);
			nameView = (TextView) view.findViewById(R.id.item_name);
			countView = (TextView) view.findViewById(R.id.item_count);
		}

	}

}
