/*
 * Holds one crossword level as Cell objects keyed by grid position, grouped into idiom rows and a
 * list of blanks, with a shuffled pool of Answer tiles, one for each blank. A tap moves an Answer
 * into the selected Cell, and fill then checks every idiom that the cell completes. Cells and
 * answers point at each other through cell.filled and answer.cell, and takeBack clears both sides
 * together. The expected order is loadLevel, then bindGameLand and bindAnswerGrid, then
 * startTimer; release ends play. A main-looper runnable ticks once a second, reports the seconds
 * left to the caller's handler and fails the level at the limit, while stopTimer banks the time
 * used so a later startTimer resumes from it.
 */
package com.game.idiomhero.manager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.benefit.model.SendCoins;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.game.idiomhero.crosswords.data.PassLimit;
import com.game.idiomhero.crosswords.dialog.GetCoinDialogFragment;
import com.game.idiomhero.widget.WordMapGridLayout;
import com.game.matrix_crazygame.alpha.R;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

/**
 * One level of the idiom crossword. The level comes from res/raw/idiom_levels.json: four-character
 * idioms laid across and down a grid, crossing on a shared character, with some cells blank. The
 * answer grid offers the blanks' characters; a tap fills the selected blank. A completed idiom is
 * checked: a right one locks its cells and raises the combo, a wrong one sends its unlocked
 * characters back. All blanks right passes the level; the countdown running out fails it.
 */
public class GameManager {

    /**
     * onCoinDialogShow is called just after the bubble is shown. onCoinDialogClosed is called when
     * the bubble goes away, with true when its dismiss listener got null.
     */
    public interface CoinDialogListener {
        void onCoinDialogClosed(boolean coinChanged);

        void onCoinDialogShow();
    }

    /** The server's key for what the in-game bubble red packet offers. */
    private static final String COIN_BUBBLE_KEY = "in_game_bubble_red_packet";
    /** The bubble comes once, on every COIN_BUBBLE_INTERVAL-th level. */
    private static final int COIN_BUBBLE_INTERVAL = 3;

    /**
     * One grid square, shared by every idiom that crosses it. Fixed cells always show answer;
     * blank cells start empty, take an Answer in filled, and become right once an idiom through
     * them checks out.
     */
    private static class Cell {
        final int row;
        final int column;
        final char answer;
        final boolean blank;
        Answer filled;
        boolean right;
        TextView view;

        Cell(int row, int column, char answer, boolean blank) {
            this.row = row;
            this.column = column;
            this.answer = answer;
            this.blank = blank;
        }

        /**
         * Returns 0 for an empty blank, and isComplete and renderCell read 0 as "nothing shown".
         */
        char shown() {
            return !blank ? answer : filled != null ? filled.character : 0;
        }
    }

    /**
     * One tile of the answer pool; cell is non-null exactly while the tile sits in a blank.
     */
    private static class Answer {
        final char character;
        Cell cell;

        Answer(char character) {
            this.character = character;
        }
    }

    private final Activity mActivity;
    private final GamePlayEventListener mEventListener;
    private GameStateListener mStateListener;

    private int mLevel;
    private PassLimit mLevelConfig;
    private int mRows;
    private int mColumns;
    /**
     * mCells is keyed by key(row, column). mBlanks follows the order of the level's "blanks" list,
     * and that order decides which blank nextEmptyBlank, nextOpenBlank and useHint pick first.
     */
    private final Map<Integer, Cell> mCells = new HashMap<>();
    private final List<Cell[]> mIdioms = new ArrayList<>();
    private final List<Cell> mBlanks = new ArrayList<>();
    private final List<Answer> mAnswers = new ArrayList<>();
    /**
     * The blank that the next tapped tile goes into; it is null once no blank is empty.
     */
    private Cell mSelected;

    private WordMapGridLayout mGameLand;
    private final AnswerAdapter mAnswerAdapter = new AnswerAdapter();

    private FragmentManager mFragmentManager;
    private boolean mFromCouponCenter;
    private CoinDialogListener mCoinDialogListener;
    /**
     * Set before the bubble's request is sent, so the bubble is tried at most once per
     * GameManager.
     */
    private boolean mCoinDialogShown;

    private int mCombo;
    private int mMaxCombo;
    /**
     * Set on pass, on fail and by release; once set, taps, hints, timer restarts and the bubble
     * are all ignored.
     */
    private boolean mFinished;

    private final Handler mTickHandler = new Handler(Looper.getMainLooper());
    private Handler mTimerTarget;
    private boolean mTimerRunning;
    /**
     * mUsedMillis holds the time banked from earlier running stretches, and mStartUptime marks the
     * start of the current one.
     */
    private long mUsedMillis;
    private long mStartUptime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long used = usedMillis();
            sendRemainTime();
            // With timeLimitSec1 = 60, the first tick where used reaches 60000 ms fails the level;
            // earlier ticks post themselves again one second later.
            if (used >= mLevelConfig.timeLimitSec1 * 1000L) {
                stopTimer();
                mFinished = true;
                mEventListener.onGameFailed();
            } else {
                mTickHandler.postDelayed(this, 1000);
            }
        }
    };

    public GameManager(Activity activity, GamePlayEventListener listener) {
        mActivity = activity;
        mEventListener = listener;
    }

    /**
     * Reads the level (past the last one the levels start over) and builds its board. False when
     * the level data cannot be read.
     */
    public boolean loadLevel(int level) {
        mLevel = level;
        try (InputStream in = mActivity.getResources().openRawResource(R.raw.idiom_levels);
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            JSONArray levels = new JSONArray(scanner.next());
            // Levels wrap around: with 12 entries, level 14 reads index (14 - 1) % 12 = 1, and
            // level 0 or a negative level reads index 0.
            org.json.JSONObject data = levels.getJSONObject((Math.max(level, 1) - 1) % levels.length());
            JSONArray blanks = data.getJSONArray("blanks");
            List<Integer> blankKeys = new ArrayList<>();
            for (int i = 0; i < blanks.length(); i++) {
                // Each blank entry is a [row, column] pair.
                blankKeys.add(key(blanks.getJSONArray(i).getInt(0), blanks.getJSONArray(i).getInt(1)));
            }
            JSONArray idioms = data.getJSONArray("idioms");
            for (int i = 0; i < idioms.length(); i++) {
                JSONArray idiom = idioms.getJSONArray(i);
                String word = idiom.getString(0);
                // Each idiom entry is [word, row, column, direction]; "v" runs down, and any other
                // value runs across.
                boolean down = "v".equals(idiom.getString(3));
                Cell[] cells = new Cell[word.length()];
                for (int k = 0; k < word.length(); k++) {
                    int row = idiom.getInt(1) + (down ? k : 0);
                    int column = idiom.getInt(2) + (down ? 0 : k);
                    // A cell already made by a crossing idiom is reused, so both idioms hold the
                    // same Cell object and its character comes from whichever idiom reached it
                    // first.
                    Cell cell = mCells.get(key(row, column));
                    if (cell == null) {
                        cell = new Cell(row, column, word.charAt(k), blankKeys.contains(key(row, column)));
                        mCells.put(key(row, column), cell);
                    }
                    cells[k] = cell;
                    // The grid size is one past the largest row and column used.
                    mRows = Math.max(mRows, row + 1);
                    mColumns = Math.max(mColumns, column + 1);
                }
                mIdioms.add(cells);
            }
            for (int blankKey : blankKeys) {
                Cell blank = mCells.get(blankKey);
                mBlanks.add(blank);
                // Adds one tile for each blank, so the pool holds exactly the missing characters,
                // duplicates included.
                mAnswers.add(new Answer(blank.answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Seeding with the level number gives the same tile order every time that level is played.
        Collections.shuffle(mAnswers, new Random(level));
        mLevelConfig = new PassLimit(level, mBlanks.size());
        mSelected = nextEmptyBlank();
        return true;
    }

    private static int key(int row, int column) {
        // For example, (2, 5) gives 2005; keys stay distinct only while column is below 1000.
        return row * 1000 + column;
    }

    public void bindGameLand(WordMapGridLayout gameLand) {
        mGameLand = gameLand;
        gameLand.removeAllViews();
        gameLand.setGridSize(mRows, mColumns);
        // HashMap order does not matter here, because each view is placed by its own row and
        // column.
        for (Cell cell : mCells.values()) {
            TextView view = new TextView(mActivity);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(22);
            view.setTextColor(Color.parseColor("#3A2A10"));
            if (cell.blank) {
                view.setOnClickListener(v -> onCellClicked(cell));
            }
            cell.view = view;
            gameLand.addCell(view, cell.row, cell.column);
            renderCell(cell);
        }
    }

    public void bindAnswerGrid(GridView answerGrid) {
        answerGrid.setAdapter(mAnswerAdapter);
        // position indexes mAnswers directly; placed tiles keep their slot, so positions stay
        // aligned with the list.
        answerGrid.setOnItemClickListener((parent, view, position, id) -> onAnswerClicked(position));
    }

    /** Lets the in-game coin bubble (GetCoinDialogFragment) come up during play. */
    public void bindCoinDialog(FragmentManager fm, boolean fromCouponCenter, CoinDialogListener listener) {
        mFragmentManager = fm;
        mFromCouponCenter = fromCouponCenter;
        mCoinDialogListener = listener;
    }

    public void setGameStateListener(GameStateListener listener) {
        mStateListener = listener;
    }

    public PassLimit getLevelConfig() {
        return mLevelConfig;
    }

    /** The number of idioms on the board. */
    public int getMission() {
        return mIdioms.size();
    }

    /** Blanks filled right, in percent. */
    public int getProcess() {
        int right = 0;
        for (Cell blank : mBlanks) {
            if (blank.right) right++;
        }
        // For example, 3 right blanks out of 8 gives 300 / 8 = 37.
        return mBlanks.isEmpty() ? 0 : right * 100 / mBlanks.size();
    }

    /** Seconds played. */
    public long getUsedTime() {
        return usedMillis() / 1000;
    }

    /** Seconds left on the countdown. */
    public long getRemainTime() {
        if (mLevelConfig == null) return 0;
        // Integer division rounds down: 500 ms left reports 0.
        return Math.max(0, mLevelConfig.timeLimitSec1 * 1000L - usedMillis()) / 1000;
    }

    private long usedMillis() {
        // The running stretch is added only while the timer runs, so the value stays fixed while
        // paused.
        return mUsedMillis + (mTimerRunning ? SystemClock.uptimeMillis() - mStartUptime : 0);
    }

    public boolean isTimerRunning() {
        return mTimerRunning;
    }

    /** Runs the countdown; every second the handler gets what=1 with the seconds left (a Long). */
    public void startTimer(Handler handler) {
        // The handler is stored even when the guard below returns early, so a later tick reports
        // to it.
        mTimerTarget = handler;
        // Without this guard, a second start would post a second tick chain and reset
        // mStartUptime.
        if (mTimerRunning || mFinished || mLevelConfig == null) return;
        mTimerRunning = true;
        mStartUptime = SystemClock.uptimeMillis();
        mTickHandler.postDelayed(mTick, 1000);
    }

    public void stopTimer() {
        if (mTimerRunning) {
            // The time is banked before the flag is cleared, because usedMillis reads the flag.
            mUsedMillis = usedMillis();
            mTimerRunning = false;
        }
        // Removing the callback ends the tick chain even when the timer was not running.
        mTickHandler.removeCallbacks(mTick);
    }

    private void sendRemainTime() {
        if (mTimerTarget != null) {
            // Sends what = 1, with obj set to the seconds left as a boxed Long.
            mTimerTarget.sendMessage(Message.obtain(mTimerTarget, 1, getRemainTime()));
        }
    }

    public void release() {
        stopTimer();
        // Marking the level finished stops later taps and timer starts from acting on a released
        // manager.
        mFinished = true;
        mTimerTarget = null;
        mStateListener = null;
        mCoinDialogListener = null;
    }

    public void resetCombo() {
        mCombo = 0;
        if (mStateListener != null) mStateListener.onComboChanged(0);
    }

    /** Fills one blank with its right character: the selected one, or else the first open one. */
    public void useHint() {
        // Prefers the selected blank unless it is already locked right; otherwise it scans for the
        // first unlocked blank that does not yet hold its own character.
        Cell target = mSelected != null && !mSelected.right ? mSelected : null;
        for (int i = 0; target == null && i < mBlanks.size(); i++) {
            Cell blank = mBlanks.get(i);
            if (!blank.right && (blank.filled == null || blank.filled.character != blank.answer)) target = blank;
        }
        if (target == null || mFinished) return;
        Answer answer = null;
        for (Answer a : mAnswers) {
            // Picks a tile with the target's character that is not locked in a right cell. Once a
            // free tile is held it is kept; a tile placed elsewhere is held only until a later
            // candidate replaces it.
            if (a.character == target.answer && (answer == null || answer.cell != null) && (a.cell == null || !a.cell.right)) {
                answer = a;
            }
        }
        if (answer == null) return;
        // A tile taken from another blank is sent back from there first, which empties that blank.
        if (answer.cell != null) takeBack(answer.cell);
        mSelected = target;
        fill(answer);
    }

    private void onCellClicked(Cell cell) {
        if (cell.right || mFinished) return;
        // Tapping a filled blank sends its tile back and selects the blank.
        if (cell.filled != null) takeBack(cell);
        Cell old = mSelected;
        mSelected = cell;
        // Repaints the old selection so it loses its highlight.
        if (old != null) renderCell(old);
        renderCell(cell);
    }

    private void onAnswerClicked(int position) {
        Answer answer = mAnswers.get(position);
        // Ignores tiles already placed, taps with no blank selected, and taps after the level has
        // ended.
        if (answer.cell != null || mSelected == null || mFinished) return;
        fill(answer);
    }

    private void fill(Answer answer) {
        Cell cell = mSelected;
        // A tile already in the blank is replaced, and the old one goes back to the pool.
        if (cell.filled != null) takeBack(cell);
        cell.filled = answer;
        answer.cell = cell;
        // On level 1, the first fill clears the guide flag in prefs, so the guide is hidden only
        // once.
        if (mLevel == 1 && PrefUtil.getKeyBoolean("KEY_SHOW_GUIDE_MSG", true)) {
            PrefUtil.setKey("KEY_SHOW_GUIDE_MSG", false);
            if (mStateListener != null) mStateListener.onGuideHide();
        }
        boolean rightIdiom = false;
        for (Cell[] idiom : mIdioms) {
            if (contains(idiom, cell) && isComplete(idiom)) {
                // check is called before the OR so it runs for each completed idiom; a crossing
                // cell can complete two idioms and change the combo twice.
                rightIdiom = check(idiom) || rightIdiom;
            }
        }
        // A character sent back leaves its blank selected for another try.
        mSelected = cell.filled == null ? cell : nextEmptyBlank();
        renderAll();
        // No unlocked blank is left, so the level is passed.
        if (nextOpenBlank() == null) {
            stopTimer();
            mFinished = true;
            // The timer is stopped first so that payOff gets the final time used.
            mLevelConfig.setMaxCombo(mMaxCombo);
            mLevelConfig.payOff(usedMillis());
            mEventListener.onGamePassed();
        } else if (rightIdiom) {
            // The bubble is tried only after a right idiom that did not end the level.
            showCoinDialog();
        }
    }

    /** Locks a right idiom and raises the combo, or sends a wrong one's characters back. */
    private boolean check(Cell[] idiom) {
        boolean right = true;
        for (Cell cell : idiom) {
            // Fixed cells are compared as well, but they always show their answer.
            right &= cell.shown() == cell.answer;
        }
        for (Cell cell : idiom) {
            if (right) {
                // Only blanks get locked; fixed cells keep right as false.
                cell.right = cell.blank;
            } else if (cell.blank && !cell.right) {
                // On a wrong idiom, only its unlocked blanks are sent back; a crossing cell locked
                // by another idiom keeps its tile.
                takeBack(cell);
            }
        }
        // Combo values of 2, 3, 0 mean two right idioms in a row followed by a wrong one;
        // mMaxCombo keeps 3.
        mCombo = right ? mCombo + 1 : 0;
        mMaxCombo = Math.max(mMaxCombo, mCombo);
        if (mStateListener != null) mStateListener.onComboChanged(mCombo);
        return right;
    }

    private void showCoinDialog() {
        // Shown only on levels 3, 6, 9 and so on, only once, and only after bindCoinDialog has
        // supplied a FragmentManager.
        if (mCoinDialogShown || mFragmentManager == null || mLevel % COIN_BUBBLE_INTERVAL != 0) return;
        mCoinDialogShown = true;
        // The bubble offers what its video claim pays, as the server answers it; no answer, no bubble.
        ApiSevice.getInstance().getRewardInfo(COIN_BUBBLE_KEY, new ApiSevice.ObserverCallBack<BaseResponse<SendCoins>>() {
            @Override
            public void onNext(BaseResponse<SendCoins> response) {
                // The response must carry result code 2000 and a result, and the level must still
                // be in play when the answer arrives.
                if (response.resultCode == 2000 && response.result != null && !mFinished) {
                    showCoinDialog(response.result.coins);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void showCoinDialog(int coins) {
        GetCoinDialogFragment dialog = GetCoinDialogFragment.newInstance(coins, mFromCouponCenter);
        // The bubble hands null to its listener after a reward, and its dialog when just closed.
        dialog.setOnDismissListener(d -> {
            if (mCoinDialogListener != null) mCoinDialogListener.onCoinDialogClosed(d == null);
        });
        dialog.show(mFragmentManager, "getCoinDialog");
        if (mCoinDialogListener != null) mCoinDialogListener.onCoinDialogShow();
    }

    private void takeBack(Cell cell) {
        // Clears the link on both sides so the tile shows again in the answer grid.
        if (cell.filled != null) cell.filled.cell = null;
        cell.filled = null;
        renderCell(cell);
        mAnswerAdapter.notifyDataSetChanged();
    }

    private static boolean contains(Cell[] idiom, Cell cell) {
        for (Cell c : idiom) {
            if (c == cell) return true;
        }
        return false;
    }

    private static boolean isComplete(Cell[] idiom) {
        for (Cell c : idiom) {
            if (c.shown() == 0) return false;
        }
        return true;
    }

    private Cell nextEmptyBlank() {
        for (Cell blank : mBlanks) {
            // Returns the first blank with no tile in it; a blank holding a tile that is not yet
            // checked does not count.
            if (blank.filled == null) return blank;
        }
        return null;
    }

    private Cell nextOpenBlank() {
        for (Cell blank : mBlanks) {
            // Returns the first blank not yet locked, even if it holds a tile.
            if (!blank.right) return blank;
        }
        return null;
    }

    private void renderAll() {
        for (Cell cell : mCells.values()) {
            renderCell(cell);
        }
        mAnswerAdapter.notifyDataSetChanged();
    }

    private void renderCell(Cell cell) {
        if (cell.view == null) return;
        char shown = cell.shown();
        cell.view.setText(shown == 0 ? "" : String.valueOf(shown));
        // Colours in order of precedence: fixed, then right, then selected, then empty blank.
        int color = !cell.blank ? R.color.idiom_cell_fixed
                : cell.right ? R.color.idiom_cell_right
                : cell == mSelected ? R.color.idiom_cell_selected : R.color.idiom_cell_blank;
        cell.view.setBackgroundColor(mActivity.getResources().getColor(color));
    }

    private class AnswerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAnswers.size();
        }

        @Override
        public Object getItem(int position) {
            return mAnswers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused when it is a TextView; otherwise a new one is made.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            Answer answer = mAnswers.get(position);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(22);
            view.setMinHeight((int) (44 * parent.getResources().getDisplayMetrics().density));
            view.setTextColor(Color.parseColor("#3A2A10"));
            view.setBackgroundColor(parent.getResources().getColor(R.color.idiom_answer_bg));
            view.setText(String.valueOf(answer.character));
            // A placed character keeps its slot, empty, until it is sent back.
            view.setVisibility(answer.cell == null ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
