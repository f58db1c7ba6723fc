/*
 * Maps calendar dates to rest-day codes and to the festivals that fall on them, using two JSON
 * blobs that OnlineConfig has stored. A lazily created singleton loads both blobs in its
 * constructor and reloads them whenever loadFromDisk is called again. getAllFestival builds lookup
 * keys for the solar date, the lunar date and the weekday-in-month, and fillFestivalInList
 * resolves each key against the config through a shared cache. The results are filtered by year
 * and level and sorted by descending priority. getTopFestival and getAllFestivalWith39 build on
 * that list, and isXiu combines the rest-day code with the weekend check.
 */
package com.solnevik.calendarpro.config;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.date.CalendarUtils;
import com.solnevik.calendarpro.calendar.date.DateBuilder;
import com.solnevik.calendarpro.calendar.date.LunarInfo;
import com.solnevik.calendarpro.model.FestivalEvent;
import com.solnevik.calendarpro.utils.AppContext;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class HolidayManager {
    /**
     * Created on the first getInstance call; that constructor reads the stored config, so the
     * first caller pays the load cost.
     */
    private static volatile HolidayManager instance;
    /**
     * Held for the whole of getAllFestival so that list building and festivalCache writes from
     * concurrent callers do not interleave.
     */
    static final Object LOCK = new Object();

    /**
     * Keyed by yyyyMMdd strings with an int code per date; loadFromDisk replaces the whole object.
     * When it is null, every lookup reports no entry.
     */
    private JSONObject vocationConfig;
    /**
     * Holds the top-level sections "L", "S" and "W"; each maps a date key to an array of festival
     * objects.
     */
    private JSONObject festivalConfig;
    //固定的当前没有
    private HolidayManager.Festival fixedFestivalOne = new HolidayManager.Festival("受难日", 10, 1900);
    private HolidayManager.Festival fixedFestivalTwo = new HolidayManager.Festival("复活节", 6, 1900);
    //用于缓存
    private HashMap<String, HolidayManager.Festival> festivalCache = new HashMap<>();
    //缓存calendar
    private HashMap<Integer, Calendar> calendarCache = new HashMap<>(10);

    private HolidayManager() {
        loadFromDisk(AppContext.getContext());
    }

    public static HolidayManager getInstance() {
        if (instance == null) {
            synchronized (HolidayManager.class) {
                if (instance == null) {
                    instance = new HolidayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads from the stored preferences, not the network. It then posts FestivalEvent so
     * subscribers can redraw with the new data.
     */
    public void loadFromDisk(Context context) {
        vocationConfig = OnlineConfig.getInstance().getConfigParamsAsJSONObject(context, "Vocation_ZH_CN");
        festivalConfig = OnlineConfig.getInstance().getConfigParamsAsJSONObject(context, "Festival_ZH_CN");
        synchronized (LOCK) {
            festivalCache.clear();
        }
        EventBus.getDefault().post(new FestivalEvent());
    }

    public int getVocation(Calendar calendar) {
        return getVocation(CalendarUtils.formate(calendar, "yyyyMMdd"));
    }

    /**
     * Code 1 forces a rest day and 2 forces a working day. 0, -1 (no entry) and any other code
     * fall back to the weekend check, so a configured Saturday with code 2 returns false.
     */
    public boolean isXiu(Calendar calendar) {
        int i = getVocation(CalendarUtils.formate(calendar, "yyyyMMdd"));
        switch (i) {
            case 0:
                return DateBuilder.from(calendar).isWeekEnd();
            case 1:
                return true;
            case 2:
                return false;
            default:
                return DateBuilder.from(calendar).isWeekEnd();
        }
    }

    /**
     * 返回公休信息
     *
     * @return -1 表示没有配置
     */
    public int getVocation(String dateInt) {
        // The containsKey check makes a date without an entry yield -1 rather than a stored code.
        if (vocationConfig != null && vocationConfig.containsKey(dateInt)) {
            return vocationConfig.getIntValue(dateInt);
        }
        return -1;
    }


    /**
     * The list comes back sorted by descending priority, so the first element is the strongest
     * candidate; null means nothing reaches festivalLevel.
     */
    public HolidayManager.Festival getTopFestival(Calendar calendar, int festivalLevel) {
        //根据节日的优先级来判断
        ArrayList<HolidayManager.Festival> allFestival = getAllFestival(calendar, festivalLevel);
        if (allFestival != null && !allFestival.isEmpty() && allFestival.get(0).priority >= festivalLevel)
            return allFestival.get(0);
        return null;
    }

    /**
     * Dog-day names are checked before cold-period names, so when both are non-empty only the
     * dog-day entry is added. The synthetic festival has priority 8 and year 0 and bypasses the
     * level filter.
     */
    public ArrayList<HolidayManager.Festival> getAllFestivalWith39(Calendar calendar, int festivalLevel) {
        CalendarDate calendarDate = new CalendarDate(calendar);
        String dogDay = calendarDate.getDogDayName();
        String coldName = calendarDate.getColdName();
        if (!TextUtils.isEmpty(dogDay))
            return getAllFestival(calendar, festivalLevel, new HolidayManager.Festival(dogDay, 8, 0)
                    .setQueryKey("三伏"));
        if (!TextUtils.isEmpty(coldName))
            return getAllFestival(calendar, festivalLevel, new HolidayManager.Festival(coldName, 8, 0)
                    .setQueryKey("数九"));

        return getAllFestival(calendar, festivalLevel);
    }

    public ArrayList<HolidayManager.Festival> getAllFestival(Calendar calendar, int festivalLevel, HolidayManager.Festival... festivals) {
        synchronized (LOCK) {
            ArrayList<HolidayManager.Festival> rst = new ArrayList<>();
            DateBuilder dateBuilder = DateBuilder.from(calendar);
            LunarInfo lunarInfo = dateBuilder.getLunarInfo();
            int year = dateBuilder.getYear();
            // Builds keys such as March 5 → "0305". The lunar key adds getLunarFlag as a prefix to
            // the same month/day layout.
            String monthDate = String.format("%02d%02d", dateBuilder.getMonth(), dateBuilder.getDate());
            String lDate = lunarInfo.getLunarFlag() + String.format("%02d%02d", lunarInfo.getLunarMonth(), lunarInfo.getLunarDate());
            // The weekday key is month, occurrence in month, then getWeek() - 1; for example month
            // 5, second occurrence, getWeek 1 → "0520".
            String week = String.format("%02d%d%d", dateBuilder.getMonth(), dateBuilder.getDayOfWeekInMonth(), dateBuilder.getWeek() - 1);

            if (festivalConfig != null && !festivalConfig.isEmpty()) {
                fillFestivalInList(festivalConfig, rst, year, lDate, "L", festivalLevel);
                //判断是否是除夕 或者二十九
                if (lunarInfo.getLunarDate() == lunarInfo.getMaxDays()) {
                    String clnz = lunarInfo.getLunarFlag() + String.format("%02d%02d", lunarInfo.getLunarMonth(), lunarInfo.getLunarDate() + 2);
                    fillFestivalInList(festivalConfig, rst, year, clnz, "L", festivalLevel);
                }
                if (lunarInfo.getLunarDate() == 29 && lunarInfo.getMaxDays() == 29) {
                    String clnz = lunarInfo.getLunarFlag() + String.format("%02d%02d", lunarInfo.getLunarMonth(), lunarInfo.getLunarDate() + 1);
                    fillFestivalInList(festivalConfig, rst, year, clnz, "L", festivalLevel);
                }

                fillFestivalInList(festivalConfig, rst, year, monthDate, "S", festivalLevel);
                fillFestivalInList(festivalConfig, rst, year, week, "W", festivalLevel);
                // In the last counted week, when the occurrence exceeds the month's maximum
                // DAY_OF_WEEK_IN_MONTH, the next occurrence's "W" key is also searched.
                if (dateBuilder.getActualMaximum(Calendar.WEEK_OF_MONTH) - 1 == dateBuilder.getWeekInMonth()) {
                    if (dateBuilder.getDayOfWeekInMonth() > dateBuilder.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH)) {
                        String w = String.format("%02d%d%d", dateBuilder.getMonth(), dateBuilder.getDayOfWeekInMonth() + 1, dateBuilder.getWeek() - 1);
                        fillFestivalInList(festivalConfig, rst, year, w, "W", festivalLevel);
                    }
                }

                // Extra festivals join after the config lookups, skip the year and level filters,
                // and are sorted together with the rest.
                if (festivals != null) {
                    rst.addAll(Arrays.asList(festivals));
                }

                //按照优先级换排序
                Collections.sort(rst, new Comparator<HolidayManager.Festival>() {
                    @Override
                    public int compare(Festival lhs, Festival rhs) {
                        //从大到下排序
                        return rhs.priority - lhs.priority;
                    }
                });
            }
            return rst;
        }

    }

    /**
     * Finds the array under section lsw and key toFindDate. It appends each cached or newly parsed
     * Festival that passes the year and level filters, and leaves rst untouched when the section
     * or key is absent.
     */
    public void fillFestivalInList(JSONObject config, ArrayList<HolidayManager.Festival> rst, int year, String toFindDate, String lsw, int level) {
        //开始取配置文件
        JSONObject item;
        item = config.getJSONObject(lsw);
        String ckey = lsw + toFindDate + "_";
        if (item != null) {
            JSONArray array = item.getJSONArray(toFindDate);
            if (array != null && !array.isEmpty()) {
                for (int i = 0, count = array.size(); i < count; i++) {
                    //先取缓存
                    HolidayManager.Festival festival;
                    String ckeyTemp = ckey;
                    // The festival name "V" completes the cache key, so two entries under one date
                    // stay separate.
                    ckeyTemp += array.getJSONObject(i).getString("V");
                    if (festivalCache.containsKey(ckeyTemp)) {
                        festival = festivalCache.get(ckeyTemp);
                    } else {
                        // fastjson fills the Festival from the "V", "P", "Y", "K" and "L" keys;
                        // only a cache miss parses.
                        festival = array.getObject(i, HolidayManager.Festival.class);
                        //放入缓存
                        festivalCache.put(ckeyTemp, festival);
                    }
                    // A festival appears only from its year Y onward: Y 2008 is skipped for 2007
                    // and shown for 2008.
                    if (festival != null && festival.year <= year && festival.priority >= level)
                        rst.add(festival);
                }
            }
        }
    }

    /**
     * Holds one festival entry. The first five fields map to the short JSON keys; color, bold and
     * touchPoint are excluded from JSON and are set only in memory.
     */
    public static class Festival {


        @JSONField(name = "V")
        public String name;
        @JSONField(name = "P")
        public int priority;
        @JSONField(name = "Y")
        public int year;
        @JSONField(name = "K")
        public String queryKey;
        @JSONField(name = "L")
        public String altName;

        @JSONField(serialize = false, deserialize = false)
        public int color;
        @JSONField(serialize = false, deserialize = false)
        public boolean bold;

        @JSONField(serialize = false, deserialize = false)
        public Point touchPoint = new Point();

        public Festival() {
        }

        public Festival(String name, int priority, int year) {
            this.name = name;
            this.priority = priority;
            this.year = year;
        }

        public HolidayManager.Festival setQueryKey(String key) {
            queryKey = key;
            return this;
        }

        /**
         * Prefers altName when it is non-empty; otherwise it uses name.
         */
        public String getDisplayName() {
            return TextUtils.isEmpty(altName) ? name : altName;
        }

        @Override
        public String toString() {
            return "Festival{" +
                    "name='" + name + '\'' +
                    ", p=" + priority +
                    ", year=" + year +
                    ", queryKey='" + queryKey + '\'' +
                    ", key2='" + altName + '\'' +
                    ", mTouchPoint=" + touchPoint +
                    '}';
        }

        /**
         * When called on a cached instance, the change is seen by every later lookup of the same
         * key.
         */
        public HolidayManager.Festival setColorAndBold(int color, boolean bold) {
            this.color = color;
            this.bold = bold;
            return this;

        }
    }
}
