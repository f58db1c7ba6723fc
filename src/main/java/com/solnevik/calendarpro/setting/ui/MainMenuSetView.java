/*
 * Builds the scrollable settings menu. It inflates a layout into itself, binds the child views,
 * and sends each row tap to an activity, a login prompt or a WeChat account flow, recording a
 * tracking event along the way. The signed-in user cached by LoginManager is the shared state.
 * refreshUserInfo and refreshBindState read it to draw the header and the three bind buttons, and
 * they run again whenever the bus delivers a login, logout or user-change event while the view is
 * attached. The reminder and week-start labels are filled only by resume, so the host must call it
 * after construction. Log-out first checks for agendas or notes still waiting to upload.
 */
package com.solnevik.calendarpro.setting.ui;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.model.UserSavedEvent;
import com.solnevik.calendarpro.model.LogoutEvent;
import com.solnevik.calendarpro.model.UserJsonUpdatedEvent;
import com.solnevik.calendarpro.contact.ui.AddContactActivity;
import com.solnevik.calendarpro.contact.ui.ContactActivity;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.UIDialog;
import com.solnevik.calendarpro.dialog.UINoTitleDialog;
import com.solnevik.calendarpro.event.storage.EventSettings;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.setting.login.PhoneBandActivity;
import com.solnevik.calendarpro.setting.login.PhoneBandedActivity;
import com.solnevik.calendarpro.setting.login.PhoneFastLoginActivity;
import com.solnevik.calendarpro.setting.login.UserCenterActivity;
import com.solnevik.calendarpro.setting.login.WeChatBandedActivity;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.setting.login.account.UserInfo;
import com.solnevik.calendarpro.shareCalendar.ui.ChannelActivity;
import com.solnevik.calendarpro.ui.EventSetActivity;
import com.solnevik.calendarpro.ui.SearchActivity;
import com.solnevik.calendarpro.ui.VisibleAgendaActivity;
import com.solnevik.calendarpro.utils.CircleCropTransformation;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.webview.GoogleBindActivity;
import com.solnevik.calendarpro.webview.WebFeedBackActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Context must be an Activity. The WeChat flows cast it to Activity or AbstractActivity
 * without checking. The loading helpers check the type and do nothing for other contexts.
 */
public class MainMenuSetView extends ScrollView {

    /**
     * These fields are filled by ButterKnife.bind in initView and cleared again by unbind, so they
     * are usable only between those two calls.
     */
    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.user_name)
    TextView userName;
    /**
     * The logout view is both a field and a click target. It is shown only while a user is signed
     * in.
     */
    @Bind(R.id.logout)
    View logout;
    /**
     * The three bind buttons only display state. Taps are handled on their enclosing groups
     * through the phone, WeChat and Google click methods.
     */
    @Bind(R.id.phone_band)
    Button phoneBand;
    @Bind(R.id.weixin_band)
    Button wechatBand;
    @Bind(R.id.google_band)
    Button googleBand;
    /**
     * The two labels below stay empty until resume fills them.
     */
    @Bind(R.id.remind_value)
    TextView remindValueTv;
    @Bind(R.id.week_value)
    TextView weekValueTv;

    public MainMenuSetView(Context context) {
        // Passes null attrs so that code-built and XML-inflated instances go through the same
        // constructor and initView.
        this(context, null);
    }

    public MainMenuSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView runs inside the constructor, so the bound fields exist before any other method
        // can touch them.
        initView(context);
    }

    /**
     * A null user means signed out. A non-null user shows the nickname and the logout row, plus
     * the remote avatar when an icon URL is set.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = LoginManager.getIns().getUserInfo();
        if (userInfo != null) {
            userName.setText(userInfo.nickName);
            logout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userInfo.icon)) {
                // Glide keeps the downloaded source on disk, shows the default image while loading
                // and on error, and crops the avatar to a circle.
                Glide.with(getContext()).load(userInfo.icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.default_2).error(R.mipmap
                        .default_2).transform(new CircleCropTransformation()).into(userIcon);
            } else {
                userIcon.setImageResource(R.mipmap.default_2);
            }
        } else {
            // When signed out, the header shows the login/register prompt, the logout row is
            // removed from the layout and the avatar resets to the default.
            userName.setText("登录/注册");
            logout.setVisibility(View.GONE);
            userIcon.setImageResource(R.mipmap.default_2);
        }
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout directly under the ScrollView. A
        // ScrollView holds a single direct child, so the layout needs one root.
        LayoutInflater.from(context).inflate(R.layout.main_manu_set_view, this);
        // Binding has to follow the inflate, because it looks up the ids among the children just
        // added.
        ButterKnife.bind(this);
        // Only the header and the bind buttons are drawn here. The reminder and week labels wait
        // for resume.
        refreshUserInfo();
        refreshBindState();
    }

    private void refreshWeekValue() {
        int weekBegin = AppSettings.getFirstDayOfWeek(1);
        // Only Calendar.SUNDAY selects the Sunday label. Every other stored value shows the Monday
        // label.
        if (weekBegin == Calendar.SUNDAY) {
            weekValueTv.setText("周日");
        } else {
            weekValueTv.setText("周一");
        }
    }

    /**
     * This is the public refresh entry for the labels backed by settings. The host calls it so
     * that changes made in the reminder and week screens appear here.
     */
    public void resume() {
        refreshRemindValue();
        refreshWeekValue();
    }

    /**
     * Each text array is paired by position with its value array. The stored setting is looked up
     * in the value array, and that position picks the text. For example, if the value array were
     * [0, 5, 15] and the stored advance were 15, index 2 would select the third advance text.
     */
    private void refreshRemindValue() {
        int advance = EventSettings.getDefaultAdvance();
        int allday = EventSettings.getAllDayTime();
        List<Integer> advanceValues = new ArrayList<>();
        List<Integer> alldayValues = new ArrayList<>();
        String[] advanceTexts = getResources().getStringArray(R.array.event_advance);
        int[] advanceArray = getResources().getIntArray(R.array.event_advance_value);
        // The int arrays are boxed into lists so that indexOf can search them for the stored
        // values.
        for (int a : advanceArray) {
            advanceValues.add(a);
        }

        String[] alldayTexts = getResources().getStringArray(R.array.event_all_day);
        int[] alldayArray = getResources().getIntArray(R.array.event_all_day_value);
        for (int a : alldayArray) {
            alldayValues.add(a);
        }
        // The stored advance and all-day values are expected to appear in their value arrays. Both
        // indexes feed straight into the text arrays.
        int advanceIndex = advanceValues.indexOf(advance);
        int alldayIndex = alldayValues.indexOf(allday);
        // remind_set_text receives the advance text as its first argument and the all-day text as
        // its second.
        remindValueTv.setText(getContext().getString(R.string.remind_set_text, advanceTexts[advanceIndex], alldayTexts[alldayIndex]));
    }


    @OnClick(R.id.about_group)
    public void onClickAbout() {
        getContext().startActivity(new Intent(getContext(), AboutActivity.class));
        EventTracker.onEvent("menu.about", null);
    }

    @OnClick(R.id.week_group)
    public void onClickWeek() {
        getContext().startActivity(new Intent(getContext(), WeekSetActivity.class));
        EventTracker.onEvent("menu.begin", null);
    }

    /**
     * One row serves both states. Signed out, it opens phone fast login and records menu.log.
     * Signed in, it opens the user center and records menu.me.
     */
    @OnClick(R.id.login_layout)
    public void onClickLogin() {
        if (LoginManager.getIns().getUserInfo() == null) {
            getContext().startActivity(new Intent(getContext(), PhoneFastLoginActivity.class));
            EventTracker.onEvent("menu.log", null);
        } else {
            getContext().startActivity(new Intent(getContext(), UserCenterActivity.class));
            EventTracker.onEvent("menu.me", null);
        }
    }

    @OnClick(R.id.feed_back_group)
    public void onClickFeedBack() {
        getContext().startActivity(new Intent(getContext(), WebFeedBackActivity.class));
        EventTracker.onEvent("menu.feedback", null);
    }

    /**
     * The event is recorded before the login check, so taps that are redirected to login are
     * counted too.
     */
    @OnClick(R.id.share_calendar_group)
    public void onClickShareCalendar() {
        EventTracker.onEvent("menu.share", null);
        if (LoginManager.getIns().getUserInfo() == null) {
            LoginManager.getIns().startLogin(getContext(), false);
        } else {
            getContext().startActivity(new Intent(getContext(), ChannelActivity.class));
        }
    }

    @OnClick(R.id.visible_calendar_group)
    public void onCLickVisibleCalendar() {
        getContext().startActivity(new Intent(getContext(), VisibleAgendaActivity.class));
        EventTracker.onEvent("menu.see", null);
    }

    @OnClick(R.id.remind_group)
    public void onClickRemind() {
        getContext().startActivity(new Intent(getContext(), EventSetActivity.class));
        EventTracker.onEvent("menu.alarm", null);
    }

    /**
     * Contact pages need an account. Without one, startLogin is called instead of opening the
     * page.
     */
    @OnClick(R.id.add_contact)
    public void onClickAddContact() {
        EventTracker.onEvent("menu.addc", null);
        if (LoginManager.getIns().getUserInfo() == null) {
            LoginManager.getIns().startLogin(getContext(), false);
        } else {
            getContext().startActivity(new Intent(getContext(), AddContactActivity.class));
        }
    }

    @OnClick(R.id.all_contact)
    public void onClickAllContact() {
        EventTracker.onEvent("menu.allc", null);
        if (LoginManager.getIns().getUserInfo() == null) {
            LoginManager.getIns().startLogin(getContext(), false);
        } else {
            getContext().startActivity(new Intent(getContext(), ContactActivity.class));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the window, so the subscribers below fire only while the view is
        // attached.
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.search_group)
    public void onClickSearch() {
        getContext().startActivity(new Intent(getContext(), SearchActivity.class));
        EventTracker.onEvent("menu.search", null);
    }

    /**
     * There are three outcomes. Signed out starts login. Signed in with no phone opens the bind
     * screen. Signed in with a phone opens the screen for an already bound phone.
     */
    @OnClick(R.id.phone_band_group)
    public void onClickPhoneBand() {
        EventTracker.onEvent("menu.phone", null);
        if (LoginManager.getIns().getUserInfo() == null) {
            LoginManager.getIns().startLogin(getContext(), false);
        } else {
            if (TextUtils.isEmpty(LoginManager.getIns().getUserInfo().phone)) {
                getContext().startActivity(new Intent(getContext(), PhoneBandActivity.class));
            } else {
                getContext().startActivity(new Intent(getContext(), PhoneBandedActivity.class));
            }
        }
    }

    /**
     * Unlike the other rows, a signed-out tap here does not call startLogin. It signs in directly
     * through WeChat.
     */
    @OnClick(R.id.wechat_band_group)
    public void onClickWechatBand() {
        EventTracker.onEvent("menu.weixin", null);
        if (LoginManager.getIns().getUserInfo() == null) {
            loginWechat();
        } else {
            if (TextUtils.isEmpty(LoginManager.getIns().getUserInfo().wxUnionId)) {
                bindWechat();
            } else {
                getContext().startActivity(new Intent(getContext(), WeChatBandedActivity.class));
            }
        }
    }

    /**
     * Links WeChat to the current account. It reads the WeChat profile through UMShareAPI, then
     * sends its unionid and nickname to bindAccount together with the signed-in userId.
     */
    private void bindWechat() {
        // If WeChat is not installed, a toast asks the user to install it and no authorization
        // starts.
        if (!UMShareAPI.get(getContext()).isInstall((Activity) getContext(), SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showShortToast(getContext(), "你没有安装最新版微信，请先下载并安装");
        } else {
            UMShareAPI.get(getContext()).getPlatformInfo((Activity) getContext(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA media) {
                }

                @Override
                public void onComplete(SHARE_MEDIA media, int i, final Map<String, String> map) {
                    // String.valueOf turns a missing key into the text "null" rather than a null
                    // reference.
                    final String unionId = String.valueOf(map.get("unionid"));
                    final String nick = String.valueOf(map.get("screen_name"));
                    CalendarSyncApi.getInstance()
                            .bindAccount("", "", "", "", LoginManager.getIns().getUserInfo().userId, unionId, nick, 0)
                            .continueWith(new Continuation<Boolean, Object>() {
                                @Override
                                public Object then(Task<Boolean> task) throws Exception {
                                    if (task != null && Boolean.TRUE.equals(task.getResult())) {
                                        Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                                        // The cached user is updated and saved before
                                        // refreshBindState runs, so the WeChat button reads the
                                        // new unionid and turns to its bound state, and the bound
                                        // screen shows the new nickname.
                                        LoginManager.getIns().getUserInfo().wxUnionId = unionId;
                                        LoginManager.getIns().getUserInfo().wxNickName = nick;
                                        LoginManager.getIns().save();
                                        refreshBindState();
                                    } else {
                                        Toast.makeText(getContext(), "绑定失败", Toast.LENGTH_SHORT).show();
                                    }
                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR);
                }

                // An authorization error or a cancel leaves the view unchanged and shows no
                // message.
                @Override
                public void onError(SHARE_MEDIA media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA media, int i) {

                }
            });

        }
    }

    /**
     * Signs in with WeChat. It reads the profile, calls wXLogin with openid, nickname, unionid,
     * gender and avatar URL, and reports the outcome in a toast.
     */
    private void loginWechat() {
        if (!UMShareAPI.get(getContext()).isInstall((Activity) getContext(), SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showShortToast(getContext(), "你没有安装最新版微信，请先下载并安装");
        } else {
            // This cast requires the host to be an AbstractActivity, which supplies showLoading
            // and hideLoading.
            final AbstractActivity activity = (AbstractActivity) getContext();
            if (activity != null) {
                UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA media, int i, final Map<String, String> map) {
                        // The spinner starts only after WeChat returns the profile. The
                        // continuation hides it whatever the result.
                        activity.showLoading("微信登录中");
                        final String unionId = String.valueOf(map.get("unionid"));
                        String openId = String.valueOf(map.get("openid"));
                        String picUrl = String.valueOf(map.get("profile_image_url"));
                        String nick = String.valueOf(map.get("screen_name"));
                        String gender = String.valueOf(map.get("gender"));
                        // A gender value of "男" maps to 0. Anything else maps to 1, including the
                        // "null" text produced when the key is missing.
                        CalendarSyncApi.getInstance().wXLogin(openId, nick, unionId, "男".equals(gender) ? 0 : 1, picUrl)
                                .continueWith(new Continuation<Boolean, Object>() {
                                    @Override
                                    public Object then(Task<Boolean> task) throws Exception {
                                        activity.hideLoading();
                                        // This callback only shows a toast. The header and bind
                                        // buttons are redrawn by the event handlers below when
                                        // those events arrive.
                                        if (task != null && Boolean.TRUE.equals(task.getResult())) {
                                            Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                                        }
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media, int i) {

                    }
                });
            }
        }
    }

    /**
     * The Google link requires an account. The bind screen opens only for a signed-in user.
     */
    @OnClick(R.id.google_band_group)
    public void onClickGoodleBand() {
        EventTracker.onEvent("menu.google", null);
        if (LoginManager.getIns().getUserInfo() == null) {
            LoginManager.getIns().startLogin(getContext(), false);
        } else {
            getContext().startActivity(new Intent(getContext(), GoogleBindActivity.class));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering pairs with the register in onAttachedToWindow. Without it, the bus would
        // keep delivering events to a detached view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * All three subscribers run on the main thread and redraw the header and the bind buttons from
     * the current cached user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserSavedEvent event) {
        refreshUserInfo();
        refreshBindState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        refreshUserInfo();
        refreshBindState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangeEvent(UserJsonUpdatedEvent event) {
        refreshUserInfo();
        refreshBindState();
    }

    /**
     * Signed out, all three buttons show the bind label at full opacity. Signed in, each button
     * reads its own field (phone, wxUnionId, gsub). A non-empty value dims the button to 0.3 alpha
     * and shows the bound label.
     */
    private void refreshBindState() {
        if (LoginManager.getIns().getUserInfo() == null) {
            phoneBand.setAlpha(1f);
            wechatBand.setAlpha(1f);
            googleBand.setAlpha(1f);
            phoneBand.setText("绑定");
            wechatBand.setText("绑定");
            googleBand.setText("绑定");
        } else {
            if (TextUtils.isEmpty(LoginManager.getIns().getUserInfo().phone)) {
                phoneBand.setAlpha(1f);
                phoneBand.setText("绑定");
            } else {
                phoneBand.setAlpha(0.3f);
                phoneBand.setText("已绑定");
            }
            if (TextUtils.isEmpty(LoginManager.getIns().getUserInfo().wxUnionId)) {
                wechatBand.setAlpha(1f);
                wechatBand.setText("绑定");
            } else {
                wechatBand.setAlpha(0.3f);
                wechatBand.setText("已绑定");
            }
            if (TextUtils.isEmpty(LoginManager.getIns().getUserInfo().gsub)) {
                googleBand.setAlpha(1f);
                googleBand.setText("绑定");
            } else {
                googleBand.setAlpha(0.3f);
                googleBand.setText("已绑定");
            }
        }
    }

    /**
     * The choice of dialog depends on whether local agendas or notes are still waiting to upload.
     */
    @OnClick(R.id.logout)
    public void onClickLogOut() {
        boolean uploadEvent = EventStore.getInstance().isUploadEvent();
        boolean uploadNote = NoteDao.getIns().isNeedUploadNotes();
        if (uploadEvent || uploadNote) {
            // The okay button signs out at once. The cancel button, labelled by
            // login_out_confirm_cancel_button, runs syncAndLogout instead.
            UIDialog.create(getContext(), getContext().getString(R.string.login_out_confirm)
                    , getContext().getString(R.string.login_out_content))
                    .setListener(new OkayListener() {
                        @Override
                        public void onOkay() {
                            // Only the header is redrawn here. The bind buttons change only if a
                            // logout event reaches onLogoutEvent.
                            LoginManager.getIns().logout();
                            refreshUserInfo();
                            // The 300 ms delay lets the dialog close and the header relayout
                            // before the menu scrolls back to the top.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    smoothScrollTo(0, 0);
                                }
                            }, 300);
                        }
                    }).setCancelListener(new OkayListener() {
                @Override
                public void onOkay() {
                    syncAndLogout();
                }
            }).setCancelTxt(getContext().getString(R.string.login_out_confirm_cancel_button))
                    .setOkayTxt(getContext().getString(R.string.login_out_confirm_okay_button)).show();
        } else {
            // With nothing pending, a single confirm button signs out directly.
            UINoTitleDialog.create(getContext(), getContext().getString(R.string.confirm_logout)).setListener(new OkayListener() {
                @Override
                public void onOkay() {
                    LoginManager.getIns().logout();
                    refreshUserInfo();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollTo(0, 0);
                        }
                    }, 300);
                }
            }).setOkayTxt(getContext().getString(R.string.okay)).show();
        }
    }

    /**
     * Hides the host's loading indicator when the host is an AbstractActivity. For any other
     * context it does nothing.
     */
    private void hideHostLoading() {
        Context context = getContext();
        if (context instanceof AbstractActivity) {
            ((AbstractActivity) context).hideLoading();
        }
    }

    /**
     * A null or empty text picks the no-argument showLoading. syncAndLogout relies on this by
     * passing null.
     */
    private void showHostLoading(String progressText) {
        Context context = getContext();
        if (context instanceof AbstractActivity) {
            if (TextUtils.isEmpty(progressText)) {
                ((AbstractActivity) context).showLoading();
            } else {
                ((AbstractActivity) context).showLoading(progressText);
            }
        }
    }

    // Uploads pending agendas and notes in the background and reports the result.
    private void syncAndLogout() {
        showHostLoading(null);
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both uploads always run, because they are separate statements. If the agendas
                // fail, the notes are still uploaded and the combined result is false.
                boolean eventSyncResult = CalendarSyncApi.getInstance().uploadAgendas(EventStore.getInstance().getUploadEvent());
                boolean noteSyncResult = CalendarSyncApi.getInstance().uploadNotes();
                return eventSyncResult && noteSyncResult;
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                // The spinner is hidden on the UI thread before the toast. The success message
                // appears only when both uploads reported true.
                hideHostLoading();
                if (task != null && Boolean.TRUE.equals(task.getResult())) {
                    ToastUtils.showLongToast(getContext(), getContext().getString(R.string.sync_success_toast));
                    LoginManager.getIns().logout();
                    refreshUserInfo();
                } else {
                    ToastUtils.showLongToast(getContext(), getContext().getString(R.string.sync_error_toast));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
