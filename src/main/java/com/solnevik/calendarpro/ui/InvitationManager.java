/*
 * Shows an invitation card as an overlay on the activity's content view: a panel with the user's
 * avatar, name, event or calendar text and a QR image, above a bottom bar of share channels. show
 * fetches the QR image URL from CalendarSyncApi unless one is already stored; bind then fills the
 * card, and bindView attaches it and animates it in. A share button shares a bitmap captured from
 * the card and then dismisses it. The contact button dismisses first and calls the activity's
 * onClickContact once the exit animation ends. rebind performs the dismissal, and shown,
 * dismissing and shareChannel carry state between these steps.
 */
package com.solnevik.calendarpro.ui;

import bolts.Continuation;
import bolts.Task;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.share.ShareBuilder;
import com.solnevik.calendarpro.utils.ImageLoader;
import com.solnevik.calendarpro.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InvitationManager {


    /**
     * The views below are assigned by ButterKnife.bind in the constructor from the inflated
     * invitation layout. They are package-visible so the binder class can set them.
     */
    @Bind(R.id.bottom_id)
    View mBottomView;
    @Bind(R.id.share_content)
    View mShareContent;
    @Bind(R.id.channel_bg)
    View mChannelView;
    @Bind(R.id.channel_bg_2)
    View mChannelView2;
    @Bind(R.id.invite_type)
    TextView mShareType;
    @Bind(R.id.user_head)
    ImageView mUserHead;
    @Bind(R.id.user_name)
    TextView mUserName;
    @Bind(R.id.time)
    TextView mTime;
    @Bind(R.id.content)
    TextView mContent;
    @Bind(R.id.qr)
    ImageView mQR;

    /**
     * Inflated once without a parent. It is added to contentContainer when shown and removed again
     * after the exit animation.
     */
    private View rootView;

    private ViewGroup contentContainer;

    private AbstractActivity activity;

    /**
     * shown is true from attach until a dismissal starts. dismissing is true while the exit
     * animation runs and blocks a second dismissal.
     */
    private boolean shown=false,dismissing=false;

    /**
     * Channel chosen by the last click: -1 for none or cancel, 0 for contact, 1 and 2 for the two
     * share buttons. Only 0 is acted on after dismissal.
     */
    private int shareChannel=-1;

    private int contentWidth=0;

    /**
     * Once set, every later show call for the same event or calendar reuses this URL and makes no
     * network request.
     */
    private String qrUrl=null;

    private String qrKey=null;

    public InvitationManager(final AbstractActivity activity) {
        // android.R.id.content is the activity's content frame, so the card overlays all of the
        // screen's content.
        contentContainer= (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = activity.getLayoutInflater().inflate(R.layout.invitation_layout, null, false);
        // Starts invisible so nothing flashes before the enter animation.
        rootView.setVisibility(View.INVISIBLE);
        this.activity=activity;
        ButterKnife.bind(this,rootView);

        Drawable drawable=activity.getResources().getDrawable(R.mipmap.invitation_text);
        // Card width is the invitation text image scaled to 31 dp high, plus 8 dp of padding on
        // each side. The 8 dp is truncated to whole pixels before doubling.
        int textHeight=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,31,activity.getResources().getDisplayMetrics());
        int textPadding=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,activity.getResources().getDisplayMetrics())*2;
        int maegin=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,activity.getResources().getDisplayMetrics());
        // Example at density 2 with a 300x100 image: 62*300/100 + 32 = 218 px. Multiplying before
        // dividing keeps integer precision.
        contentWidth=textHeight*drawable.getIntrinsicWidth()/drawable.getIntrinsicHeight()+textPadding;

        int width=activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Clamped to the screen width minus 40 dp; on a 720 px screen at density 2 the limit is
        // 640, so 218 stays.
        if(contentWidth>width-maegin){
            contentWidth=width-maegin;
        }

        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) mShareContent.getLayoutParams();
        params.width=contentWidth;

        mShareContent.requestLayout();

    }



    public void bind(EventInfo event,String imgUrl){
        // Without a logged-in user nothing is shown and qrUrl is not stored.
        if(LoginManager.getIns().getUserInfo()==null){
            return;
        }
        qrUrl=imgUrl;
        qrKey="event:"+event.eventId+":"+event.originalTime;

        bindView();

        Calendar cal = Calendar.getInstance();
        // startTime is in seconds and is scaled to milliseconds as a long, so 1,500,000,000
        // becomes 1,500,000,000,000 without int overflow.
        cal.setTimeInMillis(event.startTime * 1000l);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index from 0 to 6 into
        // NAMES. The resource string, filled with that name, then serves as the date pattern.
        String fmt=activity.getString(R.string.event_invite_time,WeekNames.NAMES[cal.get(Calendar.DAY_OF_WEEK)-1]);
        SimpleDateFormat dateFmt =new SimpleDateFormat(fmt, Locale.getDefault());

        String time = dateFmt.format(cal.getTimeInMillis());

        mTime.setText(time);
        mShareType.setText(R.string.event_invite_title);
        mUserName.setText(activity.getString(R.string.invite_from_user,LoginManager.getIns().getUserInfo().nickName));
        mContent.setText(event.content);
        // Event invitations hide both channel backgrounds, while calendar invitations show them.
        mChannelView2.setVisibility(View.INVISIBLE);
        mChannelView.setVisibility(View.INVISIBLE);
        ImageLoader.loadCircle(mUserHead,LoginManager.getIns().getUserInfo().icon);

        ImageLoader.loadImage(mQR,imgUrl);

    }

    public void bindView(){
        // Each display starts with no channel chosen.
        shareChannel=-1;
        // Attaches only when not already attached. A second call while the card is showing leaves
        // the existing overlay and its animations alone.
        if(rootView.getParent()==null){
            shown=true;
            contentContainer.addView(rootView);

            //底部动画
            mShareContent.clearAnimation();
            // Posted so the animation starts after the panel is attached and laid out. fillAfter
            // keeps the root at the end state of its fade.
            mShareContent.post(new Runnable() {
                @Override
                public void run() {
                    Animation animation= AnimationUtils.loadAnimation(activity,R.anim.invitation_bottom_in);
                    mShareContent.setVisibility(View.VISIBLE);
                    mShareContent.startAnimation(animation);
                    Animation animation2= AnimationUtils.loadAnimation(activity,R.anim.slide_in_alpha);
                    animation2.setFillAfter(true);
                    rootView.setVisibility(View.VISIBLE);
                    rootView.startAnimation(animation2);
                }
            });

            mBottomView.clearAnimation();
            // The bottom bar slides in 150 ms after the panel, which staggers the entrance.
            mBottomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation= AnimationUtils.loadAnimation(activity,R.anim.invitation_bottom_in);
                    mBottomView.setVisibility(View.VISIBLE);
                    mBottomView.startAnimation(animation);
                }
            },150);
        }
    }





    public void show(final AbstractActivity activity, final EventType type){
        // Uses the stored URL directly when it belongs to this type. Otherwise it requests one for
        // the calendar type id, with the event id and time set to null.
        if(!TextUtils.isEmpty(qrUrl)&&("type:"+type.id).equals(qrKey)){
            bind(type,qrUrl);
        }else{
            activity.showLoading(this.activity.getString(R.string.create_qr));
            // The callback first hides the loading indicator on every path. It binds only when
            // status is 200 and data holds a non-empty qrImg; every other case shows the
            // create_qr_error toast, passing the response when there is one.
            CalendarSyncApi.getInstance().getInviteQr(null,null,type.id).continueWith(new Continuation<JSONObject, Object>() {
                @Override
                public Object then(Task<JSONObject> task) throws Exception {
                    activity.hideLoading();
                    if(task!=null&&task.getResult()!=null){
                        JSONObject json=task.getResult();
                        if(json!=null&&json.getIntValue("status")==200){
                            json=json.getJSONObject("data");
                            if(json!=null&&json.containsKey("qrImg")){
                                    String qrUrl=json.getString("qrImg");
                                    if(TextUtils.isEmpty(qrUrl))
                                        ToastUtils.showToast(activity,task.getResult(),R.string.create_qr_error);
                                    else{
                                        bind(type,qrUrl);
                                    }
                            }else{
                                ToastUtils.showToast(activity, task.getResult(), R.string.create_qr_error);
                            }
                        }else{
                            ToastUtils.showToast(activity, task.getResult(), R.string.create_qr_error);
                        }
                    }else{
                        ToastUtils.showToast(activity, null, R.string.create_qr_error);
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }


    public void show(final AbstractActivity activity,final EventInfo event){

        if(!TextUtils.isEmpty(qrUrl)&&("event:"+event.eventId+":"+event.originalTime).equals(qrKey)){
            bind(event, qrUrl);
        }else {
            activity.showLoading(this.activity.getString(R.string.create_qr));
            // Requests the QR for this event id and its originalTime as text, with no type id. The
            // response is handled the same way as in the calendar-type overload.
            CalendarSyncApi.getInstance().getInviteQr(event.eventId, String.valueOf(event.originalTime), null).continueWith(new Continuation<JSONObject, Object>() {
                @Override
                public Object then(Task<JSONObject> task) throws Exception {
                    activity.hideLoading();
                    if (task != null && task.getResult() != null) {
                        JSONObject json = task.getResult();
                        if (json != null && json.getIntValue("status") == 200) {
                            json = json.getJSONObject("data");
                            if (json != null && json.containsKey("qrImg")) {
                                String qrUrl = json.getString("qrImg");
                                if (TextUtils.isEmpty(qrUrl))
                                    ToastUtils.showToast(activity, task.getResult(), R.string.create_qr_error);
                                else {
                                    bind(event, qrUrl);
                                }
                            } else {
                                ToastUtils.showToast(activity, task.getResult(), R.string.create_qr_error);
                            }
                        } else {
                            ToastUtils.showToast(activity, task.getResult(), R.string.create_qr_error);
                        }
                    } else {
                        ToastUtils.showToast(activity, null, R.string.create_qr_error);
                    }

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Calendar invitation variant: fixed title and detail text, the type name as content, and both
     * channel backgrounds visible.
     */
    public void bind(EventType type,String qrUrl){
        if(LoginManager.getIns().getUserInfo()==null){
            return;
        }

        this.qrUrl=qrUrl;
        qrKey="type:"+type.id;

        bindView();
        mShareType.setText(R.string.event_share_calendar_invite_title);
        mUserName.setText(activity.getString(R.string.invite_from_user,LoginManager.getIns().getUserInfo().nickName));
        mTime.setText(R.string.event_share_calendar_detail);
        mChannelView.setVisibility(View.VISIBLE);
        mChannelView2.setVisibility(View.VISIBLE);
        mContent.setText(type.name);
        ImageLoader.loadCircle(mUserHead,LoginManager.getIns().getUserInfo().icon);
        ImageLoader.loadImage(mQR,qrUrl);
    }

    /**
     * Dismisses the overlay. It is ignored when the card is not attached or already dismissing.
     */
    public void rebind(){
        if(rootView.getParent()==null){
            return;
        }
        if(dismissing)
            return;
        // isShow returns false from this point, before the exit animation ends.
        shown=false;
        dismissing=true;

        Animation animation= AnimationUtils.loadAnimation(activity,R.anim.invitation_bottom_out);
        animation.setFillAfter(true);
        // The bottom bar slides out first. 100 ms later the panel slides out and the root fades,
        // and fillAfter holds their end states.
        mBottomView.startAnimation(animation);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation2= AnimationUtils.loadAnimation(activity,R.anim.invitation_bottom_out);

                mShareContent.startAnimation(animation2);

                Animation animation3= AnimationUtils.loadAnimation(activity,R.anim.slide_out_alpha);
                animation3.setFillAfter(true);
                rootView.startAnimation(animation3);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Cleanup runs when the panel's exit ends. The views return to invisible
                        // so the next bindView starts from the same state, and the root is
                        // detached so bindView will add it again.
                        dismissing=false;
                        mBottomView.setVisibility(View.INVISIBLE);
                        mShareContent.setVisibility(View.INVISIBLE);
                        rootView.setVisibility(View.INVISIBLE);
                        contentContainer.removeView(rootView);

                        // Only the contact channel acts after dismissal; the share buttons have
                        // already shared before rebind was called.
                        switch (shareChannel){
                            case  0:
                                activity.onClickContact();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        },100);
    }

    public boolean isShow(){
        return shown;
    }


    @OnClick(R.id.contact)
    public void onClickContact(){
        // Records the channel so the dismissal's end handler calls activity.onClickContact.
        shareChannel=0;
        rebind();
    }

    @OnClick(R.id.weixin)
    public void onClickWeixin(){
        shareChannel=1;
        activity.onClickWeixin();
        // The card is captured before rebind starts the exit animations, then shared as a bitmap.
        Bitmap bitmap=captureShareBitmap();
        if (bitmap == null) {
            ToastUtils.toast("分享失败");
            return;
        }
        ShareBuilder.getApi(activity).setWxPlatform().withBitmapMedia(bitmap).share();
        rebind();
    }

    @OnClick(R.id.weixin_circle)
    public void onClickWeixinCircle(){
        shareChannel=2;
        activity.onClickWeixinCircle();
        Bitmap bitmap=captureShareBitmap();
        if (bitmap == null) {
            ToastUtils.toast("分享失败");
            return;
        }
        // Same flow as onClickWeixin, but with the WEIXIN_CIRCLE platform.
        ShareBuilder.getApi(activity).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE).withBitmapMedia(bitmap).share();
        rebind();
    }

    @OnClick(R.id.root_view)
    public void onClickCancle(){
        // Tapping the backdrop dismisses without any follow-up action.
        shareChannel=-1;
        rebind();
    }

    /**
     * Copies the panel's drawing cache into a new bitmap and turns caching off again. Any
     * Throwable is printed and null is returned.
     */
    private Bitmap captureShareBitmap(){
        Bitmap bitmap=null;
        Bitmap shareBitmap = null;
        try {
            mShareContent.setDrawingCacheEnabled(true);
            shareBitmap = mShareContent.getDrawingCache();
            mShareContent.buildDrawingCache();
            bitmap = Bitmap.createBitmap(shareBitmap);
            mShareContent.setDrawingCacheEnabled(false);

        }catch (Throwable e){
            e.printStackTrace();
        }

        return bitmap;
    }

}
