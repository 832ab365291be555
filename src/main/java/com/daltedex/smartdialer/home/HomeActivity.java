package com.daltedex.smartdialer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.gamecenter.fragment.BenefitCenterFragmentNew;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.home.recommend.RecentPlay;
import com.daltedex.smartdialer.home.recommend.bean.RecommendGame;
import com.game.idiomhero.util.NextLevelNavigator;
import com.game.matrix_crazygame.alpha.R;

import engine.GameEngineActivity;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The home screen that the launcher opens; it hosts the welfare page.
 */
public class HomeActivity extends AppCompatActivity {
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState == null) {
            // Without a cookie the user is first made a visitor (off the main thread), so that the
            // page's fetches carry a token.
            mSubscriptions.add(Observable.fromCallable(AccountUtil::validateCookie)
                    .subscribeOn(BackgroundExecutor.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(valid -> getSupportFragmentManager().beginTransaction()
                            .add(R.id.home_page, new BenefitCenterFragmentNew(), "benefit").commitAllowingStateLoss()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscriptions.clear();
    }

    /**
     * Opens a game: the built-in idiom game at the player's next level, any other in the game engine.
     */
    public void clickGame(GameBodyCell cell, String from, String tabName) {
        RecommendGame game = cell instanceof RecommendGame ? (RecommendGame) cell : null;
        startGame(this, cell, game == null ? 1 : game.progress + 1, game == null ? 0 : game.nexCoins);
    }

    /**
     * Starts the built-in idiom game at the level; any other game is handed to the game engine.
     * Either is kept as the game played last. Tells whether a game started.
     */
    public static boolean startGame(Context context, GameBodyCell cell, int level, int nexCoins) {
        RecentPlay.save(cell.code);
        if (cell.isBuiltIn()) {
            NextLevelNavigator.startLevel(context, level, nexCoins, 0);
        } else {
            context.startActivity(new Intent(context, GameEngineActivity.class)
                    .putExtra(GameEngineActivity.EXTRA_CODE, cell.code)
                    .putExtra(GameEngineActivity.EXTRA_TITLE, cell.apkTitle));
        }
        return true;
    }
}
