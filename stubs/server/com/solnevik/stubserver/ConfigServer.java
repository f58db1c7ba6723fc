/*
 * Stands in for the app's config server (CalendarConfigApi): GET api/getallconfig.ashx with
 * appid, appver and lastupdate answers {"status":1,"r":marker,"msg":{key: base64(value)}}. The
 * values Vocation_ZH_CN ({"yyyyMMdd": 1 rest | 2 work}) and Festival_ZH_CN (sections "L", "S",
 * "W", each key -> [{"V","P","Y","L"}]) are built from stubs/server/holidays.txt (or the file the
 * system property stub.config.data names), read on every request. The marker r is a digest of
 * that file; a request whose lastupdate equals it gets an empty msg, as nothing changed.
 */
package com.solnevik.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;

public class ConfigServer implements HttpHandler {
    private final String dataFile = System.getProperty("stub.config.data", "stubs/server/holidays.txt");

    void attach(HttpServer server) {
        server.createContext("/api/getallconfig.ashx", this);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JSONObject p = StubServers.params(ex.getRequestURI().getRawQuery());
        JSONObject rsp = new JSONObject(true);
        JSONObject msg = new JSONObject(true);
        if (p.getString("appid") == null || p.getString("appid").isEmpty()) {
            rsp.put("status", 0);
            rsp.put("r", "");
        } else {
            byte[] data = Files.readAllBytes(Paths.get(dataFile));
            String r;
            try {
                r = new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
            } catch (Exception e) {
                throw new IOException(e);
            }
            if (!r.equals(p.getString("lastupdate"))) {
                JSONObject vocation = new JSONObject(true);
                JSONObject festival = new JSONObject(true);
                for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
                    String[] f = line.trim().split("\\s+");
                    if (f[0].equals("D") && f.length >= 3) {
                        vocation.put(f[1], Integer.parseInt(f[2]));
                    } else if (f[0].equals("F") && f.length >= 6) {
                        JSONObject item = new JSONObject(true);
                        item.put("V", f[5]);
                        item.put("P", Integer.parseInt(f[3]));
                        item.put("Y", Integer.parseInt(f[4]));
                        item.put("K", f[5]);
                        if (f.length > 6) item.put("L", f[6]);
                        JSONObject section = festival.getJSONObject(f[1]);
                        if (section == null) festival.put(f[1], section = new JSONObject(true));
                        JSONArray list = section.getJSONArray(f[2]);
                        if (list == null) section.put(f[2], list = new JSONArray());
                        list.add(item);
                    }
                }
                msg.put("Vocation_ZH_CN", base64(vocation.toJSONString()));
                msg.put("Festival_ZH_CN", base64(festival.toJSONString()));
            }
            rsp.put("status", 1);
            rsp.put("r", r);
        }
        rsp.put("msg", msg);
        StubServers.sendJson(ex, rsp);
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
