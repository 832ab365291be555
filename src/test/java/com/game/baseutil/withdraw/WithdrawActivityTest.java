/*
 * Drives WithdrawActivity and the pages it opens against a local GameServer. A freshly issued
 * token's State starts here with 200 cash, 10 coupons and a stored payee. Helpers find dialog
 * fragments by tag across nested fragment managers, wait for their dialogs, read their texts, and
 * tap with the system clock a second ahead so tap guards pass. touch sends a down and up pair for
 * views that react to touches. Each test follows one flow: a tier withdrawal to the result and
 * history pages, payee paths, board checks, profile edits, the coupon progress dialog, back-press
 * retention, the result page, and a reload retry.
 */
package com.game.baseutil.withdraw;

import static com.game.baseutil.withdraw.WithdrawRecordsTest.shows;
import static com.game.baseutil.withdraw.WithdrawRecordsTest.texts;
import static com.game.baseutil.withdraw.WithdrawRecordsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.benefit.BenefitUtil;
import com.daltedex.module_pixelpaint.dialog.RewardShowDialog;
import com.daltedex.smartdialer.gamecenter.fragment.CalendarReminderDialog;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.baseutil.withdraw.view.ExitRemainDialogFragment;
import com.game.baseutil.withdraw.view.WithdrawHistoryActivity;
import com.game.baseutil.withdraw.view.WithdrawResultActivity;
import com.game.matrix_crazygame.alpha.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import gameserver.GameServer;
import gameserver.State;
import testutil.Wait;

/** The withdraw page, its tier board, dialogs and result page. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    private GameServer server;
    private State state;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        String token = GameServer.issueToken();
        AccountUtil.setToken(token);
        state = GameServer.state(token);
        // Stores this token's server user id locally under account_user_id before any page opens.
        PrefEssentialUtil.setKey("account_user_id", state.userId);
        // cash counts hundredths of a yuan: 200 is 2.00, a 0.3 yuan tier leaves 170, and 300 shows
        // as 3.00 in the last test.
        state.cash = 200;
        state.coupons = 10;
        state.withdraw.put("alipayName", "13700000000");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The shown fragment with that tag, looked for in every fragment manager of the screen. */
    static Fragment find(FragmentManager fm, String tag) {
        // The manager's own match wins. Otherwise each added fragment's child manager is searched
        // depth-first until one finds the tag, and null comes back when no level has it.
        Fragment found = fm.findFragmentByTag(tag);
        for (Fragment f : fm.getFragments()) {
            if (found == null && f.isAdded()) {
                found = find(f.getChildFragmentManager(), tag);
            }
        }
        return found;
    }

    static void click(View view) {
        // Advances the shadow system clock before the tap so a time-based repeat-tap guard accepts
        // it. Unlike the coupon centre test's helper, this does not run the main looper.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    static View dialogView(FragmentActivity a, String tag, int id) {
        // Waits until the fragment exists and has created its Dialog, then looks the view up
        // inside that dialog, because dialog views are not in the activity's hierarchy.
        Wait.until(() -> find(a.getSupportFragmentManager(), tag) != null
                && ((DialogFragment) find(a.getSupportFragmentManager(), tag)).getDialog() != null);
        return ((DialogFragment) find(a.getSupportFragmentManager(), tag)).getDialog().findViewById(id);
    }

    static List<String> dialogTexts(FragmentActivity a, String tag) {
        // Called only for its wait; once the dialog exists, the texts under its window's decor
        // view are collected.
        dialogView(a, tag, android.R.id.content);
        return texts(((DialogFragment) find(a.getSupportFragmentManager(), tag)).getDialog().getWindow().getDecorView());
    }

    /** A tap as the finger gives it, for buttons that count touches rather than clicks. */
    static void touch(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Both events share the down time t, and the up event follows 50 ms later at 0,0, which
        // makes a short tap in one place.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static String started(Activity a) {
        // peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity
        // then takes it off the queue.
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private WithdrawActivity open() {
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The board counts as ready only once big_amount_1 is both present and shown, which
        // happens after the server has answered.
        Wait.until(() -> a.findViewById(R.id.big_amount_1) != null && a.findViewById(R.id.big_amount_1).isShown());
        return a;
    }

    @Test
    public void tierWithdrawnShowsTheResultWithTheBeanGuideAndTheHistoryListsIt() {
        // Every flow in this class that reaches the confirm dialog sets this pref to true first.
        PrefUtil.setKey("key_withdraw_has_show_big_exchange_task_dialog", true);
        state.beans = 5;
        WithdrawActivity a = open();
        // Tier 1 is picked, submitted, and then confirmed inside the withdraw_confirm dialog.
        click(a.findViewById(R.id.big_amount_1));
        click(a.findViewById(R.id.withdraw_submit_btn));
        click(dialogView(a, "withdraw_confirm", R.id.confirm));
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(WithdrawResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WithdrawResultActivity.class, result).setup().get();
        assertEquals("提现", ((TextView) page.findViewById(R.id.func_bar_title)).getText().toString());
        // 200 minus the 30 hundredths of the 0.3 yuan tier leaves 170. Separately, beans rise from
        // 5 to 35.
        assertEquals(170, state.cash);
        // A user with beans gets beans for the withdrawal, and the bean guide that opens the wallet.
        assertEquals(35, state.beans);
        click(page.findViewById(R.id.iv_bean_guide));
        assertEquals(CoinHomeActivity.class.getName(), started(page));

        // The title bar's right button starts the history page, which must list the +0.30 entry;
        // the wallet page shows the remaining 170 as about 1.70.
        click(a.findViewById(R.id.func_bar_right));
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(WithdrawHistoryActivity.class.getName(), history.getComponent().getClassName());
        waitFor(Robolectric.buildActivity(WithdrawHistoryActivity.class, history).setup().get(), "+0.30元");
        waitFor(Robolectric.buildActivity(CoinHomeActivity.class).setup().get(), "≈1.70元");
    }

    @Test
    public void aPayeeFormCompletedAfterAFailedPayeeCheckGoesOnWithTheWithdrawal() {
        PrefUtil.setKey("key_withdraw_has_show_big_exchange_task_dialog", true);
        // With status 4, submit starts the payee form instead of the confirm dialog.
        state.withdraw.put("status", 4);
        WithdrawActivity a = open();
        click(a.findViewById(R.id.withdraw_submit_btn));
        Intent payee = shadowOf(a).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(WithdrawEditAlipayActivity.class, payee).setup().get();
        ((EditText) form.findViewById(R.id.alipay_input)).setText("13800000000");
        ((EditText) form.findViewById(R.id.name_input)).setText("张三");
        ((EditText) form.findViewById(R.id.shenfenzheng_input)).setText("11010519491231002X");
        ((EditText) form.findViewById(com.daltedex.permission.R.id.phone_input)).setText("13800000000");
        click(form.findViewById(R.id.submit));
        // The form checks the payee with the server 2 s after sending it, then closes.
        Wait.until(() -> {
            // Each poll runs 200 ms of main-looper time, so the check sent 2 s later runs after
            // about ten polls, and the form then finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return form.isFinishing();
        });
        // Hands the form's result code and intent back to the withdraw page as if the form had
        // returned, and the withdrawal continues to the confirm dialog.
        shadowOf(a).receiveResult(payee, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        click(dialogView(a, "withdraw_confirm", R.id.confirm));
        assertEquals(WithdrawResultActivity.class.getName(), started(a));
        assertEquals(170, state.cash);
    }

    @Test
    public void aWeChatWithdrawalWithoutRealNameDetailsShowsTheHintWhoseNoWithdrawsAndYesOpensThePayeeForm() {
        PrefUtil.setKey("key_withdraw_has_show_big_exchange_task_dialog", true);
        // With stored details the withdrawal goes straight to the confirm dialog.
        PrefUtil.setKey(WithdrawEditAlipayActivity.KEY_LOCAL_WEIPAY_INFO, "stored");
        // Page b only shows that stored details skip the certification hint; page a repeats the
        // flow with the stored value cleared.
        WithdrawActivity b = open();
        click(b.findViewById(R.id.withdraw_pay_weixin));
        click(b.findViewById(R.id.withdraw_submit_btn));
        assertNotNull(dialogView(b, "withdraw_confirm", R.id.confirm));
        assertEquals(null, find(b.getSupportFragmentManager(), "withdraw_certification"));

        PrefUtil.setKey(WithdrawEditAlipayActivity.KEY_LOCAL_WEIPAY_INFO, "");
        WithdrawActivity a = open();
        click(a.findViewById(R.id.withdraw_pay_weixin));
        click(a.findViewById(R.id.withdraw_submit_btn));
        assertTrue(dialogTexts(a, "withdraw_certification").contains("恭喜您本月累计提现即将超过900元！"));
        // The hint's right button starts the payee form.
        click(dialogView(a, "withdraw_certification", R.id.iv_confirm_right));
        assertEquals(WithdrawEditAlipayActivity.class.getName(), started(a));

        // A second submit brings the hint back. Its left button skips the form and goes on to
        // confirm, and 30 is still taken from 200.
        click(a.findViewById(R.id.withdraw_submit_btn));
        click(dialogView(a, "withdraw_certification", R.id.iv_confirm_left));
        click(dialogView(a, "withdraw_confirm", R.id.confirm));
        assertEquals(WithdrawResultActivity.class.getName(), started(a));
        assertEquals(170, state.cash);
    }

    @Test
    public void theBoardChecksCashTierOrderBanAndCouponsAndTheHistoryButtonChecksTheNetwork() {
        // 20 hundredths is below the 30 that the 0.3 yuan tier needs, so tapping tier 1 shows the
        // insufficient-balance hint.
        state.cash = 20;
        WithdrawActivity a = open();
        click(a.findViewById(R.id.big_amount_1));
        assertTrue(dialogTexts(a, "big_withdraw_hint_dialog").contains("当前余额不足0.3元，快去游戏赚钱吧！"));

        state.cash = 200;
        // With enough cash but no coupons, tier 2 is refused until the tier before it is
        // withdrawn, and submit opens the coupon progress dialog instead.
        state.coupons = 0;
        a = open();
        click(a.findViewById(R.id.big_amount_2));
        assertTrue(dialogTexts(a, "big_withdraw_hint_dialog").contains("请先完成前一个额度的提现哦"));
        click(a.findViewById(R.id.withdraw_submit_btn));
        assertTrue(dialogTexts(a, "big_withdraw_task").contains(a.getString(R.string.withdraw_dialog_progress_get)));

        // With status 2, submit shows the bean withdraw hint, and the cash stays at 200.
        state.withdraw.put("status", 2);
        a = open();
        click(a.findViewById(R.id.withdraw_submit_btn));
        assertNotNull(dialogView(a, "bean_withdraw_hint_dialog", android.R.id.content));
        assertEquals(200, state.cash);

        // While offline, the history button shows a network error toast instead of opening the
        // history.
        Wait.goOffline();
        click(a.findViewById(R.id.func_bar_right));
        assertEquals("网络异常，请稍候重试～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewNicknameIsCheckedSentAndShown() throws Exception {
        WithdrawActivity a = open();
        click(a.findViewById(R.id.withdraw_user_container));
        click(dialogView(a, "WithdrawEditUserInfoDialogFragment", R.id.rl_edit_nick_name));
        EditText name = (EditText) dialogView(a, "WithdrawEditNickNameDialogFragment", R.id.et_nick_name);
        name.setText("");
        click(dialogView(a, "WithdrawEditNickNameDialogFragment", R.id.tv_submit));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // A change that the server could not be reached for can be sent again.
        server.shutdown();
        name.setText("小红");
        click(dialogView(a, "WithdrawEditNickNameDialogFragment", R.id.tv_submit));
        Wait.until(() -> "昵称修改失败，请稍候重试～".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialogView(a, "WithdrawEditNickNameDialogFragment", R.id.tv_submit).isEnabled());
        // A new server is started for the same token's state, so the third submit goes through;
        // shows waits until the page displays the new name.
        server = GameServer.start();
        name.setText("小明");
        click(dialogView(a, "WithdrawEditNickNameDialogFragment", R.id.tv_submit));
        Wait.until(() -> shows(a, "小明"));
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressDialogEarnsCouponsByVideoCoolsDownWithdrawsAndAtTheLimitSendsToTheCouponCentre() {
        // Tier 2's first day needs 2 coupons.
        state.withdraw.put("tier", 1);
        state.coupons = 0;
        WithdrawActivity a = open();
        click(a.findViewById(R.id.withdraw_submit_btn));
        TextView button = (TextView) dialogView(a, "big_withdraw_task", R.id.tv_confirm);
        assertEquals("看视频领提现券", button.getText().toString());
        // The confirm area is touched rather than clicked because it reacts to touch events.
        touch(dialogView(a, "big_withdraw_task", R.id.rl_bottom_confirm));
        Wait.until(() -> "1枚提现券已入账".equals(ShadowToast.getTextOfLatestToast()));
        // After a video the button counts down until the next video may play.
        Wait.until(() -> button.getText().toString().endsWith("秒后可再看视频"));
        assertEquals(1, state.coupons);
        // The icon's click goes through the tracer to the coupon centre.
        click(dialogView(a, "big_withdraw_task", R.id.get_more_coupon_iv));
        assertEquals(CouponCenterActivity.class.getName(), started(a));
        // Opening the coupon centre also dismisses the progress dialog.
        Wait.until(() -> find(a.getSupportFragmentManager(), "big_withdraw_task") == null);

        // Reopened, the cooldown still runs; when it ends a second video earns the last coupon.
        click(a.findViewById(R.id.withdraw_submit_btn));
        TextView again = (TextView) dialogView(a, "big_withdraw_task", R.id.tv_confirm);
        assertTrue(again.getText().toString().endsWith("秒后可再看视频"));
        // 61 s of main-looper time outlasts the cooldown shown above, so the button returns to the
        // video label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("看视频领提现券", again.getText().toString());
        touch(dialogView(a, "big_withdraw_task", R.id.rl_bottom_confirm));
        // The second coupon meets the requirement of 2, and the label becomes the withdraw action;
        // touching it withdraws straight to the result page.
        Wait.until(() -> "去提现".equals(again.getText().toString()));
        touch(dialogView(a, "big_withdraw_task", R.id.rl_bottom_confirm));
        assertEquals(WithdrawResultActivity.class.getName(), started(a));
        // Tier 2 took 50 hundredths, leaving 150 of the 200.
        assertEquals(150, state.cash);

        // At today's video limit the button leads to the coupon centre.
        state.withdraw.remove("lastDay");
        // onCouponObtained is called until the local daily video limit reports reached, whatever
        // the limit's size.
        while (!CommonRequestParams.isVideoDailyLimitReached()) {
            CommonRequestParams.onCouponObtained();
        }
        WithdrawActivity b = open();
        click(b.findViewById(R.id.withdraw_submit_btn));
        // At the limit the button offers more coupons instead of a video, and touching it starts
        // the coupon centre.
        assertEquals("获得更多提现券>", ((TextView) dialogView(b, "big_withdraw_task", R.id.tv_confirm)).getText().toString());
        touch(dialogView(b, "big_withdraw_task", R.id.rl_bottom_confirm));
        assertEquals(CouponCenterActivity.class.getName(), started(b));
    }

    @Test
    public void backOffersToStayOncePerServerDayInCashOrCouponFormAndEachTypeDoesItsJob() {
        WithdrawActivity a = open();
        // The first back press shows the cash form of exit_remain. Its confirmRel keeps the page,
        // and the next back press finishes it.
        a.onBackPressed();
        assertTrue(dialogTexts(a, "exit_remain").contains("还可提现0.3元，确定要离开吗？"));
        click(dialogView(a, "exit_remain", R.id.confirmRel));
        Wait.until(() -> find(a.getSupportFragmentManager(), "exit_remain") == null);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // The next server day, without coupons: the coupon form, whose button opens the coupon centre.
        String today = "key_today_has_show_exit_remain_dialog_pre" + BenefitUtil.getDate(ServerTimeHelper.getServerTime());
        PrefUtil.setKey(today, true);
        state.coupons = 0;
        WithdrawActivity b = open();
        b.onBackPressed();
        assertTrue(dialogTexts(b, "exit_remain").contains("提现券不足，去领券中心领取提现券吧"));
        // In the coupon form, cancel closes the page, while confirmRel on the next page starts the
        // coupon centre.
        click(dialogView(b, "exit_remain", R.id.cancel));
        assertTrue(b.isFinishing());

        PrefUtil.setKey(today, true);
        WithdrawActivity c = open();
        c.onBackPressed();
        click(dialogView(c, "exit_remain", R.id.confirmRel));
        assertEquals(CouponCenterActivity.class.getName(), started(c));

        // The video form pays a coupon after the ad and shows the reward.
        c.getSupportFragmentManager().beginTransaction()
                .add(ExitRemainDialogFragment.newInstance(ExitRemainDialogFragment.TYPE_VIDEO, ""), "exit_video").commit();
        // The TYPE_VIDEO dialog is added by hand under its own tag. Its confirm plays the ad, pays
        // one coupon and shows RewardShowDialog.
        click(dialogView(c, "exit_video", R.id.confirmRel));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof RewardShowDialog && ShadowDialog.getLatestDialog().isShowing());
        // Coupons were set to 0 earlier, so the one payout makes 1.
        assertEquals(1, state.coupons);
    }

    /** Taps the avatar; the cropper stand-in gets the picked file (none: cancelled) and its result goes to the page. */
    private static void cropAvatar(WithdrawActivity a, File picked) {
        // The avatar tap must start the cropper for a result with the library's crop request code.
        click(dialogView(a, "WithdrawEditUserInfoDialogFragment", R.id.iv_user_icon));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The cropper starts a picker for a result. Answering it with the file, or with a cancel
        // when none is given, lets the cropper set its own result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent,
                picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked == null ? null : new Intent().setData(Uri.fromFile(picked)));
        // The user-info dialog must be gone before the page receives the cropper's result, because
        // a cancel or an error opens it again and find would otherwise still see the old one.
        Wait.until(() -> find(a.getSupportFragmentManager(), "WithdrawEditUserInfoDialogFragment") == null);
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void aCroppedAvatarIsStoredAndShownAndACancelOrAnErrorReopensTheDialog() throws Exception {
        WithdrawActivity a = open();
        click(a.findViewById(R.id.withdraw_user_container));
        cropAvatar(a, null);
        File picked = new File(a.getCacheDir(), "picked.jpg");
        // A file that is gone can't be cropped.
        cropAvatar(a, picked);
        assertEquals("选择头像失败，请再试一次～", ShadowToast.getTextOfLatestToast());
        // A 40 by 30 RGB JPEG is written to the same path so the third attempt has an image to
        // decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        cropAvatar(a, picked);
        Wait.until(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = String.valueOf(state.profile.get("profile_picture"));
        // The stored picture URL must point under /oss/ and must not carry the user token.
        assertTrue(url, url.contains("/oss/") && !url.contains(state.token));
        ImageView head = a.findViewById(R.id.withdraw_user_head);
        Wait.until(() -> head.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void resultPageTellsSuccessOrAbuseNotifiesCouponsThenTheBeanGuideAndItsAppAdEarnsCoupons() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first start call's arguments produce the abnormal-withdrawal text; the second
        // produces the success text with the coupon notice and the bean guide.
        WithdrawResultActivity.start(host, false, 2, 0, 0, false, 0, false);
        Activity abnormal = Robolectric.buildActivity(WithdrawResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(shows(abnormal, "异常提现！请合规获取资产！"));

        WithdrawResultActivity.start(host, true, 2, 2, 0, false, 5, true);
        ActivityController<WithdrawResultActivity> controller =
                Robolectric.buildActivity(WithdrawResultActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        WithdrawResultActivity page = controller.get();
        assertTrue(shows(page, "提现秒到账，注意查收支付宝钱包"));
        // Closing the get_coupon_hint dialog through its bottom button is followed by the
        // bean_guide fragment.
        click(dialogView(page, "get_coupon_hint", R.id.bottom));
        Wait.until(() -> page.getSupportFragmentManager().findFragmentByTag("bean_guide") != null);
        click(page.findViewById(R.id.iv_bean_guide));
        assertEquals(CoinHomeActivity.class.getName(), started(page));

        // The ad on unit 877132 asks to open an app for a coupon; it pays once the app was opened and the user is back.
        Wait.until(() -> page.findViewById(R.id.ad_container).isShown());
        TextView button = page.findViewById(R.id.ad_button);
        assertEquals("立即打开", button.getText().toString());
        // Before any matching app is installed, the open button only toasts that the app is
        // missing.
        touch(button);
        assertEquals("哎呀，您没有安装Kuaishou ad~", ShadowToast.getTextOfLatestToast());
        // Installs two packages whose names match the two native ads of unit 877132, eCPM 300 and
        // 400, so the app of whichever ad shows is present.
        for (int ecpm : new int[]{300, 400}) {
            PackageInfo app = new PackageInfo();
            app.packageName = "Kuaishou native ad, eCPM " + ecpm;
            shadowOf(page.getPackageManager()).installPackage(app);
        }
        touch(button);
        // Pausing and resuming the page acts as leaving for the app and coming back; the coupon is
        // paid on the return.
        controller.pause().resume();
        Wait.until(() -> "打开成功，提现券+1".equals(ShadowToast.getTextOfLatestToast()));
        // The 10 coupons from setUp plus the one paid make 11.
        assertEquals(11, state.coupons);
    }

    @Test
    public void theStatusShowsTheRewardCouponsOnceAndOffersTheCalendarReminderUnlessThePayeeFailed() {
        state.withdraw.put("tier", 1);
        state.withdraw.put("rewardCoupons", 3);
        // The stored amount of 30 hundredths matches the 0.3 yuan that the reminder title names.
        PrefUtil.setKey("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 30);
        WithdrawActivity a = open();
        assertTrue(dialogTexts(a, "withdraw_hint").contains("恭喜你！获得金额已超过1元，奖励3枚提现券～"));
        // The calendar reminder is a plain Dialog, so it is found among all shown dialogs rather
        // than by fragment tag.
        Dialog calendar = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CalendarReminderDialog).findFirst().get();
        assertTrue(calendar.isShowing());
        click(calendar.findViewById(R.id.iv_confirm));
        Intent reminder = shadowOf(a).getNextStartedActivity();
        // The reminder is an ACTION_INSERT intent whose event title is set through
        // CalendarContract.
        assertEquals(Intent.ACTION_INSERT, reminder.getAction());
        assertEquals("今日可提现0.3元，记得来领哦", reminder.getStringExtra(CalendarContract.Events.TITLE));

        // The coupon explanation leads to the coupon centre.
        click(a.findViewById(R.id.withdraw_coupon_tv));
        click(dialogView(a, "coupon_hint", R.id.bottom));
        assertEquals(CouponCenterActivity.class.getName(), started(a));

        // Shown once; a failed payee check drops a pending reminder.
        PrefUtil.setKey("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 100);
        state.withdraw.put("status", 4);
        WithdrawActivity b = open();
        // withdraw_hint does not show a second time for the same reward coupons.
        assertEquals(null, find(b.getSupportFragmentManager(), "withdraw_hint"));
        // With a failed payee check, the stored amount is reset to 0, and the calendar dialog
        // count stays at the single one from page a.
        assertEquals(0, PrefUtil.getKeyInt("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", -1));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CalendarReminderDialog).count());
    }

    @Test
    public void aLoadThatFailsAfterThePageShowedShowsThePageAgainOnRetry() {
        WithdrawActivity a = open();
        // An expired token makes the reload fail after the board has already shown; the error
        // page's root appears and the board is hidden.
        AccountUtil.setToken("expired");
        a.fetchData();
        Wait.until(() -> a.findViewById(com.daltedex.dialer.base.baseutil.R.id.root) != null);
        assertFalse(a.findViewById(R.id.big_amount_1).isShown());
        AccountUtil.setToken(state.token);
        state.cash = 300;
        // Retrying with the token restored reloads with 300 hundredths, shown as 3.00.
        a.findViewById(com.daltedex.dialer.base.baseutil.R.id.root).performClick();
        waitFor(a, "3.00元");
    }
}
