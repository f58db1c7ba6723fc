/*
 * Shows the image named by the "uri_path" extra in a crop view through Glide. On OK it saves the
 * crop as a new JPEG and announces the path on EventBus as a PathHolder; cancel just finishes.
 * When the "isDeletePic" extra is true, the source file is deleted after a successful crop.
 */
package com.solnevik.calendarpro.picture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.picture.imageutil.ImageStorage;
import com.solnevik.calendarpro.picture.widget.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class CropActivity extends AbstractActivity {
    CropImageView cropView;
    /**
     * Holds the source location from the intent at first and is reused for the output path once
     * the crop is saved.
     */
    String uriPath = null;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    finish();
                    break;
                case R.id.okay:
                    onOkay();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wnl_crop_layout);
        cropView = (CropImageView) findViewById(R.id.crop_view);
        uriPath = getIntent().getStringExtra("uri_path");
        Glide.with(this).load(uriPath).into(cropView);
        findViewById(R.id.cancel).setOnClickListener(clickListener);
        findViewById(R.id.okay).setOnClickListener(clickListener);


    }

    public void onOkay() {
        // A null crop only shows a toast; nothing is deleted or written.
        Bitmap bmp = cropView.getCropBitmap();
        if (bmp == null) {
            Toast.makeText(this, "切图失败!", Toast.LENGTH_SHORT).show();
        } else {
            String srcPath = uriPath;
            // Output goes to a new file named by the current millisecond; a missing storage
            // directory ends the activity without writing.
            uriPath = ImageStorage.getDirectory(ImageStorage.TYPE_IMAGE);
            if(uriPath == null){
                Toast.makeText(this ,R.string.note_memory_not, Toast.LENGTH_LONG).show();
                finish();
                return;
            }else{
                uriPath += "/" + System.currentTimeMillis() + ".jpg";
            }
            writeToFile(bmp, uriPath);
            File out = new File(uriPath);
            if (!out.exists() || out.length() == 0) {
                Toast.makeText(this, "切图失败!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The unbraced if governs the whole nested block, so deletion needs both the flag and
            // a non-null path; "file:/" is removed from the path before the File is built.
            if (getIntent().getBooleanExtra("isDeletePic", false))
                if (srcPath != null) {
                    if (srcPath.startsWith("file:/")) {
                        srcPath = srcPath.replace("file:/", "");
                    }
                    File f = new File(srcPath);
                    if (f.exists())
                        f.delete();
                }
            EventBus.getDefault().post(new PathHolder(uriPath));
            finish();
        }
    }

    /**
     * Compresses to JPEG at quality 80 through a buffered stream that is flushed and closed in
     * finally. A null or recycled bitmap writes nothing, and a file that cannot be opened is only
     * logged.
     */
    public static void writeToFile(Bitmap bmp, String fileName) {

        if (bmp != null && bmp != null && !bmp.isRecycled()) {
            File file = new File(fileName);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(
                        new FileOutputStream(file));

                bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != bos) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
