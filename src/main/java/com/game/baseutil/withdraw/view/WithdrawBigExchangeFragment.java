/*
 * Shows the large-amount withdrawal tier: up to six amount tiles, plus a horizontal list of daily
 * tasks for the tile whose amount equals the task list's needCash. Data arrives through
 * bindData(WithdrawInfoModel). Withdraw requests and button refreshes go to the WithdrawDelegate
 * set by bindDelegate. Tile clicks, task clicks and the external withdraw button all lead to hint
 * dialogs, a progress dialog, or onTaskItemClick, which checks statuses, cash and coupons before
 * calling startWithdraw. onViewCreated must run before bindData. If the list is not all completed,
 * bindDelegate must too, because the select path calls mDelegate without a null check.
 */
package com.game.baseutil.withdraw.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.game.baseutil.DialogOnClickListener;
import com.game.baseutil.pages.fragments.BaseFragment;
import com.game.baseutil.withdraw.MoneyFormatter;
import com.game.baseutil.withdraw.WithdrawParam;
import com.game.baseutil.withdraw.contract.WithdrawBigExchangeView;
import com.game.baseutil.withdraw.contract.WithdrawDelegate;
import com.game.baseutil.withdraw.model.BigExchangeItem;
import com.game.baseutil.withdraw.model.TaskItem;
import com.game.baseutil.withdraw.model.TaskListInfo;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.idiomhero.widget.HorizontalSpaceItemDecoration;
import com.game.matrix_crazygame.alpha.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class WithdrawBigExchangeFragment extends BaseFragment implements View.OnClickListener,WithdrawBigExchangeView{

    private static final String TAG = "withdraw";
    private WithdrawDelegate mDelegate;
    private List<BigAmountSelectView> mAmountView;
    private RelativeLayout mTaskContainer1;
    private RelativeLayout mTaskContainer2;
    private RelativeLayout mTaskContainer;

    /**
     * Position of the tile matching the task list's needCash, starting at 0. It picks the task
     * container (0–2 first, 3–5 second) and the background, and tiles before it are disabled. It
     * is not reset between binds, so if no amount matches, the previous value stays.
     */
    private int mCurIndex;
    private int mWithdrawBtnType = 1; //提现按钮状态：1 券足够，2 券不足
    private int mCurCouponCnt;
    private int mCurCashAmount;
    private int mCurTaskAmount;

    private int mUserBanLevel;
    /**
     * Copied from the model's status in bindData(WithdrawInfoModel). Values 2, 3 and 4 stop or
     * gate task clicks before any task status is checked.
     */
    private int mExternalWithdrawStatus;
    private List<BigExchangeItem> mAmountInfo;

    private BigExchangeTaskAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TaskListInfo mCurrentTaskInfo;
    /**
     * First task with status 4, found after parseData and before ellipsisData. It is returned by
     * getBigCandoTask.
     */
    private TaskItem mCurCanDoTask;
    /**
     * The status-4 task last clicked. The progress dialog's onConfirm withdraws this task, so it
     * must stay set while that dialog is open.
     */
    private TaskItem mCurAvailableTask;


    /**
     * Null means no choice yet, which bindData treats as selected. An explicit cancel (false)
     * survives later rebinds and keeps the tier unselected.
     */
    private Boolean mCurIsSelect = null;

    /**
     * Valid time-limit coupons are only added to the displayed count. The today count is what gets
     * added to mCurCouponCnt when comparing against a task's needCouponCnt.
     */
    private int mTimeLimitValidCnt;
    private int mTimeLimitTodayCnt;
    private CompositeSubscription mCompositeSubscription;

    /**
     * Persisted flag that makes the first-task-list impression event record only while the
     * preference is unset.
     */
    private static final String KEY_TASK_VIS_HAS_RECORD = "key_withdraw_task_visible_has_record";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so layout_ attributes on the layout's root are not turned into
        // layout params.
        View view = inflater.inflate(R.layout.withdraw_frag_big_exchange,null);
        // Cleared and dropped in onDestroyView.
        mCompositeSubscription = new CompositeSubscription();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // List position i is paired with amountInfo entry i in bindData, so the order of these six
        // adds fixes which tile shows which amount.
        mAmountView = new ArrayList<>();
        mAmountView.add(view.findViewById(R.id.big_amount_1));
        mAmountView.add(view.findViewById(R.id.big_amount_2));
        mAmountView.add(view.findViewById(R.id.big_amount_3));
        mAmountView.add(view.findViewById(R.id.big_amount_4));
        mAmountView.add(view.findViewById(R.id.big_amount_5));
        mAmountView.add(view.findViewById(R.id.big_amount_6));
        for (View amountView:mAmountView){
            amountView.setOnClickListener(this);
        }
        mTaskContainer1 = view.findViewById(R.id.task_container_1);
        mTaskContainer2 = view.findViewById(R.id.task_container_2);
    }

    /**
     * Builds the list inside the current mTaskContainer only once. bindData nulls mRecyclerView
     * when the container changes, so the other container's list gets its own layout manager,
     * decoration and a new adapter.
     */
    private void initRecyclerView() {
        if(mRecyclerView != null){
            return;
        }
        RecyclerView recyclerView = mTaskContainer.findViewById(R.id.recyclerview);
        mRecyclerView = recyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setHasFixedSize(true);
        HorizontalSpaceItemDecoration horizontalDecoration = new HorizontalSpaceItemDecoration(1);
        horizontalDecoration.setFirstLeftDivider(8);
        horizontalDecoration.setLastRightDivider(8);

        recyclerView.addItemDecoration(horizontalDecoration);
        recyclerView.setLayoutManager(layoutManager);

        //设置adapter
        mAdapter = new BigExchangeTaskAdapter(this);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Order matters: counts are stored first, then tiles are filled, then the task list is parsed,
     * the tier index found, the container chosen, and only then are views, selection and scrolling
     * updated.
     */
    private void bindData(List<BigExchangeItem> amountInfo, TaskListInfo curTaskInfo, int couponCnt, int cashAmount, int timeLimitCnt, int timeLimitTodayCnt, int userBanLevel){

        mCurCouponCnt = couponCnt;
        mTimeLimitValidCnt = timeLimitCnt;
        mTimeLimitTodayCnt = timeLimitTodayCnt;
        mCurCashAmount = cashAmount;
        mUserBanLevel = userBanLevel;

        // On the first bind mTaskContainer is still null, so hiding does nothing here.
        if(amountInfo == null || amountInfo.size() == 0){
            Log.i(TAG,"big amount empty error!");
            setTaskContainerVisible(false);
            return;
        }
        mAmountInfo = amountInfo;
        int infoSize = amountInfo.size();
        int viewSize = mAmountView.size();
        // With 4 amounts and 6 tiles, tiles 0–3 get amounts and tiles 4–5 are hidden. With 8
        // amounts, only the 6 tiles are filled and the hiding loop does not run.
        int minSize = Math.min(infoSize,viewSize);

        for(int i = 0;i < minSize;i++){
            int amount = amountInfo.get(i).amount;
            mAmountView.get(i).setAmount(amount);
            mAmountView.get(i).setVisibility(View.VISIBLE);
        }
        for(int j = infoSize;j < viewSize;j++){
            mAmountView.get(j).setVisibility(View.GONE);
        }
        // Empty or missing tasks hide the container but leave the tiles shown and mCurrentTaskInfo
        // unchanged from any earlier bind.
        if(curTaskInfo == null || curTaskInfo.tasks == null || curTaskInfo.tasks.size() == 0){
            //接口返回数据异常

            setTaskContainerVisible(false);
            return;
        }

        curTaskInfo.parseData();
        //内部可提现的task
        TaskItem canDoItem = null;
        for(TaskItem item:curTaskInfo.tasks){
            // Status 4 marks a task that can be withdrawn now. Only the first such task is kept.
            if(item.status == 4){
                canDoItem = item;
                break;
            }
        }
        mCurCanDoTask = canDoItem;

        //省略前的任务天数
        int tasksSize = curTaskInfo.tasks.size();
        curTaskInfo.ellipsisData();

        mCurrentTaskInfo = curTaskInfo;
        // Scans all amounts, not just those with tiles, and the last match wins. For amounts 30,
        // 50, 100 and needCash 50, mCurIndex becomes 1.
        for(int i = 0;i < infoSize;i++){
            int amount = amountInfo.get(i).amount;
            if(amount == curTaskInfo.needCash){
                mCurIndex = i;
                mCurTaskAmount = amount;
            }
        }

        // Happens when the match lies past the sixth amount. The rest of the bind is skipped,
        // leaving views from the previous bind.
        if(mCurIndex >= mAmountView.size()){
            ToastUtil.showMessageInCenter(getContext(),"提现金额数据异常，请稍候重试～");
            return;
        }


        // Index 4 picks the second container, index 1 the first.
        mTaskContainer  = mCurIndex < 3 ? mTaskContainer1:mTaskContainer2;
        // A cached list from the other container is stale, so clearing it forces initRecyclerView
        // to build a new one.
        if (mRecyclerView != null && mTaskContainer.findViewById(R.id.recyclerview) != mRecyclerView) {
            mRecyclerView = null;
        }

        // Only one container is shown at a time. Hiding the other one also drops its cached list.
        if(mTaskContainer == mTaskContainer2 && mTaskContainer1.getVisibility() == View.VISIBLE){
            mTaskContainer1.setVisibility(View.GONE);
            mRecyclerView = null;
        }
        if(mTaskContainer == mTaskContainer1 && mTaskContainer2.getVisibility() == View.VISIBLE){
            mTaskContainer2.setVisibility(View.GONE);
            mRecyclerView = null;
        }


        initRecyclerView();


        // Besides showing the container, this may record the one-time impression event.
        setTaskContainerVisible(true);


        TextView couponAmount = mTaskContainer.findViewById(R.id.coupon_amount);
        TextView taskInfo = mTaskContainer.findViewById(com.daltedex.business.R.id.desc);

        // With 5 coupons and 2 valid time-limit coupons the label reads x7.
        couponAmount.setText(String.format("x%s",mCurCouponCnt + mTimeLimitValidCnt));
        // With 7 tasks before shortening, this reads 7日累计提现 followed by the formatted tier amount
        // and 元.
        taskInfo.setText(String.format("%s日累计提现%s元",tasksSize,MoneyFormatter.format(mCurTaskAmount)));

        TextView couponLimitTv = mTaskContainer.findViewById(R.id.tvCouponLimit);
        if(mTimeLimitValidCnt > 0){
            couponLimitTv.setVisibility(View.VISIBLE);
            couponLimitTv.setText(String.format("(含%d枚限时券)",mTimeLimitValidCnt));
        }else{
            couponLimitTv.setVisibility(View.GONE);
        }


        mAdapter.setData(mCurrentTaskInfo.tasks);
        //根据档位切换背景图
        if(mCurIndex % 3 == 0){
            mTaskContainer.setBackgroundResource(R.drawable.withdraw_big_task_30);
        }else if(mCurIndex % 3 == 1){
            mTaskContainer.setBackgroundResource(R.drawable.withdraw_big_task_50);
        }else if(mCurIndex % 3 == 2){
            mTaskContainer.setBackgroundResource(R.drawable.withdraw_big_task_100);
        }

        // List status 4 counts as fully completed: the tier is not selected and its tile is
        // disabled below.
        boolean isAllCompleted = mCurrentTaskInfo.status == 4;

        if(!isAllCompleted && (mCurIsSelect == null || mCurIsSelect)){
            setFragmentSelect(true);
        }

        // For mCurIndex 2, tiles 0 and 1 are dimmed to 40% and disabled. Tiles 2–5 are re-enabled,
        // undoing any dimming from an earlier bind.
        for(int i = 0;i < mCurIndex;i++){
            mAmountView.get(i).setEnabled(false);
            mAmountView.get(i).setAlpha(0.4f);
        }
        for (int i = mCurIndex; i < mAmountView.size(); i++) {
            mAmountView.get(i).setEnabled(true);
            mAmountView.get(i).setAlpha(1f);
        }

        if(isAllCompleted){
            mAmountView.get(mCurIndex).setEnabled(false);
            mAmountView.get(mCurIndex).setAlpha(0.4f);
        }


        // Runs after the adapter has its data so the scroll target exists.
        initRecyclerPosition();

    }


    /**
     * Does nothing while mTaskContainer is null. Each show checks the preference, so the event
     * fires once while the flag persists.
     */
    private void setTaskContainerVisible(boolean isVisible){
        if(mTaskContainer != null){
            if(isVisible){
                if(mTaskContainer.getVisibility() == View.GONE){
                    mTaskContainer.setVisibility(View.VISIBLE);
                }
                if(!PrefUtil.getKeyBoolean(KEY_TASK_VIS_HAS_RECORD,false)){
                    PrefUtil.setKey(KEY_TASK_VIS_HAS_RECORD,true);
                    StatRecorder.recordEvent("Path_withdraw_cash","first_task_list_impression");
                }
            }else{
                if(mTaskContainer.getVisibility() == View.VISIBLE){
                    mTaskContainer.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * If the next highlighted task sits at position 6, the list scrolls to 3. A highlight at
     * position 3 or lower, or none, leaves the list where it is. A completed list scrolls to 6.
     */
    private void initRecyclerPosition(){
        int finalScrollIdx = -1;
        if(mCurrentTaskInfo.status != 4){

            for(int i=0;i<mCurrentTaskInfo.tasks.size(); i++){
                if(mCurrentTaskInfo.tasks.get(i).isNextHighlightTask && i > 3){
                    finalScrollIdx = i - 3;
                    break;
                }
            }
        }else{
            finalScrollIdx = 6;
        }
        if(finalScrollIdx > 0){
            mRecyclerView.scrollToPosition(finalScrollIdx);
        }

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling prevents a cleared set from being reused after the view is gone.
        if(mCompositeSubscription != null){
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps within the fast-click window are dropped.
        if(ClickUtils.isFastClick())
            return;

        if(view instanceof BigAmountSelectView){
            BigAmountSelectView bigAmountView = (BigAmountSelectView) view;
            doBigAmountViewClick(bigAmountView);

        }
    }

    /**
     * Always selects the current tier first, whichever tile was tapped. Tapping the current tile
     * or an earlier one ends after the checks with no further action.
     */
    private void doBigAmountViewClick(BigAmountSelectView bigAmountView){
        setFragmentSelect(true);

        int index = bigAmountView.getIndex();
        // The tile reports its own index, which is checked against the amount list before any
        // lookup.
        if(index >= mAmountInfo.size()){
            //index越界
            ToastUtil.showMessageInCenter(getContext(),"提现金额数据异常，请稍候重试～");
            return;
        }

        //打点
        Map<String,Object> map = new HashMap<>();
        map.put("event","withdraw_amount_option_click");
        map.put("amount",mAmountInfo.get(index).amount);
        StatRecorder.record("Path_withdraw_cash",map);

        // Cash is checked before tier order, so a later tile with an amount above the user's cash
        // shows the balance dialog, not the order hint.
        if(mCurCashAmount < mAmountInfo.get(index).amount){
            //检验现金是否足够

            showNotEnoughDialog(mAmountInfo.get(index).amount);

            return;
        }

        if(mCurrentTaskInfo == null){
            //出现预料之外的问题，本地保存的currentTask为null
            return;
        }

        // Later tiers are blocked: a completed list gets the done-for-today toast, anything else
        // gets the finish-previous hint.
        if(index > mCurIndex){
            //当前选中的index>mCurIndex , 表示还没有完成mCurIndex的提现
            if(mCurrentTaskInfo.status == 4){
                //提现number全部完成
                ToastUtil.showMessageInCenter(getContext(),"今天的任务已经完成了，明天再来吧");
                return;
            }else{
                showHintDialog("请先完成前一个额度的提现哦");
                return;
            }
        }

    }

    /**
     * Records the insufficient-balance stat, then shows the same hint text used for tasks.
     */
    private void showNotEnoughDialog(int amount){
        Map<String,Object> map = new HashMap<>();
        map.put("event","insufficient_balance_show");
        map.put("amount",amount);
        StatRecorder.record("Path_withdraw_cash",map);

        showHintDialog("当前余额不足" + String.format("%s元",MoneyFormatter.format(amount)) + "，快去游戏赚钱吧！");
    }


    //点击任务以后可能会引发提现
    public void onTaskItemClick(TaskItem curTask,boolean needConfirm){
        // Checks run in a fixed order: external status 3, 2 and 4, then task status 2 and 4, then
        // list status 2, 1 and 3. The first match decides the outcome. mCurrentTaskInfo must be
        // bound, since the log line reads it.
        if(FastClickUtils.getInstance().isFastDoubleClick())
            return;
        Log.i(TAG,String.format("onTaskItemClick taskListInfo status: %s, task status: %s",mCurrentTaskInfo.status,curTask.status));

        if(mExternalWithdrawStatus == 3){
            showHintDialog("今日提现申请过多，系统君今天发钱发不过来啦，请明日再来哦");

            return;
        }
        if(mExternalWithdrawStatus == 2){
            //被封禁
            WithdrawHintDialogFragment.showBanHintDialog(mUserBanLevel,"不要着急，正在提现中哦～",getChildFragmentManager());
            return;
        }

        if(mExternalWithdrawStatus == 4){
            // With external status 4, the flow continues only when a delegate exists and its
            // checkWithdrawInfo returns true.
            if(mDelegate == null || !mDelegate.checkWithdrawInfo("上笔提现因信息校验失败未成功，请仔细填写")){
                return;
            }
        }


        setFragmentSelect(true);
        // A task already being withdrawn shows the in-progress dialog.
        if(curTask.status == 2){
            recordHighlightTaskClick(curTask);
            WithdrawHintDialogFragment.showBanHintDialog(mUserBanLevel,"不要着急，正在提现中哦～",getChildFragmentManager());
            return;
        }


        // A withdrawable task pays out directly only when coupons suffice and the explanatory
        // dialog has been shown before. For example, 3 coupons plus 1 today coupon against a need
        // of 4 withdraws on a second tap, but the first eligible tap still opens the dialog.
        if(curTask.status == 4){
            recordHighlightTaskClick(curTask);
            mCurAvailableTask = curTask;

            if(mCurCashAmount < mCurAvailableTask.cash){
                //校验现金
                showHintDialog("当前余额不足" + String.format("%s元",MoneyFormatter.format(curTask.cash)) + "，快去游戏赚钱吧！");
                return;
            }

            if((mCurCouponCnt + mTimeLimitTodayCnt) >= mCurAvailableTask.needCouponCnt   ){
                if(PrefUtil.getKeyBoolean("key_withdraw_has_show_big_exchange_task_dialog",false)){
                    //执行提现
                    startWithdraw(mCurAvailableTask,needConfirm);
                    return;
                }
            }
            // Set before showing the dialog so the next eligible tap skips it.
            PrefUtil.setKey("key_withdraw_has_show_big_exchange_task_dialog",true);


            // The dialog gets the needed, owned and today coupon counts. Its listener later
            // reports coupon changes and confirms against mCurAvailableTask.
            WithdrawProgressDialogFragment progressDialogFragment = WithdrawProgressDialogFragment.newInstance(String.format("今日可提现%s元", MoneyFormatter.format(curTask.cash)),curTask.needCouponCnt,mCurCouponCnt,mTimeLimitTodayCnt,mDialogListener);

            // Commits even after state is saved. The dialog may then not be restored if the
            // activity is recreated.
            getChildFragmentManager().beginTransaction().add(progressDialogFragment,"big_withdraw_task").commitAllowingStateLoss();
            return;

        }

        if(mCurrentTaskInfo.status == 2){
            //上次提现没有完成
            recordNormalTaskClick(curTask);
            showHintDialog("上笔提现还未完成！上笔提现成功才可以提现哦~");
            return;
        }
        // For list status 1, only a task that also has status 1 shows the hint. Other tasks are
        // ignored silently.
        if(mCurrentTaskInfo.status == 1){
            if(curTask.status == 1){
                recordNormalTaskClick(curTask);
                showHintDialog("每日可提现一次，请先完成前一日的提现任务哦~");
            }
            return;
        }

        // For list status 3, the next highlighted task opens the finished-today dialog, and any
        // other task shows the one-per-day hint.
        if(mCurrentTaskInfo.status == 3 ) {
            //今日任务已完成
            if(curTask.isNextHighlightTask){
                recordHighlightTaskClick(curTask);

                WithdrawTodayTaskFinishedDialogFragment taskDialogFragment =  WithdrawTodayTaskFinishedDialogFragment.newInstance(curTask);
                getChildFragmentManager().beginTransaction().add(taskDialogFragment,"big_withdraw_hint").commitAllowingStateLoss();

            }else{
                recordNormalTaskClick(curTask);
                showHintDialog("每日可提现一次，请先完成前一日的提现任务哦~");
            }
            return;
        }
    }


    private void recordHighlightTaskClick(TaskItem taskItem){
        recordTaskClick("today_red_packet_click",taskItem);
    }

    private void recordNormalTaskClick(TaskItem taskItem){
        recordTaskClick("red_packet_click",taskItem);
    }

    /**
     * The amount is the current tier's, not the task's cash. The day comes from the tapped task.
     */
    private void recordTaskClick(String event,TaskItem taskItem){
        Map<String,Object> map = new HashMap<>();
        map.put("event",event);
        map.put("amount",mAmountInfo.get(mCurIndex).amount);
        map.put("task_day",taskItem.day);
        StatRecorder.record("Path_withdraw_cash",map);
    }



    private void showHintDialog(String message){
        showHintDialog(message,null);
    }
    /**
     * Every hint uses the same tag, so repeated calls add separate dialogs.
     */
    private void showHintDialog(String message,DialogOnClickListener onClickListener){
        WithdrawHintDialogFragment hintDialogFragment = WithdrawHintDialogFragment.newInstance(message,true,onClickListener);
        getChildFragmentManager().beginTransaction().add(hintDialogFragment,"big_withdraw_hint_dialog").commitAllowingStateLoss();

    }

    /**
     * The param carries the task's cash, the list id and the task id, then its amount is
     * overwritten with the tier amount. mDelegate must be bound.
     */
    private void startWithdraw(TaskItem startItem,boolean needConfirm){
        //完成提现任务
        WithdrawParam param = WithdrawParam.create(startItem.cash, "big",mCurrentTaskInfo.id,startItem.taskId);
        param.amount = mAmountInfo.get(mCurIndex).amount;
        param.day = startItem.day;
        mDelegate.startWithdraw(param,needConfirm);
    }


    @Override
    public void bindDelegate(WithdrawDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void bindData(WithdrawInfoModel model) {
        mExternalWithdrawStatus = model.status;
        bindData(model.bigExchangeList,model.taskListInfo,model.couponNum,model.allCash,model.timeLimitValidCnt,model.timeLimitTodayCnt,model.userBanLevel);

    }

    private WithdrawProgressDialogFragment.WithdrawProgressListener mDialogListener = new WithdrawProgressDialogFragment.WithdrawProgressListener() {
        @Override
        public void onClose() {
        }

        @Override
        public void onConfirm() {
            StatRecorder.recordEvent("Path_withdraw_cash","task_withdraw_cash_click");
            // Confirms with needConfirm false for the task stored when the dialog opened.
            startWithdraw(mCurAvailableTask ,false);
        }

        @Override
        public void onCouponsChanged(int cnt, boolean isNeedSelect) {
            // Coupons gained in the dialog update the local count, and the withdraw button is
            // refreshed when asked.
            mCurCouponCnt = cnt;
            if(isNeedSelect){
                notifyExternalSelect();
            }
        }

        @Override
        public void onEvent(int event) {
            Map<String,Object> map = new HashMap<>();
            // The three not-enough-coupon cases share one event, with state 0, 1 or 2.
            if(event == WithdrawProgressDialogFragment.EVENT_COUPON_NOT_ENOUGH_SHOW_WATCH_AD_DAILY_LIMIT){
                map.put("event","insufficient_coupon_show");
                map.put("state",0);

            }else if(event == WithdrawProgressDialogFragment.EVENT_COUPON_NOT_ENOUGH_SHOW_WATCH_AD_VALID){
                map.put("event","insufficient_coupon_show");
                map.put("state",1);

            }else if(event == WithdrawProgressDialogFragment.EVENT_COUPON_NOT_ENOUGH_SHOW_WATCH_AD_COUNT_DOWN){
                map.put("event","insufficient_coupon_show");
                map.put("state",2);
            }else if(event == WithdrawProgressDialogFragment.EVENT_COUPON_CAN_WITHDRAW_SHOW){
                // The can-withdraw state showed: nothing is recorded.
            }else if(event == WithdrawProgressDialogFragment.EVENT_VIDEO_AD_CLICK){
                map.put("event","insufficient_coupon_click");
            }else if(event == WithdrawProgressDialogFragment.EVENT_VIDEO_AD_FINISHED){
                map.put("event","ad_finish");
                // Reads mCurAvailableTask, which the task click that opened the dialog set.
                map.put("amount",mAmountInfo.get(mCurIndex).amount);
                map.put("task_day",mCurAvailableTask.day);

            }else if(event == WithdrawProgressDialogFragment.EVENT_GET_MORE_COUPON_CLICK){
                map.put("event","insufficient_coupon_morecoupon");

            }
            // The can-withdraw event and any unlisted one leave the map empty, so nothing is recorded.
            if(map.size() > 0){
                StatRecorder.record("Path_withdraw_cash",map);
            }
        }


    };

    //点击了提现按钮
    @Override
    public WithdrawParam onWithdrawBtnClick(boolean needConfirm){
        // The return value is always null. The withdraw itself goes through onTaskItemClick with
        // the next highlighted task.
        if(mCurrentTaskInfo == null){
            //出现预料之外的问题，本地保存的currentTask为null
            ToastUtil.showMessageInCenter(getContext(),"获取任务异常，请稍候重试～");
            return null;
        }

        TaskItem nextHighlight = mCurrentTaskInfo.getNextHightlightTask();
        if(nextHighlight == null){
            //试图找到下一个走马灯，但并没有找到
            ToastUtil.showMessageInCenter(getContext(),"获取任务异常，请稍候重试～");
            return null;
        }

        Map<String,Object> map = new HashMap<>();
        map.put("event","withdraw_cash_click");
        StatRecorder.record("Path_withdraw_cash",map);
        onTaskItemClick(nextHighlight,needConfirm);

        return null;
    }

    //取消选中
    @Override
    public void onSelectCancel(){
        setFragmentSelect(false);

    }

    /**
     * The choice is stored before the completed-list return, so bindData honors it later.
     * Selecting adds the list highlight and refreshes the button. Deselecting only removes the
     * highlight.
     */
    private void setFragmentSelect(boolean isSelect){
        if(mCurrentTaskInfo == null){
            return;
        }
        this.mCurIsSelect = isSelect;
        if(mCurrentTaskInfo.status == 4){
            return;
        }
        if(mCurIndex >= mAmountView.size()){
            ToastUtil.showMessageInCenter(getContext(),"提现金额数据异常，请稍候重试～");

            return;
        }
        if(isSelect){
            //选中
            setAmountViewSelect(mCurIndex,true);
            if(mCurrentTaskInfo != null){
                mCurrentTaskInfo.addHighlight();
                mAdapter.notifyDataSetChanged();
            }
            notifyExternalSelect();
        }else{
            setAmountViewSelect(mCurIndex,false);
            if(mCurrentTaskInfo != null){
                mCurrentTaskInfo.cancelHighlight();
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Button type 1 means a highlighted task's need is covered by coupons plus today's time-limit
     * coupons. Otherwise it is 2. With need 5 and 3 + 1 coupons the type is 2, and the last
     * highlighted task found is sent with it.
     */
    private void notifyExternalSelect(){
        //选中,需要通知提现按钮状态变化
        boolean isHighLightAvailable = false;

        if(mCurrentTaskInfo == null || mCurrentTaskInfo.status == 4){
            return;
        }

        TaskItem nextHighLight = null;

        for(TaskItem taskItem:mCurrentTaskInfo.tasks){
            if(taskItem.isNextHighlightTask){
                nextHighLight = taskItem;
            }

            if(taskItem.isNextHighlightTask && (mCurCouponCnt + mTimeLimitTodayCnt) >= taskItem.needCouponCnt ){
                mWithdrawBtnType = 1;
                isHighLightAvailable = true;
                break;
            }
        }

        if(!isHighLightAvailable){
            mWithdrawBtnType = 2;
        }
        //根据状态，刷新提现按钮
        mDelegate.updateWithdrawButton(nextHighLight,mWithdrawBtnType);

    }


    /**
     * Only the given tile stays selected. With isSelect false, every tile ends unselected.
     */
    private void setAmountViewSelect(int index,boolean isSelect){
        //有一个选中
        int size = mAmountView.size();

        for(int i=0;i<size;i++){
            if(i == index){
                mAmountView.get(i).setSelected(isSelect);
            }else{
                mAmountView.get(i).setSelected(false);
            }
        }
    }

    @Override
    public TaskItem getBigCandoTask() {
        return mCurCanDoTask;
    }

    /**
     * True if any DialogFragment exists in this fragment's child manager, its parent manager or
     * the activity's manager. requireActivity throws when the fragment is detached.
     */
    @Override
    public boolean isDialogShowing() {
        List<Fragment> childFragmentList = getChildFragmentManager().getFragments();
        if(childFragmentList != null){
            for(Fragment f:childFragmentList){
                if(f instanceof DialogFragment){
                    return true;
                }
            }
        }

        List<Fragment> parentFragmentList = getParentFragmentManager().getFragments();
        if(parentFragmentList != null){
            for(Fragment f:parentFragmentList){
                if(f instanceof DialogFragment){
                    return true;
                }
            }
        }
        List<Fragment> activityFragmentList = requireActivity().getSupportFragmentManager().getFragments();
        if(activityFragmentList != null){
            for(Fragment f:activityFragmentList){
                if(f instanceof DialogFragment){
                    return true;
                }
            }
        }
        return false;
    }
}
