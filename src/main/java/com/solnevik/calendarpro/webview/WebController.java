/*
 * Manages a stack of YLWebView windows inside a YLWebFragment. A page's window.open creates a new
 * view on top, and back navigation or window.close pops it. One page client and one chrome client
 * are shared by every view. Page events reach the fragment only for the view on top, and custom
 * "protocol" links go to fragment.onJSCommand. JavaScript calls are sent as "javascript:" URLs
 * posted to the current view.
 */
package com.solnevik.calendarpro.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.DeviceInfo;
import com.solnevik.feedback.utils.WFBWebViewClient;

import java.util.Stack;

public class WebController {
	private Context context = null;
	private YLWebFragment fragment;

	/**
	 * Caps the number of views kept beneath the current one. At this size onCreateWindow refuses
	 * new windows and makeWebView returns the current view instead of building one.
	 */
	final int maxHistorySize = 5;
	private YLWebView currentWebView;
	/**
	 * Views below the current one. They stay in the fragment's layout until closed, because
	 * openNewWebView only adds views on top.
	 */
	private Stack<YLWebView> historyStack = new Stack<YLWebView>();

	public WebController(Context context, YLWebFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}
	 

	/*
	 * 打开新窗口
	 */
	private YLWebView openNewWebView() {
		// The new view is attached before the previous one is pushed, so the back stack always
		// holds the views beneath the one on screen.
		YLWebView singleItem = makeWebView(context);
		if (singleItem != null) {
			fragment.attachWebView(singleItem);
			if (currentWebView != null) {
				historyStack.push(currentWebView);
			}
			currentWebView = singleItem;
		}
		return singleItem;
	}

	/**
	 * Leaves currentWebView pointing at the destroyed view; closeWebView replaces it right after.
	 * pauseTimers affects all WebViews, which is why resumeCurrentWebView restarts timers on the
	 * next view.
	 */
	private void destroyCurrentWebView() {
		if (currentWebView != null) {
		if(android.os.Build.VERSION.SDK_INT >= 11)
			currentWebView.onPause();
			currentWebView.pauseTimers();
			currentWebView.destroy();
		}
	}

	/*
	 * 历史退回，关闭窗口
	 */
	private void closeWebView(WebView webView) {
		// Closing the only remaining view is ignored, so a current view is kept whenever one
		// exists.
		if (webView == currentWebView && historyStack.isEmpty())
			return;
		fragment.detachWebView(webView);
		// A view that is not on top is removed from the stack and destroyed without changing the
		// current view.
		if (webView != currentWebView) {
			historyStack.remove(webView);
			webView.destroy();
			return;
		}
		destroyCurrentWebView();
		currentWebView = historyStack.pop();
		resumeCurrentWebView();
	}

	/**
	 * Builds a JavaScript argument list. Strings are single-quoted with backslashes and quotes
	 * escaped, and JSON values are inlined as literals. For example ("a'b", 3, null) gives
	 * 'a\'b',3,null.
	 */
	private static String joinJsArgs(Object... args) {
		if (args == null || args.length < 1)
			return "";

		final StringBuilder sb = new StringBuilder();
		boolean first = true;

		for (Object arg : args) {
			if (!first)
				sb.append(",");
			if (arg == null)
				sb.append("null");
			else if (arg instanceof String)
				sb.append("'").append(String.valueOf(arg).replace("\\", "\\\\").replace("'", "\\'")).append("'");
			else if (arg instanceof JSONObject) {
				sb.append(((JSONObject) arg).toJSONString());
			} else if (arg instanceof JSONArray) {
				sb.append(((JSONArray) arg).toJSONString());
			} else {
				sb.append(String.valueOf(arg));
			}
			first = false;
		}
		return sb.toString();
	}

	/**
	 * 调用js的方法
	 * 
	 * @param method
	 * @param args
	 */
	public void callJSMethod(final String method, Object... args) {
		// For example callJSMethod("show", "x", 1) loads javascript:show('x',1). The runnable
		// reads currentWebView when it runs, so the script goes to whichever view is current at
		// that moment.
		final String js = String.format("javascript:%s(%s)", method,
				joinJsArgs(args));
		if (currentWebView != null) {
			currentWebView.post(new Runnable() {
				@Override
				public void run() {
					currentWebView.loadUrl(js);
				}
			});
		}
	}

	public void loadUrl(String url) {
		// The first call creates the first view. The second check is needed because openNewWebView
		// can return null when makeWebView has no view to give.
		if (getTopDisplayWebView() == null)
			openNewWebView();
		if (getTopDisplayWebView()!= null) {
			getTopDisplayWebView().loadUrl(url);
		}
	}

	public YLWebView getTopDisplayWebView() {
		return currentWebView;
	}


	 String pendingUrl = null;



	public YLWebView makeWebView(Context context) {
		YLWebView singleItem;
		// Once the history holds maxHistorySize views, no view is built; the current one (possibly
		// null) is returned unconfigured.
		if (historyStack.size() >= maxHistorySize) {
			singleItem = currentWebView;
		} else {
			singleItem = new YLWebView(context);
			configureWebView(singleItem);
		}
		return singleItem;
	}

	/**
	 * Access to content and file URLs is allowed, but file pages may not read other files or
	 * origins on API 16 and later. Multiple-window support follows multiWindowEnabled, so that
	 * onCreateWindow can fire. Every view gets the same two client objects, which is why their
	 * callbacks compare against currentWebView.
	 */
	private void configureWebView(final YLWebView singleItem) {
		WebSettings ws = singleItem.getSettings();
		if (Build.VERSION.SDK_INT >= 11)
			ws.setAllowContentAccess(true);

		ws.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= 16) {
			ws.setAllowUniversalAccessFromFileURLs(false);
			ws.setAllowFileAccessFromFileURLs(false);
		}

		ws.setAppCacheEnabled(true);
		ws.setAppCachePath(AppContext.getContext().getDatabasePath("cache-webview").getAbsolutePath());
		ws.setDatabaseEnabled(true);

		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setDomStorageEnabled(true);
		ws.setAppCacheEnabled(false);
		
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setSupportMultipleWindows(multiWindowEnabled);

		ws.setLoadWithOverviewMode(true);
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		if (Build.VERSION.SDK_INT >= 17) {
			ws.setMediaPlaybackRequiresUserGesture(false);
		}

		ws.setSupportMultipleWindows(multiWindowEnabled);
		singleItem.setWebChromeClient(chromeClient);
		singleItem.setWebViewClient(pageClient);
	}

	private void resumeCurrentWebView() {
		currentWebView.resumeTimers();
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			currentWebView.onResume();
		}
	}

	public void refresh() {
		if (currentWebView != null) {
			currentWebView.reload();
		}
	}



	/**
	 * Read only when a view is configured. setMultable therefore updates the current view directly
	 * and later views through this flag.
	 */
	boolean multiWindowEnabled = true;
	

	/**
	 * In-page history is used first, and the top window is closed only when it cannot go back.
	 * After the close the title is reported from the view that is now current.
	 */
	public boolean goBack() {
		boolean ret = false;
		if (currentWebView != null && currentWebView.canGoBack()) {
			currentWebView.goBack();
			ret = true;
		} else if (!historyStack.isEmpty()) {
			closeWebView(currentWebView);
			fragment.onTitleLoaded(currentWebView.getTitle());
			ret = true;
		} 
		return ret;
	}

	public boolean canGoBack()	{
		return (!historyStack.isEmpty()
				|| (currentWebView != null && currentWebView.canGoBack()));
	}
	
	/**
	 * Returning true consumes the navigation. "protocol" links become commands and other
	 * non-http(s) links go to an ACTION_VIEW intent, with errors from both swallowed. Links in
	 * views other than the current one fall to the last branch.
	 */
	private final WebViewClient pageClient = new WFBWebViewClient()
	{
	    // 优先处理自定义协议
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	        
	        boolean ret = true;
	        if (view == currentWebView && url.startsWith("protocol"))
	        {
	            try
	            {
	                fragment.onJSCommand(url);
	            }
	            catch (Throwable t)
	            {}
	        }
	        else if(view == currentWebView && !url.startsWith("http")){
	            try
	            {
	                Intent intent = new Intent(Intent.ACTION_VIEW);
	                intent.setData(Uri.parse(url));
	                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
	                // Activity.
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(intent);
	            }
	            catch (Throwable t)
	            {}
	        }
	        else if(view == currentWebView && url.indexOf("partner.example")>=0)
	        {
	            ret = super.shouldOverrideUrlLoading(view, url);
	        }
	        else
	        {
	            // The title read here belongs to the page being left, since the new URL has not
	            // loaded yet.
	            fragment.onTitleLoaded(view.getTitle());
	            ret = super.shouldOverrideUrlLoading(view, url);
	        }
	        return ret;
	    }
	    	    
	    public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	        super.onPageStarted(view, url, favicon);
	        if(view == currentWebView){
	            fragment.onPageStarted(url);
	        }
	    };
	    
	    public void onPageFinished(WebView view, String url)
	    {
	        super.onPageFinished(view, url);
	        if(view == currentWebView){
	            fragment.onPageFinished(url);
	            fragment.onTitleLoaded(view.getTitle());
	        } 
	    };
	    
	    public void onPageCommitVisible(WebView view, String url)
	    {
	        super.onPageCommitVisible(view, url);
	    }
	};
	    


	private final WebChromeClient chromeClient = new WebChromeClient() {
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			// Returning false refuses the popup. This happens for dialogs and when the history is
			// full.
			if (isDialog || historyStack.size() >= maxHistorySize) {
				return false;
			}
			// The transport hands the new view back to WebView, and sendToTarget is what lets the
			// popup load into it.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(openNewWebView());
			resultMsg.sendToTarget();
			return true;
		};

		public void onCloseWindow(WebView window) {
			closeWebView(window);
		};

        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result)
        {
            return super.onJsConfirm(view, url, message, result);
        }
        
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			return super.onShowFileChooser(webView, filePathCallback,
					fileChooserParams);		
		}

		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if(view == currentWebView)
			{
				fragment.onTitleLoaded(title);
			}
		}

		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {  
			// Shows the requesting origin with OK and Cancel. The callback's third argument,
			// false, keeps the answer from being retained, so the prompt can appear again.
			new AlertDialog.Builder(context)
					.setMessage(origin)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}
		
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(view == currentWebView)
			{
				fragment.onProgressChanged(newProgress);
			}
		};

		

	};
	/**
	 * Mirrors onPause. Only the current view is resumed, but resumeTimers applies to all WebViews.
	 */
	public void onResume() {
		if(currentWebView!=null)
		{
			currentWebView.resumeTimers();
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				currentWebView.onResume();
			}
		}
	}
	public void onPause() {
		if(currentWebView!=null)
		{
			currentWebView.pauseTimers();
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				currentWebView.onPause();
			}
		}
	}
	public void onDestory() {
		// Every stacked view is stopped, destroyed and removed from the layout, then the stack is
		// emptied, and the current view is handled last.
		if (historyStack != null&&!historyStack.isEmpty()) {
			for (YLWebView view : historyStack) {
				if (view != null) {
					view.stopLoading();
					view.destroy();
					fragment.detachWebView(view);
				}
			}
			this.historyStack.clear();
		}
		if(currentWebView!=null)
		{
			fragment.detachWebView(currentWebView);
			currentWebView.stopLoading();
			currentWebView.destroy();
		}
	}
	public void setMultable(boolean enable) {
		// Needs a current view, so it must follow the first loadUrl.
		currentWebView.getSettings().setSupportMultipleWindows(enable);
		multiWindowEnabled = enable;
	}
	 
	/**
	 *返回窗口宽高
	 */
	public void returnWindowSizeToWeb(){

		final WebView webView = currentWebView;
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					// Sizes are divided by the screen density, so a view 1080 pixels wide at
					// density 3 is reported as 360.
					final String js = String.format("javascript:onAppWindowSize(%s,%s)",webView.getWidth()/DeviceInfo.density,webView.getHeight()/DeviceInfo.density);
					webView.loadUrl(js);
				}
			}
		});
	  
	}
}
