/*
 * Shows the reward for a level together with the player's total cash and avatar, and opens the
 * withdraw screen when that image is tapped. bind fills in the reward part. Every attach to a
 * window calls refreshCoinInfo, which fetches the user profile and fills in the avatar and total.
 * The request is held in a CompositeSubscription that is cleared on detach, so no response is
 * handled after the view has left the window. isGotoWithDraw records whether the user tapped
 * through to withdraw since the last refresh.
 */
package com.game.idiomhero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.util.ContextUtil;
import com.daltedex.module_pixelpaint.util.DimentionUtil;
import com.daltedex.smartdialer.gamecenter.model.UserProfile;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.idiomhero.model.GameRewardBean;
import com.game.idiomhero.net.LevelApiService;
import com.game.idiomhero.net.NetResponse;
import com.game.idiomhero.util.AmountFormatter;
import com.game.matrix_crazygame.alpha.R;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class RewardDetailView extends ConstraintLayout {
    private TextView tvLevel;
    private TextView tvCoin;

    private ImageView ivAvatar;
    private TextView tvTotalCoin;

    private Context mContext;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public RewardDetailView(Context context) {
        this(context, null);
    }

    public RewardDetailView(Context context, AttributeSet attrs) {
        // Every constructor ends up in the three-argument one, so init always runs.
        this(context, attrs, -1);
    }

    public RewardDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private ImageView ivCoin;

    private void init(Context context) {
        // The layout has to be inflated into this view before any of the findViewById lookups.
        inflate(context, R.layout.view_reward_detail, this);
        mContext = context;
        tvCoin = findViewById(R.id.tv_coin);
        ivCoin = findViewById(R.id.iv_coin);
        tvLevel = findViewById(R.id.tv_level);
        findViewById(R.id.iv_total_coin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawActivity.start(v.getContext());
                // Set after the tap and cleared at the start of each refreshCoinInfo, so
                // isGotoWithDraw() tells whether the user went to withdraw since then.
                isGotoWithDraw = true;
                //统计
                Map<String, Object> data = new HashMap<>();
                data.put("event", "withdraw_cash_button_click");
                data.put("game", "idiomhero");
                StatRecorder.record("path_game_page", data);
            }
        });
        tvTotalCoin = findViewById(R.id.tv_total_coin);
        // The same view that handles the withdraw tap also shows the loaded avatar.
        ivAvatar = findViewById(R.id.iv_total_coin);
    }

    boolean isGotoWithDraw = false;

    public void bind(int level, GameRewardBean bean) {
        if (bean == null) {
            return;
        }
        // For level 3 this gives two lines: "第3关" and "奖励".
        tvLevel.setText(String.format("第%s关\n奖励", level));
        // A coupon is checked first, then a red packet; any other reward shows the raw amount as
        // coins.
        if (bean.isCoupon()) {
            ivCoin.setImageResource(R.drawable.ic_reward_coupon);
            tvCoin.setText(String.format("提现券+%s", bean.getCouponCount()));
        } else if (bean.isRedPacket()) {
            ivCoin.setImageResource(R.drawable.ic_reward_red_packet);
            tvCoin.setText(String.format("%s元", AmountFormatter.format(bean.getAmount())));
        } else {
            ivCoin.setImageResource(R.drawable.ic_reward_coin);
            tvCoin.setText(String.format("%s", bean.getAmount()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshCoinInfo();
    }

    public boolean isGotoWithDraw() {
        return isGotoWithDraw;
    }

    public void refreshCoinInfo() {
        isGotoWithDraw = false;
        // Adding the request to the composite lets onDetachedFromWindow cancel it.
        mCompositeSubscription.add(LevelApiService.getInstance().getUserProfile(new LevelApiService.LevelCallback<NetResponse<UserProfile>>() {
            @Override
            public void onNext(NetResponse<UserProfile> response) {
                handleResponse(response);
            }

            public void handleResponse(NetResponse<UserProfile> responseMsg) {
                // The response is ignored once the activity is gone, because the view's context
                // would no longer be usable.
                if (!ContextUtil.activityIsAlive(mContext)) {
                    return;
                }
                // Any code other than 2000, or a missing body, shows a busy toast.
                if (responseMsg == null || responseMsg.code != 2000 || responseMsg.data == null) {
                    ToastUtil.showMessage(mContext, "服务器繁忙，请稍后重试");
                } else {
                    Glide.with(getContext()).load(responseMsg.data.profilePic)
                            .transform(new RoundedCorners(DimentionUtil.dp2px(15)))
                            .dontAnimate()
                            .placeholder(R.drawable.icon_default_head)
                            .error(R.drawable.icon_default_head)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(ivAvatar);
                    // cash is multiplied by 100 before formatting, but the cap compares cash
                    // itself. With cash 10001 the text is "100元+"; with cash 10000 the formatter
                    // receives 1000000.
                    int coins = responseMsg.data.cash * 100;
                    if (responseMsg.data.cash > 10000) {
                        tvTotalCoin.setText("100元+");
                    } else {
                        tvTotalCoin.setText(String.format("%s元", AmountFormatter.format(coins)));
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                // Uses the application context, so this toast does not depend on the view's
                // activity.
                ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常，请稍后重试");
            }
        }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear() unsubscribes every pending request but leaves the composite usable, so a later
        // attach can add new ones.
        mCompositeSubscription.clear();
    }

}
