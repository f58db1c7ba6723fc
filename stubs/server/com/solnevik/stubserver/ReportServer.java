/*
 * Stands in for the usage-report server that WFBNetwork posts to. One route per report name:
 * /baseInfos/, /ads/, /articles/, /articlesBatch/, /cards/. Each POST body (a Wire message) is
 * kept as it came, under its name, and answered {"status":200}. Registration (baseInfos) answers
 * {"status":200,"data":{"bsifId":session,"fb":{"path":{name: absolute URL on this server}}}}.
 * A GET without a body on a route tells how many bodies it keeps and their sizes.
 */
package com.solnevik.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportServer implements HttpHandler {
    public static final List<String> NAMES = Arrays.asList("baseInfos", "ads", "articles", "articlesBatch", "cards");
    private final Map<String, List<byte[]>> bodies = new LinkedHashMap<>();
    private int sessions;
    private String base;

    void attach(HttpServer server) {
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String name : NAMES) bodies.put(name, new ArrayList<byte[]>());
        server.createContext("/", this);
    }

    /**
     * The bodies kept under a report name, oldest first.
     */
    public synchronized List<byte[]> reports(String name) {
        return new ArrayList<>(bodies.get(name));
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        // the whole request target, as "//cards/" (a report URL ending in "/") parses as a host
        String name = ex.getRequestURI().toString().split("\\?")[0].replace("/", "");
        JSONObject rsp = new JSONObject(true);
        List<byte[]> kept = bodies.get(name);
        if (kept == null) {
            StubServers.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        rsp.put("status", 200);
        JSONObject data = new JSONObject(true);
        byte[] body = StubServers.readBody(ex);
        if (body.length == 0 && "GET".equals(ex.getRequestMethod())) {
            JSONArray sizes = new JSONArray();
            for (byte[] b : kept) sizes.add(b.length);
            data.put("count", kept.size());
            data.put("sizes", sizes);
        } else {
            kept.add(body);
            if (name.equals("baseInfos")) {
                data.put("bsifId", "s" + (++sessions));
                JSONObject path = new JSONObject(true);
                for (String n : NAMES) path.put(n, base + "/" + n + "/");
                JSONObject fb = new JSONObject();
                fb.put("path", path);
                data.put("fb", fb);
            }
        }
        rsp.put("data", data);
        StubServers.sendJson(ex, rsp);
    }
}
