/*
 * A process-wide event recorder. init creates the single instance, and get returns it, throwing if
 * init has not run. The event methods pack the type, group, name and extra into a Bundle and hand
 * it to WFBReportService.reportEvent. syncToServer and getRegisterID take their arguments and URL
 * from the WFBCallback given at init. The context passed to init is kept for every later report.
 */
package com.solnevik.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.solnevik.feedback.utils.WFBNetwork;

public class WFBAgent
{
    /**
     * The first init wins; later calls are ignored, even with a different callback.
     */
    private static WFBAgent  mAgentInstance = null;
    private WFBEventQueue    mEventQueue = null;
    private WFBCallback      mCallback = null;
    private Context          mContext = null;

    public static void init(Context context, WFBCallback cb)
    {
        if (mAgentInstance == null)
        {
            mAgentInstance = new WFBAgent(context, cb);
        }
    }

    /**
     * The cached session id is returned; only when it is empty does this register with the server
     * and return the result.
     */
    public String getRegisterID()
    {
        String sessionID = mEventQueue.getSessionId();
        if (TextUtils.isEmpty(sessionID))
        {
            sessionID = WFBNetwork.regToServer(mEventQueue, mCallback.getWFBInitArgs(), mCallback.getReportUrl());
        }
        return sessionID;
    }

    private WFBAgent(Context context, WFBCallback cb)
    {
        mContext    = context;
        mCallback   = cb;
        mEventQueue = new WFBEventQueue(context);
    }

    public void onCountEvent(String group, String name, String extra)
    {
        if (TextUtils.isEmpty(name))
        {
            return;
        }

        // Comma-separated names are reported as separate events, and empty pieces are skipped, so
        // "a,,b" sends a and b.
        if (name.contains(","))
        {
            String[] event_name = name.split("[,]");
            for (String aName : event_name)
            {
                if (TextUtils.isEmpty(aName))
                {
                    continue;
                }

                Bundle data = new Bundle();
                data.putString("type", "count");
                data.putString("group", group);
                data.putString("name", aName);
                data.putString("extra", extra);
                WFBReportService.reportEvent(mContext, data);
            }
        }
        else
        {
            Bundle data = new Bundle();
            data.putString("type", "count");
            data.putString("group", group);
            data.putString("name", name);
            data.putString("extra", extra);

            WFBReportService.reportEvent(mContext, data);
        }
    }

    public void onClickEvent(String group, String name, String extra)
    {
        // Clicks reported without an etype use 1.
        onClickEvent(group, name, 1, extra);
    }

    public void onClickEvent(String group, String name, int etype, String extra)
    {
        Bundle data = new Bundle();
        data.putString("type", "click");
        data.putString("group", group);
        data.putString("name", name);
        data.putInt("etype", etype);
        data.putString("extra", extra);
        WFBReportService.reportEvent(mContext, data);
    }

    public void onTimeEvent(String group, String name, String extra, int etype, long duration)
    {
        Bundle data = new Bundle();
        data.putString("type", "time");
        data.putString("group", group);
        data.putString("name", name);
        data.putInt("etype", etype);
        // The duration is narrowed to int, so values above Integer.MAX_VALUE wrap.
        data.putInt("duration", (int)duration);
        data.putString("extra", extra);
        WFBReportService.reportEvent(mContext, data);
    }

    public void syncToServer()
    {
        // Without a callback, nothing is sent.
        if (mCallback != null)
        {
            WFBReportService.reportToServer(mContext, mCallback.getWFBInitArgs(), mCallback.getReportUrl());
        }
    }

    public static WFBAgent get() throws Exception
    {
        if (mAgentInstance == null)
        {
            // Although the method declares Exception, this throws IllegalArgumentException.
            throw new IllegalArgumentException("WFBAgent haha must be init first!");
        }
        return mAgentInstance;
    }

    public boolean checkUrl(String url)
    {
        if (mCallback != null)
        {
            return mCallback.checkReportUrl(url);
        }

        // Without a callback, every URL is rejected.
        return false;
    }
}
