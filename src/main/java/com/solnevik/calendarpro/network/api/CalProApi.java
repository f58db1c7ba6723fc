/*
 * Declares the calendar backend's endpoints as Retrofit calls, resolved against the calendar host.
 * Every method returns Call<JSONObject>, which JsonResponseConverter fills by parsing the whole
 * body with fastjson, so callers read fields by key. GET methods carry their arguments as query
 * parameters. Most POST methods take a RequestBody that the caller builds; Retrofit's built-in
 * handling sends that body as it is, before JsonConverterFactory is consulted. The device, version
 * and login parameters from the factory's network interceptor are appended to every one of these
 * requests as well.
 */
package com.solnevik.calendarpro.network.api;

import com.alibaba.fastjson.JSONObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Query and field names are sent exactly as written, so casing matters: syncAgendas sends userid
 * while syncNote sends UserId. Retrofit leaves out a query or form field whose argument is null,
 * so passing null for LastUpdate omits that parameter rather than sending an empty value.
 * getProbableFriend is the only form-encoded call and sends UserId as a form field in the POST
 * body. Calls such as getUserInfo pass UserToken explicitly, in addition to the tkn parameter the
 * interceptor adds while a user is logged in.
 */
public interface CalProApi {
    /**
     * 获取频道列表
     */
    @GET("api/calpro/GetAllCals")
    Call<JSONObject> getChannelList(@Query("UserToken") String userToken);

    /**
     * 登录
     */
    @POST("api/calpro/UserLogin ")
    Call<JSONObject> userLogin(@Body RequestBody body);

    /**
     * wx登录
     */
    @POST("api/calpro/WxLogin")
    Call<JSONObject> wxLogin(@Body RequestBody body);
    /**
     * 手机注册
     */
    @POST("api/calpro/PhoneRegist")
    Call<JSONObject> phoneRegist(@Body RequestBody body);

    /**
     * 获取用户信息
     */
    @GET("api/calpro/GetUserInfo")
    Call<JSONObject> getUserInfo(@Query("UserToken") String userToken);
    /**
     * 用户信息修改
     */
    @POST("api/calpro/UpdateUserInfo ")
    Call<JSONObject> updateUserInfo(@Body RequestBody body);


    /**
     * 用户密码修改
     */
    @POST("api/calpro/RequestChangePwd")
    Call<JSONObject> requestChangePwd(@Body RequestBody body);


    /**
     * sync users google calendar
     */
    @GET("api/calpro/SyncGCalendar")
    Call<JSONObject> syncGoogleCalendar(@Query("userId") String userId, @Query("syncToken") String syncToken, @Query("UserToken") String userToken);


    /**
     * refresh usr contact
     */
    @GET("api/calpro/GetCalContact")
    Call<JSONObject> refreshContact(@Query("UserToken") String userToken,
                                    @Query("LastUpdate") String lastUpdate);

    /**
     * 上传联系人到服务器
     */
    @POST("api/calpro/UploadPhoneContacts")
    Call<JSONObject> uploadContact(@Body RequestBody body);

    /**
     * 请求验证
     */
    @POST("api/calpro/RequestValidate")
    Call<JSONObject> requestValidate(@Body RequestBody body);

    /**
     * 添加联系人
     */
    @POST("api/calpro/AddContact")
    Call<JSONObject> addContact(@Body RequestBody body);

    /**
     * 删除联系人
     */
    @POST("api/calpro/DeleteContact")
    Call<JSONObject> deleteContact(@Body RequestBody body);

    /**
     *  获取用户可能认识的人的列表
     */
    @FormUrlEncoded
    @POST("api/calpro/GetprobableFriends")
    Call<JSONObject> getProbableFriend(@Field("UserId") String userId);


    /**
     * 邀请用户
     */
    @POST("api/calpro/Invite")
    Call<JSONObject> inviteUser(@Body RequestBody body);


    /**
     * 删除通知
     */
    @POST("api/calpro/DeleteNotifies")
    Call<JSONObject> deleteNotifies(@Body RequestBody body);


    /**
     * 上传用户头像
     */
    @POST("api/calpro/UploadIcon")
    Call<JSONObject> uploadUserIcon(@Body RequestBody body);

    /**
     * sync user notify
     */
    @GET("api/calpro/SyncNotifies")
    Call<JSONObject> getSyncNotifies(@Query("UserId") String userId, @Query("LastUpdate") String lastUpdate);

    /**
     * 修改密码
     */
    @POST("api/calpro/UpdatePwd ")
    Call<JSONObject> updatePwd(@Body RequestBody body);


    /**
     * 获取日程
     */
    @GET("api/calpro/GetAgenda")
    Call<JSONObject> getAgenda(@Query("agendaId") String agendaId, @Query("originTime") String originTime);


    /**
     * 同步分享日历
     */
    @GET("api/calpro/SyncShareCalendar")
    Call<JSONObject> syncShareCalendar(@Query("UserId") String userId, @Query("LastUpdate") String lastUpdate);

    /**
     * 更新频道成员
     */
    @POST("api/calpro/UploadShareAgendaMembers")
    Call<JSONObject> uploadChannelMember(@Body RequestBody body);


    /**
     * 获取频道成员
     */
    @GET("api/calpro/SyncShareCalendarMembers")
    Call<JSONObject> syncShareCalendarMembers(@Query("UserId") String userId,
                                              @Query("LastUpdate") String lastUpdate,
                                              @Query("CalendarTypeId") String calendarTypeId);


    /**
     * 上传频道
     */
    @POST("api/calpro/UploadShareCalendars")
    Call<JSONObject> handleShareCalendar(@Body RequestBody body);

    /**
     * 同步sync agenda members
     */
    @GET("api/calpro/SyncAgendMembers")
    Call<JSONObject> syncAgendaMembers(@Query("AgendaLogicId") String agendaLogicId, @Query("LastUpdate") String lastUpdate);


    /**
     * 上传日程成员
     */
    @POST("api/calpro/UploadAgendMembers")
    Call<JSONObject> uploadAgendMembers(@Body RequestBody body);

    /**
     * 同步 agenda
     */
    @GET("api/calpro/SyncAgendas")
    Call<JSONObject> syncAgendas(@Query("userid") String userId, @Query("LastUpdate") String lastUpdate);


    /**
     * 上传agenda
     */
    @POST("api/calpro/UploadAgendas")
    Call<JSONObject> uploadAgendas(@Body RequestBody body);


    /**
     * 获取邀请二维码
     */
    @GET("api/calpro/GetInviteQr")
    Call<JSONObject> getInviteQr(@Query("AgendaId") String agendaId, @Query("OriginTime") String originTime, @Query("AgendaTypeId") String agendaTypeId);



    /**
     * 同步note
     */
    @GET("api/calpro/SyncNote")
    Call<JSONObject> syncNote(@Query("UserId") String userId, @Query("LastUpdate") String lastUpdate);


    /**
     * 上传note
     */
    @POST("api/calpro/UploadNotes")
    Call<JSONObject> uploadNote(@Body RequestBody body);



    /**
     * 获取日程参与人数
     */
    @GET("api/calpro/GetAgendaMemberCount")
    Call<JSONObject> getAgendaMemberCount(@Query("Id") String agendaId);


    /**
     * 绑定账号
     */
    @POST("api/calpro/BindingAccount")
    Call<JSONObject> bindAccount(@Body RequestBody body);


    /**
     * google账号解绑
     */
    @GET("api/calpro/GoogleUnBind")
    Call<JSONObject> googleUnBind(@Query("uid") String uid, @Query("UserToken") String userToken);

    /**
     * 处理邀请
     */
    @POST("api/calpro/OptInvite")
    Call<JSONObject> optInvite(@Body RequestBody body);
}
