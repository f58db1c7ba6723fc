/*
 * The application. onCreate keeps the instance and runs the start-up the other classes rely on:
 * the shared context and settings, push registration with PushMessageHandler as the handler,
 * the usage-report agent with this app's base info and report URL, and the festival and holiday
 * tables stored by OnlineConfig. getCFGServer hands out the Retrofit service of the config host.
 * The report URL is https://report.example unless the system property calpro.report.url names
 * another (the calendar and config hosts: see RetrofitServiceFactory).
 */
package com.solnevik.calendarpro;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.solnevik.calendarpro.config.HolidayManager;
import com.solnevik.calendarpro.network.RetrofitServiceFactory;
import com.solnevik.calendarpro.network.api.CalendarConfigApi;
import com.solnevik.calendarpro.push.PushManager;
import com.solnevik.calendarpro.push.PushMessageHandler;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.DeviceInfo;
import com.solnevik.feedback.WFBAgent;
import com.solnevik.feedback.WFBCallback;
import com.solnevik.feedback.model.BaseInfo.Feedback;

public class AppEnv extends Application {

    public static AppEnv instance;

    private final RetrofitServiceFactory serviceFactory = new RetrofitServiceFactory();

    /**
     * The context is kept before anything else runs, since some classes read it when they load
     * (NotifyClickReceiver, DeviceInfo).
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        AppContext.initContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.init(this);

        // 推送注册, 注册成功后绑定用户别名
        PushManager.getIns().setMessageHandler(new PushMessageHandler());
        PushManager.getIns().register();

        // 使用统计, 启动时上报上次记录的事件
        WFBAgent.init(this, new WFBCallback() {
            @Override
            public String getReportUrl() {
                return System.getProperty("calpro.report.url", "https://report.example");
            }

            @Override
            public boolean checkReportUrl(String url) {
                return url != null && (url.startsWith("http://") || url.startsWith("https://"));
            }

            @Override
            public Feedback getWFBInitArgs() {
                return new Feedback.Builder()
                        .id("")
                        .deviceId(DeviceInfo.getDeviceId())
                        .packageName(DeviceInfo.packageName)
                        .appVersion(DeviceInfo.versionName)
                        .platform("android")
                        .osVersion(Build.VERSION.RELEASE)
                        .model(Build.MODEL)
                        .build();
            }
        });
        try {
            WFBAgent.get().syncToServer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 加载已保存的节日与节假日
        HolidayManager.getInstance();
    }

    public CalendarConfigApi getCFGServer() {
        return serviceFactory.createServerObject(CalendarConfigApi.class);
    }
}
