/*
 * Shows the welfare page and keeps it current. onViewCreated wires the lists and buttons,
 * subscribes to two RxBus events and to account changes, and then asks for all page sections plus
 * the bottom delegate's info. Sign-in, sign-out and a pending back-refresh at resume repeat that
 * same pair of fetches. Each answer updates only the sections it carries. mSubscriptions holds
 * every request and bus subscription made here, and onDestroyView releases it together with the
 * account listener, the delegate and the shared DialogManager.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.pref.UserPref;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.smartdialer.framework.fragment.BasicFragment;
import com.daltedex.smartdialer.gamecenter.activity.AssetDetailsActivity;
import com.daltedex.smartdialer.gamecenter.model.BenefitPageData;
import com.daltedex.smartdialer.gamecenter.model.BenefitTabNeedRefreshEvent;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.gamecenter.sign.model.ShowCalendarEvent;
import com.daltedex.smartdialer.gamecenter.util.CalendarReminderManager;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.gamecenter.util.MemberUtil;
import com.daltedex.smartdialer.gamecenter.view.adapter.BenefitTaskAdapter;
import com.daltedex.smartdialer.gamecenter.view.delegate.BenefitBottomDelegateNew;
import com.daltedex.smartdialer.home.HomeActivity;
import com.daltedex.smartdialer.home.mine.UserInfoHolder;
import com.daltedex.smartdialer.home.recommend.bean.RecommendGame;
import com.daltedex.smartdialer.login.LoginCheckOnClickListener;
import com.daltedex.smartdialer.personal.PersonalInfoActivity;
import com.game.baseutil.withdraw.CashHistoryActivity;
import com.game.baseutil.withdraw.CoinHomeActivity;
import com.game.baseutil.withdraw.view.WithdrawCouponActivity;
import com.game.matrix_crazygame.alpha.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The welfare page: the user's coins, the game list, the task rows and the bottom entries. The
 * first answer queues the new-user guides, one at a time through DialogManager.
 */
public class BenefitCenterFragmentNew extends BasicFragment {
    /**
     * Section keys sent to pageData; every reload in this class passes all three.
     */
    private static final String[] ALL = {"user_info", "game_list", "tasks"};

    /**
     * Shared with the bottom delegate. clear() unsubscribes everything but leaves the composite
     * usable, so a view created again can add new subscriptions.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    private final BenefitTaskAdapter mTaskAdapter = new BenefitTaskAdapter();
    private final GameAdapter mGameAdapter = new GameAdapter();
    private BenefitBottomDelegateNew mDelegate;
    private TextView mTvCoins;
    /**
     * Taken from each answer that carries user info, and passed to the task adapter and the rule
     * dialog.
     */
    private boolean mNewUser;
    /**
     * Set by a BenefitTabNeedRefreshEvent or by setBackRefresh, and used up once in onResume.
     */
    private boolean mBackRefresh;
    /**
     * Never reset, so the guides are queued at most once per fragment instance, even if the view
     * is created again.
     */
    private boolean mGuidesQueued;
    /** A sign-in or sign-out changes whose figures the page shows. */
    private final IAccountListener mAccountListener = new IAccountListener() {
        // loginFrom is ignored; the page reloads all sections and the delegate's info.
        @Override
        public void onLoginSuccess(String loginFrom) {
            fetchData(ALL);
            mDelegate.fetchInfo();
        }

        // validateCookie runs on the io scheduler. Its result is not checked, and the reload
        // always goes through onLoginSuccess(null) on the main thread.
        @Override
        public void onLogoutSuccess(boolean isKickoff) {
            // signed out, the page shows a visitor's figures, as on a start without a cookie
            mSubscriptions.add(Observable.fromCallable(AccountUtil::validateCookie)
                    .subscribeOn(BackgroundExecutor.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(valid -> onLoginSuccess(null)));
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_benefit_center_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvCoins = view.findViewById(R.id.tv_user_coins);
        RecyclerView rvTasks = view.findViewById(R.id.rv_tasks);
        rvTasks.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTasks.setAdapter(mTaskAdapter);
        RecyclerView rvGames = view.findViewById(R.id.rv_games);
        rvGames.setLayoutManager(new LinearLayoutManager(getContext()));
        rvGames.setAdapter(mGameAdapter);
        // mNewUser is read at click time, so the dialog uses the value from the latest answer.
        view.findViewById(R.id.tv_task_rule).setOnClickListener(v -> new BenefitTaskRuleDialog(v.getContext(), mNewUser).show());
        view.findViewById(R.id.tv_asset_details).setOnClickListener(new LoginCheckOnClickListener() {
            @Override
            public void doClick(@Nullable View v) {
                AssetDetailsActivity.start(requireContext());
            }
        });
        bindMineRow(view);
        // The delegate must exist before the subscriptions, listener and fetches below, because
        // their callbacks and onResume call mDelegate.
        mDelegate = new BenefitBottomDelegateNew(view, this, mSubscriptions);
        // This only flags the refresh. The reload waits for the next onResume, not the moment of
        // the event.
        mSubscriptions.add(RxBus.getIns().toObservable(BenefitTabNeedRefreshEvent.class).subscribe(e -> mBackRefresh = true));
        mSubscriptions.add(RxBus.getIns().toObservable(ShowCalendarEvent.class).subscribe(e -> showCalendarReminder()));
        // Paired with unregisterListener in onDestroyView, so account changes reach the page only
        // while its view exists.
        AccountUtil.registerListener(mAccountListener);
        // This is the first load; its answer queues the guides if it carries both user info and
        // games.
        fetchData(ALL);
        mDelegate.fetchInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate resumes on every resume, before any pending reload.
        mDelegate.resume();
        if (mBackRefresh) {
            // The flag is cleared before fetching, so one event causes one reload.
            mBackRefresh = false;
            fetchData(ALL);
            mDelegate.fetchInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listener, delegate and subscriptions are released together, so no later callback touches
        // the views of the destroyed layout.
        AccountUtil.unregisterListener(mAccountListener);
        mDelegate.onDestroy();
        mSubscriptions.clear();
        DialogManager.getInstance().clear();
    }

    /**
     * Lets the host ask for a full reload at the next onResume, or cancel a pending one with
     * false.
     */
    public void setBackRefresh(boolean backRefresh) {
        mBackRefresh = backRefresh;
    }

    /**
     * Sends the given keys. Each non-null section in the answer replaces what the page shows, so a
     * section missing from the answer keeps its old content. Errors are ignored, and the page
     * keeps its previous content.
     */
    public void fetchData(String[] keys) {
        mSubscriptions.add(NetApiManager.getInstance().pageData(keys, new NetApiManager.ObserverCallBack<BaseResponse<BenefitPageData>>() {
            @Override
            public void onNext(BaseResponse<BenefitPageData> response) {
                // Only an answer with resultCode 2000 and a result is used. Nothing is applied
                // once the view is gone, because mTvCoins belongs to that view.
                if (response.resultCode != 2000 || response.result == null || getView() == null) {
                    return;
                }
                BenefitPageData data = response.result;
                if (data.userInfo != null) {
                    // newUser is read only from an answer with userInfo. It is set before the
                    // tasks below, so setTasks sees this answer's value.
                    mNewUser = data.newUser;
                    UserInfoHolder.set(data.userInfo);
                    // For example, coins 1500 shows as "金币 1500".
                    mTvCoins.setText(String.format("金币 %d", data.userInfo.coins));
                }
                if (data.gameList != null) {
                    mGameAdapter.setGames(data.gameList);
                }
                if (data.tasks != null) {
                    mTaskAdapter.setTasks(data.tasks, mNewUser);
                }
                // Needs both sections, because the guides read the first game and the user's
                // coins, coupons and beans. An answer carrying only tasks leaves the guides for a
                // later answer.
                if (!mGuidesQueued && data.userInfo != null && data.gameList != null) {
                    mGuidesQueued = true;
                    queueGuides(data);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        }));
    }

    /**
     * Each guide shows once, in this order; a guide already seen is skipped.
     */
    private void queueGuides(BenefitPageData data) {
        // The child fragment manager ties the guide dialogs to this fragment.
        FragmentManager fm = getChildFragmentManager();
        DialogManager dm = DialogManager.getInstance();
        // The first listed game feeds guides 1 and 3. With an empty list, guide 1 gets an empty
        // title and code, and guide 3 is not queued.
        RecommendGame game = data.gameList.isEmpty() ? null : data.gameList.get(0);
        if (!PrefUtil.getKeyBoolean("show_new_guide_step_1", false)) {
            // Each guide is queued as a lambda, so its dialog is built only when DialogManager
            // runs it, using the game and data captured here.
            dm.enqueue(() -> NewGuideStep1Fragment.newInstance(game == null ? "" : game.apkTitle,
                    game == null ? "" : game.code).show(fm, "guide_1"));
        }
        if (!PrefUtil.getKeyBoolean("show_new_guide_step_2", false)) {
            // Coupons above zero choose NewGuideStep2Fragment with the coins and the unlock-bean
            // flag; zero or fewer choose NewGuideStepNcFragment. Both use the tag guide_2.
            dm.enqueue(() -> (data.userInfo.coupons > 0
                    ? NewGuideStep2Fragment.newInstance(data.userInfo.coins, UserInfoHolder.isUnlockBean())
                    : NewGuideStepNcFragment.newInstance()).show(fm, "guide_2"));
        }
        if (game != null && !PrefUtil.getKeyBoolean("show_new_guide_step_recommend", false)) {
            dm.enqueue(() -> NewGuideStep3Fragment.Companion.newInstance(game).show(fm, "guide_3"));
        }
        // This flag is read from UserPref; the others are read from PrefUtil.
        if (!UserPref.getKeyBoolean("show_guide_step_4", false)) {
            dm.enqueue(() -> NewGuideStep4Fragment.Companion.newInstance().show(fm, "guide_4"));
        }
        // Unlike the guides above, this one is queued when its flag is true.
        if (PrefUtil.getKeyBoolean(NewBeanGuideFragment.KEY_NEED_SHOW_UNLOCK_BEAN_GUIDE, false)) {
            dm.enqueue(() -> NewBeanGuideFragment.newInstance(data.userInfo.coins, data.userInfo.coupons,
                    data.userInfo.beans).show(fm, "bean_guide"));
        }
        // Queued only when the server's member level is above MemberUtil's current level. For
        // example, 3 against 2 queues the dialog, while 2 against 2 does not.
        if (data.memberInfo != null && data.memberInfo.memberLevel > MemberUtil.getCurLevel()) {
            dm.enqueue(() -> BeanLevelUpgradeDialog.newInstance(data.memberInfo).show(fm, "level_upgrade"));
        }
    }

    /** After a sign-in: the reminder to come back and sign tomorrow. */
    private void showCalendarReminder() {
        // Skipped while the fragment has no activity, since the dialog needs one.
        if (getActivity() != null) {
            CalendarReminderManager.getInstance().showCalendarDialog(getActivity(), "0.3", "daily_bonus");
        }
    }

    /** The 我的 row: profile, wallet, withdraw coupons and cash records; the wallet checks the login itself, the others here. */
    private void bindMineRow(View view) {
        view.findViewById(R.id.tv_mine_profile).setOnClickListener(new LoginCheckOnClickListener() {
            @Override
            public void doClick(@Nullable View v) {
                // The profile is fetched before its page opens. An answer other than 2000 with a
                // result shows the service toast, and a failed request shows the network toast.
                mSubscriptions.add(NetHandler.createService(GameCenterService.class).getUserProfile(AccountUtil.getAuthToken(), "v8")
                        .subscribeOn(BackgroundExecutor.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response != null && response.resultCode == 2000 && response.result != null) {
                                PersonalInfoActivity.start(requireContext(), response.result);
                            } else {
                                ToastUtil.showMessageInCenter(getContext(), "服务异常，请稍候重试～");
                            }
                        }, e -> ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～")));
            }
        });
        view.findViewById(R.id.tv_mine_cash).setOnClickListener(v -> CoinHomeActivity.start(requireContext()));
        view.findViewById(R.id.tv_mine_coupon).setOnClickListener(new LoginCheckOnClickListener() {
            @Override
            public void doClick(@Nullable View v) {
                WithdrawCouponActivity.start(requireContext());
            }
        });
        view.findViewById(R.id.tv_mine_cash_history).setOnClickListener(new LoginCheckOnClickListener() {
            @Override
            public void doClick(@Nullable View v) {
                CashHistoryActivity.start(requireContext());
            }
        });
    }

    /**
     * Lists games by title. A tap hands the cell to HomeActivity.clickGame with the source
     * welfare, and does nothing under any other activity.
     */
    private class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<GameBodyCell> mGames = new ArrayList<>();

        void setGames(List<? extends GameBodyCell> games) {
            // The games are copied into the adapter's own list, so later changes to the caller's
            // list do not reach it. notifyDataSetChanged then redraws every row.
            mGames.clear();
            mGames.addAll(games);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welfare_game, parent, false);
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GameBodyCell cell = mGames.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_game_name)).setText(cell.apkTitle);
            holder.itemView.setOnClickListener(v -> {
                // The activity is looked up at tap time, not at bind time.
                FragmentActivity activity = getActivity();
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).clickGame(cell, "welfare", "福利");
                }
            });
        }

        @Override
        public int getItemCount() {
            return mGames.size();
        }
    }
}
