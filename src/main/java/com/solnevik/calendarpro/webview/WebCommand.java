/*
 * Wraps a java.net.URL built from a command string in the custom "protocol" scheme, so callers can
 * read its command name, path, query and ref. The static block runs when the class is first loaded
 * and installs a URL handler factory for the whole process, which changes how every later
 * "protocol" URL is parsed. URL.setURLStreamHandlerFactory can only be set once per JVM, so any
 * second call throws an Error.
 */
package com.solnevik.calendarpro.webview;

import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Web Cmd
 */
public class WebCommand {
	URL url = null;
	static {
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			@Override
			public URLStreamHandler createURLStreamHandler(String protocol) {
				// Any other scheme gets null, which makes URL fall back to its built-in handlers.
				if (protocol.equals("protocol")) {
					return new URLStreamHandler() {
						@Override
						protected URLConnection openConnection(URL u)
								throws IOException {
							return null;
						}

						// 将命令名后的第一个':'替换为'#'，使其后内容作为ref解析
						@Override
						protected void parseURL(URL u, String spec,
												int start, int end) {
							if (!TextUtils.isEmpty(spec) && end > 11) {
								boolean needBreak = false;
								int finalIndex = -1;
								for (int i = 11; i < end; i++) {
									switch (spec.charAt(i)) {
									case ':':
										finalIndex = i;
										needBreak = true;
										break;
									case '/':
										needBreak = true;
										break;
									case '?':
										needBreak = true;
										break;
									case '#':
										needBreak = true;
										break;
									}
									if (needBreak)
										break;
								}
								if (finalIndex != -1) {
									StringBuffer sb = new StringBuffer(spec);
									sb.replace(finalIndex, finalIndex + 1, "#");
									spec = sb.toString();
								}
							}

							super.parseURL(u, spec, start, end);
						}

					};
				}
				return null;
			}
		});
	}

	public static WebCommand parseCmd(String url)
			throws MalformedURLException {
		return new WebCommand(url);
	}
	public WebCommand(String url) throws MalformedURLException {
		this.url = new URL(url);
	}


	/**
	 * 获取源
	 * 
	 * @return
	 */
	public String getProtocol() {
		return url.getProtocol();
	}

	/**
	 * 获取路径
	 * 
	 * @return
	 */
	public String getPath() {
		return url.getPath();
	}

	/**
	 * 获取查询语句
	 * 
	 * @return
	 */
	public String getQuery() {
		return url.getQuery();
	}

	/**
	 * 获取动作
	 * 
	 * @return
	 */
	public String getAction() {
		return url.getHost();
	}

	public String getRef() {
		return url.getRef();
	}

}
