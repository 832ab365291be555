/*
 * Runs one level of the idiom crossword game. It reads the level and a GameRewardBean from the
 * launching intent, wires the views, and builds a GameManager that drives the board and reports
 * pass, fail, guide and combo events back here. The countdown runs through GameManager and
 * mTimerHandler: pauseTimer and resumeTimer set isNeedCountDown, which onPause and onResume
 * honour, and the target, setting, prop and coin dialogs pause it while open. On a pass,
 * coupon-center sessions confirm with LevelApiService and others claim a reward with ApiSevice;
 * both reach showRedPacketDialog, whose next step tears down the board and opens the next level
 * through NextLevelNavigator.
 */
package com.game.idiomhero.crosswords;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.gamecenter.gamerecord.record.RecordGame;
import com.daltedex.smartdialer.gamecenter.model.BenefitTabNeedRefreshEvent;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.benefit.model.FinishFightResult;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.module_pixelpaint.commercial.FullAdControlManager;
import com.daltedex.module_pixelpaint.commercial.ads.listener.RewardPopListener;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.dialog.AdLoadingDialog;
import com.daltedex.module_pixelpaint.dialog.BaseDialog;
import com.daltedex.module_pixelpaint.dialog.DialogOnClickListener;
import com.daltedex.module_pixelpaint.dialog.GamePassCouponLimitDialog;
import com.daltedex.module_pixelpaint.dialog.GamePassNetWorkErrorDialog;
import com.daltedex.module_pixelpaint.dialog.LuckyCoinDialog;
import com.daltedex.module_pixelpaint.dialog.PropsDialog;
import com.daltedex.module_pixelpaint.dialog.PropsGotDialog;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.module_pixelpaint.puzzle.bean.BeanInfo;
import com.daltedex.module_pixelpaint.util.BeanUtil;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.LuckyCoinUtil;
import com.daltedex.module_pixelpaint.view.GameBottomZhuitouAdFragment;
import com.game.baseutil.pages.FragmentSwitcher;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.idiomhero.IdiomStatConfig;
import com.game.idiomhero.util.AnimationFactory;
import com.game.idiomhero.util.LevelRoundHelper;
import com.game.idiomhero.util.NextLevelNavigator;
import com.game.idiomhero.util.TimeFormat;
import com.game.idiomhero.crosswords.dialog.GameFailDialog;
import com.game.idiomhero.crosswords.dialog.PassRewardDialog;
import com.game.idiomhero.crosswords.dialog.RedPacketDialog;
import com.game.idiomhero.crosswords.dialog.RewardDialog;
import com.game.idiomhero.crosswords.dialog.SettingDialog;
import com.game.idiomhero.crosswords.dialog.TargetDialog;
import com.game.idiomhero.manager.GameManager;
import com.game.idiomhero.manager.GamePlayEventListener;
import com.game.idiomhero.manager.GamePropsCountHelper;
import com.game.idiomhero.manager.GameSessionManager;
import com.game.idiomhero.manager.GameStateListener;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.model.PassResult;
import com.game.idiomhero.model.RewardParams;
import com.game.idiomhero.net.LevelApiService;
import com.game.idiomhero.net.NetResponse;
import com.game.idiomhero.widget.GradientTextView;
import com.game.idiomhero.widget.RewardDetailView;
import com.game.idiomhero.widget.StrokeGradientColorFontTextView;
import com.game.idiomhero.widget.TimeProgressbar;
import com.game.idiomhero.widget.WordMapGridLayout;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GamePlayActivity extends FullScreenBaseAppCompatActivity {
    private static final String TAG = "GamePlay";

    /**
     * initView reads EXTRA_LEVEL with a default of 1; EXTRA_DATA must hold a GameRewardBean, or
     * onCreate and onNewIntent show a toast and finish.
     */
    public static final String EXTRA_LEVEL = "EXTRA_LEVEL";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    private GridView mAnswerGrid;
    private WordMapGridLayout mGameLand;

    /**
     * These three fields are package-visible so BackButtonClickListener and HintPropClickListener
     * can read them; mGameManager is set to null in onDestroy, so readers check it first.
     */
    int mLevel;
    GameManager mGameManager;
    GameRewardBean mRewardBean;

    private TargetDialog mTargetDialog;
    private StrokeGradientColorFontTextView mTimerTextView;
    private RewardDetailView rewardView;

    /**
     * Collects every network subscription this page starts; it is cleared before leaving a level
     * and in onDestroy so pending callbacks stop.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();

    RelativeLayout mHintProp;
    private ImageView mHintIconIv;
    private GradientTextView mHintCount;

    private ConstraintLayout mCombCl;
    private ImageView mCombIdiomIv;
    private ImageView mCombCountIv;
    private TimeProgressbar mProgressBar;

    /**
     * Combo title images; updateCombo steps through them as the count grows: counts 1–2 use index
     * 0, 3–4 index 1, 5–7 index 2, 8–10 index 3, 11–12 index 4 and 13–16 index 5.
     */
    private int[] mComboIdiom = {
            R.drawable.idiom_combo_lj,
            R.drawable.idiom_combo_ygzq,
            R.drawable.idiom_combo_srpz,
            R.drawable.idiom_combo_mylz,
            R.drawable.idiom_combo_xyls,
            R.drawable.idiom_combo_hcll
    };
    /**
     * Combo number images: count n uses index n − 1, so only counts 1 to 16 have an image, and a
     * higher count leaves the previous images showing.
     */
    private int[] mComboCount = {
            R.drawable.idiom_combo_1,
            R.drawable.idiom_combo_2,
            R.drawable.idiom_combo_3,
            R.drawable.idiom_combo_4,
            R.drawable.idiom_combo_5,
            R.drawable.idiom_combo_6,
            R.drawable.idiom_combo_7,
            R.drawable.idiom_combo_8,
            R.drawable.idiom_combo_9,
            R.drawable.idiom_combo_10,
            R.drawable.idiom_combo_11,
            R.drawable.idiom_combo_12,
            R.drawable.idiom_combo_13,
            R.drawable.idiom_combo_14,
            R.drawable.idiom_combo_15,
            R.drawable.idiom_combo_16
    };

    private TextView mGuideMessage;
    private AdLoadingDialog mLoadingDialog;

    private Handler mTimerHandler;
    private ValueAnimator mProgressBarAnimator;

    /**
     * True while play should be counting down; onResume restarts the timer only when this is set,
     * so a dialog that was open when the app left the foreground keeps the clock stopped.
     */
    private boolean isNeedCountDown = false;

    /**
     * Button listener for the start-of-level TargetDialog: coupon-center sessions close this page
     * back to the caller, and all others open WithdrawActivity, each logging its own click event.
     */
    private View.OnClickListener mDialogListener = view -> {
        if (mRewardBean != null && mRewardBean.isFromCouponCenter()){
            finish();
            Map<String, Object> m = new HashMap<>();
            m.put("event", "go_coupon_center_click");
            m.put("level", mLevel);
            StatRecorder.record("path_idiomhero_game", m);
        }else{
            Map<String, Object> m = new HashMap<>();
            m.put("event", "go_withdraw_click");
            m.put("level", mLevel);
            StatRecorder.record("path_idiomhero_game", m);
            WithdrawActivity.start(view.getContext());
        }
    };

    /**
     * GameManager calls these at the end of a level. Each shows its result dialog and stops the
     * timer only while the activity is alive, then logs finish_dialog_show with time and progress,
     * or -1 for both when the manager is gone.
     */
    private GamePlayEventListener mGamePlayEventListener = new GamePlayEventListener() {
        @Override
        public void onGamePassed() {
            if (ContextUtil.activityIsAlive(GamePlayActivity.this)) {
                showPassDialog();
                pauseTimer();
            }
            // A pass resets the stored failure count that initGamePlayManager reports as the
            // attempt number.
            PrefUtil.setKey("idiom_game_pass_failed_count", 0);
            Map<String, Object> m = new HashMap<>();
            m.put("event", "finish_dialog_show");
            m.put("level", mLevel);
            if (mGameManager != null){
                m.put("time", mGameManager.getUsedTime());
                m.put("process", mGameManager.getProcess());
            }else{
                m.put("time", -1);
                m.put("process", -1);
            }
            m.put("isSuccess", 1);
            m.put("source", mRewardBean.isFromCouponCenter() ? "coupon_center" : "homepage");
            StatRecorder.record("path_idiomhero_game", m);
            TLog.i(TAG, "onGamePassed called." + mLevel);
        }

        @Override
        public void onGameFailed() {
            TLog.i(TAG, "onGameFailed called." + mLevel);
            // Counts consecutive failures; the next start dialog reports this plus one, e.g. after
            // 2 failures "times" is 3.
            PrefUtil.setKey("idiom_game_pass_failed_count", PrefUtil.getKeyInt("idiom_game_pass_failed_count", 0) + 1);
            GameFailDialog gameFailDialog = new GameFailDialog(GamePlayActivity.this, mRewardBean.isFromCouponCenter());
            // Confirm replays the same level: it logs the click, clears the board and the bottom
            // ad, releases the manager and subscriptions, then restarts mLevel on the coupon or
            // the reward path to match how this session began.
            gameFailDialog.setGameFailListener(new GameFailDialog.GameFailListener() {
                @Override
                public void onConfirm() {
                    Map<String, Object> m = new HashMap<>();
                    m.put("event", "finish_dialog_btn_click");
                    m.put("isSuccess", 0);
                    m.put("level", mLevel);
                    m.put("source", mRewardBean.isFromCouponCenter() ? "coupon_center" : "homepage");
                    StatRecorder.record("path_idiomhero_game", m);

                    if (mRewardBean == null) {
                        finish();
                        return;
                    }

                    if (mGameLand != null) {
                        mGameLand.removeAllViews();
                    }

                    if (mGameBottomAdFragment != null) {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.remove(mGameBottomAdFragment);
                        // commitAllowingStateLoss lets the removal go through even after the
                        // activity state has been saved.
                        transaction.commitAllowingStateLoss();
                    }

                    if (mGameManager != null) {
                        mGameManager.release();
                    }

                    if (mSubscription != null) {
                        mSubscription.clear();
                    }

                    if (mRewardBean.isFromCouponCenter()) {
                        NextLevelNavigator.startCouponLevel(GamePlayActivity.this, mLevel,
                                mRewardBean.getCouponAmount(), mRewardBean.isFromCouponCenter());
                    } else {
                        NextLevelNavigator.startLevel(GamePlayActivity.this, mLevel,
                                mRewardBean.getRewardAmount(), mRewardBean.getRewardExtra());
                    }
                }

                // Cancel leaves the game: coupon-center sessions finish back to the caller, while
                // others open WithdrawActivity without finishing this page.
                @Override
                public void onCancel() {
                    if (mRewardBean != null && mRewardBean.isFromCouponCenter()) {
                        Map<String, Object> m = new HashMap<>();
                        m.put("event", "go_coupon_center_loss");
                        m.put("level", mLevel);
                        StatRecorder.record("path_idiomhero_game", m);

                        finish();
                    } else {
                        Map<String, Object> m = new HashMap<>();
                        m.put("event", "go_withdraw_click_loss");
                        m.put("level", mLevel);
                        StatRecorder.record("path_idiomhero_game", m);
                        WithdrawActivity.start(GamePlayActivity.this);
                    }
                }
            });
            // The dialog is always built, but shown and the timer paused only if the activity is
            // still alive.
            if (ContextUtil.activityIsAlive(GamePlayActivity.this)) {
                gameFailDialog.show();
                pauseTimer();
            }
            Map<String, Object> m = new HashMap<>();
            m.put("event", "finish_dialog_show");
            m.put("level", mLevel);
            if (mGameManager != null){
                m.put("time", mGameManager.getUsedTime());
                m.put("process", mGameManager.getProcess());
            }else{
                m.put("time", -1);
                m.put("process", -1);
            }
            m.put("isSuccess", 0);
            m.put("source", mRewardBean.isFromCouponCenter() ? "coupon_center" : "homepage");
            StatRecorder.record("path_idiomhero_game", m);

        }
    };

    /**
     * Timestamps for the loading and play-time reports: onCreateTime to onReadyTime is the loading
     * time, and onReadyTime is reset on each resume so onPause reports only the span since then.
     */
    private long onCreateTime = 0;
    private long onReadyTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the loading time includes layout inflation, view setup
        // and level loading.
        onCreateTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);

        // Without the reward bean nothing else can be set up, so the page closes before any view
        // or manager is created.
        mRewardBean = getIntent().getParcelableExtra(EXTRA_DATA);
        if (mRewardBean == null) {
            ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "页面配置有误，请重新进入");
            finish();
            return;
        }

        StatusBarUtil.setTransparentBarWithMarginTop(this, findViewById(com.daltedex.business.R.id.title_bar));
        initView();
        // Built before initGamePlayManager so the handler exists when the target dialog's dismiss
        // calls resumeTimer. A what == 1 message carries the seconds as a Long in obj; ticks
        // arriving after the page is gone are ignored.
        mTimerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    long totalSeconds = (long) msg.obj;
                    if (ContextUtil.activityIsAlive(GamePlayActivity.this) && mTimerTextView != null) {
                        mTimerTextView.setText(TimeFormat.format(totalSeconds));
                    }
                }
                super.handleMessage(msg);
            }
        };
        initGamePlayManager();
        onReadyTime = System.currentTimeMillis();
        RecordGame.loadingTime(onReadyTime - onCreateTime,"idiom_master","成语大侠",0);
        RecordGame.playShow("idiom_master","成语大侠",0);
    }

    /**
     * Shows the manager's remaining seconds at once instead of waiting for the first tick;
     * mGameManager must be non-null.
     */
    private void refreshTimerInfoHandy() {
        long remainSec = mGameManager.getRemainTime();
        if (ContextUtil.activityIsAlive(this) && mTimerTextView != null) {
            mTimerTextView.setText(TimeFormat.format(remainSec));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onReadyTime = System.currentTimeMillis();
        // Restarts only if play was counting before the pause and the timer is not already
        // running.
        if (isNeedCountDown && mTimerHandler != null && mGameManager != null && !mGameManager.isTimerRunning()) {
            mGameManager.startTimer(mTimerHandler);
        }

        GameSessionManager.getInstance().onGameResume();
        // When the reward view has sent the player to withdraw, the coin display is reloaded so a
        // balance changed there shows on return.
        if (rewardView.isGotoWithDraw()) {
            rewardView.refreshCoinInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the timer and drops queued ticks but leaves isNeedCountDown as it is, so onResume
        // can pick the countdown up again.
        if (isNeedCountDown && mTimerHandler != null && mGameManager != null) {
            mGameManager.stopTimer();
            mTimerHandler.removeMessages(1);
        }
        // Reports whole seconds played since the last resume.
        RecordGame.playTime((System.currentTimeMillis()-onReadyTime)/1000,"idiom_master","成语大侠",0);
    }

    /**
     * Marks play as counting and starts the manager's timer unless it already runs; called when a
     * covering dialog closes or the bottom ad fragment resumes.
     */
    private void resumeTimer() {
        isNeedCountDown = true;
        if (mTimerHandler != null && mGameManager != null && !mGameManager.isTimerRunning()) {
            mGameManager.startTimer(mTimerHandler);
        }
    }

    /**
     * Clears the counting flag so onResume won't restart the clock, stops the timer and removes
     * queued ticks so the text stops changing at once.
     */
    private void pauseTimer() {
        isNeedCountDown = false;
        if (mTimerHandler != null && mGameManager != null) {
            mGameManager.stopTimer();
            mTimerHandler.removeMessages(1);
        }

    }

    /**
     * A new intent to this activity replaces the level: the bean, level, views and GameManager are
     * all set up again. setIntent must come first because initView reads the level from
     * getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mRewardBean = getIntent().getParcelableExtra(EXTRA_DATA);
        if (mRewardBean == null) {
            ToastUtil.showMessageInCenter(BaseUtil.getAppContext(), "页面配置有误，请重新进入");
            finish();
            return;
        }
        initView();
        initGamePlayManager();
        rewardView.refreshCoinInfo();
    }

    /**
     * Reads the level, wires views and listeners, and decides whether the bottom ad fragment is
     * shown; it runs again on each onNewIntent.
     */
    private void initView() {
        mLevel = getIntent().getIntExtra(EXTRA_LEVEL, 1);
        // Passing level 5 sets the skin unlock flag in preferences.
        if (mLevel > 5) {
            PrefUtil.setKey("key_skin_unlock", true); // 五关之后解锁皮肤
        }
        // Found before checkShowLeDouTag and showOrHideGuide, which both read it.
        mIvLeDouTag = findViewById(R.id.ivLeDouTag);
        checkShowLeDouTag();
        mGameLand = findViewById(R.id.game_land);
        mAnswerGrid = findViewById(R.id.answer_grid);
        ImageView backButton = findViewById(R.id.back_btn);
        mTimerTextView = findViewById(R.id.level_name);
        mHintProp = findViewById(R.id.hint_prop);
        mHintIconIv = findViewById(R.id.tips_icon_iv);
        mHintCount = findViewById(R.id.hint_count);

        // Starts at zero until refreshTimerInfoHandy shows the level's remaining time.
        mTimerTextView.setText(TimeFormat.format(0));
        mTimerTextView.setFontTextColor(getResources().getColor(R.color.idiom_level_name_start), getResources().getColor(R.color.idiom_level_name_end));
        mTimerTextView.setBorderColor(R.color.idiom_level_name_border);
        mTimerTextView.setVisibility(View.VISIBLE);

        // 后退按钮
        backButton.setOnClickListener(new BackButtonClickListener(this));

        // 使用引导
        mGuideMessage = this.findViewById(R.id.guide_message);
        SpannableString span = new SpannableString("点击\"消\"字，补充成语");
        // The span runs from index 3 up to, not including, 4, so only the one character between
        // the quotes is coloured.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#507DAF")), 3, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mGuideMessage.setText(span);
        showOrHideGuide();

        // 道具
        renderHintProp();
        mHintProp.setOnClickListener(new HintPropClickListener(this));

        // Combo
        mCombCl = findViewById(R.id.combo_container);
        mCombIdiomIv = findViewById(R.id.combo_idiom);
        mCombCountIv = findViewById(R.id.combo_count);
        mProgressBar = findViewById(R.id.combo_progress);

        // The combo views stay hidden until the first nonzero combo count arrives.
        mCombCl.setVisibility(View.GONE);
        mCombCountIv.setVisibility(View.GONE);

        // 皮肤
        ImageView tipsIconIv = findViewById(R.id.tips_icon);
        ImageView skinIconIv = findViewById(R.id.skin_icon);
        LottieAnimationView skinLockIv = findViewById(R.id.skin_lock);


        LottieAnimationView skinIconLottie = findViewById(R.id.skin_icon_lottie);

        // The skin icon, its animation and its lock are all hidden, and the tips icon gets a fixed
        // image.
        skinIconIv.setVisibility(View.GONE);
        skinIconLottie.setVisibility(View.GONE);
        skinLockIv.setVisibility(View.GONE);
        tipsIconIv.setImageResource(R.drawable.idiom_tips_2);
        mHintIconIv.setVisibility(View.VISIBLE);
        // startHintAnimation returns at once when no hints are held.
        startHintAnimation();

        //设置按钮
        findViewById(com.daltedex.permission.R.id.setting_icon).setOnClickListener(new SettingClickListener(this));

        rewardView = findViewById(R.id.v_reward);
        rewardView.bind(mLevel, mRewardBean);

        // The bottom ad fragment is added only when either check allows it, and its timer listener
        // lets it pause and resume the countdown; otherwise its container is hidden.
        if (ZhuitouUtil.canShowZhuiTouAd() || ZhuitouUtil.canShowIdiomBottomStreamAd()) {
            mGameBottomAdFragment = new GameBottomZhuitouAdFragment();
            if (mRewardBean != null) {
                mGameBottomAdFragment.setMode(false, mRewardBean.isFromCouponCenter(), 870100);
            }
            mGameBottomAdFragment.bindTimerListener(mZhuitouTimerListener);
            FragmentSwitcher.showFragment(getSupportFragmentManager(), R.id.frame_bottom_ad, mGameBottomAdFragment);
        } else {
            findViewById(R.id.frame_bottom_ad).setVisibility(View.GONE);
        }

        StatRecorder.recordEvent("path_idiomhero_game","idiomhero_game_show_pv");
        LevelRoundHelper.onLevelShow(mLevel);
    }

    /**
     * Null when no bottom ad is shown; the teardown paths check it before removing the fragment.
     */
    private GameBottomZhuitouAdFragment mGameBottomAdFragment;

    /**
     * Through this listener the bottom ad fragment sets isNeedCountDown and starts or stops the
     * timer.
     */
    private GameBottomZhuitouAdFragment.TimerListener mZhuitouTimerListener = new GameBottomZhuitouAdFragment.TimerListener() {
        @Override
        public void onResume() {
            // 开始计时
            resumeTimer();
        }

        @Override
        public void onPause() {
            // 暂停计时
            pauseTimer();
        }
    };

    /**
     * Builds a new GameManager and binds the board, answer grid, coin dialog and state listener
     * only when loadLevel succeeds. It then starts the session, shows the level's TargetDialog
     * with the timer paused until the dialog is dismissed, and shows the remaining time.
     */
    private void initGamePlayManager() {
        mGameManager = new GameManager(this, mGamePlayEventListener);
        if (mGameManager.loadLevel(mLevel)) {
            mGameManager.bindGameLand(mGameLand);
            mGameManager.bindAnswerGrid(mAnswerGrid);
            mGameManager.bindCoinDialog(getSupportFragmentManager(), mRewardBean.isFromCouponCenter(), showCoinListener);
            mGameManager.setGameStateListener(gamePlayListener);
        }

        GameSessionManager sessionMgr = GameSessionManager.getInstance();
        if (sessionMgr != null) {
            sessionMgr.onGameStart();
        }

        StatRecorder.record(IdiomStatConfig.STAT_PATH, "key_show_game_page", 1);

        if (mGameManager != null) {
            // A dialog left from an earlier setup, as on onNewIntent, is dismissed before a new
            // one replaces it.
            if (mTargetDialog != null) {
                mTargetDialog.dismiss();
            }

            mTargetDialog = new TargetDialog(this, mGameManager.getLevelConfig(), mLevel, mRewardBean);
            mTargetDialog.setOnButtonClickListener(mDialogListener);
            if (ContextUtil.activityIsAlive(this) && mTargetDialog != null) {
                Map<String, Object> m = new HashMap<>();
                m.put("event", "start_dialog_show");
                m.put("game", "idiomhero");
                m.put("misson", mGameManager.getMission());
                // The level's first time limit in milliseconds, e.g. timeLimitSec1 = 90 gives
                // 90000; 0 without a level config.
                m.put("resource", mGameManager.getLevelConfig() != null ? mGameManager.getLevelConfig().timeLimitSec1 * 1000 : 0);
                m.put("level", mLevel);

                m.put("source", mRewardBean.isFromCouponCenter() ? "coupon_center" : "homepage");

                int cnt = PrefUtil.getKeyInt("idiom_game_pass_failed_count", 0);
                // With no stored failures the attempt number is 1.
                m.put("times", cnt > 0 ? cnt + 1 : 1);
                StatRecorder.record("path_game_page", m);
                // The timer is paused here and resumed by the dismiss listener, so the countdown
                // begins only once the target dialog closes.
                mTargetDialog.show();
                pauseTimer();
                mTargetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resumeTimer();
                    }
                });
            }
            refreshTimerInfoHandy();
        }
    }

    /**
     * Each call first cancels the previous progress animation, removing its listeners beforehand
     * because a cancelled ValueAnimator also reports an end, which would reset the combo. A count
     * of 0 hides the combo views; any other count shows them and pops the count image.
     */
    private void updateCombo(int comboCount) {
        if(mProgressBarAnimator !=null){
            mProgressBarAnimator.removeAllUpdateListeners();
            mProgressBarAnimator.removeAllListeners();
            mProgressBarAnimator.cancel();
        }
        if (0 == comboCount) {
            mCombCl.setVisibility(View.GONE);
            mCombCountIv.setVisibility(View.GONE);
        } else {
            mCombCl.setVisibility(View.VISIBLE);
            mCombCountIv.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            AnimationFactory.animateCombo(mCombCountIv);
            // Above level 10 a combo lasts five seconds: the bar fills from 0 to 100 over 5000 ms
            // and, unless the next combo change cancels it, its end calls resetCombo. At level 10
            // and below the bar is hidden and nothing here resets the combo.
            if (mLevel > 10) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBarAnimator = ValueAnimator.ofInt(0, 100);
                mProgressBarAnimator.setDuration(5000);
                mProgressBarAnimator.addUpdateListener(
                        new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int progress = (int) animation.getAnimatedValue();
                                if (mProgressBar != null) {
                                    mProgressBar.setProgress(progress);
                                }
                            }
                        });
                mProgressBarAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(mGameManager != null)mGameManager.resetCombo();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                mProgressBarAnimator.start();
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            // E.g. a count of 7 shows title index 2 and count index 6; counts over 16 fall to
            // default and keep the old images.
            switch (comboCount) {
                case 1:
                    mCombIdiomIv.setImageResource(mComboIdiom[0]);
                    mCombCountIv.setImageResource(mComboCount[0]);
                    break;
                case 2:
                    mCombIdiomIv.setImageResource(mComboIdiom[0]);
                    mCombCountIv.setImageResource(mComboCount[1]);
                    break;
                case 3:
                    mCombIdiomIv.setImageResource(mComboIdiom[1]);
                    mCombCountIv.setImageResource(mComboCount[2]);
                    break;
                case 4:
                    mCombIdiomIv.setImageResource(mComboIdiom[1]);
                    mCombCountIv.setImageResource(mComboCount[3]);
                    break;
                case 5:
                    mCombIdiomIv.setImageResource(mComboIdiom[2]);
                    mCombCountIv.setImageResource(mComboCount[4]);
                    break;
                case 6:
                    mCombIdiomIv.setImageResource(mComboIdiom[2]);
                    mCombCountIv.setImageResource(mComboCount[5]);
                    break;
                case 7:
                    mCombIdiomIv.setImageResource(mComboIdiom[2]);
                    mCombCountIv.setImageResource(mComboCount[6]);
                    break;
                case 8:
                    mCombIdiomIv.setImageResource(mComboIdiom[3]);
                    mCombCountIv.setImageResource(mComboCount[7]);
                    break;
                case 9:
                    mCombIdiomIv.setImageResource(mComboIdiom[3]);
                    mCombCountIv.setImageResource(mComboCount[8]);
                    break;
                case 10:
                    mCombIdiomIv.setImageResource(mComboIdiom[3]);
                    mCombCountIv.setImageResource(mComboCount[9]);
                    break;
                case 11:
                    mCombIdiomIv.setImageResource(mComboIdiom[4]);
                    mCombCountIv.setImageResource(mComboCount[10]);
                    break;
                case 12:
                    mCombIdiomIv.setImageResource(mComboIdiom[4]);
                    mCombCountIv.setImageResource(mComboCount[11]);
                    break;
                case 13:
                    mCombIdiomIv.setImageResource(mComboIdiom[5]);
                    mCombCountIv.setImageResource(mComboCount[12]);
                    break;
                case 14:
                    mCombIdiomIv.setImageResource(mComboIdiom[5]);
                    mCombCountIv.setImageResource(mComboCount[13]);
                    break;
                case 15:
                    mCombIdiomIv.setImageResource(mComboIdiom[5]);
                    mCombCountIv.setImageResource(mComboCount[14]);
                    break;
                case 16:
                    mCombIdiomIv.setImageResource(mComboIdiom[5]);
                    mCombCountIv.setImageResource(mComboCount[15]);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On level 1 the guide text replaces the hint button while the KEY_SHOW_GUIDE_MSG preference
     * is true, its default; every other level shows the hint button and rechecks the tag.
     */
    private void showOrHideGuide() {
        if (mLevel == 1) {
            if (PrefUtil.getKeyBoolean("KEY_SHOW_GUIDE_MSG", true)) {
                mGuideMessage.setVisibility(View.VISIBLE);
                mHintProp.setVisibility(View.GONE);
                mIvLeDouTag.setVisibility(View.INVISIBLE);
            } else {
                mGuideMessage.setVisibility(View.GONE);
                mHintProp.setVisibility(View.VISIBLE);
                checkShowLeDouTag();
            }
        } else {
            mGuideMessage.setVisibility(View.GONE);
            mHintProp.setVisibility(View.VISIBLE);
            checkShowLeDouTag();
        }
    }

    /**
     * Set in initView before any method reads it.
     */
    private ImageView mIvLeDouTag;

    /**
     * The tag is visible only when EzParamUtils.canShowLeDou() allows it and the count under id 1
     * is zero or less; INVISIBLE rather than GONE keeps its layout space.
     */
    private void checkShowLeDouTag() {

        if (EzParamUtils.canShowLeDou()) {
            if (GamePropsCountHelper.getInstance().getCount(1) <= 0) {
                mIvLeDouTag.setVisibility(View.VISIBLE);
            } else {
                mIvLeDouTag.setVisibility(View.INVISIBLE);
            }
        } else {
            mIvLeDouTag.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Shows the count held under id 1, capped at 99 (150 shows "99"), or "+" with the wobble
     * stopped when none are held, then reruns showOrHideGuide so the guide and tag follow the new
     * count.
     */
    final void renderHintProp() {
        int hints = GamePropsCountHelper.getInstance().getCount(1);
        if (mHintCount != null) {
            if (hints <= 0) {
                mHintCount.setText("+");
                stopHintAnimation();
            } else {
                startHintAnimation();
                mHintCount.setText(String.valueOf(Math.min(hints, 99)));
            }
        }
        showOrHideGuide();
    }

    /**
     * Wobbles the hint icon: a 100 ms turn between 6 and −11 degrees about its bottom centre,
     * reversed and repeated to six passes (600 ms), then after a 2-second pause the method calls
     * itself again. It does nothing when no hints are held or an animation is already attached, so
     * repeated calls don't stack.
     */
    private void startHintAnimation() {
        if (GamePropsCountHelper.getInstance().getCount(1) <= 0) {
            return;
        }
        if (mHintIconIv.getAnimation() == null) {
            RotateAnimation rotateAnimation = new RotateAnimation(6, -11,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 1F);
            rotateAnimation.setRepeatCount(5); // 动画的重复次数
            rotateAnimation.setDuration(100);
            rotateAnimation.setRepeatMode(Animation.REVERSE);
            rotateAnimation.setAnimationListener(new AnimationUtil.SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Clearing makes getAnimation() return null so the next call can attach a new
                    // animation.
                    mHintIconIv.clearAnimation();
                    mHintIconIv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The loop ends when the activity is gone or, through the check at the
                            // top, when no hints are left.
                            if (ContextUtil.activityIsAlive(GamePlayActivity.this)) {
                                startHintAnimation();
                            }
                        }
                    }, 2000);
                }
            });
            mHintIconIv.startAnimation(rotateAnimation);
        }

    }

    private void stopHintAnimation() {
        mHintIconIv.clearAnimation();
    }

    /**
     * The countdown is paused while the settings dialog is open and resumed when it is dismissed.
     */
    final void displaySettingDialog() {
        SettingDialog dialog = new SettingDialog(this);
        dialog.show();
        pauseTimer();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                resumeTimer();
            }
        });
    }

    /**
     * Bound in initGamePlayManager: hides the guide text when the manager reports it done and
     * passes combo changes to updateCombo.
     */
    private GameStateListener gamePlayListener = new GameStateListener() {
        @Override
        public void onGuideHide() {
            if (mGuideMessage != null) {
                mGuideMessage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onComboChanged(int comboCount) {
            updateCombo(comboCount);
        }
    };

    /**
     * Passed to GameManager.bindCoinDialog: the timer pauses while the coin dialog shows; on close
     * it resumes, and the coins reload only when the dialog reports a change.
     */
    private GameManager.CoinDialogListener showCoinListener = new GameManager.CoinDialogListener() {
        @Override
        public void onCoinDialogClosed(boolean coinChanged) {
            resumeTimer();
            if (coinChanged) {
                rewardView.refreshCoinInfo();
            }
        }

        @Override
        public void onCoinDialogShow() {
            pauseTimer();
        }
    };

    /**
     * Not calling super keeps the system back key from leaving the page; only the top-left button,
     * through BackButtonClickListener, logs and finishes.
     */
    @Override
    public void onBackPressed() {
        ToastUtil.showMessage(this, "点击左上角返回游戏大厅，放弃本次挑战。");
    }

    /**
     * Releases the manager and nulls it so later listener calls see no manager, destroys the popup
     * ad controller if one was made, and clears pending network subscriptions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGameManager != null) {
            mGameManager.release();
            mGameManager = null;
        }
        if (fullAdControl != null) {
            fullAdControl.destroy();
        }

        if (mSubscription != null) {
            mSubscription.clear();
        }
    }

    /**
     * The bean reply from getBeans and the close of the prop-got dialog can come in either order,
     * and whichever comes second shows the toast. E.g. reply first: status 1 and the amount are
     * stored, then the close toasts them; close first: status 2, then the reply toasts at once.
     */
    private int mBeanAmount;
    // 0: 尚无结果, 1: 乐豆已到账, 2: 道具弹窗已关闭, 等待乐豆到账
    private int mRewardStatus = 0;

    /**
     * Offers hint props when none are held, with the timer paused while open. The left ad adds 1
     * prop under id 1; the right ad adds 3 and also requests the bean reward, each then showing
     * the prop-got dialog.
     */
    final void showPropertyDialog() {
        final PropsDialog propsDialog = PropsDialog.newInstance(1, 870150, 870110);
        propsDialog.setOnActionCallback(new PropsDialog.OnActionCallback() {
            @Override
            public void onClose() {
                resumeTimer();
            }

            @Override
            public void onLeftAdClose() {
                GamePropsCountHelper.getInstance().addCount(1, 101, 1);
                showPropGotDialog(1);
            }

            @Override
            public void onRightAdClose(int couponTag, int ecpm) {
                // The request goes out before the dialog, so its reply may arrive before or after
                // the dialog closes, as mRewardStatus tracks.
                getBeans(2013, couponTag, ecpm, 870110, "daoju");
                GamePropsCountHelper.getInstance().addCount(1, 101, 3);
                showPropGotDialog(3);
            }
        });
        propsDialog.show(getSupportFragmentManager(), "propsDialog");
        pauseTimer();
    }

    /**
     * Resets the amount and status for a new request and stops there unless
     * EzParamUtils.canShowLeDou(); checkShowBeanToast makes the same check, so no toast follows in
     * that case. Success is resultCode 2000 with a result; anything else shows a network error
     * toast.
     */
    private void getBeans(int source, int couponTag, int ecpm, int tu, String position) {
        mBeanAmount = 0;
        mRewardStatus = 0;
        if (!EzParamUtils.canShowLeDou()) {
            return;
        }
        Subscription subscription = ApiSevice.getInstance().receiveBeans(source,
                tu, couponTag, ecpm,
                "idiom_master", position, new ApiSevice.ObserverCallBack<BaseResponse<BeanInfo>>() {
                    @Override
                    public void onNext(BaseResponse<BeanInfo> baseResponse) {
                        if (baseResponse != null &&
                                baseResponse.resultCode == 2000 &&
                                baseResponse.result != null) {
                            mBeanAmount = baseResponse.result.amount;
                            // Status 0 means the dialog is still open, so the amount waits for
                            // checkShowBeanToast; status 2 means it already closed, so the toast
                            // shows now and the amount is zeroed so it is not shown twice.
                            if (mRewardStatus == 0) {
                                mRewardStatus = 1;
                            } else if (mRewardStatus == 2) {
                                if (mBeanAmount > 0) {
                                    BeanUtil.toast(GamePlayActivity.this, String.format("%d乐豆", mBeanAmount));
                                    mBeanAmount = 0;
                                }
                            }
                        } else {
                            ToastUtil.showMessage(GamePlayActivity.this, "网络异常，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtil.showMessage(GamePlayActivity.this, "网络异常，请稍后重试");
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * On close it redraws the hint button, resumes the timer and, for the three-prop reward,
     * settles the bean toast.
     */
    private void showPropGotDialog(final int count) {
        StatRecorder.recordEvent("path_idiomhero_game", "prop_get_dialog_show");
        PropsGotDialog dialog = PropsGotDialog.newInstance(1, count);
        dialog.setOnActionCallback(new PropsGotDialog.OnActionCallback() {
            @Override
            public void onClose() {
                renderHintProp();
                resumeTimer();
                checkShowBeanToast(count);
            }
        });
        dialog.show(getSupportFragmentManager(), "propGetDialog");
    }

    /**
     * Only the three-prop path requested beans, so other counts are ignored. Status 0 means no
     * reply yet, so it is marked 2 for the reply to toast; status 1 means the reply came first, so
     * the stored amount is toasted now and zeroed.
     */
    private void checkShowBeanToast(int count) {
        if (EzParamUtils.canShowLeDou() && count == 3) {
            if (mRewardStatus == 0) {
                mRewardStatus = 2;
            } else if (mRewardStatus == 1) {
                if (mBeanAmount > 0) {
                    BeanUtil.toast(GamePlayActivity.this, mBeanAmount);
                    mBeanAmount = 0;
                }
            }
        }
    }

    /**
     * Also rerun by the retry button of showErrorDialog.
     */
    private void showPassDialog() {
        if (mRewardBean == null) {
            finish();
        }

        // Coupon-center sessions confirm the pass with the server before any reward. All other
        // sessions report the pass and claim its reward, then show the pass reward dialog.
        if (mRewardBean.isFromCouponCenter()) {
            finishLevelNotReward(mLevel);
            return;
        }
        finishLevelWithReward(mLevel);
    }

    /**
     * Reports a home-page pass and claims its reward. The pass dialog shows the coins paid; a
     * failed claim shows no reward but the error dialog, as the coupon-center path does.
     */
    private void finishLevelWithReward(int level) {
        showLoading();
        Subscription subscription = ApiSevice.getInstance().finishLevelWithReward(level, "idiom_master",
                new ApiSevice.ObserverCallBack<BaseResponse<FinishFightResult>>() {
                    @Override
                    public void onNext(BaseResponse<FinishFightResult> response) {
                        // A reply that arrives after the page is gone is dropped without touching
                        // any view.
                        if (!ContextUtil.activityIsAlive(GamePlayActivity.this)) {
                            return;
                        }
                        dismissLoading();
                        // Success needs resultCode 2000 and a result; anything else shows the
                        // error dialog, whose retry repeats the whole pass step.
                        if (response.resultCode != 2000 || response.result == null) {
                            showErrorDialog(level);
                            return;
                        }
                        rewardView.refreshCoinInfo();
                        // the home page shows the new coins and opens the next level when it is back
                        RxBus.getIns().post(new BenefitTabNeedRefreshEvent());
                        // The dialog's next and back choices are handled by showRedPacketDialog.
                        showRedPacketDialog(new PassRewardDialog(GamePlayActivity.this, level, mRewardBean, response.result));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissLoading();
                        showErrorDialog(level);
                    }
                });
        if (mSubscription != null) {
            mSubscription.add(subscription);
        }
    }

    /**
     * Fetches the lucky-coin amount before the next level. An error, a non-2000 code or a missing
     * result falls back to 1800 coins with no coupon, so the dialog always appears.
     */
    private void getRewardInfo(RewardParams rewardParams) {
        showLoading();
        Subscription subscription = ApiSevice.getInstance().getRewardInfo(
                "lucky_coins", new ApiSevice.ObserverCallBack<BaseResponse<SendCoins>>() {
                    @Override
                    public void onNext(BaseResponse<SendCoins> baseResponse) {
                        dismissLoading();
                        if (baseResponse != null && baseResponse.resultCode == 2000 && baseResponse.result != null) {
                            startLuckyCoinDialog(baseResponse.result.coins, rewardParams, baseResponse.result.hasCoupon);
                        } else {
                            startLuckyCoinDialog(1800, rewardParams, false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissLoading();
                        startLuckyCoinDialog(1800, rewardParams, false);
                    }
                });
        if (mSubscription != null) {
            mSubscription.add(subscription);
        }
    }

    /**
     * Closing and claiming both start the next level with the same reward settings.
     */
    private void startLuckyCoinDialog(int coins, RewardParams rewardParams, boolean hasCoupon) {
        LuckyCoinDialog.show(coins, "idiomhero", 870150, 870110, true, hasCoupon, getSupportFragmentManager(), new LuckyCoinDialog.OnActionListener() {
            @Override
            public void onClosed() {
                NextLevelNavigator.startLevel(GamePlayActivity.this, mLevel + 1, rewardParams.rewardAmount, rewardParams.rewardExtra);
            }

            @Override
            public void onGetSendCoins() {
                NextLevelNavigator.startLevel(GamePlayActivity.this, mLevel + 1, rewardParams.rewardAmount, rewardParams.rewardExtra);
            }
        });
    }

    /**
     * Created the first time a popup ad is due and destroyed in onDestroy.
     */
    private FullAdControlManager fullAdControl;
    // The reward settings of the pass whose popup ad shows; the ad's listener, made once, reads them.
    private RewardParams mPopupRewardParams;

    /**
     * Shared by both pass paths. Next with null params closes the page; otherwise the board,
     * bottom ad, manager and subscriptions are torn down first. Coupon sessions then go to the
     * next coupon level only with a positive coupon amount, and otherwise show the coupon-limit
     * dialog; other sessions go on through a popup ad, the lucky-coin dialog or directly. Back
     * closes the page.
     */
    public void showRedPacketDialog(RewardDialog dialog) {
        dialog.setOnClickListener(new DialogOnClickListener() {
            @Override
            public void onNext(Object o) {
                RewardParams rewardParams = (RewardParams) o;
                if (rewardParams == null) {
                    finish();
                    return;
                }

                if (mGameLand != null) {
                    mGameLand.removeAllViews();
                }

                if (mGameBottomAdFragment != null) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(mGameBottomAdFragment);
                    transaction.commitAllowingStateLoss();
                }

                if (mGameManager != null) {
                    mGameManager.release();
                }

                // clear() rather than unsubscribe() keeps the composite usable, since
                // getRewardInfo adds a new subscription after this.
                if (mSubscription != null) {
                    mSubscription.clear();
                }

                if (rewardParams.fromCouponCenter) {
                    // E.g. a couponAmount of 0 shows the limit dialog, whose button closes the
                    // page instead of opening the next level.
                    if (rewardParams.couponAmount > 0) {
                        NextLevelNavigator.startCouponLevel(GamePlayActivity.this, mLevel + 1, rewardParams.couponAmount, rewardParams.fromCouponCenter);
                    } else {
                        Map<String, Object> m = new HashMap<>();
                        m.put("event", "withdraw_coupon_limit_show");
                        m.put("game", "idiomhero");
                        StatRecorder.record("path_withdraw_coupon_limit", m);
                        BaseDialog dialog = new GamePassCouponLimitDialog(GamePlayActivity.this);
                        dialog.setOnClickListener(new DialogOnClickListener() {
                            @Override
                            public void onNext(Object o) {
                                Map<String, Object> m = new HashMap<>();
                                m.put("event", "back_coupon_center_click");
                                m.put("game", "idiomhero");
                                StatRecorder.record("path_withdraw_coupon_limit", m);
                                finish();
                            }

                            @Override
                            public void onBack() {
                            }
                        });
                        dialog.show();
                    }
                    return;
                }

                Map<String, Object> m = new HashMap<>();
                m.put("event", "finish_dialog_btn_click");
                m.put("isSuccess", 1);
                m.put("level", mLevel);
                StatRecorder.record("path_idiomhero_game", m);

                TLog.i(TAG, "level = " + mLevel);
                // Checked in order: a popup ad, then the lucky-coin dialog when
                // LuckyCoinUtil.isIntervalShow allows it for the next level, then going straight
                // on; each ends by starting level mLevel + 1.
                if (FullAdControlManager.isShowPopupAd(mLevel, rewardParams.popupAdConfig)) {
                    // Created only on first use; later calls reuse it with its original listener,
                    // which goes on with the reward settings of the pass that shows the ad.
                    if (fullAdControl == null) {
                        fullAdControl = new FullAdControlManager(GamePlayActivity.this, new RewardPopListener() {
                            @Override
                            public void onAdClose(List<Object> list) {
                                NextLevelNavigator.startLevel(GamePlayActivity.this, mLevel + 1, mPopupRewardParams.rewardAmount, mPopupRewardParams.rewardExtra);
                            }

                            @Override
                            public void onFetchAdFailed() {
                                NextLevelNavigator.startLevel(GamePlayActivity.this, mLevel + 1, mPopupRewardParams.rewardAmount, mPopupRewardParams.rewardExtra);
                            }
                        },870150);
                    }

                    // Set before showPopupAd because the listener reads this field, not a captured
                    // value.
                    mPopupRewardParams = rewardParams;
                    fullAdControl.showPopupAd();
                } else if (LuckyCoinUtil.isIntervalShow(mLevel + 1)) {
                    getRewardInfo(rewardParams);
                } else {
                    NextLevelNavigator.startLevel(GamePlayActivity.this, mLevel + 1, rewardParams.rewardAmount, rewardParams.rewardExtra);
                }
            }

            @Override
            public void onBack() {
                GamePlayActivity.this.finish();
            }
        });

        // Not shown if the activity died while the request ran.
        if (ContextUtil.activityIsAlive(this)) {
            dialog.show();
        }
    }

    /**
     * One AdLoadingDialog is made on first use and reused after that.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new AdLoadingDialog(this);
        }
        mLoadingDialog.showLoading();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoading();
        }
    }

    /**
     * Asks LevelApiService to confirm a coupon-center pass. A reply counts only with code 2000,
     * data present and passed true; anything else, or an error, shows the retry dialog. A
     * confirmed pass shows the red packet dialog unless the server reports the coupon limit
     * reached, in which case the limit dialog's button closes the page.
     */
    private void finishLevelNotReward(int level) {
        showLoading();
        Subscription subscription = LevelApiService.getInstance().finishLevel(level, new LevelApiService.LevelCallback<NetResponse<PassResult>>() {
            @Override
            public void onNext(NetResponse<PassResult> response) {
                if (!ContextUtil.activityIsAlive(GamePlayActivity.this)) {
                    return;
                }
                dismissLoading();
                if (response.code != 2000 || response.data == null || !response.data.passed) {
                    showErrorDialog(level);
                    return;
                }
                RewardParams params = new RewardParams();
                // Both coupon fields start as the bean's coupon amount.
                params.couponTotal = mRewardBean.getCouponAmount();
                params.couponAmount = mRewardBean.getCouponAmount();
                params.fromCouponCenter = mRewardBean.isFromCouponCenter();
                if (!response.data.couponLimitReached) {
                    Map<String, Object> m = new HashMap<>();
                    m.put("event", "red_pocket_show");
                    m.put("from", "coupon_center");
                    m.put("source", "idiomhero");
                    StatRecorder.record("path_red_pocket", m);

                    RedPacketDialog dialog = new RedPacketDialog(GamePlayActivity.this, mLevel, params);
                    showRedPacketDialog(dialog);
                } else {
                    Map<String, Object> m = new HashMap<>();
                    m.put("event", "withdraw_coupon_limit_show");
                    m.put("game", "idiomhero");
                    StatRecorder.record("path_withdraw_coupon_limit", m);

                    BaseDialog dialog = new GamePassCouponLimitDialog(GamePlayActivity.this);
                    dialog.setOnClickListener(new DialogOnClickListener() {
                        @Override
                        public void onNext(Object o) {
                            Map<String, Object> m = new HashMap<>();
                            m.put("event", "back_coupon_center_click");
                            m.put("game", "idiomhero");
                            StatRecorder.record("path_withdraw_coupon_limit", m);
                            finish();
                        }

                        @Override
                        public void onBack() {

                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                dismissLoading();
                showErrorDialog(level);
            }
        });
        if (mSubscription != null) {
            mSubscription.add(subscription);
        }
    }

    /**
     * Retry reruns showPassDialog, which picks the same server call again; dismissing closes the
     * page.
     */
    private void showErrorDialog(int level) {
        GamePassNetWorkErrorDialog dialog = new GamePassNetWorkErrorDialog(GamePlayActivity.this, new GamePassNetWorkErrorDialog.NetWorkListener() {
            @Override
            public void retry() {
                showPassDialog();
            }

            @Override
            public void dismiss() {
                finish();
            }
        });
        dialog.show();
    }

}
