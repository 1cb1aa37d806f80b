/*
 * Declares the app's HTTP API as a Retrofit interface: each method is a POST to a path relative to
 * the Retrofit base URL, and each returns an RxJava Observable of BaseBean, so no request is sent
 * until that Observable is subscribed. Methods with a @Body parameter send one of the body-package
 * classes, converted by Retrofit's configured converter. Methods without one send an empty POST.
 * Several body classes are shared across endpoints, and three methods post to the same friend_list
 * path, differing only in the body they send.
 */
package com.obvolio.honghu.client.https;

import com.obvolio.honghu.client.base.BaseBean;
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

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiServer {

    //登录
    @POST("login/phonelogin")
    Observable<BaseBean> LoginByPhone(@Body LoginBody body);

    /**
     * Registration; resetPassword below reuses RegisterBody, so the same phone, password and code
     * fields go to both paths.
     */
    @POST("login/phonereg")
    Observable<BaseBean> register(@Body RegisterBody body);

    /**
     * Login through the authlogin path, sending only the code string held by LoginByWXBody.
     */
    @POST("login/authlogin")
    Observable<BaseBean> LoginByWX(@Body LoginByWXBody body);

    /**
     * Sent with only a phone number; the reply comes back wrapped in BaseBean like every other
     * call here.
     */
    @POST("web/get_rand_imgs")
    Observable<BaseBean> getImageCode(@Body GetImageCodeBody body);

    /**
     * sendtype inside SendSmsBody picks the purpose: REGISTER 1, UPDATE_PASSWORD 2 or BIND_PHONE
     * 3.
     */
    @POST("login/send_sms")
    Observable<BaseBean> sendSms(@Body SendSmsBody body);

    /**
     * Same body type as register, posted to a different path.
     */
    @POST("login/xiugaipass")
    Observable<BaseBean> resetPassword(@Body RegisterBody body);

    /**
     * The body carries phone, password, userId and code together in one request.
     */
    @POST("login/phonebang")
    Observable<BaseBean> wxBindPhone(@Body WxBindPhoneBody body);


    //工程
    @POST("project/projectlist")
    Observable<BaseBean> getProjectList(@Body GetProjectListBody body);

    /**
     * This call, the next four and getProjectNotice all send the same ProjectBody with a lone
     * project_id.
     */
    @POST("project/projectinfo")
    Observable<BaseBean> getProjectInfo(@Body ProjectBody body);

    @POST("project/projectlog")
    Observable<BaseBean> getProjectLog(@Body ProjectBody body);

    @POST("project/get_project_detail")
    Observable<BaseBean> getProjectDetail(@Body ProjectBody body);

    @POST("project/projecthetong")
    Observable<BaseBean> getProjectContract(@Body ProjectBody body);

    @POST("project/get_project_member")
    Observable<BaseBean> getProjectDeveloper(@Body ProjectBody body);

    /**
     * JoinProjectBody holds the same single project_id field as ProjectBody but is a separate
     * type.
     */
    @POST("project/fxaddowner")
    Observable<BaseBean> joinProject(@Body JoinProjectBody body);

    @POST("project/tongzhihanlist")
    Observable<BaseBean> getProjectNotice(@Body ProjectBody body);

    /**
     * GetProjectNoticeDetailBody's notifi_id is shared by this call, agreeNotice and refuseNotice,
     * which differ only in path.
     */
    @POST("project/tongzhidetail")
    Observable<BaseBean> getProjectNoticeDetail(@Body GetProjectNoticeDetailBody body);

    @POST("project/passtongzhi")
    Observable<BaseBean> agreeNotice(@Body GetProjectNoticeDetailBody body);

    @POST("project/jujuetongzhi")
    Observable<BaseBean> refuseNotice(@Body GetProjectNoticeDetailBody body);


    //我的
    @POST("user/userinfo")
    Observable<BaseBean> getUserInfo();

    /**
     * Profile edits each post one field: an avatar string, a name string, or a sex type of 0, 1 or
     * 2 from UpdateSexBody.
     */
    @POST("home/editavatar")
    Observable<BaseBean> updateAvatar(@Body UpdateAvatarBody body);

    @POST("home/editname")
    Observable<BaseBean> updateName(@Body UpdateNameBody body);

    @POST("home/editsex")
    Observable<BaseBean> updateSex(@Body UpdateSexBody body);

    /**
     * Takes no body, so Retrofit posts an empty request, as for getUserInfo and getQiniuToken.
     */
    @POST("user/myguanzhu")
    Observable<BaseBean> getFocusOnList();

    @POST("user/fankui")
    Observable<BaseBean> feedback(@Body FeedbackBody body);

    /**
     * GetAboutBody's type, ABOUT 1 or AGREEMENT 2, selects which setting this call asks for.
     */
    @POST("user/getsetting")
    Observable<BaseBean> getAbout(@Body GetAboutBody body);


    //七牛
    @POST("web/get_config")
    Observable<BaseBean> getQiniuToken();


    //通讯录
    @POST("message/friend_list")
    Observable<BaseBean> getTXLList();

    /**
     * Same friend_list path as getTXLList and getFriendList; here the body carries an is_qun value
     * from GetGroupListBody.
     */
    @POST("message/friend_list")
    Observable<BaseBean> getGroupList(@Body GetGroupListBody body);

    @POST("message/search_user")
    Observable<BaseBean> searchUser(@Body SearchUserBody body);

    @POST("message/get_user_info")
    Observable<BaseBean> getOtherUserInfo(@Body GetOtherUserInfoBody body);

    @POST("message/get_wati_friend")
    Observable<BaseBean> getWaitFriend();

    /**
     * Third method on friend_list; FriendListBody holds the same lone is_qun field, so the caller
     * chooses the list by that value.
     */
    @POST("message/friend_list")
    Observable<BaseBean> getFriendList(@Body FriendListBody body);


    //消息
    //聊天
    @POST("message/call_user")
    Observable<BaseBean> callUser(@Body CallUserBody body);

    /**
     * Sends a qid and a list of receiver ids, while callUser sends a single receiver id; both
     * carry an integer type.
     */
    @POST("message/call_qun")
    Observable<BaseBean> callGroup(@Body CallGroupBody body);

    //通知
    @POST("message/add_qun_notice")
    Observable<BaseBean> addGroupNotice(@Body AddGroupNoticeBody body);

    @POST("message/del_qun_notice")
    Observable<BaseBean> delGroupNotice(@Body DelGroupNoticeBody body);

    /**
     * LogoutGroupBody, holding one id, is reused here and by scanCodeAdd, getGroupName and
     * logoutGroup.
     */
    @POST("message/qun_notice_list")
    Observable<BaseBean> getGroupNoticeList(@Body LogoutGroupBody body);

    //消息列表
    @POST("message/del_friend_log")
    Observable<BaseBean> delFriendLog(@Body DelFriendLogBody body);


    //好友
    @POST("message/make_friend")
    Observable<BaseBean> makeFriend(@Body MakeFriendBody body);

    @POST("message/add_friend")
    Observable<BaseBean> addFriend(@Body AddFriendBody body);

    @POST("message/del_friend")
    Observable<BaseBean> delFriend(@Body DelFriendBody body);


    //群
    @POST("message/get_group_peo")
    Observable<BaseBean> getGroupUsers(@Body GetGroupUsersBody body);

    /**
     * RemoveGroupUserBody pairs an id with a list of ids, so several users go in one request.
     */
    @POST("message/del_qun_peo")
    Observable<BaseBean> removeGroupUser(@Body RemoveGroupUserBody body);

    @POST("message/scan_code_add")
    Observable<BaseBean> scanCodeAdd(@Body LogoutGroupBody body);

    @POST("message/get_group_name")
    Observable<BaseBean> getGroupName(@Body LogoutGroupBody body);

    @POST("message/update_qun_name")
    Observable<BaseBean> changeGroupName(@Body ChangeGroupNameBody body);

    /**
     * CreateGroupBody has no single id field, only the ids list and a name.
     */
    @POST("message/create_qun")
    Observable<BaseBean> createGroup(@Body CreateGroupBody body);

    @POST("message/out_qun")
    Observable<BaseBean> logoutGroup(@Body LogoutGroupBody body);

    /**
     * AddGroupUserBody pairs an id with a yid list, whereas addFriend sends a single yid.
     */
    @POST("message/add_qun_user")
    Observable<BaseBean> addGroupUser(@Body AddGroupUserBody body);
}
