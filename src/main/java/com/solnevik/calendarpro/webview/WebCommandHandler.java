/*
 * Dispatches a parsed web command. The host callback may claim it first; otherwise the built-in
 * "reqAppWinSize" action is served and the host then gets afterHandleCmd.
 */
package com.solnevik.calendarpro.webview;

/**
 * 命令处理器 处理通用的命令
 */
public class WebCommandHandler {
	private YLWebFragment fragment;
	private WebController controller;
	private WebHostCallback host;

	public WebCommandHandler(YLWebFragment link, WebController controller, WebHostCallback callback) {
		fragment = link;
		host = callback;
	this.controller = controller;
	}

	public void handleWebCmd(WebCommand cmd) throws Throwable {
		// A true return ends handling here and also skips afterHandleCmd.
		if(host!=null&&host.onHandleCommand(cmd))
			return;
		// 在这里统一处理Cmd
		if("reqAppWinSize".equalsIgnoreCase(cmd.getAction())){
			controller.returnWindowSizeToWeb();
		}
		
		
		// cmd的优先级最低
		if(host!=null)
			host.afterHandleCmd(cmd);
	}
}
