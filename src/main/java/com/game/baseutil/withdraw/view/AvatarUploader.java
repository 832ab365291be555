package com.game.baseutil.withdraw.view;

import android.app.Activity;
import android.net.Uri;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.game.baseutil.withdraw.WithdrawActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/** Sends a cropped avatar to the server as the profile picture; the withdraw page then reloads. */
public class AvatarUploader {
    private final Activity mActivity;

    public AvatarUploader(Activity activity) {
        mActivity = activity;
    }

    public void uploadAvatar(String localPath) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "update");
        params.put("profile_picture", Uri.fromFile(new File(localPath)).toString());
        NetHandler.createService(GameCenterService.class)
                .modifyUserInfo(AccountUtil.getAuthToken(), (int) (System.currentTimeMillis() / 1000), "v2", params)
                .subscribeOn(BackgroundExecutor.postui()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessageInCenter(mActivity, "头像上传失败，请稍候重试～");
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfo> response) {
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
