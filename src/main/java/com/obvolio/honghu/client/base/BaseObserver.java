/*
 * Base RxJava observer for requests that return a BaseBean. When asked, it shows a loading popup
 * in onSubscribe and dismisses it in onNext or onError. It then routes the result by code: 1 goes
 * to the abstract onSuccess, 999 forces a re-login, and any other code shows the message toast
 * when error display is on. Thrown errors are mapped to an ExceptionReason and shown as a fixed
 * toast, and every hook except onSuccess can be overridden.
 */
package com.obvolio.honghu.client.base;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonParseException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.obvolio.honghu.client.service.MessageService;
import com.obvolio.honghu.client.tcp.netty.NettyClient;
import com.obvolio.honghu.client.ui.login.LoginActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T extends BaseBean> implements Observer<T> {
    private static final String TAG = BaseObserver.class.getSimpleName();

    /**
     * 请求异常原因
     */
    public enum ExceptionReason {
        /**
         * 网络问题
         */
        BAD_NETWORK,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }

    /**
     * 是否显示加载框
     */
    private boolean isShow;
    /**
     * 加载框
     */
    private LoadingPopupView loadingPopup;
    /**
     * 是否显示错误提示
     */
    private boolean isShowError = true;
    /**
     * Holds the activity that was on top when the observer was built; the loading popup is
     * attached to it.
     */
    private Context context;

    public BaseObserver(boolean isShow) {
        // The context is captured here rather than at subscribe time, so the observer should be
        // created while the calling screen is in front.
        context = ActivityUtils.getTopActivity();
        this.isShow = isShow;
    }

    public BaseObserver(boolean isShow, boolean isShowError) {
        context = ActivityUtils.getTopActivity();
        this.isShow = isShow;
        this.isShowError = isShowError;
    }

    @Override
    public void onSubscribe(Disposable d) {
        LogUtils.e(TAG, "onSubscribe");
        if (isShow) {
            // loadingPopup is assigned only when isShow is set, and onNext and onError dismiss it
            // under the same flag, so both rely on onSubscribe having run first.
            loadingPopup = (LoadingPopupView) new XPopup.Builder(context).hasBlurBg(false)
                    .hasShadowBg(false)
                    .asLoading("加载中...")
                    .show();
            // Sets the title again through the view's message queue, so it is applied after show()
            // has queued its own work.
            loadingPopup.post(() -> loadingPopup.setTitle("加载中..."));
        }
    }

    @Override
    public void onNext(T baseBean) {
        LogUtils.e(TAG, "onNext = " + GsonUtils.toJson(baseBean));
        if (isShow) {
            loadingPopup.dismissWith(() -> LogUtils.e("请求成功"));
        }
        // Code 999 goes to onReLogin whether or not isShowError is set, while a code such as 0
        // with isShowError false is dropped silently.
        if (baseBean.getCode() == 1) {
            onSuccess(baseBean);
        } else if (baseBean.getCode() == 999) {
            onReLogin();
        } else {
            if (isShowError) {
                onFail(baseBean);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(TAG, "onError = " + GsonUtils.toJson(e));
        if (isShow) {
            loadingPopup.dismissWith(() -> LogUtils.e("请求失败"));
        }
        // SocketTimeoutException extends InterruptedIOException, so read and connect timeouts
        // reach CONNECT_TIMEOUT, whereas refused connections and DNS failures are caught first as
        // CONNECT_ERROR.
        if (e instanceof HttpException) {
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            onException(ExceptionReason.PARSE_ERROR);
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onComplete() {
        LogUtils.e(TAG, "onComplete");
    }

    public abstract void onSuccess(T baseBean);

    /**
     * Tears down the socket session, clears the isLogin flag, restarts MessageService and empties
     * the activity stack before opening LoginActivity, so the login screen ends up as the only
     * activity.
     */
    public void onReLogin() {
        //强制登录
        NettyClient.getInstance().disconnect();
        SPUtils.getInstance().put("isLogin", false);
        ServiceUtils.startService(MessageService.class);
        ActivityUtils.finishAllActivities();
        ActivityUtils.startActivity(LoginActivity.class);
    }

    /**
     * A null or empty msg falls back to the generic "未知错误" toast, because TextUtils.isEmpty treats
     * null as empty.
     */
    public void onFail(T baseBean) {
        String message = baseBean.getMsg();
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showShort("未知错误");
        } else {
            ToastUtils.showShort(message);
        }
    }

    /**
     * 请求异常
     *
     */
    public void onException(ExceptionReason reason) {
        switch (reason) {
            case CONNECT_ERROR:
                ToastUtils.showShort("连接错误");
                break;
            case CONNECT_TIMEOUT:
                ToastUtils.showShort("连接超时");
                break;
            case BAD_NETWORK:
                ToastUtils.showShort("网络问题");
                break;
            case PARSE_ERROR:
                ToastUtils.showShort("解析数据失败");
                break;
            default:
                // Only UNKNOWN_ERROR reaches this branch, and the enum name is appended to the
                // toast text.
                ToastUtils.showShort("未知错误：" + reason.name());
                break;
        }
    }
}
