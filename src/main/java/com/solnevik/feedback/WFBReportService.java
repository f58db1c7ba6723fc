/*
 * Runs event storage and uploads on the IntentService worker thread. reportEvent and
 * reportToServer wrap a Bundle in a Message whose what is TYPE_EVENT or TYPE_UPLOAD, and start the
 * service with it under the "data" extra. onHandleIntent unpacks the Message and either inserts
 * the event into WFBEventQueue or passes the queue, base info and URL to
 * WFBNetwork.uploadToServer. Intents are handled one at a time, so inserts and uploads never
 * overlap inside this service.
 */
package com.solnevik.feedback;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.solnevik.feedback.model.BaseInfo.Feedback;
import com.solnevik.feedback.utils.FBLogger;
import com.solnevik.feedback.utils.WFBNetwork;

public class WFBReportService extends IntentService {

	public static final int TYPE_EVENT = 1;

	public static final int TYPE_UPLOAD = 2;

	private static final String TAG = "WFBReportService";

	WFBEventQueue mEventQueue;

	public WFBReportService() {
		super("fb_report_wnl");
		// If the process dies before onHandleIntent finishes, the system restarts the service and
		// redelivers the pending intent.
		setIntentRedelivery(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The queue is created before any intent is handled; both handlers skip their work if it
		// is null.
		mEventQueue = new WFBEventQueue(this);
		Log.d(TAG, "ReportService OnCreate");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Message msg = intent.getParcelableExtra("data");
			// Any exception, such as a missing "data" extra giving a null Message, is logged and
			// that intent is dropped.
			switch (msg.what) {
			case WFBReportService.TYPE_EVENT:
				onEventHandle(msg.getData());
				break;
			case WFBReportService.TYPE_UPLOAD:
				onEventUpload(msg.getData());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			FBLogger.logE(e, "异常");
		}
	}

	private void onEventUpload(Bundle data) {
		Log.d(TAG, "万年历统计事件开始上报...");
		if (mEventQueue != null && data != null) {
			WFBNetwork.uploadToServer(mEventQueue,
					(Feedback) data.getSerializable("baseinfo"),
					data.getString("reportUrl"));
			Log.d(TAG, "万年历统计事件结束上报");
		}
	}

	private void onEventHandle(Bundle data) {
		Log.d(TAG, "事件处理...." + toBundleString(data));
		{
			if (mEventQueue != null) {
				mEventQueue.insertEvent(data);
			}
		}
	}

	private String toBundleString(Bundle data) {
		return "[" + data.getString("type") + "  group:"
				+ data.getString("group") + " name:" + data.getString("name")
				+ "]" + "  duration=" + data.get("duration");
	}

	static void reportToServer(Context ctx, Feedback fb, String reportUrl) {
		Message msg = Message.obtain();
		msg.what = WFBReportService.TYPE_UPLOAD;

		Bundle data = new Bundle();
		data.putSerializable("baseinfo", fb);
		data.putString("reportUrl", reportUrl);
		msg.setData(data);
		sendMessage(ctx, msg);
	}

	static void reportEvent(Context ctx, Bundle data) {
		// Null contexts and null or empty bundles are ignored, so no blank events are queued.
		if (ctx != null && data != null && !data.isEmpty()) {
			Message msg = Message.obtain();
			msg.what = WFBReportService.TYPE_EVENT;
			msg.setData(data);
			sendMessage(ctx, msg);
		}
	}

	private static void sendMessage(Context ctx, Message msg) {
		if (msg != null && ctx != null) {
			Intent intent = new Intent(ctx, WFBReportService.class);
			intent.putExtra("data", msg);
			ctx.startService(intent);
		}
	}

}
