/*
 * Bottom sheet offering to take a photo, pick from the gallery, or cancel. Each choice is checked
 * against a nine-photo limit. It then starts CameraActivity or PictureSelectActivity through the
 * host activity, first asking for permissions when the host is an AbstractActivity. Results come
 * back to the host activity's onActivityResult under request codes 10101 and 20202, and the dialog
 * dismisses itself after every choice.
 */
package com.solnevik.calendarpro.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.core.BottomDialog;

public class PhotoSelectDialog  extends BottomDialog implements View.OnClickListener {
    private int type = 0  ;
    private int photoCount = 0 ;
    /**
     * Host activity that launches the next screen, so results are delivered to it rather than to
     * this dialog.
     */
    private Activity activity ;
    private int selectType ;
    public PhotoSelectDialog(Context context,int photoCount ,Activity mContext ) {
        // Delegates with the default select type 1001.
        this(context,photoCount,mContext,1001) ;
    }
    public PhotoSelectDialog(Context context,int photoCount ,Activity mContext ,int selectType) {
        super(context);
        this.activity = mContext ;
        this.photoCount = photoCount ;
        // type keeps its default of 0 on this path.
        this.selectType = selectType ;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Width follows the window's current attribute width, and height fills the parent.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.wnl_jishi_photo_select_layout, null), new ViewGroup.LayoutParams(getWindow().getAttributes().width,  WindowManager.LayoutParams.MATCH_PARENT));
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.photo_select).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }
    /**
     * Sets only type. photoCount stays 0, so the nine-photo limit never blocks, and selectType
     * stays 0, which is the value the gallery receives.
     */
    public PhotoSelectDialog(Context context,Activity mContext ,int type) {
        super(context);
        this.type = type ;
        this.activity = mContext ;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.wnl_jishi_photo_select_layout, null), new ViewGroup.LayoutParams(getWindow().getAttributes().width,  WindowManager.LayoutParams.MATCH_PARENT));
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.photo_select).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    private void openCamera( ) {
        if (activity instanceof AbstractActivity) {
            AbstractActivity abstactActivity = (AbstractActivity) activity ;
            // Asks for camera and storage permission. The first Runnable starts CameraActivity,
            // and the second shows a toast saying camera permission is needed.
            abstactActivity.invokeWithPermission(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},null,new Runnable() {
                public void run() {
                    Intent intent = new Intent() ;
                    intent.setClass(getContext(), CameraActivity.class);
                    intent.putExtra("type",type) ;
                    activity.startActivityForResult(intent,10101);
                }
            }, new Runnable() {
                public void run() {
                    Toast.makeText(activity, "需要相机授权", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Hosts that are not an AbstractActivity start the camera without any permission
            // request.
            Intent intent = new Intent() ;
            intent.setClass(getContext(), CameraActivity.class);
            intent.putExtra("type",type) ;
            activity.startActivityForResult(intent , 10101);
        }
    }
    private void openGallery( ){
        if (activity instanceof AbstractActivity) {
            AbstractActivity abstactActivity = (AbstractActivity) activity ;
            // Needs only storage permission. The extras carry the current count, select type and
            // type, which PictureSelectActivity reads in onCreate.
            abstactActivity.invokeWithPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},null,new Runnable() {
                public void run() {
                    Intent intent = new Intent() ;
                    intent.putExtra("photocount",photoCount) ;
                    intent.putExtra("select_type",selectType) ;
                    intent.setClass(getContext(), PictureSelectActivity.class);
                    intent.putExtra("type",type) ;
                    // 20202 is also the result code PictureSelectActivity sets when the user
                    // completes.
                    activity.startActivityForResult(intent , 20202);
                }
            }, new Runnable() {
                public void run() {
                    Toast.makeText(activity, "需要读取文件授权", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Intent intent = new Intent() ;
            intent.putExtra("photocount",photoCount) ;
            intent.putExtra("select_type",selectType) ;
            intent.setClass(getContext(), PictureSelectActivity.class);
            intent.putExtra("type",type) ;
            activity.startActivityForResult(intent , 20202);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo: {
                /**照片数量已达最大*/
                if (photoCount >= 9) {
                    Toast.makeText(activity, activity.getString(R.string.note_photo_max_count ), Toast.LENGTH_SHORT).show() ;
                    dismiss() ;
                } else {
                    openCamera();
                    // The launch is requested before dismissing, since it runs through the host
                    // activity rather than this dialog.
                    dismiss() ;
                }
                break ;
            }
            case R.id.photo_select: {
                /**照片数量已达最大*/
                if (photoCount >= 9) {
                    Toast.makeText(activity, activity.getString(R.string.note_photo_max_count), Toast.LENGTH_SHORT).show() ;
                    dismiss() ;
                } else {
                    openGallery() ;
                    dismiss() ;
                }
                break ;
            }
            case R.id.cancel: {
                dismiss() ;
                break ;
            }
        }
    }
}
