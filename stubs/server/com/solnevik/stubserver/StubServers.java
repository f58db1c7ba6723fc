/*
 * Stands in for the three servers the app talks to: its calendar backend (CalProApi), its config
 * server (CalendarConfigApi) and the usage-report server (WFBNetwork). Starts BackendServer,
 * ConfigServer and ReportServer on 127.0.0.1, each on its own port (0 = a free one), and holds
 * the small HTTP helpers the three share. main takes the backend port; the config and report
 * servers take the two ports after it unless given as the second and third argument.
 */
package com.solnevik.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

public class StubServers {
    public final BackendServer backend = new BackendServer();
    public final ConfigServer config = new ConfigServer();
    public final ReportServer report = new ReportServer();
    private HttpServer backendHttp, configHttp, reportHttp;

    /**
     * Starts all three at free ports.
     */
    public static StubServers start() throws IOException {
        return start(0, 0, 0);
    }

    public static StubServers start(int backendPort, int configPort, int reportPort) throws IOException {
        StubServers s = new StubServers();
        s.backendHttp = open(backendPort);
        s.backend.attach(s.backendHttp);
        s.configHttp = open(configPort);
        s.config.attach(s.configHttp);
        s.reportHttp = open(reportPort);
        s.report.attach(s.reportHttp);
        return s;
    }

    /**
     * Base URL of the backend, with the trailing slash Retrofit needs.
     */
    public String backendUrl() {
        return url(backendHttp) + "/";
    }

    /**
     * Base URL of the config server, with the trailing slash Retrofit needs.
     */
    public String configUrl() {
        return url(configHttp) + "/";
    }

    /**
     * Report URL as WFBNetwork takes it: no trailing slash, it appends "/baseInfos/" itself.
     */
    public String reportUrl() {
        return url(reportHttp);
    }

    public void stop() {
        backendHttp.stop(0);
        configHttp.stop(0);
        reportHttp.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int cfg = args.length > 1 ? Integer.parseInt(args[1]) : (port == 0 ? 0 : port + 1);
        int rep = args.length > 2 ? Integer.parseInt(args[2]) : (port == 0 ? 0 : port + 2);
        StubServers s = start(port, cfg, rep);
        System.out.println("backend " + s.backendUrl());
        System.out.println("config  " + s.configUrl());
        System.out.println("report  " + s.reportUrl());
    }

    private static HttpServer open(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
        return server;
    }

    private static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- helpers shared by the three servers ----

    static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * A JSONObject whose keys are looked up regardless of case, filled from a query or form
     * string.
     */
    static JSONObject params(String query) {
        JSONObject p = new JSONObject(new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER));
        if (query == null || query.isEmpty()) return p;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return p;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static void sendJson(HttpExchange ex, Object json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
    }
}
