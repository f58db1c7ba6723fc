/*
 * Backs a photo grid for PictureSelectActivity: each cell loads its PhotoItem's uri with Glide
 * into a SelectImageView and mirrors the item's select flag. Taps go to the reused holder, which,
 * by mode and the activity's select type, toggles one item under a cap of nine photos overall,
 * keeps only one item selected, or closes the picker and opens CropActivity. The select flags on
 * the shared PhotoItem list are the only record of the selection. getSelectPhoto later reads them
 * back as file paths, and setButtonEnable receives the count after each change.
 */
package com.solnevik.calendarpro.picture.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.picture.CropActivity;
import com.solnevik.calendarpro.picture.PictureSelectActivity;
import com.solnevik.calendarpro.picture.model.PhotoItem;
import com.solnevik.calendarpro.picture.widget.SelectImageView;
import com.solnevik.calendarpro.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectAdapter extends PictureBaseAdapter {

	private List<PhotoItem> photos;
	private LayoutInflater inflater;
	/**
	 * 0 treats taps as selection; any other value opens the cropper on tap.
	 */
	private int mode = 0;

	private int selectType;
	private PictureSelectActivity activity;

	public PhotoSelectAdapter(List<PhotoItem> photos, LayoutInflater inflater,
			PictureSelectActivity activity, int mode) {
		this.activity = activity;
		this.photos = photos;
		this.inflater = inflater;
		this.mode = mode;
		// Read once here, so a later change of the activity's select type does not reach this
		// adapter.
		this.selectType = activity.getSelectType();
	}

	/**
	 * Collects file paths of selected photos in list order. With haveHint true at most 9 -
	 * countPic paths are returned, and a toast appears when one more selected photo would pass
	 * that limit; e.g. countPic 3 allows 6. With haveHint false every selected photo is returned.
	 */
	public ArrayList<String> getSelectPhoto(int countPic, boolean haveHint) {
		ArrayList<String> photoList = new ArrayList<String>();
		for (PhotoItem photo : photos) {
			if (photo.isSelect()) {
				if (photoList.size() < 9 - countPic || !haveHint) {
					photoList.add(Uri.parse(photo.getUri()).getPath());
				} else {
					if (haveHint) {
						Toast.makeText(
								activity,
								activity.getString(R.string.note_photo_max_count),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
		return photoList;
	}

	@Override
	public int getCount() {
		return photos.size();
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
		PhotoItemHolder holder;
		// Recycled cells keep their holder in the view tag, so inflation and view lookup happen
		// only for new cells.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.wnl_jishi_gridview_item_layout, null);
			holder = new PhotoItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PhotoItemHolder) (convertView.getTag());
		}
		holder.buidView(photos.get(position));
		return convertView;
	}

	/**
	 * 图片列表项的viewholder
	 * 
	 */
	class PhotoItemHolder implements View.OnClickListener {
		public SelectImageView imageView;
		/**
		 * Rebound on every buidView, so a tap acts on whichever item the recycled cell shows now.
		 */
		private PhotoItem photo;

		public PhotoItemHolder(View view) {
			imageView = (SelectImageView) view.findViewById(R.id.item_image);
			imageView.setOnClickListener(this);
			imageView.requestFocus();
		}

		public void buidView(PhotoItem photo) {
			this.photo = photo;
			Glide.with(AppContext.getContext()).
					load(photo.getUri()).into(imageView);
			imageView.setSelected(photo.isSelect());
		}

		@Override
		public void onClick(View v) {
			if (photo != null) {
				if (mode == 0) {
					// Multi-select branch: counts current selections and refuses a new one once
					// countPic plus that count reaches 9 (e.g. 4 earlier + 5 here). Otherwise it
					// flips this item and reports the new count.
					if (selectType == 1001) {// 多选
						int count = 0;// 选中的图片数量
						for (int i = 0; i < photos.size(); i++) {
							if (photos.get(i).isSelect())
								count++;
						}
						if (!photo.isSelect()) {// 如果此图片没有选中
							if (activity.getCountPic() + count >= 9) {
								Toast.makeText(
										activity,
										activity.getString(R.string.note_photo_max_count),
										Toast.LENGTH_SHORT).show();
								return;
							}
							++count;
						} else {// 如果选中
							--count;
						}

						// 改变相反的选中状态
						photo.setSelect(!imageView.isSelected());
						// The model was set from the view state before this flip, so model and
						// view both end on the same new value.
						imageView.setSelected(!imageView.isSelected());

						activity.setButtonEnable(count);
					} else {// 单选
						// Single-select: clears every flag, then sets this item to the opposite of
						// its shown state, so tapping the selected photo deselects it. The data
						// refresh redraws every cell, this one included, from the flags.
						for(int i = 0; i<photos.size(); i++){
							if(photos.get(i).isSelect())
								photos.get(i).setSelect(false);
						}
						photo.setSelect(!imageView.isSelected());
						activity.setButtonEnable(!imageView.isSelected()?1:0);
						PhotoSelectAdapter.this.notifyDataSetChanged();
					}

				} else {// 裁剪
					activity.finish();
					Intent intent = new Intent(activity, CropActivity.class);
					intent.putExtra("uri_path",
							photo.getUri());
					activity.startActivity(intent);
				}
			}
		}
	}

}
