/*
 * Lets the user pick photos in two stages: an album list built from PhotoLoader.getPhotoByGround,
 * then a photo grid for the tapped album that slides in over the list. onItemClick opens a group,
 * which builds a fresh PhotoSelectAdapter, refreshes the selected count and title, and animates
 * the detail panel in. The back key, the title-bar back button and backToGroups reverse this, or
 * finish when the list is already showing. Selection state lives on the PhotoItem objects, and the
 * complete button returns the chosen paths to the caller under "image_list".
 */
package com.solnevik.calendarpro.picture;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.picture.adapter.AlbumListAdapter;
import com.solnevik.calendarpro.picture.imageutil.PhotoLoader;
import com.solnevik.calendarpro.picture.adapter.PhotoSelectAdapter;
import com.solnevik.calendarpro.picture.model.PhotoItem;

import java.util.List;

/**
 * 图片选择，先显示相册列表，点击一个相册，显示该相册的照片列表
 */
public class PictureSelectActivity extends PictureSelectBaseActivity implements View.OnClickListener  , AdapterView.OnItemClickListener{

    /**
     * Holds the photo grid. Its margins are animated to slide it across the album list, and its
     * visibility tells which stage is active.
     */
    private View detailPanel ;
    private GridView photoGrid;
    private PhotoSelectAdapter photoAdapter;

    private ListView listView ;
    private AlbumListAdapter folderAdapter ;
    private View bottomBar ;
    private TextView completeButton ;
    private TextView photoNumText ;
    /**
     * Read from the "type" extra. A value of 0 shows the bottom bar, and the value is also handed
     * to each PhotoSelectAdapter.
     */
    private int type = 0  ;

    /**
     * Number of photos the caller already has, from the "photocount" extra (0 if absent); it is
     * passed to getSelectPhoto when completing.
     */
    private int photoCount = 0 ;
    private int selectType ;
    /**
     * One inner list per album. The index matches the album list row, so a tapped position selects
     * its group directly.
     */
    private List<List<PhotoItem>> photoGroups ;
    public int getCountPic(){
        return this.photoCount ;
    }
    public int getSelectType(){return this.selectType ;}

    @Override
    protected void setImmerseToolbar() {
        // The title-bar cancel button leaves the picker entirely, at either stage.
        finish() ;
    }

    @Override
    protected void onBack() {
        backToGroups();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through the base override, so the layout lands inside the frame that
        // super.onCreate has already set up.
        setContentView(R.layout.wnl_activity_picture_select_layout);
        listView = (ListView)findViewById(R.id.list_view) ;
        photoGroups = PhotoLoader.getPhotoByGround(this) ;
        folderAdapter = new AlbumListAdapter(photoGroups, getLayoutInflater()) ;
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(this);
        photoCount = getIntent().getIntExtra("photocount",0) ;

        detailPanel = findViewById(R.id.photo_detailed);
        photoGrid = (GridView) findViewById(R.id.grid_view);
        completeButton = (TextView) findViewById(R.id.complete);
        photoNumText= (TextView) findViewById(R.id.photo_num);
        type = getIntent().getIntExtra("type",0) ;
        // Defaults to 1001, the same value PhotoSelectDialog passes when no select type is given.
        selectType = getIntent().getIntExtra("select_type",1001) ;
        bottomBar = findViewById(R.id.bottom_id);
        bottomBar.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        completeButton.setOnClickListener(this);
        // Starts at the album stage with the header hidden, which is the same state backToGroups
        // restores.
        setHeaderVisibility(View.INVISIBLE);
        setTitle(R.string.note_photo);


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete: {
                Intent intent = new Intent() ;
                // The selection is read from the adapter of the album opened last. The result code
                // 20202 equals the request code PhotoSelectDialog uses to start this screen.
                intent.putStringArrayListExtra("image_list",photoAdapter.getSelectPhoto(photoCount, true)) ;
                setResult(20202,intent);
                finish() ;
                break ;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // isShown is true only when the panel and all its ancestors are visible, so a back press
        // at the album stage falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && detailPanel!= null && detailPanel.isShown()) {
            backToGroups();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id ){
        openGroup(position);
    }

    private void showGroup(final int pos) {
        // A new adapter is built on every open. Selection survives because it is stored on the
        // PhotoItem objects, not in the adapter.
        photoAdapter = new PhotoSelectAdapter(photoGroups.get(pos), getLayoutInflater(), this, type);
        photoGrid.setAdapter(photoAdapter);
    }

    // select picture count
    private void updateSelectCount(final int pos) {
        // Counts only the current album's selected items; for example, 2 selected out of 30 gives
        // 2, which drives the complete button and the badge.
        int count = 0  ;
        for (int ii = 0  ; ii < photoGroups.get(pos).size() ; ii++) {
            if (photoGroups.get(pos).get(ii).isSelect()) {
                count++ ;
            }
        }
        setButtonEnable(count);
    }
    /**
     * With 0, the button is disabled, drawn in the unable colour, and the number is hidden. With
     * 3, it is enabled, red, and shows "3".
     */
    public void setButtonEnable(int curSelect){
        completeButton.setEnabled(curSelect > 0);
        int color = curSelect > 0 ? R.color.jishi_color_red : R.color.jishi_color_red_unable ;
        completeButton.setTextColor(getResources().getColor(color));
        String text = String.valueOf(curSelect);
        photoNumText.setText(text);
        photoNumText.setVisibility(curSelect == 0 ? View.GONE : View.VISIBLE);
    }
    private void openGroup(final int pos) {
        showGroup(pos);
        setHeaderVisibility(View.VISIBLE);
        updateSelectCount(pos);
        // The title comes from the first photo's folder name, so every group must hold at least
        // one photo.
        setTitleText(photoGroups.get(pos).get(0).getDirName());
        // The panel is made visible before it is measured, so the pre-draw callback can read its
        // real width.
        detailPanel.setVisibility(View.VISIBLE);
        final ViewTreeObserver observer =detailPanel.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed at once so the slide runs only once per open. Returning
                // false below cancels this frame, so the panel never flashes at its final place
                // first.
                if (observer.isAlive()) observer.removeOnPreDrawListener(this);
                final int w = detailPanel.getWidth();
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                valueAnimator.setDuration(300);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) detailPanel.getLayoutParams();
                        Float f = (Float) animation.getAnimatedValue();
                        // As the fraction goes from 0 to 1, leftMargin moves from w to 0. For
                        // example, w 1080 at f 0.5 gives margins 540 and -540, keeping the width
                        // fixed while the panel slides in from the right.
                        param.leftMargin = (int) (w - w * f);
                        param.rightMargin = -(int) (w - w * f);
                        detailPanel.requestLayout();
                        // ValueAnimator ends on exactly 1f, so this runs once at the end and hides
                        // the list underneath.
                        if (f == 1f) {
                            detailPanel.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                });
                valueAnimator.start();
                return false;
            }
        });
    }
    private void backToGroups() {
        if (listView.getVisibility() == View.VISIBLE) {
            // Already at the album stage, so back leaves the screen.
            finish() ;
        } else {
            setHeaderVisibility(View.INVISIBLE);
            setTitle(R.string.note_photo);
            // Shown first so it is already beneath the panel as the panel slides away.
            listView.setVisibility(View.VISIBLE);
            final ViewTreeObserver observer = listView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (observer.isAlive()) observer.removeOnPreDrawListener(this);
                    final int w = detailPanel.getWidth();
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f,1.0f);
                    valueAnimator.setDuration(200);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) detailPanel.getLayoutParams();
                            Float f = (Float) animation.getAnimatedValue();
                            // This reverses the opening: margins grow from 0 to w. For example, w
                            // 1080 at f 0.25 gives 270 and -270, pushing the panel off to the
                            // right over 200 ms.
                            param.leftMargin = (int) (w * f);
                            param.rightMargin = -(int) (w * f);
                            detailPanel.requestLayout();
                            if (f == 1f) {
                                listView.setVisibility(View.VISIBLE);
                                detailPanel.setVisibility(View.GONE);
                            }
                        }
                    });
                    valueAnimator.start();
                    return false;
                }
            });
        }
    }
}
