/*
 * Stand-in for the AMap search SDK's PoiSearch (not served; the online place search can't be had
 * here). searchPOIAsyn looks the keyword up in the names and addresses of a small list of places
 * kept here, cuts out the asked page (page numbers start at 1) and answers on the main thread.
 * The category and city of the query are not used.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final PoiItem[] PLACES = {
            place("天安门广场", "北京市", "北京市", "东城区", "东长安街", 39.9087, 116.3975),
            place("北京南站", "北京市", "北京市", "丰台区", "永外大街车站路12号", 39.8652, 116.3786),
            place("国家图书馆", "北京市", "北京市", "海淀区", "中关村南大街33号", 39.9426, 116.3266),
            place("北京首都国际机场", "北京市", "北京市", "顺义区", "首都机场路", 40.0799, 116.6031),
            place("上海虹桥站", "上海市", "上海市", "闵行区", "申贵路1500号", 31.1942, 121.3201),
            place("东方明珠", "上海市", "上海市", "浦东新区", "世纪大道1号", 31.2397, 121.4998),
            place("广州塔", "广东省", "广州市", "海珠区", "阅江西路222号", 23.1064, 113.3245),
            place("西湖", "浙江省", "杭州市", "西湖区", "龙井路1号", 30.2431, 120.1500),
    };

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        final String keyword;
        int pageSize = 20;
        int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public String getQueryString() {
            return keyword;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    /**
     * The context is not kept here, while the AMap SDK needs it to reach its online search
     * service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The matching runs at once on the calling thread, and only the answer is posted to the main
     * thread. The AMap SDK does the search away from the main thread.
     */
    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : PLACES) {
            if (item.getTitle().contains(query.keyword) || item.getSnippet().contains(query.keyword)) {
                found.add(item);
            }
        }
        int from = Math.min((query.pageNum - 1) * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)),
                (found.size() + query.pageSize - 1) / query.pageSize, query);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }

    private static PoiItem place(String title, String province, String city, String ad, String snippet, double lat, double lon) {
        return new PoiItem(title, province, city, ad, snippet, new LatLonPoint(lat, lon));
    }
}
