/*
 * Wraps server endpoints in methods that build a request body from plain arguments, run the call
 * on RxJava's io scheduler and deliver the outcome on the Android main thread. Every method
 * follows the same path: ApiRetrofit's shared service returns an observable, a BaseObserver
 * subclass receives the BaseBean, and onSuccess hands only its data to the caller's HttpsCallback.
 * Failure handling differs by method. Some report the string "-1", joinProject reports "2" for one
 * code, LoginByWX opens BindPhoneActivity, and the rest add nothing beyond BaseObserver's own
 * onFail. One shared instance, reached through getInstance, holds only the application context
 * that LoginByWX uses to build its intent.
 */
package com.obvolio.honghu.client.https;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.obvolio.honghu.client.base.BaseBean;
import com.obvolio.honghu.client.base.BaseObserver;
import com.obvolio.honghu.client.bean.ImageBean;
import com.obvolio.honghu.client.https.body.AddFriendBody;
import com.obvolio.honghu.client.https.body.AddGroupNoticeBody;
import com.obvolio.honghu.client.https.body.AddGroupUserBody;
import com.obvolio.honghu.client.https.body.CallGroupBody;
import com.obvolio.honghu.client.https.body.CallUserBody;
import com.obvolio.honghu.client.https.body.ChangeGroupNameBody;
import com.obvolio.honghu.client.https.body.CreateGroupBody;
import com.obvolio.honghu.client.https.body.DelFriendBody;
import com.obvolio.honghu.client.https.body.DelFriendLogBody;
import com.obvolio.honghu.client.https.body.DelGroupNoticeBody;
import com.obvolio.honghu.client.https.body.FeedbackBody;
import com.obvolio.honghu.client.https.body.FriendListBody;
import com.obvolio.honghu.client.https.body.GetAboutBody;
import com.obvolio.honghu.client.https.body.GetGroupListBody;
import com.obvolio.honghu.client.https.body.GetGroupUsersBody;
import com.obvolio.honghu.client.https.body.GetImageCodeBody;
import com.obvolio.honghu.client.https.body.GetOtherUserInfoBody;
import com.obvolio.honghu.client.https.body.GetProjectListBody;
import com.obvolio.honghu.client.https.body.GetProjectNoticeDetailBody;
import com.obvolio.honghu.client.https.body.JoinProjectBody;
import com.obvolio.honghu.client.https.body.LoginBody;
import com.obvolio.honghu.client.https.body.LoginByWXBody;
import com.obvolio.honghu.client.https.body.LogoutGroupBody;
import com.obvolio.honghu.client.https.body.MakeFriendBody;
import com.obvolio.honghu.client.https.body.ProjectBody;
import com.obvolio.honghu.client.https.body.RegisterBody;
import com.obvolio.honghu.client.https.body.RemoveGroupUserBody;
import com.obvolio.honghu.client.https.body.SearchUserBody;
import com.obvolio.honghu.client.https.body.SendSmsBody;
import com.obvolio.honghu.client.https.body.UpdateAvatarBody;
import com.obvolio.honghu.client.https.body.UpdateNameBody;
import com.obvolio.honghu.client.https.body.UpdateSexBody;
import com.obvolio.honghu.client.https.body.WxBindPhoneBody;
import com.obvolio.honghu.client.ui.login.BindPhoneActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks always run on the main thread because of observeOn, so they may touch views directly.
 * No method keeps the subscription it starts, so a request cannot be cancelled through this class
 * once sent. The boolean given to each BaseObserver differs from call to call and is kept exactly
 * as written per method.
 */
public class HttpsUtil {
    /**
     * Set once in the constructor to the application. Only LoginByWX reads it, as the source for
     * the BindPhoneActivity intent.
     */
    private Context context;

    /**
     * Lazily created shared instance, assigned only inside getInstance's synchronized block.
     */
    private static HttpsUtil mHttpsUtil;

    /**
     * This runs once, on the first getInstance call. It keeps the application, not a screen, since
     * the one shared instance outlives every screen.
     */
    private HttpsUtil() {
        context = Utils.getApp();
    }

    /**
     * Double-checked creation: the lock is taken only while the instance is still null, so calls
     * after the first cost a single field read.
     */
    public static HttpsUtil getInstance() {
        // This unlocked check lets every call after creation skip synchronization entirely.
        if (mHttpsUtil == null) {
            synchronized (HttpsUtil.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited. Without this second check two instances could be
                // built.
                if (mHttpsUtil == null) {
                    mHttpsUtil = new HttpsUtil();
                }
            }
        }
        return mHttpsUtil;
    }

    /**
     * Sends phone and password in a LoginBody. Its observer has no onFail override, so a rejected
     * login is handled only by BaseObserver and the callback is not invoked from here.
     */
    public void loginByPhone(String phone, String password, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().LoginByPhone(new LoginBody(phone, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        // Only the data part of the response is passed on. The code that other
                        // methods inspect in onFail never reaches the caller on success.
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Exchanges the WeChat authorization code for a login. Success passes data on as usual. A
     * failure whose code is -1 opens BindPhoneActivity with the userId found in the failure's
     * data, and never calls the callback.
     */
    public void LoginByWX(String code, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().LoginByWX(new LoginByWXBody(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        // The base failure handling runs first for every code, so whatever
                        // BaseObserver does on failure also happens before the bind-phone screen
                        // opens.
                        super.onFail(bean);
                        // Any other failure code ends here, with neither a new screen nor a
                        // callback.
                        if (bean.getCode() == -1) {
                            try {
                                // The data is round-tripped through Gson into JSON text so that
                                // org.json can read one field, whatever object type Gson produced
                                // for it.
                                String json = GsonUtils.toJson(bean.getData());
                                JSONObject object = new JSONObject(json);
                                // getInt throws JSONException when userId is missing or not
                                // numeric, and no screen opens in that case. A number serialized
                                // as 42.0 still reads as 42.
                                int userId = object.getInt("userId");
                                // Started from the activity showing now, or from the app when
                                // none is left (WeChat's answer screen has closed by then).
                                ActivityUtils.startActivity(new Intent(context, BindPhoneActivity.class).putExtra("userId", userId));
                            } catch (JSONException e) {
                                // The exception is only printed. The user stays on the current
                                // screen and the caller hears nothing.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * The arguments go into WxBindPhoneBody in its own order: phone, password, userId, SMS code.
     */
    public void wxBindPhone(String phone, String password, int userId, String code, HttpsCallback callback) {
        // Takes the userId of the kind LoginByWX places in the BindPhoneActivity intent. Swapping
        // phone and code or password compiles silently because all three are String, so argument
        // order matters. Only success reaches the callback.
        ApiRetrofit.getInstance().getApiService().wxBindPhone(new WxBindPhoneBody(phone, password, userId, code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * There is no onFail override, so a failed registration never reaches the callback. Callers
     * must not wait on it for a reply in every case.
     */
    public void register(String phone, String password, String code, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().register(new RegisterBody(phone, password, code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * This reuses RegisterBody, so a reset request sends exactly the same phone, password and code
     * fields as register. Changing RegisterBody changes both requests.
     */
    public void resetPassword(String phone, String password, String code, HttpsCallback callback) {
        // As with register, failures are handled by BaseObserver alone and nothing is reported
        // back.
        ApiRetrofit.getInstance().getApiService().resetPassword(new RegisterBody(phone, password, code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * phone, templateId and imageCodeList go into SendSmsBody unchanged, and an empty list is sent
     * as given. Unlike the login calls, a failure also calls back, with the string "-1", so the
     * caller hears about both outcomes.
     */
    public void sendSms(String phone, int templateId, List<String> imageCodeList, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().sendSms(new SendSmsBody(phone, templateId, imageCodeList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        super.onFail(bean);
                        // "-1" arrives in the same parameter as real data, so a caller must
                        // compare against it before treating the result as the server's payload.
                        callback.onResult("-1");
                    }
                });
    }

    /**
     * Requests an image code for the given phone. The server's data is passed on unchanged, and
     * failure is not reported back.
     */
    public void getImageCode(String phone, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getImageCode(new GetImageCodeBody(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Sends no body at all. Success gives the data, and failure gives "-1".
     */
    public void getUserInfo(HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        super.onFail(bean);
                        callback.onResult("-1");
                    }
                });
    }


    /**
     * Same shape as getUserInfo: no request body, data on success, "-1" on failure.
     */
    public void getTXLList(HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getTXLList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        super.onFail(bean);
                        callback.onResult("-1");
                    }
                });
    }

    /**
     * The body is always built with the fixed value 1. Callers cannot choose another value through
     * this method.
     */
    public void getGroupList(HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getGroupList(new GetGroupListBody(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        super.onFail(bean);
                        callback.onResult("-1");
                    }
                });
    }

    /**
     * The keyword is sent as given, without trimming or an empty check, so an empty string still
     * produces a request.
     */
    public void searchUser(String keyword, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().searchUser(new SearchUserBody(keyword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * userId is not checked here, and a zero or negative value is still sent. Failure calls back
     * with "-1".
     */
    public void getOtherUserInfo(int userId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getOtherUserInfo(new GetOtherUserInfoBody(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        super.onFail(bean);
                        callback.onResult("-1");
                    }
                });
    }

    /**
     * Wraps friendId in AddFriendBody. Only success is reported.
     */
    public void addFriend(int friendId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().addFriend(new AddFriendBody(friendId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * The only method whose BaseObserver flag comes from the caller; every other method fixes it.
     * The request itself has no body.
     */
    public void getWaitFriend(boolean isLoading, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getWaitFriend()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(isLoading) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Uses DelFriendBody, which is a separate type from the DelFriendLogBody used by delFriendLog,
     * though both are built from a single friendId.
     */
    public void delFriend(int friendId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().delFriend(new DelFriendBody(friendId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * status travels beside friendId in MakeFriendBody, and this class places no limit on its
     * values.
     */
    public void makeFriend(int friendId, int status, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().makeFriend(new MakeFriendBody(friendId, status))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Built from friendId alone, like delFriend, but sent to a different service method.
     */
    public void delFriendLog(int friendId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().delFriendLog(new DelFriendLogBody(friendId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * No body. Failure calls back with "-1", like the other list fetches.
     */
    public void getFocusOnList(HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getFocusOnList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        super.onFail(bean);
                        callback.onResult("-1");
                    }
                });
    }

    /**
     * sex is sent as an unchecked int. Only success reaches the callback.
     */
    public void updateSex(int sex, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().updateSex(new UpdateSexBody(sex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * No body. The token comes back as data, and failure is not reported to the caller.
     */
    public void getQiniuToken(HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getQiniuToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Sends only the given url string in UpdateAvatarBody. No file is uploaded here.
     */
    public void updateAvatar(String url, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().updateAvatar(new UpdateAvatarBody(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * The text and imgList go together into FeedbackBody. An empty or null list is passed through
     * as is.
     */
    public void feedback(String content, List<ImageBean> imgList, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().feedback(new FeedbackBody(content, imgList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * type selects nothing in this class; it is forwarded unchanged inside GetAboutBody.
     */
    public void getAbout(int type, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getAbout(new GetAboutBody(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * The name is sent without trimming or length checks.
     */
    public void updateName(String name, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().updateName(new UpdateNameBody(name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * page and type are passed through without range checks. Validation is left to the caller
     * and the server.
     */
    public void getProjectList(int page, int type, HttpsCallback callback) {
        // A failure calls back with "-1", so a paging caller can tell a failed page from a result.
        ApiRetrofit.getInstance().getApiService().getProjectList(new GetProjectListBody(page, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        super.onFail(bean);
                        callback.onResult("-1");
                    }
                });
    }

    /**
     * ProjectBody, built from projectId alone, is shared by six calls: detail, developer,
     * contract, notice, info and log. Changing it changes all six requests. Only this call among
     * them reports failure, as "-1".
     */
    public void getProjectDetail(int projectId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getProjectDetail(new ProjectBody(projectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        super.onFail(bean);
                        callback.onResult("-1");
                    }
                });
    }

    /**
     * Same ProjectBody as getProjectDetail, but failures are not reported back.
     */
    public void getProjectDeveloper(int projectId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getProjectDeveloper(new ProjectBody(projectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Uses the shared ProjectBody; only success reaches the callback.
     */
    public void getProjectContract(int projectId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getProjectContract(new ProjectBody(projectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Lists a project's notices by projectId. Each notice's detail is fetched separately by its
     * own id in getProjectNoticeDetail.
     */
    public void getProjectNotice(int projectId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getProjectNotice(new ProjectBody(projectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * GetProjectNoticeDetailBody, built from noticeId, is reused unchanged by agreeNotice and
     * refuseNotice.
     */
    public void getProjectNoticeDetail(int noticeId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getProjectNoticeDetail(new GetProjectNoticeDetailBody(noticeId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * agreeNotice and refuseNotice send the same body type and differ only in the service method
     * called.
     */
    public void agreeNotice(int noticeId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().agreeNotice(new GetProjectNoticeDetailBody(noticeId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Refusal mirrors agreeNotice. A failure leaves the callback uncalled.
     */
    public void refuseNotice(int noticeId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().refuseNotice(new GetProjectNoticeDetailBody(noticeId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Another ProjectBody call, with a true flag and success-only reporting.
     */
    public void getProjectInfo(int projectId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getProjectInfo(new ProjectBody(projectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Unlike the other ProjectBody calls, this one passes false to BaseObserver.
     */
    public void getProjectLog(int projectId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getProjectLog(new ProjectBody(projectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * groupId comes before groupName in ChangeGroupNameBody. This call uses the false flag shared
     * by most group edits.
     */
    public void changeGroupName(int groupId, String groupName, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().changeGroupName(new ChangeGroupNameBody(groupId, groupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * The caller builds the whole CallUserBody. It is sent exactly as given.
     */
    public void callUser(CallUserBody body, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().callUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * The only call that uses BaseObserver's two-argument constructor, with both flags false.
     */
    public void getGroupUsers(int groupId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getGroupUsers(new GetGroupUsersBody(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(false, false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * LogoutGroupBody, built from groupId alone, is also the body for getGroupNoticeList,
     * getGroupName and scanCodeAdd. Changing it alters all four requests.
     */
    public void logoutGroup(int groupId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().logoutGroup(new LogoutGroupBody(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * id comes before groupId, matching DelGroupNoticeBody's argument order. Both are int, so
     * swapping them still compiles and targets the wrong notice.
     */
    public void delGroupNotice(int id, int groupId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().delGroupNotice(new DelGroupNoticeBody(id, groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Reuses LogoutGroupBody, so the same groupId-only body serves as the list request.
     */
    public void getGroupNoticeList(int groupId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getGroupNoticeList(new LogoutGroupBody(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * groupId precedes the notice text. The content is sent unchecked, and an empty string still
     * creates a request.
     */
    public void addGroupNotice(int groupId, String content, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().addGroupNotice(new AddGroupNoticeBody(groupId, content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * The caller supplies the whole FriendListBody, and it is passed through untouched.
     */
    public void getFriendList(FriendListBody body, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getFriendList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        // Every successful response is logged whole, code and data together, as
                        // JSON at error level before the data is handed over.
                        LogUtils.e(GsonUtils.toJson(bean));
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * The order here is userIds then groupName, the reverse of addGroupUser's groupId-first order.
     * Unlike the other group edits, this one uses a true flag.
     */
    public void createGroup(List<Integer> userIds, String groupName, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().createGroup(new CreateGroupBody(userIds, groupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * addGroupUser and removeGroupUser take the same arguments in the same order but build
     * different body types.
     */
    public void addGroupUser(int groupId, List<Integer> userIds, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().addGroupUser(new AddGroupUserBody(groupId, userIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Mirrors addGroupUser with RemoveGroupUserBody. An empty userIds list is still sent.
     */
    public void removeGroupUser(int groupId, List<Integer> userIds, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().removeGroupUser(new RemoveGroupUserBody(groupId, userIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * type is passed last into CallGroupBody after groupId and userIds, and its values are not
     * checked here.
     */
    public void callGroup(int groupId, List<Integer> userIds, int type, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().callGroup(new CallGroupBody(groupId, userIds, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(false) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Reuses LogoutGroupBody for a read of the group's name, with a true flag and success-only
     * reporting.
     */
    public void getGroupName(int groupId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().getGroupName(new LogoutGroupBody(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Joins by groupId through the same LogoutGroupBody. Failures are not passed to the caller.
     */
    public void scanCodeAdd(int groupId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().scanCodeAdd(new LogoutGroupBody(groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }
                });
    }

    /**
     * Success passes data on. A failure reaches the callback only when its code is 2.
     */
    public void joinProject(int projectId, HttpsCallback callback) {
        ApiRetrofit.getInstance().getApiService().joinProject(new JoinProjectBody(projectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        callback.onResult(bean.getData());
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        super.onFail(bean);
                        // Code 2 is reported as the string "2". Every other failure code leaves
                        // the callback uncalled, so the caller cannot tell those failures apart
                        // from a request still in flight.
                        if (bean.getCode() == 2) {
                            callback.onResult("2");
                        }
                    }
                });
    }
}
