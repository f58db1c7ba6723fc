/*
 * Lets the user pick how an event repeats and when the repeating stops, in a bottom sheet with
 * three sliding panels: a list of seven presets, a custom-rule panel run by CustomRepeatHandle,
 * and an end-date panel with a RepeatEndPickerView and a forever switch. The working RepeatRule,
 * the selectedIndex derived from it and repeatEndDate are shared state. Preset clicks and the
 * custom panel replace the rule and clear the end date, while the end panel changes only the end
 * date. editingEnd and customHandle.isShow() decide which panel the okay and cancel buttons act
 * on. Only okay on the main panel writes the end date into the rule's until field and hands the
 * rule to the RepeatListener.
 */
package com.solnevik.calendarpro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.exception.Iso8601Time;
import com.solnevik.calendarpro.exception.RepeatRule;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.core.BottomDialog;
import com.solnevik.calendarpro.utils.DateUtils;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.widget.RepeatEndPickerView;
import com.solnevik.calendarpro.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * <p>
 * 设置重复操作Dialog
 */
public class RepeatDialog extends BottomDialog implements SwitchButton.OnCheckChangeListener {

    /**
     * 用户选择的标记
     */
    private int selectedIndex = 0;

    /**
     * Receives the final rule from onClickOkay; it may stay null, and then okay just dismisses.
     */
    private RepeatListener repeatListener;

    /**
     * 用户的重复规则
     */
    private RepeatRule repeatRule;

    /**
     * 重复开始的时间
     */
    private long repeatStartMillis = 0;

    /**
     * 根据Rule还原转换的结束时间
     */
    private Calendar repeatEndDate;

    /**
     * Preset labels loaded in the constructor; entry i labels mItemViews[i], so the array needs at
     * least seven entries in the same order as the bound items.
     */
    private String[] repeatOptions;

    /**
     * Order matters: each view's index becomes its tag in initItemViews, and onClickItem and
     * refreshSelection read that tag as the preset number 0 to 6.
     */
    @Bind({R.id.item_no_repeat, R.id.item_alarm_every_day, R.id.item_alarm_weekly, R.id.item_alarm_weekly_two, R.id.item_alarm_monthly, R.id.item_alarm_yearly, R.id.item_alarm_weekday})
    View[] mItemViews;

    /**
     * Built in onCreate once views are bound; it drives the custom-rule panel and reports whether
     * that panel is open.
     */
    private CustomRepeatHandle customHandle;

    @Bind(R.id.custom_repeat_value)
    TextView mCustomRepeatValue;

    @Bind(R.id.repeat_custom_view)
    View mCustomView;

    //选中的View
    @Bind(R.id.repeat_select_main_layout)
    View mSelectMainView;

    //结束日期的View
    @Bind(R.id.repeat_end_detail)
    View mRepeatEndGroup;

    //基本分组View
    @Bind(R.id.content_set_group)
    View mContentSetGroup;

    //内容View
    @Bind(R.id.content)
    View mContentView;

    //标题View
    @Bind(R.id.dialog_title)
    TextView mDialogTitle;

    //永远重复
    @Bind(R.id.repeat_end_forever)
    SwitchButton mRepeatForever;

    //结束时间的选择View
    @Bind(R.id.repeat_end_picker)
    RepeatEndPickerView mRepeatEndPicker;

    /**
     * Shows either the forever label or the formatted end date with its weekday, as written by
     * setRepeatEndText.
     */
    @Bind(R.id.repeat_end_value)
    TextView mRepeatEndText;
    /**
     * Row that opens the end panel; it is INVISIBLE, still keeping its space, while the rule is
     * null.
     */
    @Bind(R.id.repeat_end_group)
    View mRepeatEndItem;

    /**
     * Cancel shows as text on the main panel and as an image on the custom and end panels; every
     * panel switch toggles the two views together.
     */
    @Bind(R.id.cancel_text)
    View mCancelText;

    @Bind(R.id.cancel_image)
    View mCancelImage;

    /**
     * True while the end-date panel is showing; only switchToEndPicker sets it.
     */
    private boolean editingEnd = false;

    /**
     * The end date is read from the caller's rule first. The rule is then rebuilt from its string
     * form into a new object with until and count cleared, so later edits change only that object
     * and the end is held apart in repeatEndDate until okay writes it back. A null rule means no
     * repeat.
     */
    public RepeatDialog(@NonNull Context context, RepeatRule rule, long repeatStart) {
        super(context);
        this.repeatRule = rule;
        if (repeatRule != null)
            repeatEndDate = repeatRule.parRepeatEnd();

        if (repeatRule != null) {
            String old = rule.toString();
            repeatRule = new RepeatRule();
            repeatRule.parse(old);
            repeatRule.until = "";
            repeatRule.count = 0;
        }
        this.repeatStartMillis = repeatStart;

        repeatOptions = context.getResources().getStringArray(R.array.event_repeat);
    }

    /**
     * Order matters: views must be bound before CustomRepeatHandle is built from mCustomView, and
     * selectedIndex must be computed before initItemViews marks the selected item.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repeat_select_layout);
        ButterKnife.bind(this);
        customHandle = new CustomRepeatHandle(mCustomView);

        computeSelectedIndex();

        initItemViews();

        setRepeatEndText();
    }

    /**
     * Labels each preset, tags it with its index and highlights the one matching selectedIndex;
     * the custom summary is filled only when no preset matches (-1).
     */
    private void initItemViews() {

        for (int i = 0; i < mItemViews.length; i++) {
            View itemView = mItemViews[i];

            TextView itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemName.setText(repeatOptions[i]);
            itemView.setTag(i);
            itemView.setSelected(i == selectedIndex);
        }

        mCustomRepeatValue.setText(selectedIndex == -1 ? WeekNames.getRepeatString(repeatRule, false, false) : "");

        mRepeatForever.setSwitchCheckListener(this);

        updateRepeatEndVisibility();

    }

    private void updateRepeatEndVisibility() {
        if (repeatRule == null)
            mRepeatEndItem.setVisibility(View.INVISIBLE);
        else
            mRepeatEndItem.setVisibility(View.VISIBLE);
    }

    /**
     * 计算重复的用户选择
     */
    private void computeSelectedIndex() {
        // -1 means custom and stays when the rule fits no preset, for example freq 5 with interval
        // 3, or freq 4 with interval 2; the custom summary is then shown instead.
        selectedIndex = -1;
        if (repeatRule == null) {
            selectedIndex = 0;
        } else if (repeatRule.freq == 4) { // 每天 间隔1
            // An interval of 0 passes the same test as 1, so an unset interval still matches the
            // preset.
            if (repeatRule.interval <= 1)
                selectedIndex = 1;
        } else if (repeatRule.freq == 5) {
            // The weekly presets match only when byDayCount is below 1; a rule listing one or more
            // days stays custom.
            if (repeatRule.byDayCount < 1) {
                if (repeatRule.interval <= 1) { //每周 间隔1
                    selectedIndex = 2;
                } else if (repeatRule.interval == 2) { //每周 间隔2
                    selectedIndex = 3;
                }
            }
        } else if (repeatRule.freq == 6) {
            if (repeatRule.interval <= 1)
                selectedIndex = 4;
        } else if (repeatRule.freq == 7) {
            if (repeatRule.interval <= 1)
                selectedIndex = 5;
        } else if (repeatRule.freq == 8) {
            // Index 6 matches on freq alone, whatever the interval.
            selectedIndex = 6;
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public RepeatDialog setRepeatListener(RepeatListener repeatListener) {
        this.repeatListener = repeatListener;
        return this;
    }


    /**
     * Same highlighting as initItemViews, but it reads the tags set there, so it must run only
     * after onCreate.
     */
    private void refreshSelection() {
        for (int i = 0; i < mItemViews.length; i++) {
            View view = mItemViews[i];
            view.setSelected(((Integer) view.getTag()) == selectedIndex);
        }

        mCustomRepeatValue.setText(selectedIndex == -1 ? WeekNames.getRepeatString(repeatRule, false, false) : "");
    }

    @OnClick({R.id.item_no_repeat, R.id.item_alarm_every_day, R.id.item_alarm_weekly, R.id.item_alarm_weekly_two, R.id.item_alarm_monthly, R.id.item_alarm_yearly, R.id.item_alarm_weekday})
    public void onClickItem(View view) {
        // A click on the already selected preset does nothing, so its end date is kept and no
        // event is tracked.
        if (selectedIndex != ((Integer) view.getTag())) {

            selectedIndex = (Integer) view.getTag();

            // Each preset gets a fresh rule with only freq and interval set, dropping any days or
            // other fields of the previous rule; index 0 leaves the rule null.
            switch (selectedIndex) {
                case 0:
                    repeatRule = null;
                    break;
                case 1:
                    repeatRule = new RepeatRule();
                    repeatRule.freq = 4;
                    repeatRule.interval = 1;
                    break;
                case 2:
                    repeatRule = new RepeatRule();
                    repeatRule.freq = 5;
                    repeatRule.interval = 1;
                    break;
                case 3:
                    repeatRule = new RepeatRule();
                    repeatRule.freq = 5;
                    repeatRule.interval = 2;
                    break;
                case 4:
                    repeatRule = new RepeatRule();
                    repeatRule.freq = 6;
                    repeatRule.interval = 1;
                    break;
                case 5:
                    repeatRule = new RepeatRule();
                    repeatRule.freq = 7;
                    repeatRule.interval = 1;
                    break;
                case 6:
                    repeatRule = new RepeatRule();
                    repeatRule.freq = 8;
                    break;
                default:
            }

            // The end date belonged to the old rule, so it goes back to forever.
            repeatEndDate = null;

            refreshSelection();
            setRepeatEndText();
            updateRepeatEndVisibility();
            trackRepeatChoice(selectedIndex);
        }
    }

    /**
     * Sends one analytics event per preset index, in the same order as the switch in onClickItem.
     */
    private void trackRepeatChoice(int selectedIndex) {
        switch (selectedIndex) {
            case 0:
                EventTracker.onEvent("repeat.no", null);
                break;
            case 1:
                EventTracker.onEvent("repeat.day", null);
                break;
            case 2:
                EventTracker.onEvent("repeat.week", null);
                break;
            case 3:
                EventTracker.onEvent("repeat.2week", null);
                break;
            case 4:
                EventTracker.onEvent("repeat.month", null);
                break;
            case 5:
                EventTracker.onEvent("repeat.year", null);
                break;
            case 6:
                EventTracker.onEvent("repeat.work", null);
                break;
            default:

        }

    }

    /**
     * Works as a back step inside the sheet: it closes the end panel first, otherwise the custom
     * panel without applying it, and only dismisses from the main panel, so cancel never reaches
     * the listener.
     */
    @OnClick(R.id.cancel)
    public void onClickCancel() {

        if (editingEnd) {
            switchToEndPicker(false);
        } else if (customHandle.isShow()) {
            customHandle.close();
            mSelectMainView.animate().translationX(0).setDuration(200).start();
            mDialogTitle.setText(R.string.event_repeat_title);
            mCancelText.setVisibility(View.VISIBLE);
            mCancelImage.setVisibility(View.GONE);
        } else {
            dismiss();
        }
    }

    public void setRepeatEndText() {
        if (repeatEndDate == null) {
            mRepeatEndText.setText(R.string.event_repeat_forever);
        } else {
            String fmt = getContext().getString(R.string.date_format_1);
            // WEEK_NAMES is indexed by DAY_OF_WEEK minus 1, because Calendar numbers Sunday as 1
            // through Saturday as 7; a Sunday end reads entry 0.
            String str = (new SimpleDateFormat(fmt, Locale.getDefault())).format(repeatEndDate.getTimeInMillis()) + " " + getContext().getString(R.string.event_repeat_week, WeekNames.WEEK_NAMES[repeatEndDate.get(Calendar.DAY_OF_WEEK) - 1]);
            mRepeatEndText.setText(str);
        }

    }

    @OnClick(R.id.okay)
    public void onClickOkay() {

        if (editingEnd) {
            // The forever switch's selected state wins, and the picker value is then ignored.
            if (mRepeatForever.isSelected()) {
                repeatEndDate = null;
            } else {

                // Moves to the next day, passes it through DateUtils.clearTime and subtracts 1 ms:
                // picking day D stores clearTime(D+1) - 1.
                Calendar calc = Calendar.getInstance();
                calc.setTimeInMillis(mRepeatEndPicker.getCalendar().getTimeInMillis());
                calc.add(Calendar.DATE, 1);
                calc.setTimeInMillis(DateUtils.clearTime(calc.getTimeInMillis()) - 1);
                // An end earlier than the start is refused: a toast is shown, the picker is reset
                // from the start and the end panel stays open.
                if (repeatStartMillis > calc.getTimeInMillis()) {
                    Toast.makeText(getContext(), R.string.event_repeat_end_failed, Toast.LENGTH_LONG).show();
                    mRepeatEndPicker.setRepeatAndStart(repeatRule, repeatStartMillis);
                    return;
                } else {
                    repeatEndDate = calc;
                }

            }

            setRepeatEndText();
            switchToEndPicker(false);
        } else if (customHandle.isShow()) {
            // complete() returns the rule built in the custom panel. The end date is cleared when
            // there was no rule before or when the new rule's string form differs, and kept when
            // the same rule is confirmed again.
            RepeatRule newRule = customHandle.complete();

            if (repeatRule == null) {
                repeatEndDate = null;
                setRepeatEndText();
            } else if (!repeatRule.toString().equals(newRule.toString())) {
                repeatEndDate = null;
                setRepeatEndText();
            }

            repeatRule = newRule;

            // A rule from the custom panel always shows as custom, even if it equals a preset.
            selectedIndex = -1;
            refreshSelection();
            updateRepeatEndVisibility();
            customHandle.close();
            mSelectMainView.animate().translationX(0).setDuration(200).start();
            mDialogTitle.setText(R.string.event_repeat_title);
            mCancelText.setVisibility(View.VISIBLE);
            mCancelImage.setVisibility(View.GONE);


        } else {

            // Only here is the end written into the rule: an empty until for forever, otherwise
            // the end time as formatted by format2445.
            if (repeatRule != null) {
                if (repeatEndDate == null)
                    repeatRule.until = "";
                else {
                    Iso8601Time time = new Iso8601Time();
                    time.set(repeatEndDate.getTimeInMillis());
                    repeatRule.until = time.format2445();
                }
            }

            // The rule passed on is null when no repeat was chosen.
            if (repeatListener != null) repeatListener.onRepeat(repeatRule);

            dismiss();
        }
    }

    /**
     * The current rule goes to the custom panel only when it is already custom; from a preset the
     * panel gets null. The main list slides left by its own width as the custom panel opens.
     */
    @OnClick(R.id.custom_group)
    public void onClickCustom() {
        mDialogTitle.setText(R.string.event_repeat_custom_title);
        mSelectMainView.animate().translationX(-mSelectMainView.getWidth()).setDuration(200).start();
        customHandle.show(mSelectMainView.getWidth(), selectedIndex == -1 ? repeatRule : null);

        mCancelText.setVisibility(View.GONE);
        mCancelImage.setVisibility(View.VISIBLE);

        EventTracker.onEvent("repeat.cust", null);

    }

    @OnClick(R.id.repeat_end_group)
    public void onClickRepeatEnd() {
        switchToEndPicker(true);
    }

    /**
     * 进入左右切换,切换到结束的编辑
     */
    private void switchToEndPicker(boolean toEnd) {
        // Cancel switches to its image form while the end panel is open.
        mCancelText.setVisibility(toEnd ? View.GONE : View.VISIBLE);
        mCancelImage.setVisibility(toEnd ? View.VISIBLE : View.GONE);

        editingEnd = toEnd;
        if (toEnd) {
            // With no end yet, the picker's number inputs are off and it is set up from the rule
            // and start time; with an end, it is set to that date.
            mRepeatEndPicker.setNumberEnable(repeatEndDate != null);
            if (repeatEndDate == null)
                mRepeatEndPicker.setRepeatAndStart(repeatRule, repeatStartMillis);
            else
                mRepeatEndPicker.setRepeatTime(repeatRule, repeatEndDate);

            mRepeatForever.setOpen(repeatEndDate == null, false);

            mDialogTitle.setText(R.string.event_repeat_end_title);
            mRepeatEndGroup.setVisibility(View.VISIBLE);
            mContentSetGroup.animate().translationX(-mContentSetGroup.getWidth()).setDuration(200).start();
            // The end group is first placed one content width to the right and then slides to 0,
            // so it enters as the content leaves to the left. Closing reverses both moves but
            // leaves the end group VISIBLE off-screen.
            mRepeatEndGroup.setTranslationX(mContentSetGroup.getWidth());
            mRepeatEndGroup.animate().translationX(0).setDuration(200).start();
        } else {
            mDialogTitle.setText(R.string.event_repeat_title);
            mContentSetGroup.animate().translationX(0).setDuration(200).start();
            mRepeatEndGroup.animate().translationX(mContentSetGroup.getWidth()).setDuration(200).start();
        }
    }

    /**
     * Turning the forever switch on disables the picker's number inputs, and turning it off
     * enables them; the end itself is read only on okay.
     */
    @Override
    public void onCheckChange(boolean isOpen) {
        mRepeatEndPicker.setNumberEnable(!isOpen);
    }

    /**
     * Called once, on okay from the main panel, with the final rule or null for no repeat.
     */
    public interface RepeatListener {
        void onRepeat(RepeatRule rule);


    }

}
