/*
 * Shows the logged-in user's profile from LoginManager and lets each field be edited. Nickname and
 * company go through UserEditActivity with request codes 3 and 4, sex and birthday through
 * dialogs, and the avatar through the system image picker with request code 1. Every edit builds a
 * JSON body with buildUserParams, adds the changed field and calls onSave. Only when that reports
 * success does the caller copy the value into the shared UserInfo, update the view and persist it
 * with LoginManager.save. The avatar upload in uploadUserIcon follows the same pattern.
 */
package com.solnevik.calendarpro.setting.login;

import bolts.Continuation;
import bolts.Task;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.dialog.UserBirthDialog;
import com.solnevik.calendarpro.dialog.UserSexDialog;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.setting.login.account.UserInfo;
import com.solnevik.calendarpro.utils.CircleCropTransformation;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.calendar.date.DateFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 个人中心页面
 *
 */
public class UserCenterActivity extends AbstractActivity {

    /**
     * Filled by UserCenterActivity$$ViewBinder during ButterKnife.bind and cleared by its unbind.
     */
    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.nick_name)
    TextView nickNameTv;
    @Bind(R.id.sex)
    TextView sexTv;
    @Bind(R.id.company)
    TextView companyTv;
    @Bind(R.id.birth)
    TextView birthTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        ButterKnife.bind(this);
        // Fills the views from the stored profile; it must follow bind because it writes into the
        // bound views.
        setImmerseToolbar();
    }

    private void setImmerseToolbar() {
        // The fields below are read straight from getUserInfo(), so it must return a non-null
        // profile when this page opens.
        UserInfo info = LoginManager.getIns().getUserInfo();
        if (TextUtils.isEmpty(info.icon)) {
            userIcon.setImageResource(R.mipmap.default_2);
        } else {
            // The default image shows while loading and again on error; the loaded image is
            // cropped to a circle.
            Glide.with(this)
                    .load(info.icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.default_2)
                    .error(R.mipmap.default_2)
                    .transform(new CircleCropTransformation())
                    .into(userIcon);
        }
        nickNameTv.setText(info.nickName);
        companyTv.setText(info.company);
        // Sex is stored as an int: 0 shows as 男 and any other value as 女. buildUserParams reads it
        // back from this displayed text.
        sexTv.setText(info.sex == 0 ? "男" : "女");
        showBirth(info.birth);
    }

    private void showBirth(String birth) {
        // Shows only the date part: "1990-01-02 08:00:00" splits on the space into "1990-01-02". A
        // value without a space, or null, is shown as is.
        if (birth != null && birth.contains(" ")) {
            String[] datas = birth.split(" ");
            if (datas != null && datas.length > 0) {
                birthTv.setText(datas[0]);
            } else {
                birthTv.setText(birth);
            }
        } else {
            birthTv.setText(birth);
        }
    }



    /** 点击了返回 */
    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

    /** 点击了昵称 */
    @OnClick(R.id.name_root)
    public void onClickName() {
        Intent it = new Intent(this, UserEditActivity.class);
        // UserEditActivity gets the current text and isname=true; its "result" extra comes back in
        // onActivityResult under request code 3.
        it.putExtra("text", nickNameTv.getText());
        it.putExtra("isname", true);
        startActivityForResult(it, 3);
        EventTracker.onEvent("me.nick", null);
    }

    /** 点击了性别 */
    @OnClick(R.id.sex_root)
    public void onClickSex() {
        final UserSexDialog dialog = new UserSexDialog(this);
        // The dialog starts at the stored sex. The stored value changes only after onSave reports
        // success, so a failed save leaves both the view and the stored profile untouched.
        dialog.setValue(LoginManager.getIns().getUserInfo().sex).setSexListener(new UserSexDialog.SexSelectListener() {
            @Override
            public void selectSex(final int sex) {
                JSONObject params = buildUserParams();
                params.put("sex", sex);
                onSave(params).continueWith(new Continuation<Boolean, Object>() {
                    @Override
                    public Object then(Task<Boolean> task) throws Exception {
                        // task.getResult() is the Boolean returned by onSave's continuation.
                        if (task != null && task.getResult()) {
                            LoginManager.getIns().getUserInfo().sex = sex;
                            sexTv.setText(sex == 0 ? "男" : "女");
                            LoginManager.getIns().save();
                        }
                        return null;
                    }
                });
            }
        }).show();
        EventTracker.onEvent("me.gender", null);
    }

    /** 点击了公司 */
    @OnClick(R.id.company_root)
    public void onClickCompany() {
        Intent it = new Intent(this, UserEditActivity.class);
        it.putExtra("text", companyTv.getText());
        // isname=false and request code 4 route the returned text to updateCompany.
        it.putExtra("isname", false);
        startActivityForResult(it, 4);
        EventTracker.onEvent("me.comp", null);
    }

    /** 点击了生日 */
    @OnClick(R.id.birth_root)
    public void onClickBirth() {
        // Parses the stored birth with a date-and-time layout. If parsing throws for any reason,
        // including a null birth, the stack trace is printed and date stays null when it is handed
        // to the dialog.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        String birth = LoginManager.getIns().getUserInfo().birth;
        try {
            date = format.parse(birth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserBirthDialog dialog = new UserBirthDialog(this);
        dialog.setDate(date);
        dialog.setDateListener(new UserBirthDialog.DateSelectListener() {
            @Override
            public void selectDate(Calendar cal) {

                JSONObject params = buildUserParams();
                // The chosen date is formatted with the pattern given here. Once the save
                // succeeds, it is stored and shown through showBirth, which keeps only the part
                // before the space.
                final String newBirth = DateFormatter.format("yyyy-MM-dd HH:mm:ss", cal.getTimeInMillis()).toString();
                params.put("birth", newBirth);
                onSave(params).continueWith(new Continuation<Boolean, Object>() {
                    @Override
                    public Object then(Task<Boolean> task) throws Exception {
                        if (task != null && task.getResult()) {
                            LoginManager.getIns().getUserInfo().birth = newBirth;
                            showBirth(newBirth);
                            LoginManager.getIns().save();
                        }
                        return null;
                    }
                });
            }
        }).show();
        EventTracker.onEvent("me.birth", null);
    }

    /** 点击了头像背景 */
    @OnClick(R.id.icon_root)
    public void onClickIconRoot() {
        // The result arrives in onActivityResult as request code 1, carrying the picked image's
        // content URI.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        EventTracker.onEvent("me.head", null);
    }

    /** 点击了头像 */
    @OnClick(R.id.user_icon)
    public void onClickUserIcon() {
        UserInfo info = LoginManager.getIns().getUserInfo();
        // With no icon yet, tapping the avatar opens the picker just as the row does; otherwise it
        // opens UserIconDetailActivity with the current icon.
        if (TextUtils.isEmpty(info.icon)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        } else {
            Intent it = new Intent(this, UserIconDetailActivity.class);
            it.putExtra("icon", info.icon);
            startActivity(it);
        }
    }

    private JSONObject buildUserParams() {
        JSONObject datas = new JSONObject();
        // Every update carries userId and UserToken from the stored profile.
        datas.put("userId", LoginManager.getIns().getUserInfo().userId);
        datas.put("UserToken", LoginManager.getIns().getUserInfo().userToken);
        // sex is always included, taken from the displayed text: "女" gives 1, anything else gives
        // 0. Callers that change sex overwrite this key afterwards with put.
        datas.put("sex", "女".equals(sexTv.getText().toString()) ? 1 : 0);
        return datas;
    }

    /** 保存 */
    public Task<Boolean> onSave(JSONObject params) {
        // The loading indicator is hidden in the continuation on success and failure alike.
        showLoading("保存中");
        // Wraps the update so callers receive a Boolean task. isOk is true only when the task
        // exists and its result is true, and a success or failure toast is shown first. Callers
        // chain their own continuation to apply the change locally.
        return CalendarSyncApi.getInstance().updateUserInfo(params).continueWith(new Continuation<Boolean, Boolean>() {
            @Override
            public Boolean then(Task<Boolean> task) throws Exception {
                hideLoading();
                boolean isOk = task != null && Boolean.TRUE.equals(task.getResult());
                if (isOk) {
                    ToastUtils.showShortToast(UserCenterActivity.this, "更新成功");
                } else {
                    ToastUtils.showShortToast(UserCenterActivity.this, "更新失败");
                }
                return isOk;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored. requestCode picks the handler: 1 for the avatar,
        // 3 for the nickname, 4 for the company.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    // Resolves the picked content URI to a file path through the DATA column of
                    // the first row, then uploads using that file's name and path.
                    String[] pro = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, pro, null, null, null);
                    String filePath;
                    try {
                        cursor.moveToFirst();
                        int index = cursor.getColumnIndex(pro[0]);
                        filePath = cursor.getString(index);
                    } finally {
                        cursor.close();
                    }
                    String fileName = new File(filePath).getName();
                    uploadUserIcon(fileName, filePath);
                    break;
                case 3:
                    String name = data.getStringExtra("result");
                    updateNickName(name);
                    break;
                case 4:
                    String company = data.getStringExtra("result");
                    updateCompany(company);
                    break;
            }
        }
    }

    private void updateNickName(final String nickName) {
        // An empty or null result from UserEditActivity sends nothing.
        if (!TextUtils.isEmpty(nickName)) {
            JSONObject params = buildUserParams();
            params.put("nickName", nickName);
            onSave(params).continueWith(new Continuation<Boolean, Object>() {
                @Override
                public Object then(Task<Boolean> task) throws Exception {
                    if (task != null && task.getResult()) {
                        LoginManager.getIns().getUserInfo().nickName = nickName;
                        nickNameTv.setText(nickName);
                        LoginManager.getIns().save();
                    }
                    return null;
                }
            });
        }
    }

    private void updateCompany(final String company) {
        if (!TextUtils.isEmpty(company)) {
            JSONObject params = buildUserParams();
            params.put("Company", company);
            onSave(params).continueWith(new Continuation<Boolean, Object>() {
                @Override
                public Object then(Task<Boolean> task) throws Exception {
                    if (task != null && task.getResult()) {
                        LoginManager.getIns().getUserInfo().company = company;
                        companyTv.setText(company);
                        LoginManager.getIns().save();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Uploads the local file for the current userId. A non-empty result string is stored as the
     * new icon, while the view is reloaded from the local filePath rather than from that result.
     */
    private void uploadUserIcon(String fileName, final String filePath) {
        final String userId = LoginManager.getIns().getUserInfo().userId;
        showLoading("保存中");
        CalendarSyncApi.getInstance().uploadUserIcon(userId, filePath, fileName)
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {
                        hideLoading();
                        if (task != null && !TextUtils.isEmpty(task.getResult())) {
                            // Saved into the shared profile, so setImmerseToolbar loads this
                            // returned icon the next time the page opens.
                            LoginManager.getIns().getUserInfo().icon = task.getResult();
                            LoginManager.getIns().save();
                            Glide.with(UserCenterActivity.this)
                                    .load(filePath)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .skipMemoryCache(false)
                                    .transform(new CircleCropTransformation())
                                    .into(userIcon);
                            ToastUtils.showShortToast(UserCenterActivity.this, "更新成功");
                        } else {
                            ToastUtils.showShortToast(UserCenterActivity.this, "更新失败");
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }
}
