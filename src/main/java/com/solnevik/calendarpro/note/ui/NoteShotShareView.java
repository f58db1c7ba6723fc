/*
 * A vertical card with the share background that inflates its layout into itself and shows a
 * note's text, with an optional user name row. setUserName hides the whole name row for a null or
 * empty name instead of showing a blank label.
 */
package com.solnevik.calendarpro.note.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

public class NoteShotShareView extends LinearLayout {

    @Bind(R.id.content_edit)
    TextView editText;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.user_name_root)
    LinearLayout userNameRoot;

    public NoteShotShareView(Context context) {
        this(context,null);
    }

    public NoteShotShareView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.note_share_bg);
        LayoutInflater.from(context).inflate(R.layout.note_shot_share_view,this);
        // Binding runs after inflate, so the three views exist; setText and setUserName rely on
        // them.
        ButterKnife.bind(this);
    }

    public void setText(String textString){
        editText.setText(textString);
    }

    public void setUserName(String name){
        if (TextUtils.isEmpty(name)){
            userNameRoot.setVisibility(View.GONE);
        }else {
            userNameRoot.setVisibility(View.VISIBLE);
            userName.setText(name);
        }
    }
}
