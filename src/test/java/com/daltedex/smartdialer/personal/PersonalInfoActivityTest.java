/*
 * Tests for the personal info screen against a local game server: nickname, gender and birthday
 * edits stored in the server profile, closing when no profile is given, the login button, and
 * uploading a cropped avatar. open fetches the profile through the same service the app uses and
 * passes it to PersonalInfoActivity.start, so the screen starts from the server's data. Every tap
 * first runs a second of main-looper time so that the screen's fast-click guard accepts it.
 * cropAvatar goes through the crop screen by hand and returns its result to the personal screen,
 * and the upload tests then check the server and the toasts.
 */
package com.daltedex.smartdialer.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.WeiXinLoginActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.game.matrix_crazygame.alpha.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import gameserver.GameServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        token = GameServer.issueToken();
        AccountUtil.setToken(token);
        // The server profile starts with a nickname, which the screen must show.
        GameServer.state(token).profile.put("nick_name", "小明");
        // ClickUtils keeps the last tap across tests, whose clocks all start over
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickTime", -1000L);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private PersonalInfoActivity open() {
        // The call blocks until the first response arrives, and the screen is given that
        // response's result.
        UserProfile profile = NetHandler.createService(GameCenterService.class).getUserProfile(token, "v8")
                .toBlocking().first().result;
        PersonalInfoActivity.start(app, profile);
        return Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row, past the 500 ms fast-click guard. */
    private static void tap(Activity activity, int id) {
        // One second is longer than the 500 ms guard, so no tap is ignored because it came too
        // soon after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    /** Taps a view of the latest dialog, past the 500 ms fast-click guard. */
    private static void tapInDialog(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void theNicknameAndGenderRowsSaveOnTheServerAndShow() {
        PersonalInfoActivity activity = open();
        tap(activity, R.id.nick_name_row);
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_nick_name);
        assertEquals("小明", name.getText().toString());
        // A single character is refused with the minimum-length toast, and the dialog stays up for
        // the second attempt.
        name.setText("小");
        tapInDialog(R.id.tv_submit);
        assertEquals("请输入不少于2个字", ShadowToast.getTextOfLatestToast());
        name.setText("小红");
        tapInDialog(R.id.tv_submit);
        Wait.until(() -> "小红".equals(text(activity, R.id.nick_name_tv)));
        // The new nickname is both shown on the screen and saved on the server.
        assertEquals("小红", GameServer.state(token).profile.get("nick_name"));

        tap(activity, R.id.sex_row);
        tapInDialog(R.id.gender_female);
        Wait.until(() -> "女".equals(text(activity, R.id.sex_tv)));
        // Picking female stores gender 2 on the server.
        assertEquals(2, ((Number) GameServer.state(token).profile.get("gender")).intValue());
    }

    @Test
    public void withoutAProfileItCloses() {
        // Built without any intent extras, the screen finishes right away.
        assertTrue(Robolectric.buildActivity(PersonalInfoActivity.class).setup().get().isFinishing());
    }

    @Test
    public void showsTheProfileAndStoresAPickedBirthday() {
        PersonalInfoActivity activity = open();
        assertEquals("小明", text(activity, R.id.nick_name_tv));
        assertEquals("保密", text(activity, R.id.sex_tv));
        // The birthday is empty because the server profile has none.
        assertEquals("", text(activity, R.id.birthday_tv));

        tap(activity, R.id.birthday_row);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, Calendar.MARCH, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> "1995-03-07".equals(text(activity, R.id.birthday_tv)));
        assertEquals("生日修改成功", ShadowToast.getTextOfLatestToast());
        Calendar picked = Calendar.getInstance();
        // clear() zeroes every field, so the date is midnight in the default time zone, and
        // dividing by 1000 matches the seconds the server stored.
        picked.clear();
        picked.set(1995, Calendar.MARCH, 7);
        assertEquals(picked.getTimeInMillis() / 1000, ((Number) GameServer.state(token).profile.get("birthday")).longValue());

        // the same date again is not sent
        GameServer.state(token).profile.remove("birthday");
        tap(activity, R.id.birthday_row);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, Calendar.MARCH, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the date that is already shown sends nothing, and the key stays absent.
        assertFalse(GameServer.state(token).profile.containsKey("birthday"));
    }

    @Test
    public void loggedOutTheLoginButtonOpensSignIn() {
        PersonalInfoActivity activity = open();
        ImageView login = activity.findViewById(R.id.login_btn);
        // The button shows the login_btn_ic drawable, and tapping it opens WeiXinLoginActivity.
        assertEquals(R.drawable.login_btn_ic, shadowOf(login.getDrawable()).getCreatedFromResId());
        tap(activity, R.id.login_btn);
        assertEquals(WeiXinLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the avatar, lets the cropper stand-in crop a picked image and hands its result back. */
    private static void cropAvatar(PersonalInfoActivity activity, Application app) throws Exception {
        tap(activity, R.id.head_row);
        // Tapping the avatar row starts the crop screen for a result, using CropImage's request
        // code.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // A blank 40 × 30 JPEG is written to the cache directory as the picked image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // The crop screen's own pick request is answered with the file's URI, and the crop screen
        // then produces its result.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The crop screen's result code and intent are handed back to the personal screen as the
        // answer to its crop request.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void aCroppedAvatarIsUploadedAndBound() throws Exception {
        PersonalInfoActivity activity = open();
        cropAvatar(activity, app);
        // A progress dialog is showing while the upload runs, and it is dismissed by the time the
        // success toast appears.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        Wait.until(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hud.isShowing());
        String url = (String) GameServer.state(token).profile.get("profile_picture");
        // The stored picture URL is under the server's oss/ path and does not include the auth
        // token.
        assertTrue(url, url.startsWith(NetHandler.getServerUrl() + "oss/") && !url.contains(token));
        // Fetching the URL returns 200 and a non-empty body, which shows the image was actually
        // stored.
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, stored.code());
            assertTrue(stored.body().bytes().length > 0);
        }
    }

    @Test
    public void aFailedUploadSaysSo() throws Exception {
        PersonalInfoActivity activity = open();
        // The server is stopped before the crop, so the upload request fails.
        server.shutdown();
        cropAvatar(activity, app);
        Wait.until(() -> "上传头像失败，请稍候重试～".equals(ShadowToast.getTextOfLatestToast()));
        // The server is started again so that tearDown has a running server to shut down.
        server = GameServer.start();
    }
}
