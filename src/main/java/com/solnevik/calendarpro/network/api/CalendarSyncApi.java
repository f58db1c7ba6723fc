/*
 * Talks to the calendar backend through CalProApi and applies what it answers to the local
 * stores: events, channels and contacts go to EventStore, notes to NoteDao, messages to
 * MessageDao and the account to LoginManager. The Task methods run the request on a background
 * thread and never fail: a refused or failed request gives null, false or an empty string, which
 * is what the callers test. The plain methods block and are called from the sync services.
 * Sync positions (LastUpdate) are kept per user in UserUpdateManager, the message position in
 * AppSettings.
 */
package com.solnevik.calendarpro.network.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.solnevik.calendarpro.contact.PhoneBook;
import com.solnevik.calendarpro.event.mode.ChannelContact;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.EventCacheRefresher;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.model.NewMessageEvent;
import com.solnevik.calendarpro.network.RetrofitServiceFactory;
import com.solnevik.calendarpro.push.PushMessageHandler;
import com.solnevik.calendarpro.network.signing.SignedRequestParams;
import com.solnevik.calendarpro.note.cache.Note;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.setting.UserUpdateManager;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.setting.login.account.UserInfo;
import com.solnevik.calendarpro.utils.AppContext;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Each request builds a JSON body or query values and takes a CalProApi service from the factory.
 * It runs through execute, and isOk, data and list then read the server's envelope: a status of
 * 200, a data object and arrays inside it. A missing body gives false, null or an empty list
 * instead of an exception. Sync methods send the position stored under their UserUpdateManager key
 * and apply the records. They save the new position only after a successful answer, so a failed
 * sync asks again from the old one.
 */
public class CalendarSyncApi {

    /**
     * message() returns this when no body came back, and the account calls pass it on in
     * SignedRequestParams.
     */
    private static final String NET_ERROR = "网络异常，请稍后重试";
    /**
     * The EventInfo fields the server keeps; everything else on EventInfo is local.
     */
    private static final SimplePropertyPreFilter EVENT_FIELDS = new SimplePropertyPreFilter(EventInfo.class,
            "eventId", "create", "updatetime", "status", "startTime", "endTime", "allDay", "repeat", "type", "content",
            "channelId", "userCount", "userId", "locLon", "locLat", "location", "originalTime", "originalAllDay",
            "originalUUID", "organizerId", "advance", "updateDay", "hasAlarm", "scheduled", "delete", "eventColor");

    /**
     * Created lazily in getInstance and kept for the process.
     */
    private static CalendarSyncApi instance;
    private final RetrofitServiceFactory factory = new RetrofitServiceFactory();

    /**
     * synchronized so that two threads calling at once do not create two instances.
     */
    public static synchronized CalendarSyncApi getInstance() {
        if (instance == null) {
            instance = new CalendarSyncApi();
        }
        return instance;
    }

    /**
     * Every request asks the shared factory for the service, so each call goes through the
     * factory's setup.
     */
    private CalProApi api() {
        return factory.createServerObject(CalProApi.class);
    }

    // ----------------------------------------------------------------- 账号

    public void getUserInfo() {
        // The token is taken from the user logged in at call time, before the background task
        // starts.
        final UserInfo user = LoginManager.getIns().getUserInfo();
        if (user == null) {
            return;
        }
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                JSONObject json = execute(api().getUserInfo(user.userToken));
                // The current user is checked again after the request. A logout during the request
                // therefore keeps the answer from being written back.
                if (isOk(json) && json.getJSONObject("data") != null && LoginManager.getIns().getUserInfo() != null) {
                    LoginManager.getIns().updateUserJson(json.getJSONObject("data"));
                }
                return null;
            }
        });
    }

    /**
     * mode 0 logs in with an SMS code, 1 with the password.
     */
    public Task<SignedRequestParams> phoneLogin(final int mode, final String phone, final String pwdOrCode, final String verifyToken) {
        return Task.callInBackground(new Callable<SignedRequestParams>() {
            @Override
            public SignedRequestParams call() {
                JSONObject params = new JSONObject();
                params.put("phone", phone);
                params.put("type", mode);
                // mode chooses the key for the secret: "pwd" for 1, "code" otherwise. It is also
                // sent as "type".
                params.put(mode == 1 ? "pwd" : "code", pwdOrCode);
                params.put("verifyToken", verifyToken);
                return login(execute(api().userLogin(body(params))));
            }
        });
    }

    public Task<SignedRequestParams> phoneRegiest(final String phone, final String pwd, final String code, final String verifyToken) {
        return Task.callInBackground(new Callable<SignedRequestParams>() {
            @Override
            public SignedRequestParams call() {
                JSONObject params = new JSONObject();
                params.put("phone", phone);
                params.put("pwd", pwd);
                params.put("code", code);
                params.put("verifyToken", verifyToken);
                return login(execute(api().phoneRegist(body(params))));
            }
        });
    }

    /**
     * 请求短信验证码, 结果为验证令牌, 失败时为空串
     */
    public Task<String> getVerify(final String phone) {
        return Task.callInBackground(new Callable<String>() {
            @Override
            public String call() {
                JSONObject params = new JSONObject();
                params.put("phone", phone);
                JSONObject json = execute(api().requestValidate(body(params)));
                // A failed request or a missing token gives "" rather than null, so callers can
                // test for an empty string.
                String token = isOk(json) && json.getJSONObject("data") != null ? json.getJSONObject("data").getString("verifyToken") : null;
                return token == null ? "" : token;
            }
        });
    }

    public Task<SignedRequestParams> getVerifyChangePwd(final String phone) {
        return Task.callInBackground(new Callable<SignedRequestParams>() {
            @Override
            public SignedRequestParams call() {
                JSONObject params = new JSONObject();
                params.put("phone", phone);
                JSONObject json = execute(api().requestChangePwd(body(params)));
                // The result carries success and either the server's msg or NET_ERROR. The token
                // is set only after a successful answer.
                SignedRequestParams result = new SignedRequestParams(isOk(json), message(json));
                if (isOk(json) && json.getJSONObject("data") != null) {
                    result.setreqSign(json.getJSONObject("data").getString("verifyToken"));
                }
                return result;
            }
        });
    }

    public Task<SignedRequestParams> updatePwd(final String phone, final String newPwd, final String code, final String verifyToken) {
        return Task.callInBackground(new Callable<SignedRequestParams>() {
            @Override
            public SignedRequestParams call() {
                JSONObject params = new JSONObject();
                params.put("phone", phone);
                params.put("newPwd", newPwd);
                params.put("code", code);
                params.put("verifyToken", verifyToken);
                JSONObject json = execute(api().updatePwd(body(params)));
                return new SignedRequestParams(isOk(json), message(json));
            }
        });
    }

    /**
     * sex: 0 男, 1 女
     */
    public Task<Boolean> wXLogin(final String openId, final String nickName, final String unionId, final int sex, final String icon) {
        return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONObject params = new JSONObject();
                params.put("openid", openId);
                params.put("nickName", nickName);
                params.put("unionid", unionId);
                params.put("sex", sex);
                params.put("icon", icon);
                // Only the success flag reaches the caller; the server's message is dropped.
                return login(execute(api().wxLogin(body(params)))).enabled;
            }
        });
    }

    /**
     * Binds a phone (phone, code, verifyToken) or a WeChat account (unionId, wxNickName) to the
     * user. The phone screen passes the user id fourth, the WeChat binding fifth.
     */
    public Task<Boolean> bindAccount(final String phone, final String code, final String verifyToken, final String userId,
                                     final String wxUserId, final String unionId, final String wxNickName, final int changePhone) {
        return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONObject params = new JSONObject();
                // The phone screen fills userId and the WeChat binding fills wxUserId, so
                // whichever is set is sent.
                params.put("userId", TextUtils.isEmpty(userId) ? wxUserId : userId);
                // A non-empty phone makes this a phone binding, and changePhone is sent only then.
                // Otherwise the WeChat fields are sent.
                if (!TextUtils.isEmpty(phone)) {
                    params.put("phone", phone);
                    params.put("code", code);
                    params.put("verifyToken", verifyToken);
                    params.put("changePhone", changePhone);
                } else {
                    params.put("unionid", unionId);
                    params.put("wxNickName", wxNickName);
                }
                JSONObject json = execute(api().bindAccount(body(params)));
                // When the server answers with a different user id, the account is replaced
                // through reBind, which clears the old account's data.
                if (isOk(json) && data(json) != null && isOtherUser(data(json))) {
                    // 绑定到了另一个账号
                    LoginManager.getIns().reBind(data(json));
                }
                // The result is the request's status, including when a rebind happened.
                return isOk(json);
            }
        });
    }

    public Task<Boolean> updateUserInfo(final JSONObject params) {
        return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isOk(execute(api().updateUserInfo(body(params))));
            }
        });
    }

    /**
     * 上传头像, 结果为新头像地址, 失败时为空串
     */
    public Task<String> uploadUserIcon(final String userId, final String filePath, final String fileName) {
        return Task.callInBackground(new Callable<String>() {
            @Override
            public String call() {
                // A multipart form with the user id and the image file; the file is read when the
                // body is written.
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("userId", userId)
                        .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/*"), new File(filePath)))
                        .build();
                JSONObject json = execute(api().uploadUserIcon(body));
                String icon = isOk(json) && json.getJSONObject("data") != null ? json.getJSONObject("data").getString("icon") : null;
                return icon == null ? "" : icon;
            }
        });
    }

    // ----------------------------------------------------------------- 联系人

    /**
     * Stores the phone book as phone contacts, uploads it, turns the numbers that belong to app
     * users into suggestions and then pulls the contact list.
     */
    public void loginSyncContact() {
        if (LoginManager.getIns().getUserInfo() == null) {
            return;
        }
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                EventStore store = EventStore.getInstance();
                JSONArray book = new JSONArray();
                // PhoneBook.load also writes the numbers into the contact table. Without contacts
                // permission it returns an empty list.
                for (Contact c : PhoneBook.load(AppContext.getContext())) {
                    JSONObject item = new JSONObject();
                    item.put("name", c.name);
                    item.put("phone", c.phone);
                    book.add(item);
                }
                if (!book.isEmpty()) {
                    JSONObject json = execute(api().uploadContact(body(book)));
                    // A failed upload yields an empty list, so no suggestions are stored.
                    List<Contact> users = list(data(json), "contacts", Contact.class);
                    for (Contact c : users) {
                        // The phone-contact row of each returned number is removed first, so the
                        // number is not listed twice once it is stored as a suggestion.
                        store.deleteContactByPhoneContact(c.phone);
                    }
                    if (!users.isEmpty()) {
                        store.addContactForChannel(users);
                    }
                }
                syncContact();
                return null;
            }
        });
    }

    public Task<JSONObject> refreshContact() {
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                // syncContact runs on the background thread, and its raw answer, or null, becomes
                // the Task's result.
                return syncContact();
            }
        });
    }

    /**
     * Stores the accepted contacts as app contacts; a request still waiting stays a suggestion.
     */
    private JSONObject syncContact() {
        UserInfo user = LoginManager.getIns().getUserInfo();
        if (user == null) {
            return null;
        }
        JSONObject json = execute(api().refreshContact(user.userToken, UserUpdateManager.getInstance().getString("contact_update_time")));
        if (isOk(json)) {
            EventStore store = EventStore.getInstance();
            List<Contact> added = new ArrayList<>();
            for (Contact c : list(data(json), "contacts", Contact.class)) {
                // Deleted records are removed. Accepted ones (status 1) become app contacts. Other
                // records, such as requests still waiting, are not stored here.
                if (c.deleted == 1) {
                    store.deleteContact(c);
                } else if (c.status == 1) {
                    c.type = Contact.TYPE_APP_CONTACT;
                    // This drops the phone-book row of the same number, so the contact appears
                    // once, as an app contact.
                    store.deleteContactByPhoneContact(c.phone);
                    added.add(c);
                }
            }
            store.addContact(added);
            // The position is saved after the contacts are stored, so a failure before this line
            // repeats the same page on the next sync.
            UserUpdateManager.getInstance().save("contact_update_time", data(json).getString("LastUpdate"));
        }
        return json;
    }

    /**
     * 刷新可能认识的人, 已发出请求的仍标记为等待同意
     */
    public Task<JSONObject> refreshProbableFriend() {
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                UserInfo user = LoginManager.getIns().getUserInfo();
                if (user == null) {
                    return null;
                }
                JSONObject json = execute(api().getProbableFriend(user.userId));
                if (isOk(json)) {
                    EventStore store = EventStore.getInstance();
                    // The suggestions are replaced wholesale. The ids with a pending request are
                    // read first and their status 1 is restored after the new list is written.
                    List<String> waiting = store.queryWaitOkayContact();
                    store.deleteMaybePerson();
                    store.addContactForChannel(list(data(json), "contacts", Contact.class));
                    for (String id : waiting) {
                        Contact c = store.queryContactById(id);
                        // Only an id that came back as a suggestion is marked again; one that
                        // became another kind of contact keeps its own status.
                        if (c != null && c.type == Contact.TYPE_MAYBE_FRIEND) {
                            c.status = 1;
                            store.addContact(c);
                        }
                    }
                }
                return json;
            }
        });
    }

    public Task<JSONObject> addContact(final String serverId) {
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                JSONObject params = new JSONObject();
                params.put("serverId", serverId);
                // The raw answer is returned, or null on failure, and the caller reads status and
                // data.
                return execute(api().addContact(body(params)));
            }
        });
    }

    public Task<JSONObject> deleteContact(final String serverId) {
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                JSONObject params = new JSONObject();
                params.put("serverId", serverId);
                return execute(api().deleteContact(body(params)));
            }
        });
    }

    // ----------------------------------------------------------------- 日程

    /**
     * 上传未同步的日程, 成功后标记为已同步
     */
    public boolean uploadAgendas(List<EventInfo> events) {
        if (LoginManager.getIns().getUserInfo() == null) {
            return false;
        }
        // A null or empty list counts as success and sends no request.
        if (events == null || events.isEmpty()) {
            return true;
        }
        for (EventInfo info : events) {
            // The reminder data is loaded first so that the upload includes it.
            if (info.advance == null) {
                info.loadAdvance();
            }
        }
        // EVENT_FIELDS limits the JSON to the fields the server keeps.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(events, EVENT_FIELDS));
        if (isOk(execute(api().uploadAgendas(body)))) {
            // Events are marked synced only after the server accepted them. On failure they stay
            // unsynced for the next upload.
            EventStore.getInstance().uploadEventSuccess(events);
            return true;
        }
        return false;
    }

    public void syncAgendas() {
        UserInfo user = LoginManager.getIns().getUserInfo();
        if (user == null) {
            return;
        }
        JSONObject json = execute(api().syncAgendas(user.userId, UserUpdateManager.getInstance().getString("agenda_update_time")));
        if (isOk(json)) {
            List<EventInfo> events = list(data(json), "agendas", EventInfo.class);
            // Events and their participants are stored together. Then the cached events are
            // rebuilt so the views show the new data.
            EventStore.getInstance().syncEventSuccess(events, list(data(json), "participants", EventParticipant.class));
            EventCacheRefresher.refreshCacheEvents(events, true);
            // The position is saved only after the store and cache are updated.
            UserUpdateManager.getInstance().save("agenda_update_time", data(json).getString("LastUpdate"));
        }
    }

    /**
     * Pulls the events of the bound Google calendar as type 2 events; without a binding the
     * stored Google events are cleared.
     */
    public void syncGoogleCalendar() {
        UserInfo user = LoginManager.getIns().getUserInfo();
        if (user == null) {
            return;
        }
        // No Google binding: the sync token is removed with the events, so a later binding starts
        // without one.
        if (TextUtils.isEmpty(user.gsub)) {
            UserUpdateManager.getInstance().deleteKey("google_sync_token");
            EventStore.getInstance().cleanGoogleEvent();
            return;
        }
        JSONObject json = execute(api().syncGoogleCalendar(user.userId, UserUpdateManager.getInstance().getString("google_sync_token"), user.userToken));
        if (isOk(json)) {
            List<EventInfo> events = list(data(json), "items", EventInfo.class);
            for (EventInfo info : events) {
                // The server's items carry no local type, so each is marked as a Google event
                // before it is stored.
                info.type = EventInfo.TYPE_GOOGLE;
            }
            EventStore.getInstance().syncEventSuccess(events, null);
            EventCacheRefresher.refreshCacheEvents(events, true);
            // Google sync uses the server's syncToken as its position, not LastUpdate.
            UserUpdateManager.getInstance().save("google_sync_token", data(json).getString("syncToken"));
        }
    }

    public Task<EventInfo> getEvent(final int originTime, final String eventId) {
        return Task.callInBackground(new Callable<EventInfo>() {
            @Override
            public EventInfo call() {
                JSONObject json = execute(api().getAgenda(eventId, String.valueOf(originTime)));
                // A failed request or a missing data object gives null.
                return isOk(json) && data(json) != null ? data(json).toJavaObject(EventInfo.class) : null;
            }
        });
    }

    /**
     * 参与人数, 同时写回本地日程
     */
    public Task<Integer> getAgendaMemberCount(final String originalUUID) {
        return Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() {
                JSONObject json = execute(api().getAgendaMemberCount(originalUUID));
                // Failure gives null rather than 0, so callers can tell "unknown" from an empty
                // event.
                if (!isOk(json) || data(json) == null) {
                    return null;
                }
                int count = data(json).getIntValue("count");
                // The count is written to the local event before it is returned.
                EventStore.getInstance().updatePersonForEvent(count, originalUUID);
                return count;
            }
        });
    }

    public Task<JSONObject> syncAgendaMembers(final String originalUUID) {
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                // The key includes the event's id, so each event keeps its own member position.
                String key = "agenda_member_update_time_" + originalUUID;
                JSONObject json = execute(api().syncAgendaMembers(originalUUID, UserUpdateManager.getInstance().getString(key)));
                if (isOk(json)) {
                    EventStore.getInstance().addParticipant(originalUUID, list(data(json), "members", EventParticipant.class), false);
                    UserUpdateManager.getInstance().save(key, data(json).getString("LastUpdate"));
                }
                return json;
            }
        });
    }

    public Task<JSONObject> addAgendaMembers(List<EventParticipant> participants, EventInfo event) {
        return uploadAgendaMembers(participants, event, -1);
    }

    public Task<JSONObject> deleteAgendaMembers(List<EventParticipant> participants, EventInfo event) {
        return uploadAgendaMembers(participants, event, EventParticipant.TYPE_DELETE);
    }

    /**
     * participantType -1 keeps each participant's own type.
     */
    private Task<JSONObject> uploadAgendaMembers(List<EventParticipant> participants, final EventInfo event, int participantType) {
        // The member list is built on the caller's thread, so changes to participants after this
        // call do not reach the request.
        final JSONArray members = new JSONArray();
        for (EventParticipant p : participants) {
            // A bean converts to a JSONObject. eventId and originalTime come from the event, not
            // from the participant.
            JSONObject item = (JSONObject) JSON.toJSON(p);
            item.put("eventId", event.originalUUID);
            item.put("originalTime", event.originalTime);
            if (participantType >= 0) {
                // deleteAgendaMembers passes EventParticipant.TYPE_DELETE here, so every listed
                // member is sent with that type.
                item.put("participantType", participantType);
            }
            members.add(item);
        }
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                JSONObject params = new JSONObject();
                params.put("AgendaLogicId", event.originalUUID);
                params.put("members", members);
                return execute(api().uploadAgendMembers(body(params)));
            }
        });
    }

    public Task<JSONObject> getInviteQr(final String agendaId, final String originTime, final String agendaTypeId) {
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                return execute(api().getInviteQr(agendaId, originTime, agendaTypeId));
            }
        });
    }

    // ----------------------------------------------------------------- 共享日历

    public Task<List<EventType>> getDefaultEventTypes() {
        return Task.callInBackground(new Callable<List<EventType>>() {
            @Override
            public List<EventType> call() {
                UserInfo user = LoginManager.getIns().getUserInfo();
                // Without a logged-in user the request is still sent, with a null token.
                JSONObject json = execute(api().getChannelList(user == null ? null : user.userToken));
                // A failed request or a missing cals array gives null, and the stored default list
                // is left unchanged.
                if (!isOk(json) || data(json) == null || data(json).getJSONArray("cals") == null) {
                    return null;
                }
                // The raw array is saved to AppSettings before it is turned into EventType
                // objects.
                AppSettings.save("event_type_default_list", data(json).getJSONArray("cals").toJSONString());
                return list(data(json), "cals", EventType.class);
            }
        });
    }

    public void syncChannel() {
        // The blocking variant used by the sync services. syncShareCalendar runs the same code in
        // a Task.
        syncChannels();
    }

    public Task<JSONObject> syncShareCalendar() {
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                return syncChannels();
            }
        });
    }

    private JSONObject syncChannels() {
        UserInfo user = LoginManager.getIns().getUserInfo();
        if (user == null) {
            return null;
        }
        JSONObject json = execute(api().syncShareCalendar(user.userId, UserUpdateManager.getInstance().getString("channel_update_time")));
        if (isOk(json)) {
            // refreshChannel receives the changed calendars; then the position is saved.
            EventStore.getInstance().refreshChannel(list(data(json), "calendars", EventType.class));
            UserUpdateManager.getInstance().save("channel_update_time", data(json).getString("LastUpdate"));
        }
        return json;
    }

    public Task<JSONObject> syncShareCalendarMembers(final String eventTypeId) {
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                UserInfo user = LoginManager.getIns().getUserInfo();
                if (user == null) {
                    return null;
                }
                // The key includes the calendar id, so each shared calendar keeps its own member
                // position.
                String key = "channel_member_update_time_" + eventTypeId;
                JSONObject json = execute(api().syncShareCalendarMembers(user.userId, UserUpdateManager.getInstance().getString(key), eventTypeId));
                if (isOk(json)) {
                    EventStore.getInstance().addChannelMember(eventTypeId, list(data(json), "members", ChannelContact.class));
                    UserUpdateManager.getInstance().save(key, data(json).getString("LastUpdate"));
                }
                return json;
            }
        });
    }

    /**
     * 新建或修改共享日历, data.agendaTypeIds[0] 为服务器上的id
     */
    public Task<JSONObject> updateShareCalendar(EventType type) {
        // The parameters are built on the caller's thread. The caller reads the new calendar's
        // server id from data.agendaTypeIds[0].
        JSONObject params = new JSONObject();
        params.put("id", type.id);
        params.put("name", type.name);
        params.put("color", type.color);
        return handleShareCalendar(params);
    }

    public Task<JSONObject> deleteShareCalendar(EventType type) {
        JSONObject params = new JSONObject();
        params.put("id", type.id);
        // Deletion goes through the same request as an update, with only the id and status 22.
        params.put("status", 22);
        return handleShareCalendar(params);
    }

    private Task<JSONObject> handleShareCalendar(final JSONObject params) {
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                return execute(api().handleShareCalendar(body(params)));
            }
        });
    }

    public Task<JSONObject> addChannelMember(EventType type, List<ChannelContact> contacts) {
        return uploadChannelMember(type, contacts, -1);
    }

    public Task<JSONObject> updateChannelMember(EventType type, List<ChannelContact> contacts) {
        // Adding and updating members send the same request, with each member's own status.
        return uploadChannelMember(type, contacts, -1);
    }

    public Task<JSONObject> deleteChannelMember(EventType type, ChannelContact contact) {
        List<ChannelContact> contacts = new ArrayList<>();
        contacts.add(contact);
        // The single member is wrapped in a list and sent with ChannelContact.STATUS_DELETE.
        return uploadChannelMember(type, contacts, ChannelContact.STATUS_DELETE);
    }

    /**
     * memberStatus -1 keeps each member's own status.
     */
    private Task<JSONObject> uploadChannelMember(EventType type, List<ChannelContact> contacts, int memberStatus) {
        final JSONObject params = new JSONObject();
        JSONArray members = new JSONArray();
        for (ChannelContact c : contacts) {
            JSONObject item = new JSONObject();
            item.put("serverId", c.serverId);
            item.put("phone", c.phone);
            item.put("memberRole", c.memberRole);
            item.put("memberStatus", memberStatus >= 0 ? memberStatus : c.memberStatus);
            members.add(item);
        }
        // The calendar id and the members are read now, on the caller's thread.
        params.put("CalendarTypeId", type.id);
        params.put("members", members);
        return Task.callInBackground(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                return execute(api().uploadChannelMember(body(params)));
            }
        });
    }

    // ----------------------------------------------------------------- 便签

    public boolean uploadNotes() {
        if (LoginManager.getIns().getUserInfo() == null) {
            return false;
        }
        // NoteDao decides which notes need uploading. A null or empty list counts as success.
        List<Note> notes = NoteDao.getIns().getNeedUpNoteNotes();
        if (notes == null || notes.isEmpty()) {
            return true;
        }
        if (isOk(execute(api().uploadNote(body(notes))))) {
            // Notes are marked uploaded only after the server accepted them.
            NoteDao.getIns().uploadSuccess(notes);
            return true;
        }
        return false;
    }

    public void syncNotes() {
        UserInfo user = LoginManager.getIns().getUserInfo();
        if (user == null) {
            return;
        }
        JSONObject json = execute(api().syncNote(user.userId, UserUpdateManager.getInstance().getString("note_update_time")));
        if (isOk(json)) {
            for (Note note : list(data(json), "notes", Note.class)) {
                // Downloaded notes are marked synced before they are stored.
                note.mSync = Note.SYNC_YES;
                // Notes are matched by uid: an unknown uid is inserted and a known one is
                // overwritten with the server's copy.
                Note local = NoteDao.getIns().getNoteByUid(note.mUid);
                if (local == null) {
                    NoteDao.getIns().intsertData(note);
                } else {
                    NoteDao.getIns().updateData(note);
                }
            }
            // downloadSuccess runs after every note is stored, and the position is saved last.
            NoteDao.getIns().downloadSuccess();
            UserUpdateManager.getInstance().save("note_update_time", data(json).getString("LastUpdate"));
        }
    }

    // ----------------------------------------------------------------- 消息

    /**
     * 拉取消息中心的通知, 有新消息时发出 NewMessageEvent
     */
    public Task<Boolean> updateMessage() {
        return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                UserInfo user = LoginManager.getIns().getUserInfo();
                if (user == null) {
                    return false;
                }
                // Logging out clears the messages; the next account then pulls them from the start.
                List<Message2> stored = MessageDao.getIns().getAllMessages();
                String lastUpdate = stored == null || stored.isEmpty() ? "" : AppSettings.getSpMessageUpdate();
                JSONObject json = execute(api().getSyncNotifies(user.userId, lastUpdate));
                if (!isOk(json) || data(json) == null) {
                    return false;
                }
                boolean hasNew = false;
                JSONArray records = data(json).getJSONArray("notifies");
                for (int i = 0; records != null && i < records.size(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    int id = record.getIntValue("id");
                    // A record with status 22 is deleted locally and not stored again.
                    if (record.getIntValue("status") == 22) {
                        MessageDao.getIns().deleteDataById(id);
                        continue;
                    }
                    Message2 message = MessageDao.getIns().getMessageByNotifyId(id);
                    if (message == null) {
                        message = new Message2();
                        // The record's time is in seconds. A missing time uses now, and only new
                        // messages get one, so an update keeps the first time.
                        message.mTime = record.containsKey("time") ? record.getLongValue("time") * 1000 : System.currentTimeMillis();
                        // Only new ids set hasNew; updates to known messages post no event.
                        hasNew = true;
                    }
                    PushMessageHandler.fill(message, record);
                    MessageDao.getIns().insertData(message);
                }
                // The message position is saved once all records are stored.
                AppSettings.setSpMessageUpdate(data(json).getString("LastUpdate"));
                if (hasNew) {
                    // This is posted from the background thread.
                    EventBus.getDefault().post(new NewMessageEvent());
                }
                return true;
            }
        });
    }

    /**
     * action: 1 接受, -1 拒绝, 8 已处理; 0 接受好友
     */
    public Task<Boolean> optInvite(final int notifyId, final int action) {
        return Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                JSONObject params = new JSONObject();
                params.put("notifyId", notifyId);
                params.put("action", action);
                // Only the request's status is returned; the local message is left to the caller.
                return isOk(execute(api().optInvite(body(params))));
            }
        });
    }

    public Task<Boolean> optInviteAccecpt(int notifyId) {
        return optInvite(notifyId, 1);
    }

    public Task<Boolean> optInviteReject(int notifyId) {
        return optInvite(notifyId, -1);
    }

    // ----------------------------------------------------------------- 工具

    private static RequestBody body(Object json) {
        // Any object fastjson can serialize works here: a JSONObject, a JSONArray or a list of
        // notes.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(json));
    }

    /**
     * 执行请求, 网络失败或非 2xx 时为 null
     */
    private static JSONObject execute(Call<JSONObject> call) {
        // The call runs on the current thread, which is why the Task methods wrap it in
        // Task.callInBackground.
        try {
            Response<JSONObject> response = call.execute();
            // A 2xx answer with an empty or unparsed body still gives null here.
            return response.isSuccessful() ? response.body() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isOk(JSONObject json) {
        // This reads the status field inside the body, not the HTTP code. A body without status
        // reads as 0 and fails.
        return json != null && json.getIntValue("status") == 200;
    }

    private static String message(JSONObject json) {
        // With an answer, the server's msg is passed on as it is, even when it is missing.
        return json == null ? NET_ERROR : json.getString("msg");
    }

    private static JSONObject data(JSONObject json) {
        return json == null ? null : json.getJSONObject("data");
    }

    private static <T> List<T> list(JSONObject data, String key, Class<T> type) {
        JSONArray array = data == null ? null : data.getJSONArray(key);
        // A missing data object or key gives a new empty list, so callers can loop without null
        // checks.
        return array == null ? new ArrayList<T>() : array.toJavaList(type);
    }

    private static boolean isOtherUser(JSONObject user) {
        UserInfo current = LoginManager.getIns().getUserInfo();
        // With no user logged in this is false, so a first login stores the user instead of
        // rebinding.
        return current != null && !TextUtils.equals(current.userId, user.getString("userId"));
    }

    /**
     * A successful login or registration stores the user and starts the syncs; logging in to
     * another account over the current one clears the old account's data first.
     */
    private static SignedRequestParams login(JSONObject json) {
        // Both a successful login and a failure return the server's msg, so the screen can show
        // it. A null answer shows NET_ERROR.
        if (isOk(json) && data(json) != null) {
            if (isOtherUser(data(json))) {
                LoginManager.getIns().reBind(data(json));
            } else {
                LoginManager.getIns().setUserInfoJson(data(json));
            }
            return new SignedRequestParams(true, json.getString("msg"));
        }
        return new SignedRequestParams(false, message(json));
    }
}
