/*
 * Fragment that hosts the web views in its web_layout container and relays their events. Page
 * progress drives the progress bar, and titles, progress and back-history state are passed to the
 * host activity when it implements WebHostCallback. The host is captured in onAttach, before
 * onActivityCreated builds the WebController and the WebCommandHandler that keeps that host. The
 * first URL comes from the fragment arguments, read through WebIntentBuilder.
 */
package com.solnevik.calendarpro.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.solnevik.calendarpro.R;

/**
 * 增加一层对Webview封装的Fragment，利于维护 WebController 用处理Web事务，
 * 自上而下通过{@link WebController}和解耦{@link WebHostCallback}用于通信
 */
public class YLWebFragment extends Fragment {
	private WebController webController;
	private ViewGroup contentLayout;
	private ProgressBar progressBar;
	private WebHostCallback host;
	private WebCommandHandler commandHandler = null;


	
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof WebHostCallback)
		{
			host = (WebHostCallback) context;
		}
	}

	/**
	 * Older platforms call only this Activity variant, so both overloads capture the host.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof WebHostCallback)
		{
			host = (WebHostCallback) activity;
		}
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wnl_fragment_web, container, false);
		contentLayout = (ViewGroup) view.findViewById(R.id.web_layout);
		progressBar = (ProgressBar) view.findViewById(R.id.web_load_pb);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The controller and handler are created here, after onAttach, so the handler receives the
		// host already set. getWebController returns null before this point.
		webController = new WebController(getContext(),this);
		commandHandler = new WebCommandHandler(this, webController, host);
		loadArguments(getArguments());
	}

	private void loadArguments(Bundle arguments) {
		if(arguments != null && !arguments.isEmpty())
		{
			// The bundle is wrapped in an Intent so WebIntentBuilder's lookup of "url" with an
			// "iData" fallback applies to arguments too.
			WebIntentBuilder fromIntent = WebIntentBuilder.fromIntent(new Intent().putExtras(arguments));
			if(webController != null)
			{
				webController.loadUrl(fromIntent.getUrl());
			}
		}
	}

	public void attachWebView(YLWebView webView) {
		// A view that is already in the layout, such as one reused by makeWebView, is only raised
		// to the top.
		if(webView.getParent() == null)
			contentLayout.addView(webView);
		else
			webView.bringToFront();
	}

	public void detachWebView(WebView webView) {
		if(webView!=null)
			contentLayout.removeView(webView);
	}
	
	public void onTitleLoaded(String title)
	{
		if(host!=null){
			host.onWebTitleRecieved(title);
		}
	}

	/**
	 * A string that fails to parse is dropped quietly, and only the "protocol" scheme reaches the
	 * handler. Exceptions thrown by the handler still propagate, and the page client catches them.
	 */
	public void onJSCommand(String url)throws Throwable {
		WebCommand cmd;
		try
		{
			cmd = WebCommand.parseCmd(url);
		}
		catch (Throwable t)
		{
			return;
		}
		if("protocol".equalsIgnoreCase(cmd.getProtocol()))
		{
			commandHandler.handleWebCmd(cmd);
		}
	}

	public void onNewIntent(Intent intent) {
		// Before the fragment is added, the extras become its arguments and are loaded in
		// onActivityCreated. After that they are loaded straight away.
		if(!isAdded())
			setArguments(intent.getExtras());
		else
			loadArguments(intent.getExtras());
	}

	public void onProgressChanged(int newProgress) {
		progressBar.setProgress(newProgress);
		if(host!=null)
			host.onLoadProgressChanged(newProgress);
	}

	/**
	 * The host hears appendHistory false when a page starts and true when it finishes.
	 */
	public void onPageStarted(String url) {
		progressBar.setVisibility(View.VISIBLE);
		if(host!=null)
			host.onHistoryChanged(webController.canGoBack(),false);
	}

	public void onPageFinished(String url) {
		progressBar.setVisibility(View.INVISIBLE);
		if(host!=null)
			host.onHistoryChanged(webController.canGoBack(),true);
	}
	
	public boolean goBack() {
		// The host receives the back state as it is after the navigation or window close.
		boolean ret = webController.goBack();
		if(host!=null)
			host.onHistoryChanged(webController.canGoBack(),false);
		return ret;
	}

	public void setMultable(boolean enable) {
		webController.setMultable(enable);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(webController!=null)webController.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(webController!=null)webController.onResume();
	}
	
	@Override
	public void onDestroy() {
		// The web views are destroyed before the Fragment's own teardown runs.
		if(webController!=null)
			webController.onDestory();
		super.onDestroy();
	}

	public WebController getWebController() {
		return webController;
	}
}
