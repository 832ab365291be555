/*
 * Uploads a local avatar image and makes it the user's profile picture in one Rx chain. The upload
 * runs first on the IO scheduler under a fresh object key. Its result, a pair of status and stored
 * URL, feeds a modifyUserInfo request, and the response is handled on the main thread. Every
 * failure along the way ends in the same toast; success toasts and, when the host is
 * WithdrawActivity, refetches the page data.
 */
package com.game.baseutil.withdraw.view;

import android.app.Activity;
import android.text.TextUtils;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.smartdialer.gamecenter.util.PrizeUtil;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.game.baseutil.withdraw.WithdrawActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/** Puts a cropped avatar in the image store and binds its URL as the profile picture; the withdraw page then reloads. */
public class AvatarUploader {
    private final Activity mActivity;

    public AvatarUploader(Activity activity) {
        mActivity = activity;
    }

    public void uploadAvatar(String localPath) {
        // The key joins a random UUID and the current time in milliseconds, so repeated uploads
        // get distinct keys.
        String objectKey = String.format("%s_%s.jpg", UUID.randomUUID(), System.currentTimeMillis());
        // fromCallable defers the upload until subscription, so it runs on the IO scheduler set
        // below rather than on the caller's thread.
        Observable.fromCallable(() -> PrizeUtil.uploadHeadImgToAliyun(objectKey, localPath))
                .flatMap(stored -> {
                    // Only a 200 status with a non-empty URL goes on; anything else becomes an
                    // error that skips the profile request and lands in onError.
                    if (stored.first != 200 || TextUtils.isEmpty(stored.second)) {
                        return Observable.error(new IOException("avatar upload: " + stored.first));
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("type", "update");
                    params.put("profile_picture", stored.second);
                    // The request carries the auth token, the current time in whole seconds and
                    // the stored URL as profile_picture.
                    return NetHandler.createService(GameCenterService.class)
                            .modifyUserInfo(AccountUtil.getAuthToken(), (int) (System.currentTimeMillis() / 1000), "v2", params);
                })
                .subscribeOn(BackgroundExecutor.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shared by network errors, upload errors and rejected responses; the
                        // throwable is never read, which is why onNext can pass null.
                        ToastUtil.showMessageInCenter(mActivity, "头像上传失败，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
                        // Only resultCode 2000 counts as success; a null response or any other
                        // code goes to the failure toast.
                        if (response == null || response.resultCode != 2000) {
                            onError(null);
                            return;
                        }
                        ToastUtil.showMessageInCenter(mActivity, "头像修改成功");
                        if (mActivity instanceof WithdrawActivity) {
                            ((WithdrawActivity) mActivity).fetchData();
                        }
                    }
                });
    }
}
