/*
 * Runs the draw page as a chain of server calls and dialogs. onCreate loads the issue, and
 * loadInfo fills the text. When asked, loadInfo also opens the pick dialog if no code is chosen,
 * or the notice dialog if one is. Dismissing the pick reloads with dialogs, dismissing the notice
 * runs draw, and dismissing the won or lose result only reloads the text. Every call goes through
 * request, which adds to one subscription set that onDestroy clears.
 */
package com.daltedex.smartdialer.lotto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.lotto.dialog.LottoResultDialogFragment;
import com.daltedex.smartdialer.lotto.dialog.LottoSelectNumDialogFragment;
import com.daltedex.smartdialer.lotto.model.LottoInfo;
import com.daltedex.smartdialer.lotto.model.LottoService;
import com.daltedex.smartdialer.retrofit.model.ApiTransformer;
import com.game.matrix_crazygame.alpha.R;

import java.util.Locale;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

/**
 * The lucky-code draw: the user picks a three-digit code for the issue, is told that the draw is
 * near, and then sees whether the drawn code is theirs.
 */
public class LottoActivity extends FragmentActivity {

    /**
     * The caller's from value is stored under this key; nothing in this class reads it back.
     */
    public static final String EXTRA_FROM = "extra_from";

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, LottoActivity.class).putExtra(EXTRA_FROM, from);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private final CompositeSubscription mSubscription = new CompositeSubscription();
    private TextView mInfoTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lotto);
        mInfoTv = findViewById(R.id.lotto_info);
        // The select button reopens the pick at any time, even after a code was chosen.
        findViewById(R.id.lotto_select).setOnClickListener(v -> showSelectDialog());
        // The first load passes true, so the user is shown a dialog at once.
        loadInfo(true);
    }

    /** Shows the issue; with showDialog, opens the pick without a code, else the draw notice. */
    private void loadInfo(boolean showDialog) {
        request(service().getLottoInfo(AccountUtil.getAuthToken()), info -> {
            // luckyAward is in hundredths, so 12345 becomes "123.45"; Locale.US keeps the decimal
            // point a dot.
            String award = String.format(Locale.US, "%.2f", info.luckyAward / 100.0);
            // A null or empty choiceNum means the user has not picked yet, so the text asks for a
            // pick instead of showing the code.
            mInfoTv.setText(TextUtils.isEmpty(info.choiceNum)
                    ? String.format(Locale.CHINA, "第%d期  奖池%s元\n请选择您的三位幸运码", info.issue, award)
                    : String.format(Locale.CHINA, "第%d期  奖池%s元\n您的幸运码：%s", info.issue, award, info.choiceNum));
            // Reloads after a result dialog pass false, so only the text is refreshed and the
            // dialogs do not start over in a loop.
            if (!showDialog) {
                return;
            }
            if (TextUtils.isEmpty(info.choiceNum)) {
                showSelectDialog();
            } else {
                showResultDialog(info.choiceNum, info, LottoResultDialogFragment.TYPE_NOTICE_DIALOG);
            }
        });
    }

    private void showSelectDialog() {
        LottoSelectNumDialogFragment.Companion.newInstance(dialog -> loadInfo(true))
                .show(getSupportFragmentManager(), "lotto_select");
    }

    private void showResultDialog(String numbers, LottoInfo info, String type) {
        LottoResultDialogFragment dialog = LottoResultDialogFragment.Companion.newInstance(numbers, info.luckyAward, info.issue, type);
        // The notice dialog leads to the draw; a won or lose dialog leads back to a plain reload,
        // which ends the chain.
        dialog.setDismissListener((dismissedType, action) -> {
            if (LottoResultDialogFragment.TYPE_NOTICE_DIALOG.equals(dismissedType)) {
                draw();
            } else {
                loadInfo(false);
            }
        });
        dialog.show(getSupportFragmentManager(), "lotto_result");
    }

    private void draw() {
        // The drawn code luckyNum is shown, and the won flag chooses the dialog type.
        request(service().draw(AccountUtil.getAuthToken()), info -> showResultDialog(info.luckyNum, info,
                info.won ? LottoResultDialogFragment.TYPE_WON_DIALOG : LottoResultDialogFragment.TYPE_LOSE_DIALOG));
    }

    private void request(Observable<BaseResponse<LottoInfo>> call, rx.functions.Action1<LottoInfo> onResult) {
        // ApiTransformer moves the call off the main thread and turns a result code other than
        // 2000 into an error, so network and server failures end in the same toast.
        mSubscription.add(call.compose(new ApiTransformer<>()).subscribe(onResult,
                e -> ToastUtil.showMessageInCenter(this, "网络异常，请稍后重试～")));
    }

    private static LottoService service() {
        return NetHandler.createService(LottoService.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes pending calls, so their results are dropped instead of reaching
        // the views of a destroyed activity.
        mSubscription.clear();
    }
}
