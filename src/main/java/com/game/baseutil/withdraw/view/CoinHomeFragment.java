/*
 * A fragment that shows the user's coin balance, its cash equivalent, daily and total coins, and a
 * history list. It opens the withdraw screen when the button is tapped. The data comes in through
 * arguments set by newInstance and is drawn in onViewCreated. Later updates come through refresh,
 * which also reloads the history view.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.baseutil.withdraw.MoneyFormatter;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.baseutil.withdraw.model.PropertyInfoResult;
import com.game.matrix_crazygame.alpha.R;

public class CoinHomeFragment extends Fragment implements View.OnClickListener {
    private static final String EXTRA_USER_DATA = "extra_user_data";

    private PropertyInfoResult mPropertyData;

    private TextView coinAmountTv, coinToCashAmountTv, myDailyAmountTv, totalCoinAmountTv;
    private View mWithdrawBtn;
    private PropertyHistoryRecyclerView mHistoryView;

    private static final String TAG = "withdraw";

    /**
     * The data is stored as a Serializable argument so onViewCreated can read it back.
     */
    public static CoinHomeFragment newInstance(PropertyInfoResult data) {
        CoinHomeFragment fragment = new CoinHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_USER_DATA, data);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coin_home_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWithdrawBtn = view.findViewById(R.id.withdraw_btn);
        mWithdrawBtn.setOnClickListener(this);

        coinAmountTv = view.findViewById(R.id.coin_amount_tv);
        coinToCashAmountTv = view.findViewById(R.id.coin_cash_tv);
        myDailyAmountTv = view.findViewById(R.id.daily_coin_amount_tv);
        totalCoinAmountTv = view.findViewById(R.id.total_coin_amount_tv);
        mHistoryView = view.findViewById(R.id.recycler);

        // getArguments is not null-checked, so the fragment must be built through newInstance.
        refresh((PropertyInfoResult) getArguments().getSerializable(EXTRA_USER_DATA));
    }

    /**
     * This may only be called after onViewCreated, because it writes to the text views assigned
     * there. data must not be null, since its fields are read directly.
     */
    public void refresh(PropertyInfoResult data) {
        mPropertyData = data;
        TLog.i(TAG, String.valueOf(mPropertyData));
        coinAmountTv.setText(String.valueOf(mPropertyData.coin));
        // The red package value is formatted by MoneyFormatter and shown as an approximate yuan
        // amount, prefixed with ≈.
        coinToCashAmountTv.setText(String.format("≈%s元", MoneyFormatter.formatRedPackage(mPropertyData.redPackage)));
        myDailyAmountTv.setText(String.valueOf(mPropertyData.dailyCoins));
        totalCoinAmountTv.setText(String.valueOf(mPropertyData.allCoins));

        mHistoryView.refresh();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are ignored, so one burst of taps opens the withdraw
        // screen only once.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.withdraw_btn) {
            WithdrawActivity.start(getContext());
            // The event is recorded only after the withdraw screen has been started.
            StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_button_click");
        }
    }
}
