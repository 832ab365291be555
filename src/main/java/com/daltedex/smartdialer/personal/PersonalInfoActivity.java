/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birthday) and lets each field be
 * edited. The screen starts from the UserProfile passed in the launching Intent. Nickname and
 * gender edits go through dialog fragments, the avatar through an image crop screen, and the
 * birthday through a date picker. Every successful edit calls fetchData, which reloads the profile
 * from the server and rebinds all views. Network work runs as RxJava subscriptions collected in
 * one CompositeSubscription that onDestroy clears; the avatar upload also shows a blocking
 * progress HUD guarded by a delayed timeout task.
 */
package com.daltedex.smartdialer.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.CrashFixUtil;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.gamecenter.fragment.EditGenderDialogFragment;
import com.daltedex.smartdialer.gamecenter.fragment.EditNickNameDialogFragment;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.daltedex.smartdialer.gamecenter.util.PrizeUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.smartdialer.utils.GlideCircleTransform;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.game.matrix_crazygame.alpha.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.theartofdev.edmodo.cropper.CropImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class PersonalInfoActivity extends FragmentActivity implements View.OnClickListener {

    private static final String UPLOAD_HEAD_ERR_MSG = "上传头像失败，请稍候重试～";
    private static final String UPLOAD_HEAD_SUC = "头像修改成功";
    public static final String EXTRA_USER_PROFILE = "extra_user_profile";
    /**
     * 10 seconds: how long the avatar upload may run before TimeoutRunnable hides the HUD and
     * cancels pending subscriptions.
     */
    private static final long TIMEOUT_IN_MILLIS = 10000L;
    /**
     * Used both to format the picked date and to parse the stored birthday, so both sides use the
     * same "1990-01-01" shape.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * NEW_TASK lets callers pass a non-Activity context. If the profile is null, onCreate finishes
     * the screen at once.
     */
    public static void start(Context context, UserProfile userProfile) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_USER_PROFILE, userProfile);
        context.startActivity(intent);
    }

    private ImageView mHeadIv;
    private TextView mNameTv;
    private TextView mSexTv;
    private TextView mBirthdayTv;
    private ImageView mLoginIv;
    private CompositeSubscription mCompositeSubscription;

    private KProgressHUD mProgressDialog;
    private TimeoutRunnable mTimeoutRunnable;
    private TimePickerView mBirthdayPicker;
    private UserProfile mUserProfile;
    /**
     * Last known birthday string. submitBirthday compares against it to skip unchanged picks;
     * setBirthday and fetchData update it.
     */
    private String mPreBirthday;

    /**
     * Neither listener updates views itself; a success reloads the whole profile from the server.
     */
    private EditNickNameDialogFragment.EditListener mEditNameListener = new EditNickNameDialogFragment.EditListener() {
        @Override
        public void onEditSuc() {
            fetchData();
        }
    };

    private EditGenderDialogFragment.EditListener mEditGenderListener = new EditGenderDialogFragment.EditListener() {
        @Override
        public void onEditSuc() {
            fetchData();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate reads the restored bundle.
        CrashFixUtil.fixBadParcelableException(savedInstanceState, getClass().getClassLoader());
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColorAndTransparent(this, getResources().getColor(R.color.top_func_bar_color_bg));
        setContentView(R.layout.personal_info_activity);

        mCompositeSubscription = new CompositeSubscription();

        View header = findViewById(R.id.header_layout);
        initHeaderView(header);

        // Without a profile the activity finishes before any view is bound or the picker is built;
        // onDestroy still clears the empty composite.
        mUserProfile = (UserProfile) getIntent().getSerializableExtra(EXTRA_USER_PROFILE);
        if (mUserProfile == null) {
            finish();
            return;
        }
        // Captured before bindData, because bindData shows the birthday through
        // setBirthday(mPreBirthday).
        mPreBirthday = mUserProfile.getBirthday();
        bindView();
        bindData(mUserProfile);
        // The picker is built once, here, with the birthday from the intent as its preselected
        // date.
        initBirthdayPicker(mPreBirthday);
    }

    private void initBirthdayPicker(String preBirthday) {
        TimePickerBuilder pickerBuilder = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Both forms are passed on: the string for comparison with mPreBirthday, the Date
                // for the epoch seconds sent to the server.
                String time = DateFormat.format(DATE_FORMAT, date).toString();
                submitBirthday(time, date);
            }
        });
        Calendar selectedDate = initSelectDate(preBirthday);
        if (selectedDate != null) {
            pickerBuilder.setDate(selectedDate);
        }
        Calendar startDate = Calendar.getInstance();
        int startYear = 1870;
        // Calendar months are zero-based, so month 0 makes the range start on January 1, 1870.
        startDate.set(startYear, 0, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(System.currentTimeMillis());
        // The range ends at the current moment, so a future birthday can't be picked.
        pickerBuilder.setRangeDate(startDate, endDate);
        mBirthdayPicker = pickerBuilder.build();
    }

    private Calendar initSelectDate(String preBirthday) {
        // An empty birthday preselects 1990-01-01. An unparseable one returns null, and the
        // builder then keeps its default date.
        if (TextUtils.isEmpty(preBirthday)) {
            preBirthday = "1990-01-01";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Date date = null;
        try {
            date = sdf.parse(preBirthday);
        } catch (ParseException e) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private void initHeaderView(View header) {
        View back = header.findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = header.findViewById(R.id.title);
        title.setText("个人资料");
    }

    private void bindView() {
        // Each value view is looked up inside its own row container.
        mHeadIv = findViewById(R.id.head_row).findViewById(R.id.head_iv);
        mNameTv = findViewById(R.id.nick_name_row).findViewById(R.id.nick_name_tv);
        mSexTv = findViewById(R.id.sex_row).findViewById(R.id.sex_tv);
        mBirthdayTv = findViewById(R.id.birthday_row).findViewById(R.id.birthday_tv);
        mLoginIv = findViewById(R.id.login_btn);
    }

    private void bindData(UserProfile userProfile) {
        Glide.with(getContext())
                .load(userProfile.profilePic)
                .transform(new GlideCircleTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mHeadIv);
        mNameTv.setText(userProfile.nick);
        // The selected state tracks whether a nickname exists; gender and a non-empty birthday are
        // always marked selected.
        mNameTv.setSelected(!TextUtils.isEmpty(userProfile.nick));
        mSexTv.setText(userProfile.getGender());
        mSexTv.setSelected(true);
        setBirthday(mPreBirthday);
        // Logged-in users see the logout icon and logged-out users the login icon; onClick only
        // acts when logged out.
        mLoginIv.setImageResource(AccountUtil.isLogged() ? R.drawable.personal_about_logout_ic : R.drawable.login_btn_ic);
    }

    private void setBirthday(String birthday) {
        // An empty value leaves both the view's existing text and mPreBirthday unchanged.
        if (TextUtils.isEmpty(birthday)) {
            return;
        }
        mBirthdayTv.setText(birthday);
        mBirthdayTv.setSelected(true);
        mPreBirthday = birthday;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any handling.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login_btn:
                if (!AccountUtil.isLogged()) {
                    AccountUtil.login(getContext(), "personal_info");
                }
                break;
            case R.id.head_row:
                // Crops to a 1:1 square; the result comes back in onActivityResult with the
                // library's request code.
                CropImage.activity().setAspectRatio(1, 1).start(this);
                break;
            case R.id.birthday_row:
                mBirthdayPicker.show();
                break;
            case R.id.nick_name_row:
                EditNickNameDialogFragment.newInstance(mUserProfile.nick, mEditNameListener).show(getSupportFragmentManager(), "edit_nick_name");
                break;
            case R.id.sex_row:
                EditGenderDialogFragment.newInstance(mEditGenderListener).show(getSupportFragmentManager(), "edit_gender");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to super.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before the result code is checked; on a plain cancel neither branch runs and
            // nothing is shown.
            final CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // The local file path of the cropped image; an empty path shows an error toast and
                // nothing is uploaded.
                final String headLocalPath = result.getUri().getPath();
                if (TextUtils.isEmpty(headLocalPath)) {
                    ToastUtil.showMessageInCenter(getContext(), "选择头像失败，请再试一次～");
                    return;
                }
                uploadHeadImage(headLocalPath);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                ToastUtil.showMessageInCenter(getContext(), "选择头像失败，请再试一次～");
                TLog.printStackTrace(result.getError());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the HUD, cancels any pending timeout and unsubscribes all requests so no
        // callback reaches this destroyed screen. The field is nulled, and fetchData checks for
        // that before adding.
        hideProgressDialog();
        UiThreadExecutor.removeCallbacks(mTimeoutRunnable);
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    private void uploadHeadImage(final String headLocalPath) {
        // Shows the HUD and also schedules the timeout, so every path that ends the upload must
        // remove mTimeoutRunnable.
        showProgressDialog();
        // Object key is "<random id>_<millis>.jpg": the key is part of the public URL, so it holds
        // no token.
        Subscription subscription = Observable.just(String.format("%s_%s.jpg", UUID.randomUUID(), System.currentTimeMillis())).map(new Func1<String, String>() {
            @Override
            public String call(String objectKey) {
                // Runs synchronously inside map on the io scheduler. The pair holds a status code
                // and the uploaded image URL.
                Pair<Integer, String> resultPair = PrizeUtil.uploadHeadImgToAliyun(objectKey, headLocalPath);
                int code = resultPair.first;
                String url = resultPair.second;
                Log.i("rank", String.format("upload head image to aliyun result code: [%s], url: [%s]", code, url));
                // The URL is bound to the profile only when the upload returned code 200 with a
                // non-empty URL; anything else yields the error message.
                if (code == 200 && !TextUtils.isEmpty(url)) {
                    // Request time in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
                    int time = (int) (System.currentTimeMillis() / 1000);
                    Map<String, Object> param = new HashMap<>();
                    param.put("type", "update");
                    param.put("profile_picture", url);
                    try {
                        GameCenterService service = NetHandler.createService(GameCenterService.class);
                        retrofit2.Response<BaseResponse<UserInfo>> response =
                                service.modifyUserInfoSync(AccountUtil.getAuthToken(), time, "v2", param).execute();
                        if (response != null) {
                            BaseResponse<UserInfo> baseResponse = response.body();
                            // Success needs server resultCode 2000 and a non-empty headImgUrl in
                            // the result.
                            if (baseResponse == null || baseResponse.resultCode != 2000
                                    || baseResponse.result == null || TextUtils.isEmpty(baseResponse.result.headImgUrl)) {
                                return UPLOAD_HEAD_ERR_MSG;
                            } else {
                                Log.i("rank", String.format("bind head url suc, url: [%s]", baseResponse.result.headImgUrl));
                                return UPLOAD_HEAD_SUC;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached after an upload failure, a null response or a caught exception, so the
                // chain emits a message and does not error.
                return UPLOAD_HEAD_ERR_MSG;
            }
        }).subscribeOn(BackgroundExecutor.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
                UiThreadExecutor.removeCallbacks(mTimeoutRunnable);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                hideProgressDialog();
                UiThreadExecutor.removeCallbacks(mTimeoutRunnable);
                ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
            }

            @Override
            public void onNext(String s) {
                if (TextUtils.equals(s, UPLOAD_HEAD_SUC)) {
                    StatRecorder.recordEvent("path_profile", "avatar_change");
                    ToastUtil.showMessageInCenter(getContext(), s);
                    // Reloads the profile so the avatar view shows the URL the server now stores.
                    fetchData();
                } else {
                    ToastUtil.showMessageInCenter(getContext(), s);
                }
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Fires TIMEOUT_IN_MILLIS after the dialog appears unless onCompleted, onError or onDestroy
     * removed it first.
     */
    class TimeoutRunnable implements Runnable {

        /**
         * Runs on the UI thread after the delay. Clearing the composite cancels every pending
         * request, not only the upload, and any exception here is swallowed.
         */
        @Override
        public void run() {
            try {
                hideProgressDialog();
                ToastUtil.showMessageInCenter(getContext(), "上传超时，请稍候重试～");
                mCompositeSubscription.clear();
            } catch (Exception ignore) {
            }
        }
    }

    private void showProgressDialog() {
        // Not cancellable, so the user can't dismiss it; only completion, error, timeout or
        // onDestroy hide it.
        mProgressDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在上传头像, 请稍候")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        mProgressDialog.show();
        // A new runnable is made for each upload, and the field keeps only the latest, which is
        // the one the callbacks remove.
        mTimeoutRunnable = new TimeoutRunnable();
        UiThreadExecutor.execute(mTimeoutRunnable, TIMEOUT_IN_MILLIS);
    }

    private void hideProgressDialog() {
        // Null until the first upload has shown a HUD.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void submitBirthday(String birthday, Date date) {
        // The stat is recorded on every confirm, including when the date is unchanged.
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("event", "birthday_confirm");
        eventData.put("birthday", birthday);
        StatRecorder.record("path_profile", eventData);
        // Picking the same date as the current birthday sends no request.
        if (TextUtils.equals(birthday, mPreBirthday)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessageInCenter(getContext(), "请检查您的网络～");
            return;
        }
        int time = (int) (System.currentTimeMillis() / 1000);
        Map<String, Object> param = new HashMap<>();
        param.put("type", "update");
        // Sent as epoch seconds of the picked Date; for example, a Date at 1990-01-01T00:00Z gives
        // 631152000.
        param.put("birthday", date.getTime() / 1000);
        GameCenterService service = NetHandler.createService(GameCenterService.class);
        // Unlike the avatar path, this uses the asynchronous Observable variant and has no
        // progress HUD or timeout.
        Subscription subscription = service.modifyUserInfo(AccountUtil.getAuthToken(), time, "v2", param)
                .subscribeOn(BackgroundExecutor.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResponse<UserInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMessageInCenter(getContext(), "修改生日失败，请稍候重试～");
            }

            @Override
            public void onNext(BaseResponse<UserInfo> baseResponse) {
                // On success the label is not set locally; the new birthday appears once fetchData
                // returns and updates mPreBirthday.
                if (baseResponse != null && baseResponse.resultCode == 2000) {
                    ToastUtil.showMessageInCenter(getContext(), "生日修改成功");
                    fetchData();
                } else {
                    ToastUtil.showMessageInCenter(getContext(), "修改生日失败，请稍候重试～");
                }
            }
        });
        mCompositeSubscription.add(subscription);
    }

    private void fetchData() {
        // Reloads the whole profile, which is then the single source that bindData draws from.
        Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getUserProfile(AccountUtil.getAuthToken(), "v8")
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UserProfile>>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMessageInCenter(getContext(), "网络异常，刷新失败");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(BaseResponse<UserProfile> response) {
                        if (response != null) {
                            // A non-2000 code or null result is ignored silently; only a null
                            // response shows the refresh-failed toast.
                            if (response.resultCode == 2000 && response.result != null) {
                                mUserProfile = response.result;
                                mUserProfile.recordUserProfile();
                                // Updated before bindData, because bindData displays mPreBirthday
                                // rather than reading the profile's birthday itself.
                                mPreBirthday = mUserProfile.getBirthday();
                                bindData(mUserProfile);
                            }

                        } else {
                            ToastUtil.showMessageInCenter(getContext(), "网络异常，刷新失败");
                        }
                    }
                });
        // Guards calls that arrive after onDestroy has nulled the composite.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Returns the activity itself, used as the context for Glide, toasts, the picker and login.
     */
    private Context getContext() {
        return this;
    }
}
