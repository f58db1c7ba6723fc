/*
 * Uploads locally queued usage events to a report server. regToServer first gets a session id
 * (bsifId) and a table of endpoint paths. The ad, article, article-category and card reports then
 * read their events from the WFBEventQueue through EventAccessor, build Wire messages and send
 * them with requestServer. The static URL_REPORT and URL_MAP are shared by every call, so the base
 * URL and path table must be set before any report runs; uploadToServer does this in order.
 */
package com.solnevik.feedback.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.squareup.wire.Message;
import com.solnevik.feedback.WFBEventQueue;
import com.solnevik.feedback.model.Ad.Ad;
import com.solnevik.feedback.model.Article.Article;
import com.solnevik.feedback.model.BaseInfo.Feedback;
import com.solnevik.feedback.model.Card.Card;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class WFBNetwork {
    /**
     * Base URL, set by uploadToServer or the three-argument regToServer; while it is empty,
     * requestServer sends nothing.
     */
    private static String URL_REPORT = "";
    /**
     * Maps a report name such as "ads" or "cards" to its full endpoint URL; filled from the
     * queue's cache, then from the registration reply.
     */
    private static JSONObject URL_MAP = new JSONObject();

    /**
     * Returns the new session id, or null when feedback is null, the request fails, the status is
     * not 200 or bsifId is empty.
     */
    public static String regToServer(WFBEventQueue queue, Feedback feedback) {
        if (feedback == null)
            return null;
        // An empty id is sent while the queue has no session yet.
        feedback.id = queue.getSessionId() == null ? "" : queue.getSessionId();
        // Loaded before the request because requestServer looks up the "baseInfos" endpoint in
        // this map; with no entry it falls back to URL_REPORT.
        URL_MAP = queue.getUrlMap();
        try {
            JSONObject obj = requestServer(URL_REPORT, "baseInfos", feedback);
            if (isResultOK(obj)) {
                String bsifId = obj.optJSONObject("data").optString("bsifId");
                if (TextUtils.isEmpty(bsifId))
                    return null;
                // Stored before the path table is read, so the session id is kept even if the
                // lookups below throw.
                queue.setSessionId(bsifId);
                // Replaces the whole endpoint table with data.fb.path and caches it so the next
                // run starts from it.
                URL_MAP = obj.optJSONObject("data").optJSONObject("fb").optJSONObject("path");
                if (URL_MAP == null) URL_MAP = new JSONObject();
                queue.cacheUrlMap(URL_MAP);
                return  bsifId;
            }
        } catch (Exception e) {
            FBLogger.logE(e, "regToServer");
        }
        return null;
    }

    /**
     * Sets the shared base URL first, so this registration and all later reports use it.
     */
    public static String regToServer(WFBEventQueue queue, Feedback feedback, String url) {
        URL_REPORT = url;
        return regToServer(queue, feedback);
    }

    /**
     * Sends ad clicks from click/adclick events that carry extra JSON (title, imgUrl, landUrl) as
     * one "ads" message. On a 200 status it deletes all click/adclick events, including rows
     * skipped for having no extra JSON.
     */
    public static void reportAdUsage(String bsifId, WFBEventQueue queue) {
        Cursor cursor = null;
        try {
            FBLogger.logD("开始上传广告统计数据");
            cursor = queue.listReportEvent("click", "adclick");
            EventAccessor accessor = EventAccessor.fromCursor(cursor);
            List<Ad> ads = new LinkedList<>();
            while (cursor.moveToNext()) {
                JSONObject json = accessor.getExtra();
                if (json != null) {
                    String title = json.optString("title");
                    String imageUrl = json.optString("imgUrl");
                    String landUrl = json.optString("landUrl");
                    // Missing fields become empty strings; the iTunes id is always empty and the
                    // platform always "ad".
                    Ad ad = new Ad.Builder().title(wrapNull(title))
                            .imageUrl(wrapNull(imageUrl)).landUrl(wrapNull(landUrl))
                            .itunesId("")
                            .platform("ad")
                            .build();
                    FBLogger.logD("广告统计数据:标题:%s,图片:%s,地址:%s", title, imageUrl, landUrl);
                    ads.add(ad);
                }
            }
            if (ads.isEmpty()) {
                FBLogger.logD("没有需要上传的广告统计数据");
                return;
            }
            com.solnevik.feedback.model.Ad.Feedback feedback = new com.solnevik.feedback.model.Ad.Feedback(bsifId, ads);
            JSONObject obj = requestServer(URL_REPORT, "ads", feedback);
            if (isResultOK(obj)) {
                FBLogger.logD("广告数据上传成功");
                queue.removeReportEvent("click", "adclick");
            }
        } catch (Exception e) {
            FBLogger.logE(e, "广告数据上传发生异常!");
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static String wrapNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * Fills four lists in separate passes. time/arttime events go into clicks with their duration.
     * count/arthate, count/artim and count/artshare events go into hates, shows and shares with a
     * stay of 0. Each pass has its own try block, so a failing query loses only its own list.
     */
    public static void reportArticleUsage(String bsifiId, WFBEventQueue queue) {
        FBLogger.logD("开始上传文章统计数据");
        Cursor cursor = null;

        List<Article> times = new LinkedList<>();
        List<Article> hates = new LinkedList<>();
        List<Article> shows = new LinkedList<>();
        List<Article> shares = new LinkedList<>();
        try {
            FBLogger.logD("搜集文章时长统计数据");


            cursor = queue.listReportEvent("time", "arttime");
            EventAccessor accessor = EventAccessor.fromCursor(cursor);
            while (cursor.moveToNext()) {
                String id = accessor.getName();
                int duration = accessor.getDuration();
                Article art = new Article.Builder().id(id).cate(wrapList(accessor.getExtraString())).staySeconds(Integer.valueOf(duration)).build();
                times.add(art);
                FBLogger.logD("文章时长数据:[ID:%s,时长:%s ms,类别:%s]", id, duration, wrapNull(accessor.getExtraString()));
            }


        } catch (Exception e) {
            FBLogger.logE(e, "文章时长数据收集发生异常");
        } finally {
            // The cursor variable is reused by the next pass, so it must be closed here.
            if (cursor != null) cursor.close();
        }


        try {
            FBLogger.logD("搜集文章不喜欢统计数据");

            cursor = queue.listReportEvent("count", "arthate");
            EventAccessor accessor = EventAccessor.fromCursor(cursor);
            while (cursor.moveToNext()) {
                String id = accessor.getName();
                Article art = new Article.Builder().id(id).cate(wrapList(accessor.getExtraString())).staySeconds(Integer.valueOf(0)).build();
                hates.add(art);
                FBLogger.logD("文章不喜欢统计数据:[ID:%s]", id);
            }


        } catch (Exception e) {
            FBLogger.logE(e, "reportArticleUsage");
        } finally {
            if (cursor != null) cursor.close();
        }
        try {
            FBLogger.logD("搜集文章展示统计数据");
            cursor = queue.listReportEvent("count", "artim");
            EventAccessor accessor = EventAccessor.fromCursor(cursor);
            while (cursor.moveToNext()) {
                String id = accessor.getName();
                Article art = new Article.Builder().id(id).cate(wrapList(accessor.getExtraString())).staySeconds(Integer.valueOf(0)).build();
                shows.add(art);
                FBLogger.logD("文章展示统计数据:[ID:%s]", id);
            }

        } catch (Exception e) {
            FBLogger.logE(e, "requestServer");
        } finally {
            if (cursor != null) cursor.close();
        }

        try {
            FBLogger.logD("搜集文章分享统计数据");
            cursor = queue.listReportEvent("count", "artshare");
            EventAccessor accessor = EventAccessor.fromCursor(cursor);
            while (cursor.moveToNext()) {
                String id = accessor.getName();
                Article share = new Article.Builder().id(id).cate(wrapList(accessor.getExtraString())).staySeconds(Integer.valueOf(0)).build();
                shares.add(share);
                FBLogger.logD("文章分享统计数据[id=%s]", id);
            }
        } catch (Exception e) {
            FBLogger.logE(e, "requestServer");
        } finally {
            if (cursor != null) cursor.close();
        }

        // One message is sent if any list has entries; on a 200 status all four event kinds are
        // deleted together.
        if (!shows.isEmpty() || !hates.isEmpty() || !times.isEmpty() || !shares.isEmpty()) {
            com.solnevik.feedback.model.Article.Feedback feedback = new com.solnevik.feedback.model.Article.Feedback.Builder().bsifId(bsifiId).clicks(times).shows(shows).hates(hates).shares(shares).build();
            FBLogger.logD("文章数据开始上报...");
            JSONObject obj = requestServer(URL_REPORT, "articles", feedback);
            if (isResultOK(obj)) {
                FBLogger.logD("文章数据上报成功");
                queue.removeReportEvent("time", "arttime");
                queue.removeReportEvent("count", "arthate");
                queue.removeReportEvent("count", "artim");
                queue.removeReportEvent("count", "artshare");

            }
            FBLogger.logD("文章数据上报完成");
        }
    }

    /**
     * Splits a comma-separated category string and drops empty pieces, so "a,,b" gives [a, b].
     * Split pieces are not trimmed, but a lone value is, so " a" gives [a]. Null or empty input
     * gives an empty list.
     */
    private static List<String> wrapList(String cate) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(cate)) {
            if (cate.contains(",")) {
                String[] strs = cate.split(",");
                for (String ch : strs) {
                    if (!TextUtils.isEmpty(ch))
                        list.add(ch);
                }
            } else {
                list.add(cate.trim());
            }
        }


        return list;
    }


    /**
     * Checks the status field of the JSON body, not the HTTP code; a missing field reads as 0 and
     * fails.
     */
    private static boolean isResultOK(JSONObject json) {
        return json != null && json.optInt("status") == 200;
    }

    /**
     * Writes the Wire-encoded message as the request body and returns the parsed JSON reply, or
     * null on any exception or non-200 response.
     */
    private static JSONObject requestServer(String url, String path, Message content) {
        if (TextUtils.isEmpty(url))
            return null;
        String uri = URL_MAP.optString(path);
        // Only registration has a fallback, matched case-insensitively: base X with "baseInfos"
        // gives X/baseInfos/. Every other report needs an entry in URL_MAP.
        if (TextUtils.isEmpty(uri) && "baseinfos".equalsIgnoreCase(path)) {
            uri = url + "/" + path + "/";
        }
        if (TextUtils.isEmpty(uri))
            return null;
        HttpURLConnection conn = null;
        InputStream istr = null;
        try {
            URL u = new URL(uri);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(true); //允许输出
            conn.setDoInput(true); //允许输入
            conn.setUseCaches(false); //不使用缓存
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestProperty("Content-type", "application/wnl-stream"); //设置类型

            OutputStream out = conn.getOutputStream();
            // The body must be fully written and closed before getResponseCode completes the
            // exchange.
            content.encode(out);
            out.flush();
            out.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) { //读取返回内容
                istr = conn.getInputStream();
                String res = readStringFromStream(istr);
                return new JSONObject(res);
            }
        } catch (Exception e) {
            FBLogger.logE(e, "requestServer");
        } finally {
            if (conn != null) { //最后中断连接
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
            if (istr != null) {
                try {
                    istr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /**
     * Reads the whole stream as UTF-8 and joins the lines with no separator; returns null if
     * reading fails.
     */
    private static String readStringFromStream(InputStream istr) {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(istr, "utf-8")
            );
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Puts count/artgroupclick events into a name-to-count map, where a repeated name keeps the
     * last row's count, and sends it as "articlesBatch". The reply is not checked and no events
     * are deleted.
     */
    public static void reportArtCatCount(String bsifiId, WFBEventQueue queue) {
        Cursor cursor = null;
        FBLogger.logD("搜索文章分类数据");
        HashMap<String, Integer> stat = null;
        try {
            cursor = queue.listReportEvent("count", "artgroupclick");
            EventAccessor accessor = EventAccessor.fromCursor(cursor);
            // Created only after the query succeeds; if the query throws, stat stays null and
            // nothing is sent.
            stat = new HashMap<>();
            while (accessor.moveToNext()) {
                stat.put(accessor.getName(), accessor.getCount());
                FBLogger.logD("上报文章分类数据:类别:%s,次数:%s", accessor.getName(), accessor.getCount());
            }
        } catch (Exception e) {
            FBLogger.logE(e, "reportArtCatCount");
        } finally {
            if (cursor != null) cursor.close();
        }

        if (stat != null && !stat.isEmpty()) {
            FBLogger.logD("文章分类数据开始上报");
            com.solnevik.feedback.model.ArticleBatch.Feedback feedback = new com.solnevik.feedback.model.ArticleBatch.Feedback(bsifiId, stat);
            requestServer(URL_REPORT, "articlesBatch", feedback);
            FBLogger.logD("文章分类数据上报完成");
        }
    }


    /**
     * Sends count/card events as Card id/count entries under "cards". It sends even when no rows
     * exist, with a null list if the query threw first. No events are deleted.
     */
    public static void reportCardUsage(String bsifiId, WFBEventQueue queue) {
        FBLogger.logD("搜索卡片点击数据");
        Cursor cursor = null;
        List<Card> cardList = null;
        try {
            cursor = queue.listReportEvent("count", "card");
            EventAccessor accessor = EventAccessor.fromCursor(cursor);
            cardList = new LinkedList<>();
            while (accessor.moveToNext()) {
                Card card = new Card.Builder().id(accessor.getName()).count(accessor.getCount()).build();
                cardList.add(card);
                FBLogger.logD("卡片数据 [id=%s,count:%s]", accessor.getName(), accessor.getCount());
            }
        } catch (Exception e) {
            FBLogger.logE(e, "reportCardUsage");
        } finally {
            if (cursor != null) cursor.close();
        }
        FBLogger.logD("卡片数据开始上报...");
        com.solnevik.feedback.model.Card.Feedback feedback = new com.solnevik.feedback.model.Card.Feedback(bsifiId, cardList);
        requestServer(URL_REPORT, "cards", feedback);
        FBLogger.logD("卡片数据上报完成");
    }

    /**
     * Does nothing without a queue, feedback and base URL. After registering, it runs the four
     * reports in turn only if it got a non-empty session id.
     */
    public static void uploadToServer(WFBEventQueue mQueue,Feedback feedback,String url) {
        FBLogger.logD("开始向服务器注册...");
        if (mQueue == null || feedback == null || TextUtils.isEmpty(url))
            return;
        URL_REPORT = url;
        String bsifId =  regToServer(mQueue,feedback);
        if (TextUtils.isEmpty(bsifId)) {
            FBLogger.logD("服务器注册失败");
        } else {
            FBLogger.logD("注册成功 SESSIONID:%s", bsifId);
            reportAdUsage(bsifId, mQueue);
            reportArticleUsage(bsifId, mQueue);
            reportArtCatCount(bsifId, mQueue);
            reportCardUsage(bsifId, mQueue);
            FBLogger.logD("同步完成");
        }
    }
}
