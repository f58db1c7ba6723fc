/*
 * Supplies the shared picker frame: a title bar with cancel and back buttons, and a content
 * container that subclass layouts are inflated into. onCreate must run before a subclass calls
 * setContentView, because the override adds into the contentContainer found here. Cancel is routed
 * to setImmerseToolbar and back to onBack, which subclasses implement.
 */
package com.solnevik.calendarpro.picture;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;

/**
 * 图片选择 activity 的里面一些共用的，比如 actionbar 一些标题。
 */
public abstract class PictureSelectBaseActivity extends AbstractActivity {

    protected TextView titleView ;
    protected ViewGroup contentContainer ;
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_cancel: {
                    setImmerseToolbar() ;
                    break ;
                }
                case R.id.actionbar_back: {
                    onBack() ;
                    break ;
                }
            }
        }
    } ;
    /*** 点击标题栏取消按钮 */
    protected abstract void setImmerseToolbar() ;
    /*** 点击标题栏返回按钮 */
    protected abstract void onBack() ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, because this class's own setContentView only adds
        // into the container.
        super.setContentView(R.layout.wnl_jishi_activity_select_layout);
        titleView = (TextView)findViewById(R.id.actionbar_title);
        contentContainer = (ViewGroup)findViewById(R.id.base_content) ;
        findViewById(R.id.actionbar_cancel).setOnClickListener(actionClickListener);
        findViewById(R.id.actionbar_back).setOnClickListener(actionClickListener);
    }

    protected void setTitleText(String title) { titleView.setText(title); }
    @Override
    public void setTitle(int titleId) { titleView.setText(titleId); }
    /**
     * Does nothing here; a subclass must override it for header changes to take effect.
     */
    protected void setHeaderVisibility(int flag) { }
    @Override
    public void setContentView(int layoutId){
        contentContainer.addView(getLayoutInflater().inflate(layoutId,null));
    }
}
