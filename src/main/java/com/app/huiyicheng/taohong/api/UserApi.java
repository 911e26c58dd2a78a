/*
 * Wraps the app's user-related HTTP calls, from sign-up and login to profile, talent, schedule,
 * verification, follow, order and annual-fee requests. Most methods follow one path: they build a
 * GET URL with Uri.Builder, hand it to the VolleyNet request chain, and pass the result or error
 * to the caller's UIDataListener. Typed responses are parsed as JSON, mapped through a Gson
 * TypeToken into DataWrapper or Object, and the callback unwraps the data field before calling
 * onSuccess. The class keeps no state of its own; each call is independent, and the server session
 * is carried only by the session_id argument that callers pass in.
 */
package com.app.huiyicheng.taohong.api;

import android.net.Uri;
import android.os.SystemClock;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.DataWrapper;
import com.android.framework.network.volley.RequestCallback;
import com.android.framework.network.volley.UIDataListener;
import com.android.framework.network.volley.VolleyNet;
import com.app.huiyicheng.taohong.model.ArtSearchConditionModel;
import com.app.huiyicheng.taohong.model.SchedulListModel;
import com.app.huiyicheng.taohong.model.ShowTalenListModel;
import com.app.huiyicheng.taohong.model.SignUpModel;
import com.app.huiyicheng.taohong.model.UserShowRangeListModel;
import com.app.huiyicheng.taohong.model.VMArtListModel;
import com.app.huiyicheng.taohong.model.VMBusinessModel;
import com.app.huiyicheng.taohong.model.VMMyAttentionListModel;
import com.app.huiyicheng.taohong.model.VMMySignUpNoticeListModel;
import com.app.huiyicheng.taohong.model.VMNoticelistModel;
import com.app.huiyicheng.taohong.model.VMOrderListModel;
import com.app.huiyicheng.taohong.model.VMPersonalPageModel;
import com.app.huiyicheng.taohong.model.VMVerifyModel;
import com.app.huiyicheng.taohong.util.CommonUtil;
import com.google.gson.reflect.TypeToken;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only gateway: each method sends one request and reports back through its listener,
 * returning nothing to the caller. Results therefore arrive only through onSuccess or onFailure,
 * never as a return value.
 */
public class UserApi {
    /**
     * Registers a new account with the phone number, an encrypted password, an invitation code and
     * a user type. The SignUpModel inside the server's data wrapper is passed to the listener on
     * success.
     */
    public static void signUp(String tag, String type, String phone, String password,
                              String invite_code,final UIDataListener<SignUpModel> listener){
        // Uri.Builder percent-encodes each query value as it is appended, so callers pass raw
        // text. The URL actually sent comes from builder.toString() below, which builds from the
        // builder's current state; the value returned by build() here is not kept.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/add_user.htm").buildUpon();
        builder.appendQueryParameter("mobile", phone)
        .appendQueryParameter("password", CommonUtil.encrypt(password))
        .appendQueryParameter("invitation_code", invite_code)
        .appendQueryParameter("user_type", type).build();
        // The chain issues a GET, parses the body as a JSON object, and maps it into
        // DataWrapper<SignUpModel> through the anonymous TypeToken. The anonymous subclass keeps
        // the generic type available at runtime so Gson can build the nested model.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<SignUpModel>>() {})
                .execute(tag,new RequestCallback<DataWrapper<SignUpModel>>() {
                            @Override
                            public void onRequestSuccess(DataWrapper<SignUpModel> o) {
                                // Only the wrapper's data field reaches the caller. If the server
                                // returns a wrapper whose data is absent, the listener receives
                                // whatever the mapping left in that field.
                                listener.onSuccess(o.data);
                            }
                            @Override
                            public void onRequestError(int errorcode, String reason) {
                                listener.onFailure(errorcode, reason);
                            }
                        });
    }
    /**
     * Logs in with account and password and returns the same SignUpModel shape as signUp. The
     * request carries a timestamp and a signature built from the other parameters, so every signed
     * value must match what is sent.
     */
    public static void login(String tag, String account, String password, final UIDataListener<SignUpModel> listener)
    {
        // The encrypted password is computed once and used twice, as the password parameter and
        // inside the signature. Keeping one value avoids two separate encrypt calls and guarantees
        // the two copies agree.
        String md5password=CommonUtil.encrypt(password);
        // This is the value SystemClock.currentThreadTimeMillis returns, the milliseconds the
        // calling thread has been running. It is read once so the timestamp parameter and the
        // signature carry the identical number.
        long timestamp=SystemClock.currentThreadTimeMillis();
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/login/app_login.htm").buildUpon();
        // The sign parameter is CommonUtil.encrypt over the account, the encrypted password, a
        // fixed app constant and the timestamp, joined with the literal separator "^_^" in that
        // order. Changing the order, the separator or any value on one side breaks the match with
        // the sent parameters.
        builder.appendQueryParameter("mobile", account)
                .appendQueryParameter("password",md5password)
                .appendQueryParameter("timestamp", ""+timestamp)
                .appendQueryParameter("sign", CommonUtil.encrypt(account+"^_^"+md5password+"^_^APP_SIGN_SECRET^_^"+timestamp));
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<SignUpModel>>() {})
                .execute(tag,new RequestCallback<DataWrapper<SignUpModel>>() {
                            @Override
                            public void onRequestSuccess(DataWrapper<SignUpModel> o) {
                                listener.onSuccess(o.data);
                            }
                            @Override
                            public void onRequestError(int errorcode, String reason) {
                                listener.onFailure(errorcode, reason);
                            }
                        });
    }
    /**
     * 获取地理位置信息
     * @param tag
     * @param url
     * @param listener
     */
    public static void getCityName(String tag, String url, final UIDataListener<String> listener)
    {
        // Fetches a location lookup from a caller-supplied URL and returns a display string of
        // city and district. The body is read as a plain string and parsed here by hand rather
        // than mapped into a model, and the request is queued under the fixed tag "getLocation".
        VolleyNet.connect().createRequest().get()
                .pathUrl(url)
                .fromStr()
                .execute("getLocation", new RequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String o) {
                        // The builder only ever receives the one concatenated string below, and
                        // the listener gets its toString().
                        StringBuilder stringBuilder = new StringBuilder();
                        try {
                            // The expected shape is result.addressComponent.city and
                            // result.addressComponent.district. getJSONObject and getString throw
                            // JSONException when a key is missing, which sends control to the
                            // catch block instead of onSuccess.
                            JSONObject json=new JSONObject(o);
                            JSONObject resultobject=json.getJSONObject("result");
                            JSONObject addressComponentObject=resultobject.getJSONObject("addressComponent");
                            String city=addressComponentObject.getString("city");
                            String district=addressComponentObject.getString("district");
                            // Example: city "A" and district "B" produce the text 城市：A followed by
                            // a tab and 区：B. The tab comes from the \t prefix put on the district
                            // part.
                            city="城市："+city;
                            district="\t区："+district;
                            stringBuilder.append(city+district);
                            listener.onSuccess(stringBuilder.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures are reported with VolleyNet.CODE_DATA_ERROR and the
                            // exception message. This keeps them apart from the transport error
                            // codes passed through onRequestError.
                            listener.onFailure(VolleyNet.CODE_DATA_ERROR, e.getMessage());
                        }
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    /**
     * 获取三方登陆信息
     *
     * @param tag
     * @param mobile
     * @param log_type
     * @param binding_id
     * @param listener
     */
    public static void authorThirdParty(String tag, String mobile, String log_type, String binding_id,
                                        final UIDataListener<String> listener) {
        // The response body string is handed to the listener unchanged, with no parsing here. The
        // request is queued under the fixed tag "login".
        VolleyNet.connect().createRequest().get()
                .pathUrl("")
                .fromStr()
                .execute("login", new RequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String o) {
                        listener.onSuccess(o);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    /**
     * 三方登陆
     *
     * @param tag
     * @param binding_id
     * @param listener
     */
    public static void thirdPartyLogin(String tag, String binding_id,final UIDataListener<String> listener) {
        // As in authorThirdParty, the raw response string goes straight to onSuccess under the
        // fixed tag "login". Callers must parse the body themselves.
        VolleyNet.connect().createRequest().get()
                .pathUrl("")
                .fromStr()
                .execute("login", new RequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String o) {
                        listener.onSuccess(o);
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    /**
     * 修改个人信息
     * @param tag
     * @param phone
     * @param session_id
     * @param modifyJson
     * @param listener
     */
    public static void modifyUser(String tag, String phone, String session_id, String modifyJson,
                                  final UIDataListener<String> listener)
    {
        // Sends profile changes for the given phone and session. modifyJson travels as a single
        // upt_params query value, so it must already be a JSON string; Uri.Builder encodes its
        // quotes and braces.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/user_udpate.htm").buildUpon();
        builder.appendQueryParameter("mobile", phone)
                .appendQueryParameter("session_id", session_id)
                .appendQueryParameter("upt_params", modifyJson).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {})
                .execute(tag,new RequestCallback<Object>() {
                            @Override
                            public void onRequestSuccess(Object o) {
                                listener.onSuccess("");
                            }
                            @Override
                            public void onRequestError(int errorcode, String reason) {
                                listener.onFailure(errorcode, reason);
                            }
                        });
    }
    public static void uplaodPhoto(){
        PhotoUploadTask photoUploadTask = new PhotoUploadTask("", new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {

            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {

            }
        });
    }
    /**
     * 查询手机号码是否重复
     *
     * @param tag
     * @param phone
     * @param listener
     */
    public static void haveSignUp(String tag, String phone, final UIDataListener<String> listener) {
        // Checks whether a phone number is already registered. The answer is carried only by which
        // callback fires: onSuccess with an empty string, or onFailure with the server's code and
        // reason; no body content reaches the caller.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/user_have_registration.htm").buildUpon();
        builder.appendQueryParameter("mobile", phone).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {})
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        listener.onSuccess("");
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 查询手机号码是否注册
     *
     * @param tag
     * @param phone
     * @param listener
     */
    public static void haveNoSignUp(String tag, String phone, final UIDataListener<String> listener) {
        // Same shape as haveSignUp but against the no-registration endpoint. Callers of the two
        // methods must read success and failure according to which endpoint they called.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/user_no_registration.htm").buildUpon();
        builder.appendQueryParameter("mobile", phone).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {})
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        listener.onSuccess("");
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 获取云师和潮流人的个人信息
     * @param tag
     * @param mobile
     * @param session_id 当前登录者的session_id
     * @param listener
     */
    public static void artHomePage(String tag, String mobile, String session_id,
                                   final UIDataListener<VMPersonalPageModel> listener)
    {
        // Loads an artist's personal page for the given mobile. The viewer's session_id is sent
        // alongside it so the server knows who is looking, and the unwrapped VMPersonalPageModel
        // is returned.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/artist_homepage.htm").buildUpon();
        builder.appendQueryParameter("mobile", mobile)
                .appendQueryParameter("session_id", session_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMPersonalPageModel>>() {
                })
                .execute(tag, new RequestCallback<DataWrapper<VMPersonalPageModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMPersonalPageModel> o) {
                        listener.onSuccess(o.data);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 新增更新才艺
     * @param tag
     * @param session_id
     * @param id	才艺ID，0为新增 其他为更新
     * @param specialty	才艺类型
     * @param price	价格
     * @param unit	计价单位
     * @param listener
     */
    public static void saveSpeciaity(String tag, String session_id, int id, String specialty,String price,
                                   String unit,final UIDataListener listener)
    {
        // Adds or updates a talent entry. An id of 0 is sent as an empty id value to mean a new
        // entry, and any other id is sent as its decimal text to mean an update. Example: id 0
        // gives "id=", and id 12 gives "id=12".
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/specialty_udpate.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("id", id==0?"":(""+id))
                .appendQueryParameter("specialty", specialty).appendQueryParameter("price",price)
                .appendQueryParameter("unit",unit).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                })
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        // The listener is raw-typed here, so the mapped Object itself is passed
                        // through rather than an empty string. Callers receive whatever Gson
                        // produced for the body.
                        listener.onSuccess(o);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 获取用户才艺展示列表
     * @param tag
     * @param mobile
     * @param listener
     */
    public static void getUserShowRange(String tag, String mobile,
                                        final UIDataListener<UserShowRangeListModel> listener){
        // Loads the talent list for a mobile number without a session. The result comes from
        // getData() on the wrapper, where most methods here read the data field directly.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/get_specialty.htm").buildUpon();
        builder.appendQueryParameter("mobile", mobile).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<UserShowRangeListModel>>() {})
                .execute(tag, new RequestCallback<DataWrapper<UserShowRangeListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<UserShowRangeListModel> o) {
                        listener.onSuccess(o.getData());
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 删除用户才艺展示列表
     * @param tag
     * @param session_id
     * @param id
     * @param listener
     */
    public static void delUserShowRange(String tag, String session_id, int id,final UIDataListener listener)
    {
        // Deletes one talent entry by id. Unlike saveSpeciaity, 0 is not treated specially here:
        // it is sent as "0".
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/specialty_del.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("id", ""+id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {})
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        listener.onSuccess(o);
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * Sends schedule changes as a JSON string in upt_params with the session. The response is
     * discarded and success is reported as an empty string.
     */
    public static void updateSchedul(String tag, String session_id, String modifyJson,
                                     final UIDataListener<String> listener)
    {
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/schedule/upt_schedule.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id)
                .appendQueryParameter("upt_params", modifyJson).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {})
                .execute(tag,new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        listener.onSuccess("");
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 获取用户当前排期
     * @param tag
     * @param session_id
     * @param listener
     */
    public static void getUserSchedul(String tag, String session_id, final UIDataListener<SchedulListModel> listener)
    {
        // Loads the current user's schedule, identified only by session_id. The unwrapped
        // SchedulListModel is passed to onSuccess.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/schedule/get_schedule.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<SchedulListModel>>() {})
                .execute(tag,new RequestCallback<DataWrapper<SchedulListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<SchedulListModel> o) {
                        listener.onSuccess(o.data);
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 新增实名认证
     * @param tag
     * @param session_id
     * @param business_license_url 营业执照
     * @param name 认证姓名
     * @param identity_card 证件号码
     * @param listener
     */
    public static void realNameVerify(String tag, String session_id, String business_license_url,
                                      String name, String identity_card, String identity_card_positive_url
    ,String identity_card_negative_url, String identity_card_handheld_url,final UIDataListener listener)
    {
        // Submits real-name verification with a business license URL, name, ID number and three
        // ID-card image URLs. The image arguments are URLs, so the images must be uploaded
        // elsewhere first; the order of the appended parameters does not change their meaning.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/authentication/add_authentication.htm").buildUpon();
        builder.appendQueryParameter("session_id",session_id).appendQueryParameter("business_license_url",business_license_url)
                .appendQueryParameter("name",name).appendQueryParameter("identity_card",identity_card)
                .appendQueryParameter("identity_card_positive_url",identity_card_positive_url)
                .appendQueryParameter("identity_card_handheld_url",identity_card_handheld_url)
                .appendQueryParameter("identity_card_negative_url",identity_card_negative_url)
                .build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {})
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        // As with the other raw-listener methods, the mapped Object is forwarded
                        // untouched to onSuccess.
                        listener.onSuccess(o);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 获取实名认证信息
     * @param tag
     * @param session_id
     * @param listener
     */
    public static void getVerifyInfo(String tag, String session_id, final UIDataListener<VMVerifyModel> listener)
    {
        // Loads the current user's verification record, returned unwrapped as VMVerifyModel
        // through getData().
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/authentication/get_authentication.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMVerifyModel>>() {})
                .execute(tag,new RequestCallback<DataWrapper<VMVerifyModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMVerifyModel> o) {
                        listener.onSuccess(o.getData());
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 获取才艺曝光列表
     * @param tag
     * @param mobile
     * @param currentPage
     * @param listener
     */
    public static void getShowTalentList(String tag, String mobile, String currentPage, final UIDataListener<ShowTalenListModel> listener)
    {
        // Pages through the talent showcase list for a mobile number. currentPage is passed as a
        // string and sent exactly as the caller gives it.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/talent/get_talent_page.htm").buildUpon();
        builder.appendQueryParameter("mobile", mobile).appendQueryParameter("currentPage",currentPage).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<ShowTalenListModel>>() {
                })
                .execute(tag, new RequestCallback<DataWrapper<ShowTalenListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<ShowTalenListModel> o) {
                        listener.onSuccess(o.getData());
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 添加才艺曝光列表
     * @param tag
     * @param session_id
     * @param upt_params
     * @param listener
     */
    public static void addShowTalentList(String tag, String session_id, String upt_params, final UIDataListener listener)
    {
        // Adds showcase items described by the upt_params JSON string for the session. The mapped
        // response Object is forwarded to the listener.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/talent/upt_talent.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("upt_params", upt_params).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                })
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        listener.onSuccess(o);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 删除才艺曝光列表
     * @param tag
     * @param session_id
     * @param del_params
     * @param listener
     */
    public static void deleteShowTalentList(String tag, String session_id,String del_params, final UIDataListener listener)
    {
        // Deletes showcase items named in the del_params string for the session. Same success and
        // failure path as addShowTalentList.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/talent/del_talent.htm").buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("del_params", del_params).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {
                })
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        listener.onSuccess(o);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 获取云师/潮流人列表
     * @param tag
     * @param model
     * @param listener
     */
    public static void getArtList(String tag, ArtSearchConditionModel model, final UIDataListener<VMArtListModel> listener)
    {
        // Searches the artist list with the filters in the model. Every null field is sent as an
        // empty value rather than left out, so the server always receives all eleven parameters.
        // Example: a model with only city set to "X" sends city=X and the other ten keys with
        // empty values.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/get_page_user.htm").buildUpon();
        builder.appendQueryParameter("currentPage", (model.getCurrentPage()==null?"":model.getCurrentPage()))
                .appendQueryParameter("province", (model.getProvince()==null?"":model.getProvince()))
                .appendQueryParameter("city", (model.getCity()==null?"":model.getCity()))
                .appendQueryParameter("specialty_type", (model.getSpecialty_type()==null?"":
                        FrameJsonParse.objectToJsonString(model.getSpecialty_type())))
                .appendQueryParameter("sex", (model.getSex()==null?"":model.getSex()))
                .appendQueryParameter("height_begin", (model.getHeight_begin()==null?"":model.getHeight_begin()))
                .appendQueryParameter("height_end", (model.getHeight_end()==null?"":model.getHeight_end()))
                .appendQueryParameter("vip", (model.getVip()==null?"":model.getVip()))
                .appendQueryParameter("activity_time_begin", (model.getActivity_time_begin()==null?"":model.getActivity_time_begin()))
                .appendQueryParameter("activity_time_end", (model.getActivity_time_end()==null?"":model.getActivity_time_end()))
                .appendQueryParameter("order_by", (model.getOrder_by()==null?"":model.getOrder_by()))
                .build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMArtListModel>>() {
                })
                .execute(tag, new RequestCallback<DataWrapper<VMArtListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMArtListModel> o) {
                        listener.onSuccess(o.data);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 获取个人主页企业信息
     * @param tag
     * @param mobile
     * @param listener
     */
    public static void getBusinessInfo(String tag, String mobile, final UIDataListener<VMBusinessModel> listener) {
        // Calls the same artist_homepage endpoint as artHomePage, but without a session_id, and
        // maps the data into VMBusinessModel instead of VMPersonalPageModel.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/artist_homepage.htm").buildUpon();
        builder.appendQueryParameter("mobile", mobile).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMBusinessModel>>() {
                })
                .execute(tag,new RequestCallback<DataWrapper<VMBusinessModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMBusinessModel> o) {
                        listener.onSuccess(o.data);
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    /**
     * 获取我的（发布）订单
     * @param tag
     * @param type
     * @param currentPage
     * @param listener
     */
    public static void getUserRelationNotice(String tag, String session_id, String currentPage,
                                             int type, final UIDataListener<VMMySignUpNoticeListModel> listener) {
        // The type argument picks the endpoint file name; the rest of the request is the same for
        // all three cases.
        String url="";
        switch(type)
        {
            // 1 selects get_page_sign_up_user.htm, 2 selects get_page_order_implement.htm and 3
            // selects get_page_order_success.htm. Any other value leaves url empty, and the
            // request then goes to the bare user/ path.
            case 1:
                url="get_page_sign_up_user.htm";
                break;
            case 2:
                url="get_page_order_implement.htm";
                break;
            case  3:
                url="get_page_order_success.htm";
                break;
        }
        // The chosen file name is appended to the shared user/ base. Session and page number are
        // added the same way for every type.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/"+url).buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("currentPage",currentPage).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMMySignUpNoticeListModel>>() {
                })
                .execute(tag, new RequestCallback<DataWrapper<VMMySignUpNoticeListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMMySignUpNoticeListModel> o) {
                        listener.onSuccess(o.data);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 获取用户的未支付，已支付尾款和已完成订单
     * @param tag
     * @param session_id
     * @param currentPage
     * @param type 1:未支付 2：已支付尾款 3.已完成
     * @param listener
     */
    public static void getUserOrder(String tag, String session_id, String currentPage, int type,
                                    final UIDataListener<VMOrderListModel> listener)
    {
        // Picks the endpoint by type as the doc comment describes: 1 unpaid, 2 balance paid, 3
        // finished. Any other value leaves url empty, so the request then targets the bare user/
        // path.
        String url="";
        switch(type)
        {
            case 1:
                url="get_page_me_order_payment_deposit.htm";
                break;
            case 2:
                url="get_page_me_order_payment_balance.htm";
                break;
            case  3:
                url="get_page_me_order_finish.htm";
                break;
        }
        // Session and page go on whichever endpoint was chosen, and the result is always mapped
        // into VMOrderListModel, whatever the type.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/"+url).buildUpon();
        builder.appendQueryParameter("session_id", session_id).appendQueryParameter("currentPage",currentPage).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMOrderListModel>>() {
                })
                .execute(tag, new RequestCallback<DataWrapper<VMOrderListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMOrderListModel> o) {
                        listener.onSuccess(o.data);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    public static void getUserNoticeList(String tag, String currentPage, String session_id,
                                         final UIDataListener<VMNoticelistModel> listener) {
        // Loads the user's published notices page by page. Note the argument order here,
        // currentPage before session_id, which differs from the neighbouring paged methods;
        // callers swapping them would send the wrong values.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/get_page_me_release.htm").buildUpon();
        builder.appendQueryParameter("currentPage", currentPage).appendQueryParameter("session_id",session_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMNoticelistModel>>() {
                })
                .execute(tag,new RequestCallback<DataWrapper<VMNoticelistModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMNoticelistModel> o) {
                        listener.onSuccess(o.data);
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    /**
     * Changes the password given the old and new values. Unlike signUp and login, neither password
     * goes through CommonUtil.encrypt here, so the caller decides what form is sent. Success is
     * reported as an empty string.
     */
    public static void modifyUserPass(String tag, String phone, String session_id, String oldpassword,
                                      String newpassword,final UIDataListener<String> listener)
    {
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/update_password.htm").buildUpon();
        builder.appendQueryParameter("mobile", phone)
                .appendQueryParameter("session_id", session_id)
                .appendQueryParameter("oldpassword",oldpassword)
                .appendQueryParameter("newpassword",newpassword)
                .build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {})
                .execute(tag,new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        listener.onSuccess("");
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 删除关注
     *
     * @param tag
     * @param session_id
     * @param focus_id
     * @param listener
     */
    public static void delAttention(String tag, String session_id, String focus_id,
                                    final UIDataListener<String> listener){
        // Removes a follow by its focus_id record id. addAttention, by contrast, identifies the
        // followed user by mobile number.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/focus/del_foucs.htm").buildUpon();
        builder.appendQueryParameter("focus_id", focus_id).
                appendQueryParameter("session_id", session_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {})
                .execute(tag,new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        listener.onSuccess("");
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 添加关注
     *
     * @param tag
     * @param session_id
     * @param focus_user_mobile
     * @param listener
     */
    public static void addAttention(String tag, String session_id, String focus_user_mobile,
                                    final UIDataListener<String> listener)
    {
        // Follows the user with the given mobile number for the current session, reporting success
        // as an empty string.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/focus/add_foucs.htm").buildUpon();
        builder.appendQueryParameter("focus_user_mobile", focus_user_mobile).
                appendQueryParameter("session_id", session_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<Object>() {})
                .execute(tag, new RequestCallback<Object>() {
                    @Override
                    public void onRequestSuccess(Object o) {
                        listener.onSuccess("");
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode,reason);
                    }
                });
    }
    /**
     * 获取用户关注列表
     * @param tag
     * @param session_id
     * @param currentPage
     * @param listener
     */
    public static void getAttentionList(String tag, String session_id, String currentPage,
                                              final UIDataListener<VMMyAttentionListModel> listener)
    {
        // Loads one page of the user's follow list as VMMyAttentionListModel.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/focus/get_foucs_page.htm").buildUpon();
        builder.appendQueryParameter("currentPage", currentPage).appendQueryParameter("session_id",session_id).build();
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromJsonObject()
                .mappingInto(new TypeToken<DataWrapper<VMMyAttentionListModel>>() {})
                .execute(tag, new RequestCallback<DataWrapper<VMMyAttentionListModel>>() {
                    @Override
                    public void onRequestSuccess(DataWrapper<VMMyAttentionListModel> o) {
                        listener.onSuccess(o.data);
                    }

                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
    /**
     * 添加交年费
     * @param tag
     * @param session_id
     * @param months
     * @param price
     * @param listener
     */
    public static void addAnnualfee(String tag, String session_id, String months,
                                    String price,final UIDataListener<String> listener)
    {
        // Creates an annual-fee order for a number of months and an amount, returning the server's
        // pay_info string. Both values are strings and are sent exactly as given, under the keys
        // number_months and money.
        Uri.Builder builder = Uri.parse("https://203.0.113.10:8080/hyc-sys/app/user/annualfee/add_annualfee.htm").buildUpon();
        builder.appendQueryParameter("number_months", months).appendQueryParameter("money",price)
                .appendQueryParameter("session_id",session_id).build();
        // The body is read as a string and parsed by hand, so only data.pay_info is extracted;
        // nothing is mapped into a model.
        VolleyNet.connect().createRequest().get()
                .pathUrl(builder.toString())
                .fromStr()
                .execute(tag, new RequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String o) {
                        try {
                            JSONObject orderinfo = new JSONObject(o);
                            // If the body has no data object, optJSONObject returns null. The
                            // optString call on the next line then throws a NullPointerException,
                            // which the catch below turns into failure code 1.
                            JSONObject datainfo=orderinfo.optJSONObject("data");
                            // With a data object present but no pay_info key, optString returns an
                            // empty string. That empty string is what reaches onSuccess.
                            String sign=datainfo.optString("pay_info");
                            if(sign!=null)
                            {
                                listener.onSuccess(sign);
                            }else{
                                listener.onFailure(1,"订单信息为空");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse or null error here is reported with code 1 and the same
                            // message text as the null branch. Callers therefore cannot tell the
                            // two cases apart.
                            listener.onFailure(1,"订单信息为空");
                        }
                    }
                    @Override
                    public void onRequestError(int errorcode, String reason) {
                        listener.onFailure(errorcode, reason);
                    }
                });
    }
}
