/*
 * Stands in for the app's calendar backend (CalProApi, routes under /api/calpro/), keeping every
 * user, contact, shared calendar, event, note and notification in memory.
 *
 * Requests: the parameters are the query string plus the body, which may be a JSON object, a
 * JSON array, a form or a multipart form; keys are matched regardless of case. A list (agendas,
 * notes, members, contacts) is the first JSON array in the parameters. The caller is found by
 * UserToken or the interceptor's tkn, else by userId / UserId / userid / uid. The interceptor's
 * other device parameters are ignored.
 *
 * Replies: {"status":200,"msg":"ok","data":...}; a refusal is {"status":other,"msg":reason}.
 * Records carry the app's own field names (UserInfo, Contact, ChannelContact, EventType,
 * EventInfo, EventParticipant, Note), so fastjson turns them back into those classes; a
 * notification carries the push payload's keys (id, status, eventType, notifyType, eventId, msg,
 * sendNickName, icon, sendUserId, originTime, agendaId, logicId, extraStatus). Sync replies hold
 * the records changed after the given LastUpdate and the new "LastUpdate" in data.
 *
 * data by route: RequestValidate, RequestChangePwd {verifyToken, code}; UserLogin, PhoneRegist,
 * WxLogin, GetUserInfo, UpdateUserInfo, BindingAccount, GoogleUnBind: the user with its userToken;
 * UpdatePwd, DeleteContact, DeleteNotifies, OptInvite: {}; AddContact, Invite (no agenda) {contacts};
 * UploadIcon {icon}; GetAllCals {cals}; GetCalContact, UploadPhoneContacts, GetprobableFriends
 * {contacts}; SyncShareCalendar {calendars}; UploadShareCalendars {agendaTypeIds};
 * UploadShareAgendaMembers, SyncShareCalendarMembers {members}; UploadAgendas, SyncAgendas
 * {agendas} (+ participants: each event's creator; a stored event has status 1, as uploaded);
 * GetAgenda: the event;
 * UploadAgendMembers, Invite, SyncAgendMembers {members}; GetAgendaMemberCount {count};
 * GetInviteQr {qrImg}; UploadNotes, SyncNote {notes}; SyncNotifies {notifies};
 * SyncGCalendar {items, syncToken}.
 * A record is deleted by delete=1, deleted=1 or status=22 on it (or on the whole body);
 * OptInvite takes notifyId and action: 8 handled, 0 or 1 accept, -1 or 2 reject.
 */
package com.solnevik.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {
    private static final String PREFIX = "/api/calpro/";
    private String base;
    private long clock;
    private int ids;
    private final Random random = new Random();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> contacts = new HashMap<>();
    private final Map<String, List<String>> phoneBooks = new HashMap<>();
    private final Map<String, JSONObject> calendars = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> calMembers = new HashMap<>();
    private final Map<String, JSONObject> agendas = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> agendaMembers = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> notes = new HashMap<>();
    private final List<JSONObject> notifies = new ArrayList<>();
    private final Map<String, List<JSONObject>> google = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> qrNames = new HashMap<>();
    private final JSONArray defaultTypes = JSON.parseArray("[{\"id\":\"0\",\"name\":\"工作\",\"type\":0,\"color\":\"#278adb\"},"
            + "{\"id\":\"1\",\"name\":\"娱乐\",\"type\":0,\"color\":\"#f3bb00\"},{\"id\":\"2\",\"name\":\"学习\",\"type\":0,\"color\":\"#0db84f\"},"
            + "{\"id\":\"3\",\"name\":\"运动\",\"type\":0,\"color\":\"#e85454\"},{\"id\":\"4\",\"name\":\"纪念日\",\"type\":0,\"color\":\"#7485ff\"}]");

    void attach(HttpServer server) {
        base = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
        server.createContext(PREFIX, this);
    }

    /**
     * Binds a Google account to the user, as the sign-in with Google does on the real backend;
     * GetUserInfo then shows gemail and gsub.
     */
    public synchronized void bindGoogle(String userId, String gemail, String gsub) {
        users.get(userId).put("gemail", gemail);
        users.get(userId).put("gsub", gsub);
    }

    /**
     * Stores an event of the user's Google calendar, which SyncGCalendar hands back.
     */
    public synchronized void addGoogleEvent(String userId, JSONObject event) {
        JSONObject e = event.clone();
        e.put("stamp", ++clock);
        list(google, userId).add(e);
    }

    private static class Refuse extends RuntimeException {
        final int status;

        Refuse(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PREFIX.length()).trim();
        if (name.startsWith("img/")) {
            byte[] img = images.get(name.substring(4));
            if (img == null) StubServers.send(ex, 404, "text/plain", new byte[0]);
            else StubServers.send(ex, 200, img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img);
            return;
        }
        JSONObject p = StubServers.params(ex.getRequestURI().getRawQuery());
        byte[] body = StubServers.readBody(ex);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONObject rsp = new JSONObject(true);
        try {
            Object data = route(name, p, readBodyInto(p, body, type));
            rsp.put("status", 200);
            rsp.put("msg", "ok");
            rsp.put("data", data);
        } catch (Refuse r) {
            rsp.put("status", r.status);
            rsp.put("msg", r.getMessage());
        } catch (RuntimeException e) {
            rsp.put("status", 500);
            rsp.put("msg", String.valueOf(e));
        }
        StubServers.sendJson(ex, rsp);
    }

    /**
     * Puts the body's fields into p; returns the bytes of an uploaded file, if any.
     */
    private byte[] readBodyInto(JSONObject p, byte[] body, String type) {
        if (body.length == 0) return null;
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            byte[] file = null;
            for (String part : all.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (head.contains("filename=")) file = value.getBytes(StandardCharsets.ISO_8859_1);
                else if (m.find()) p.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            return file;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            if (text.startsWith("{")) {
                p.putAll(JSON.parseObject(text));
                return null;
            }
            if (text.startsWith("[")) {
                p.put("list", JSON.parseArray(text));
                return null;
            }
        } catch (Exception e) {
            throw new Refuse(400, "请求格式错误");
        }
        if (type.contains("form-urlencoded")) {
            p.putAll(StubServers.params(new String(body, StandardCharsets.UTF_8)));
            return null;
        }
        return body;
    }

    private Object route(String name, JSONObject p, byte[] file) {
        switch (name) {
            case "RequestValidate":
            case "RequestChangePwd": {
                String phone = need(p, "phone", "mobile");
                if (name.equals("RequestChangePwd") && byPhone(phone) == null) throw new Refuse(404, "该手机号未注册");
                // The code goes back to the caller in the reply, and nothing is sent to the phone,
                // so any client can pass checkCode for any number.
                String[] c = {String.format("%06d", random.nextInt(1000000)), UUID.randomUUID().toString()};
                codes.put(phone, c);
                JSONObject d = new JSONObject();
                d.put("verifyToken", c[1]);
                d.put("code", c[0]);
                return d;
            }
            case "PhoneRegist": {
                String phone = need(p, "phone", "mobile");
                String pwd = need(p, "pwd", "password");
                if (byPhone(phone) != null) throw new Refuse(409, "该手机号已注册");
                checkCode(p, phone, first(p, "code", "validateCode", "verifyCode"));
                JSONObject u = newUser();
                u.put("phone", phone);
                u.put("nickName", phone);
                u.put("pwd", pwd);
                return login(u);
            }
            case "UserLogin": {
                String phone = need(p, "phone", "mobile");
                String mode = first(p, "type", "mode", "loginType");
                boolean byPwd = mode == null ? first(p, "pwd", "password") != null : mode.equals("1");
                String secret = byPwd ? first(p, "pwd", "password", "code") : first(p, "code", "validateCode", "verifyCode", "pwd", "password");
                JSONObject u = byPhone(phone);
                if (byPwd) {
                    if (u == null || !u.getString("pwd").equals(secret)) throw new Refuse(401, "手机号或密码错误");
                } else {
                    checkCode(p, phone, secret);
                    if (u == null) {
                        u = newUser();
                        u.put("phone", phone);
                        u.put("nickName", phone);
                        u.put("pwd", "");
                    }
                }
                return login(u);
            }
            case "WxLogin": {
                String union = need(p, "unionid", "unionId", "wxUnionId", "openid");
                JSONObject u = null;
                for (JSONObject x : users.values()) if (union.equals(x.getString("wxUnionId"))) u = x;
                if (u == null) {
                    u = newUser();
                    u.put("wxUnionId", union);
                    u.put("wxNickName", first(p, "nickName", "nick", "wxNickName"));
                    u.put("nickName", first(p, "nickName", "nick", "wxNickName"));
                    u.put("icon", first(p, "icon", "avatar", "avatarUrl", "headimgurl"));
                    u.put("sex", p.getIntValue("sex"));
                    u.put("pwd", "");
                }
                return login(u);
            }
            case "GetUserInfo":
                return out(me(p));
            case "UpdateUserInfo": {
                JSONObject u = me(p);
                for (String k : new String[]{"nickName", "company", "sex", "birth", "icon", "weekType", "allDayReminder", "defaultReminder"}) {
                    if (p.containsKey(k)) u.put(k, p.get(k));
                }
                return out(u);
            }
            case "UpdatePwd": {
                String phone = need(p, "phone", "mobile");
                JSONObject u = byPhone(phone);
                if (u == null) throw new Refuse(404, "该手机号未注册");
                checkCode(p, phone, first(p, "code", "validateCode", "verifyCode"));
                u.put("pwd", need(p, "newPwd", "pwd", "password"));
                return new JSONObject();
            }
            case "BindingAccount": {
                JSONObject u = me(p);
                String phone = first(p, "phone", "mobile");
                String union = first(p, "unionid", "unionId", "wxUnionId");
                if (phone != null) {
                    checkCode(p, phone, first(p, "code", "validateCode", "verifyCode"));
                    JSONObject other = byPhone(phone);
                    if (other != null && other != u) throw new Refuse(409, "该手机号已被绑定");
                    u.put("phone", phone);
                } else if (union != null) {
                    for (JSONObject x : users.values())
                        if (x != u && union.equals(x.getString("wxUnionId"))) throw new Refuse(409, "该微信已被绑定");
                    u.put("wxUnionId", union);
                    u.put("wxNickName", first(p, "wxNickName", "nickName", "nick"));
                } else {
                    throw new Refuse(400, "缺少绑定账号");
                }
                return out(u);
            }
            case "UploadIcon": {
                JSONObject u = me(p);
                if (file == null || file.length == 0) throw new Refuse(400, "没有图片");
                String img = "icon" + (++ids) + (file[0] == (byte) 0x89 ? ".png" : ".jpg");
                images.put(img, file);
                u.put("icon", base + "img/" + img);
                JSONObject d = new JSONObject();
                d.put("icon", u.getString("icon"));
                return d;
            }
            case "GetAllCals":
                return wrap("cals", defaultTypes);
            case "GoogleUnBind": {
                JSONObject u = me(p);
                u.remove("gemail");
                u.remove("gsub");
                google.remove(u.getString("userId"));
                return out(u);
            }
            case "SyncGCalendar": {
                JSONObject u = me(p);
                JSONObject d = wrap("items", since(list(google, u.getString("userId")), p.getString("syncToken")));
                d.put("syncToken", String.valueOf(clock));
                return d;
            }
        }
        return routeShared(name, p);
    }

    // ---- contacts, shared calendars, events, notes, notifications ----

    private Object routeShared(String name, JSONObject p) {
        JSONObject u = me(p);
        String uid = u.getString("userId");
        switch (name) {
            case "GetCalContact":
                return synced("contacts", since(map(contacts, uid).values(), p.getString("LastUpdate")));
            case "UploadPhoneContacts": {
                List<String> book = new ArrayList<>();
                for (Object o : list(p)) {
                    String phone = o instanceof JSONObject ? ((JSONObject) o).getString("phone") : String.valueOf(o);
                    if (phone != null) book.add(phone.replaceAll("[^0-9+]", ""));
                }
                phoneBooks.put(uid, book);
                JSONArray found = new JSONArray();
                for (String phone : book) {
                    JSONObject x = byPhone(phone);
                    if (x != null && x != u) found.add(contact(x, 0));
                }
                return wrap("contacts", found);
            }
            case "GetprobableFriends": {
                JSONArray found = new JSONArray();
                for (JSONObject x : users.values()) {
                    String xid = x.getString("userId");
                    JSONObject c = map(contacts, uid).get(xid);
                    if (x == u || (c != null && c.getIntValue("status") == 1 && c.getIntValue("deleted") == 0)) continue;
                    if (list(phoneBooks, uid).contains(x.getString("phone")) || list(phoneBooks, xid).contains(u.getString("phone")))
                        found.add(contact(x, 0));
                }
                return wrap("contacts", found);
            }
            case "AddContact":
            case "Invite": {
                String agenda = first(p, "AgendaLogicId", "agendaId", "originalUUID", "logicId");
                if (name.equals("Invite") && agenda != null) return agendaMembers(p, u);
                JSONArray added = new JSONArray();
                for (JSONObject x : targets(p)) {
                    if (x == u) continue;
                    JSONObject mine = map(contacts, uid).get(x.getString("userId"));
                    if (mine != null && mine.getIntValue("status") == 1 && mine.getIntValue("deleted") == 0) continue;
                    mine = stamp(contact(x, 0));
                    map(contacts, uid).put(x.getString("userId"), mine);
                    notify(x, u, name.equals("Invite") ? 2 : 3, 1, uid, 0, "想添加你为联系人");
                    added.add(mine);
                }
                return wrap("contacts", added);
            }
            case "DeleteContact": {
                for (JSONObject x : targets(p)) {
                    JSONObject c = map(contacts, uid).get(x.getString("userId"));
                    if (c == null) throw new Refuse(404, "联系人不存在");
                    c.put("deleted", 1);
                    stamp(c);
                }
                return new JSONObject();
            }
            case "SyncNotifies": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject n : notifies) if (uid.equals(n.getString("toUserId"))) mine.add(n);
                return synced("notifies", since(mine, p.getString("LastUpdate")));
            }
            case "DeleteNotifies": {
                List<String> ids = new ArrayList<>();
                for (Object o : list(p)) ids.add(String.valueOf(o));
                String one = first(p, "notifyId", "id", "ids");
                if (one != null) for (String s : one.split(",")) ids.add(s.trim());
                for (JSONObject n : notifies) {
                    if (uid.equals(n.getString("toUserId")) && ids.contains(n.getString("id"))) stamp(n).put("status", 22);
                }
                return new JSONObject();
            }
            case "OptInvite":
                return optInvite(p, u);
            case "UploadShareCalendars":
                return uploadCalendars(p, u);
            case "SyncShareCalendar": {
                JSONArray out = new JSONArray();
                long last = longOf(p.getString("LastUpdate"));
                for (JSONObject cal : calendars.values()) {
                    JSONObject m = map(calMembers, cal.getString("id")).get(uid);
                    if (m == null || (m.getLongValue("stamp") <= last && cal.getLongValue("stamp") <= last)) continue;
                    int status = m.getIntValue("memberStatus");
                    JSONObject t = cal.clone();
                    t.remove("creator");
                    t.put("role", m.getIntValue("memberRole"));
                    t.put("accessRole", String.valueOf(m.getIntValue("memberRole")));
                    if (status > 1) t.put("status", 22);
                    out.add(t);
                }
                return synced("calendars", out);
            }
            case "UploadShareAgendaMembers":
                return uploadCalMembers(p, u);
            case "SyncShareCalendarMembers": {
                String cal = need(p, "CalendarTypeId", "calendarId", "agendaTypeId", "channelId");
                if (!map(calMembers, cal).containsKey(uid)) throw new Refuse(403, "不是该日历成员");
                return synced("members", since(map(calMembers, cal).values(), p.getString("LastUpdate")));
            }
            case "UploadAgendas":
                return uploadAgendas(p, u);
            case "SyncAgendas": {
                JSONArray out = new JSONArray();
                JSONArray creators = new JSONArray();
                long last = longOf(p.getString("LastUpdate"));
                for (JSONObject e : agendas.values()) {
                    JSONObject mine = map(agendaMembers, logic(e)).get(uid);
                    if (!canSee(uid, e)) {
                        // a member who was removed or refused learns that the event is gone
                        if (mine != null && mine.getIntValue("participantType") >= 3 && mine.getLongValue("stamp") > last) {
                            JSONObject gone = e.clone();
                            gone.put("delete", 1);
                            out.add(gone);
                        }
                        continue;
                    }
                    if (e.getLongValue("stamp") <= last) continue;
                    out.add(e);
                    for (JSONObject m : map(agendaMembers, logic(e)).values()) {
                        if (m.getIntValue("participantType") == 0 && !creators.contains(m)) creators.add(m);
                    }
                }
                JSONObject d = synced("agendas", out);
                d.put("participants", creators);
                return d;
            }
            case "GetAgenda": {
                String id = need(p, "agendaId", "id");
                long time = longOf(p.getString("originTime"));
                JSONObject found = null;
                for (JSONObject e : agendas.values()) {
                    if (!id.equals(e.getString("eventId")) && !id.equals(logic(e))) continue;
                    if (found == null || e.getLongValue("originalTime") == time) found = e;
                }
                if (found == null) throw new Refuse(404, "日程不存在");
                return found;
            }
            case "UploadAgendMembers":
                return agendaMembers(p, u);
            case "SyncAgendMembers": {
                String logic = need(p, "AgendaLogicId", "agendaId");
                return synced("members", since(map(agendaMembers, logic).values(), p.getString("LastUpdate")));
            }
            case "GetAgendaMemberCount": {
                int count = 0;
                for (JSONObject m : map(agendaMembers, need(p, "Id", "agendaId")).values()) {
                    if (m.getIntValue("participantType") <= 1) count++;
                }
                JSONObject d = new JSONObject();
                d.put("count", count);
                return d;
            }
            case "GetInviteQr": {
                String agenda = first(p, "AgendaId");
                String cal = first(p, "AgendaTypeId");
                if (agenda == null && cal == null) throw new Refuse(400, "缺少邀请对象");
                boolean known = cal != null && calendars.containsKey(cal) && calendars.get(cal).getIntValue("status") != 22;
                for (JSONObject e : agendas.values()) known |= agenda != null && (agenda.equals(logic(e)) || agenda.equals(e.getString("eventId")));
                if (!known) throw new Refuse(404, "邀请对象不存在");
                String link = agenda != null ? "agenda/" + agenda + "/" + longOf(p.getString("OriginTime")) : "calendar/" + cal;
                String img = qrNames.get(link);
                if (img == null) {
                    img = "qr" + (++ids) + ".png";
                    images.put(img, qrPng(link));
                    qrNames.put(link, img);
                }
                JSONObject d = new JSONObject();
                d.put("qrImg", base + "img/" + img);
                return d;
            }
            case "UploadNotes": {
                JSONArray done = new JSONArray();
                for (Object o : list(p)) {
                    JSONObject n = ((JSONObject) o).clone();
                    if (n.getString("mUid") == null) throw new Refuse(400, "笔记缺少mUid");
                    map(notes, uid).put(n.getString("mUid"), stamp(n));
                    done.add(n);
                }
                return wrap("notes", done);
            }
            case "SyncNote":
                return synced("notes", since(map(notes, uid).values(), p.getString("LastUpdate")));
        }
        throw new Refuse(404, "没有该接口: " + name);
    }

    private Object optInvite(JSONObject p, JSONObject u) {
        String id = need(p, "notifyId", "id");
        int action = Integer.parseInt(need(p, "action", "opt", "optType", "type"));
        JSONObject n = null;
        for (JSONObject x : notifies) if (id.equals(x.getString("id")) && u.getString("userId").equals(x.getString("toUserId"))) n = x;
        if (n == null) throw new Refuse(404, "通知不存在");
        boolean accept = action == 0 || action == 1;
        if (action != 8 && !accept && action != -1 && action != 2) throw new Refuse(400, "未知操作");
        if (action != 8) {
            if (n.getIntValue("extraStatus") != 0) throw new Refuse(409, "邀请已处理");
            String target = n.getString("eventId");
            String uid = u.getString("userId");
            JSONObject sender = users.get(n.getString("sendUserId"));
            int kind = n.getIntValue("eventType");
            if (kind == 0) {
                JSONObject m = map(agendaMembers, target).get(uid);
                if (m != null) stamp(m).put("participantType", accept ? 1 : 4);
                if (m != null) m.put("type", accept ? 1 : 4);
                for (JSONObject e : agendas.values()) if (target.equals(logic(e))) stamp(e);
                if (accept && sender != null) notify(sender, u, 6, 0, target, n.getIntValue("originTime"), "加入了日程");
            } else if (kind == 1) {
                JSONObject m = map(calMembers, target).get(uid);
                if (m != null) stamp(m).put("memberStatus", accept ? 1 : 2);
                if (m != null) m.put("serverStatus", m.get("memberStatus"));
                for (JSONObject e : agendas.values()) if (target.equals(e.getString("channelId"))) stamp(e);
            } else if (sender != null) {
                JSONObject theirs = map(contacts, sender.getString("userId")).get(uid);
                if (accept) {
                    map(contacts, sender.getString("userId")).put(uid, stamp(contact(u, 1)));
                    map(contacts, uid).put(sender.getString("userId"), stamp(contact(sender, 1)));
                } else if (theirs != null) {
                    stamp(theirs).put("deleted", 1);
                }
            }
        }
        stamp(n).put("extraStatus", action == 8 ? 8 : accept ? 1 : -1);
        return new JSONObject();
    }

    private Object uploadCalendars(JSONObject p, JSONObject u) {
        String uid = u.getString("userId");
        JSONArray done = new JSONArray();
        for (JSONObject item : items(p, "id", "name")) {
            JSONObject cal = calendars.get(item.getString("id"));
            if (cal == null) {
                cal = new JSONObject(true);
                cal.put("id", "c" + (++ids));
                cal.put("type", 1);
                cal.put("status", 0);
                cal.put("creator", uid);
                calendars.put(cal.getString("id"), cal);
                JSONObject m = contact(u, 1);
                m.put("memberRole", 2);
                m.put("memberStatus", 1);
                m.put("serverStatus", 1);
                map(calMembers, cal.getString("id")).put(uid, stamp(m));
            } else {
                int role = role(cal.getString("id"), uid);
                if (isDel(item) || isDel(p)) {
                    if (role != 2) throw new Refuse(403, "只有创建者可以删除日历");
                    cal.put("status", 22);
                    for (JSONObject m : map(calMembers, cal.getString("id")).values()) stamp(m);
                    done.add(stamp(cal).getString("id"));
                    continue;
                }
                if (role < 1) throw new Refuse(403, "没有权限修改日历");
            }
            if (item.getString("name") != null) cal.put("name", item.getString("name"));
            if (item.getString("color") != null) cal.put("color", item.getString("color"));
            done.add(stamp(cal).getString("id"));
        }
        return wrap("agendaTypeIds", done);
    }

    private Object uploadCalMembers(JSONObject p, JSONObject u) {
        String uid = u.getString("userId");
        String calId = need(p, "CalendarTypeId", "calendarId", "agendaTypeId", "channelId", "id");
        JSONObject cal = calendars.get(calId);
        if (cal == null || cal.getIntValue("status") == 22) throw new Refuse(404, "日历不存在");
        Map<String, JSONObject> members = map(calMembers, calId);
        int myRole = role(calId, uid);
        for (JSONObject item : items(p, "serverId", "phone")) {
            JSONObject x = target(item);
            String xid = x.getString("userId");
            JSONObject m = members.get(xid);
            if (isDel(item) || item.getIntValue("memberStatus") == 3) {
                if (m == null) continue;
                if (m.getIntValue("memberRole") == 2 || (!xid.equals(uid) && myRole < 1)) throw new Refuse(403, "没有权限移除该成员");
                stamp(m).put("memberStatus", 3);
                m.put("serverStatus", 22);
            } else if (m != null && m.getIntValue("memberStatus") != 3 && m.getIntValue("memberStatus") != 2) {
                int newRole = item.getIntValue("memberRole");
                if (item.containsKey("memberRole") && newRole != m.getIntValue("memberRole")) {
                    if (myRole != 2 || newRole == 2 || xid.equals(uid)) throw new Refuse(403, "只有创建者可以设置管理员");
                    stamp(m).put("memberRole", newRole);
                }
            } else {
                if (myRole < 1) throw new Refuse(403, "没有权限添加成员");
                m = contact(x, 0);
                m.put("memberRole", item.getIntValue("memberRole") == 1 && myRole == 2 ? 1 : 0);
                m.put("memberStatus", 0);
                m.put("serverStatus", 0);
                members.put(xid, stamp(m));
                notify(x, u, 1, 1, calId, 0, u.getString("nickName") + " 邀请你加入共享日历|" + cal.getString("name"));
            }
        }
        return wrap("members", new JSONArray(new ArrayList<Object>(members.values())));
    }

    private Object uploadAgendas(JSONObject p, JSONObject u) {
        String uid = u.getString("userId");
        JSONArray done = new JSONArray();
        for (JSONObject item : items(p, "eventId")) {
            if (item.getString("eventId") == null) throw new Refuse(400, "日程缺少eventId");
            String key = item.getString("eventId") + "|" + item.getLongValue("originalTime");
            JSONObject old = agendas.get(key);
            if (old != null && !canSee(uid, old)) throw new Refuse(403, "没有权限修改日程");
            JSONObject e = item.clone();
            if (!"22".equals(e.getString("status"))) e.put("status", 1);
            String owner = old != null ? old.getString("userId") : (item.getString("userId") != null ? item.getString("userId") : uid);
            e.put("userId", owner);
            e.put("organizerId", old != null ? old.getString("organizerId") : owner);
            e.put("updatetime", System.currentTimeMillis() / 1000);
            agendas.put(key, stamp(e));
            Map<String, JSONObject> members = map(agendaMembers, logic(e));
            if (members.isEmpty()) {
                JSONObject c = participant(u, logic(e), 0);
                members.put(uid, stamp(c));
            }
            if (old != null || isDel(e)) {
                for (JSONObject m : members.values()) {
                    JSONObject x = users.get(m.getString("participantId"));
                    if (x != null && x != u && m.getIntValue("participantType") <= 1)
                        notify(x, u, isDel(e) ? 5 : 4, 1, logic(e), e.getIntValue("originalTime"),
                                u.getString("nickName") + (isDel(e) ? " 删除了日程 " : " 修改了日程 ") + e.getString("content"));
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("eventId", e.getString("eventId"));
            d.put("originalTime", e.getLongValue("originalTime"));
            d.put("updatetime", e.getLongValue("updatetime"));
            done.add(d);
        }
        return wrap("agendas", done);
    }

    private Object agendaMembers(JSONObject p, JSONObject u) {
        String uid = u.getString("userId");
        List<JSONObject> items = items(p, "participantId", "serverId");
        String logic = first(p, "AgendaLogicId", "agendaId", "originalUUID", "logicId", "eventId");
        if (logic == null && !items.isEmpty()) logic = items.get(0).getString("eventId");
        if (logic == null) throw new Refuse(400, "缺少日程");
        Map<String, JSONObject> members = map(agendaMembers, logic);
        if (members.isEmpty()) members.put(uid, stamp(participant(u, logic, 0)));
        JSONObject me = members.get(uid);
        if (me == null || me.getIntValue("participantType") > 1) throw new Refuse(403, "不是该日程成员");
        JSONObject agenda = null;
        for (JSONObject e : agendas.values()) if (logic.equals(logic(e))) agenda = e;
        for (JSONObject item : items) {
            if (item.getString("participantId") == null && item.getString("uri") != null) item.put("phone", item.getString("uri"));
            if (item.getString("participantId") != null) item.put("serverId", item.getString("participantId"));
            JSONObject x = target(item);
            String xid = x.getString("userId");
            JSONObject m = members.get(xid);
            if (isDel(item) || item.getIntValue("participantType") == 3) {
                if (m == null) continue;
                if (m.getIntValue("participantType") == 0 || (!xid.equals(uid) && me.getIntValue("participantType") != 0))
                    throw new Refuse(403, "没有权限移除参与人");
                stamp(m).put("participantType", 3);
                m.put("type", 3);
            } else if (m == null || m.getIntValue("participantType") >= 3) {
                m = participant(x, logic, 2);
                m.put("originalTime", item.getLongValue("originalTime"));
                members.put(xid, stamp(m));
                notify(x, u, 0, 1, logic, item.getIntValue("originalTime"),
                        u.getString("nickName") + " 邀请你参加日程 " + (agenda == null ? "" : agenda.getString("content")));
            }
        }
        return wrap("members", new JSONArray(new ArrayList<Object>(members.values())));
    }

    // ---- helpers ----

    private JSONObject newUser() {
        JSONObject u = new JSONObject(true);
        u.put("userId", String.valueOf(10000 + (++ids)));
        u.put("sex", 0);
        users.put(u.getString("userId"), u);
        return u;
    }

    private JSONObject login(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("userId"));
        u.put("userToken", token);
        return out(u);
    }

    private static JSONObject out(JSONObject u) {
        JSONObject o = u.clone();
        o.remove("pwd");
        return o;
    }

    private JSONObject me(JSONObject p) {
        String token = first(p, "UserToken", "tkn");
        String id = token == null ? null : tokens.get(token);
        if (id == null) id = first(p, "userId", "uid");
        JSONObject u = id == null ? null : users.get(id);
        if (u == null) throw new Refuse(401, "请先登录");
        return u;
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject u : users.values()) if (phone != null && phone.equals(u.getString("phone"))) return u;
        return null;
    }

    private void checkCode(JSONObject p, String phone, String code) {
        String[] c = codes.get(phone);
        String token = first(p, "verifyToken", "validateToken", "reqSign");
        if (c == null || !c[0].equals(code) || (token != null && !token.equals(c[1]))) throw new Refuse(400, "验证码错误");
        codes.remove(phone);
    }

    /**
     * The user an item names by serverId / participantId / contactId / friendId, else by phone.
     */
    private JSONObject target(JSONObject item) {
        String id = first(item, "serverId", "participantId", "contactId", "friendId");
        JSONObject x = id == null ? null : users.get(id);
        if (x == null) x = byPhone(first(item, "phone"));
        if (x == null) throw new Refuse(404, "用户不存在");
        return x;
    }

    private List<JSONObject> targets(JSONObject p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items(p, "serverId", "contactId", "friendId", "phone")) out.add(target(item));
        return out;
    }

    /**
     * The objects of the body's list, or the body itself when it holds one of the keys.
     */
    private List<JSONObject> items(JSONObject p, String... keys) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(p)) if (o instanceof JSONObject) out.add((JSONObject) o);
        if (out.isEmpty() && first(p, keys) != null) {
            JSONObject one = new JSONObject(true);
            one.putAll(p);
            out.add(one);
        }
        return out;
    }

    private static JSONArray list(JSONObject p) {
        for (Object v : p.values()) {
            if (v instanceof JSONArray) return (JSONArray) v;
            if (v instanceof String && ((String) v).trim().startsWith("[")) {
                try {
                    return JSON.parseArray((String) v);
                } catch (Exception ignored) {
                }
            }
        }
        return new JSONArray();
    }

    private JSONObject contact(JSONObject user, int status) {
        JSONObject c = new JSONObject(true);
        c.put("serverId", user.getString("userId"));
        c.put("name", user.getString("nickName"));
        c.put("phone", user.getString("phone"));
        c.put("avatar", user.getString("icon"));
        c.put("status", status);
        c.put("deleted", 0);
        return c;
    }

    private JSONObject participant(JSONObject user, String logic, int type) {
        JSONObject m = new JSONObject(true);
        m.put("participantId", user.getString("userId"));
        m.put("eventId", logic);
        m.put("participantType", type);
        m.put("type", type);
        m.put("displayName", user.getString("nickName"));
        m.put("avatar", user.getString("icon"));
        m.put("originalTime", 0);
        return m;
    }

    private void notify(JSONObject to, JSONObject from, int eventType, int notifyType, String eventId, int originTime, String msg) {
        JSONObject n = new JSONObject(true);
        n.put("id", ++ids);
        n.put("status", 0);
        n.put("eventType", eventType);
        n.put("notifyType", notifyType);
        n.put("eventId", eventId);
        n.put("agendaId", eventId);
        n.put("logicId", eventId);
        n.put("originTime", originTime);
        n.put("msg", msg);
        n.put("sendNickName", from.getString("nickName"));
        n.put("icon", from.getString("icon"));
        n.put("sendUserId", from.getString("userId"));
        n.put("extraStatus", 0);
        n.put("time", System.currentTimeMillis() / 1000);
        n.put("toUserId", to.getString("userId"));
        notifies.add(stamp(n));
    }

    private boolean canSee(String uid, JSONObject e) {
        if (uid.equals(e.getString("userId"))) return true;
        JSONObject m = map(agendaMembers, logic(e)).get(uid);
        if (m != null && m.getIntValue("participantType") <= 1) return true;
        String channel = e.getString("channelId");
        JSONObject cm = channel == null ? null : map(calMembers, channel).get(uid);
        return cm != null && cm.getIntValue("memberStatus") <= 1;
    }

    private int role(String calId, String uid) {
        JSONObject m = map(calMembers, calId).get(uid);
        if (m == null || m.getIntValue("memberStatus") > 1) throw new Refuse(403, "不是该日历成员");
        return m.getIntValue("memberRole");
    }

    private static String logic(JSONObject e) {
        String l = e.getString("originalUUID");
        return l == null || l.isEmpty() ? e.getString("eventId") : l;
    }

    private static boolean isDel(JSONObject o) {
        return "1".equals(o.getString("delete")) || "true".equals(o.getString("delete"))
                || "1".equals(o.getString("deleted")) || "22".equals(o.getString("status"));
    }

    private JSONObject stamp(JSONObject o) {
        o.put("stamp", ++clock);
        return o;
    }

    private static JSONArray since(Iterable<JSONObject> records, String lastUpdate) {
        long last = longOf(lastUpdate);
        JSONArray out = new JSONArray();
        for (JSONObject o : records) if (o.getLongValue("stamp") > last) out.add(o);
        return out;
    }

    private JSONObject synced(String key, JSONArray records) {
        JSONObject d = wrap(key, records);
        d.put("LastUpdate", String.valueOf(clock));
        return d;
    }

    private static JSONObject wrap(String key, Object value) {
        JSONObject d = new JSONObject(true);
        d.put(key, value);
        return d;
    }

    private static long longOf(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String first(JSONObject p, String... keys) {
        for (String k : keys) {
            String v = p.getString(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private static String need(JSONObject p, String... keys) {
        String v = first(p, keys);
        if (v == null) throw new Refuse(400, "缺少参数 " + keys[0]);
        return v;
    }

    private static <T> Map<String, T> map(Map<String, Map<String, T>> all, String key) {
        Map<String, T> m = all.get(key);
        if (m == null) all.put(key, m = new LinkedHashMap<>());
        return m;
    }

    private static <T> List<T> list(Map<String, List<T>> all, String key) {
        List<T> l = all.get(key);
        if (l == null) all.put(key, l = new ArrayList<>());
        return l;
    }

    /**
     * A small PNG of 21 x 21 squares drawn from the invite link, with the three corner marks of a
     * QR code; it is a picture of the link, not a code a scanner reads.
     */
    private static byte[] qrPng(String link) {
        BufferedImage img = new BufferedImage(25 * 6, 25 * 6, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        Random bits = new Random(link.hashCode());
        for (int y = 0; y < 21; y++) {
            for (int x = 0; x < 21; x++) {
                boolean corner = (x < 8 && y < 8) || (x > 12 && y < 8) || (x < 8 && y > 12);
                boolean on = corner ? finder(x > 12 ? x - 14 : x, y > 12 ? y - 14 : y) : bits.nextBoolean();
                if (on) g.fillRect((x + 2) * 6, (y + 2) * 6, 6, 6);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static boolean finder(int x, int y) {
        if (x < 0 || y < 0 || x > 6 || y > 6) return false;
        int ring = Math.min(Math.min(x, y), Math.min(6 - x, 6 - y));
        return ring != 1;
    }
}
