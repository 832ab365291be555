package com.daltedex.smartdialer.gamecenter.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.module_pixelpaint.R;
import com.game.idiomhero.util.LottiePlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * First step of a two-step guide. The title, level row and description fade in, then the Lottie
 * plays, then the amount counts up, then the button appears. Either tap opens BeanGuide2Fragment
 * with the same amount and closes this one.
 */
public class BeanGuide1Fragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "BeanGuide1Fragment";

    public static final String KEY_SHOW_BEAN_UNLOCK_GUIDE_STEP_2 =
            "show_bean_unlock_guide_step_2";
    public static final String KEY_RECOMMEND_UNLOCK_BEAN_NUM = "key_recommend_unlock_bean_num";


    private View viewTitle;
    private View viewClose;
    private View tvDescTitle;
    private TextView tvDescContent;
    private LottieAnimationView lottieView;
    private TextView tvBeanAmount;
    private LinearLayout llBeanLevel;
    private TextView btnGet;
    private View vMemberTag;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private DialogInterface.OnDismissListener mOnDialogListener;
    private ObjectAnimator animDescContent;


    private int beanAmount;


    /**
     * The amount travels in the arguments under "bean_amount", so it survives fragment recreation.
     * BeanGuide2Fragment reads the same key.
     */
    public static BeanGuide1Fragment newInstance(int beanNum) {

        BeanGuide1Fragment fragment = new BeanGuide1Fragment();

        final Bundle bundle = new Bundle();
        bundle.putInt("bean_amount", beanNum);
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * This class never calls the listener. jumpNext hands it to step 2, which fires it when the
     * guide finally closes.
     */
    public void setOnDialogListener(DialogInterface.OnDismissListener listener) {

        this.mOnDialogListener = listener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Back and outside taps do not close the dialog. Only the close view and the button do.
        setCancelable(false);

        setStyle(STYLE_NORMAL, R.style.dialog_fullscreen_no_anim);

        final Bundle bundle = getArguments();
        if (bundle != null) {

            // If the key is absent the amount stays 0, and the count-up runs from 0 to 0.
            beanAmount = bundle.getInt("bean_amount");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_bean_guide1, container, false);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        viewTitle = view.findViewById(R.id.view_title);
        viewClose = view.findViewById(R.id.view_close);
        viewClose.setOnClickListener(this);
        tvDescTitle = view.findViewById(R.id.tv_desc_title);
        tvDescContent = view.findViewById(R.id.tv_desc_content);
        lottieView = view.findViewById(R.id.lottie_animation);
        tvBeanAmount = view.findViewById(R.id.tv_bean_amount);
        btnGet = view.findViewById(R.id.btn_get);
        btnGet.setOnClickListener(this);
        llBeanLevel = view.findViewById(R.id.ll_bean_level);
        vMemberTag = view.findViewById(R.id.iv_member_tag);

        llBeanLevel.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the title's layout space, so the content below does not shift.
        tvDescTitle.setVisibility(View.INVISIBLE);
        tvDescContent.setText("已为您解锁新的提现方式——乐豆，提现上不封顶，大额现金畅快提～");

        showTitlePart();

        StatRecorder.recordEvent("path_shop", "open_guide_dialog_1_show");

        PrefUtil.setKey("need_show_unlock_bean_guide", true);
    }


    private void showTitlePart() {

        final ObjectAnimator animTitle = ObjectAnimator.ofFloat(viewTitle, "alpha", 0f, 1f);
        animTitle.setDuration(600);
        animTitle.start();

        final ObjectAnimator animBeanLevel = ObjectAnimator.ofFloat(llBeanLevel, "alpha", 0f, 1f);
        animBeanLevel.setDuration(600);
        animBeanLevel.start();


        // Only the description fade chains onward. The other two fades start together and run the
        // same 600 ms.
        animDescContent = ObjectAnimator.ofFloat(tvDescContent, "alpha", 0f, 1f);
        animDescContent.setDuration(600);
        animDescContent.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }


            @Override
            public void onAnimationEnd(Animator animation) {

                showLottiePart();
            }


            @Override
            public void onAnimationCancel(Animator animation) {

                showLottiePart();
            }


            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animDescContent.start();
    }


    @SuppressLint("CheckResult")
    private void showLottiePart() {

        String lottieJsonNameOrUrl = "lottie_animations/bean_coming";
        LottiePlayer.playAnimation(lottieView, lottieJsonNameOrUrl, false);

        // The timer emits once, 1000 ms after the Lottie starts. Results are observed on the main
        // thread because jumpNum touches views.
        final Subscription subscription = Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {

                    }


                    @Override
                    public void onNext(Long aLong) {

                        jumpNum();
                    }
                });

        // The subscription is kept so onDestroyView can drop a pending timer before jumpNum runs
        // against a torn-down view.
        mCompositeSubscription.add(subscription);
    }


    /**
     * Counts the displayed number from 0 to beanAmount over 900 ms. With 500, the text steps
     * through rising whole numbers and ends on "500". The number is made fully opaque before
     * counting starts.
     */
    private void jumpNum() {

        final ValueAnimator jumpAnim = ValueAnimator.ofInt(0, beanAmount);
        jumpAnim.setDuration(900);
        tvBeanAmount.setAlpha(1);
        jumpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // ofInt yields Integer values, so the text never shows fractions.
                tvBeanAmount.setText(animation.getAnimatedValue().toString());
            }
        });

        jumpAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }


            @Override
            public void onAnimationEnd(Animator animation) {

                showBtnPart();
            }


            @Override
            public void onAnimationCancel(Animator animation) {

                showBtnPart();
            }


            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        jumpAnim.start();
    }


    private void showBtnPart() {

        final ObjectAnimator anim = ObjectAnimator.ofFloat(btnGet, "alpha", 0f, 1f);
        anim.setDuration(700);
        anim.start();

        vMemberTag.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {

        // Debounces taps so one quick double tap cannot open step 2 twice.
        if(ClickUtils.isFastClick()){
            return;
        }

        if (v.getId() == R.id.view_close) {

            final Map<String, Object> paramsMap = new HashMap<>(2);
            paramsMap.put("event", "open_guide_dialog_1_click");
            paramsMap.put("location", "skip");
            StatRecorder.record("path_shop", paramsMap);

            // Step 2 is added while this fragment is still attached. getParentFragmentManager
            // throws if it is not.
            jumpNext();

            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.btn_get) {

            final Map<String, Object> paramsMap = new HashMap<>(2);
            paramsMap.put("event", "open_guide_dialog_1_click");
            paramsMap.put("location", "catch");
            StatRecorder.record("path_shop", paramsMap);

            jumpNext();

            dismissAllowingStateLoss();
        }
    }


    private void jumpNext() {

        // The same amount and dismiss listener pass through, so the caller hears only about step
        // 2's close.
        BeanGuide2Fragment beanGuide2Fragment = BeanGuide2Fragment.newInstance(beanAmount);
        beanGuide2Fragment.setOnDialogListener(mOnDialogListener);
        // Allowing state loss avoids an exception if the tap lands after the host saved its state.
        getParentFragmentManager().beginTransaction().add(beanGuide2Fragment, "bean_guide_2")
                .commitAllowingStateLoss();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The dialog's window exists by this callback, so its size and dim can be applied here.
        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        //设置背景黑色透明度
        window.setDimAmount(0.88f);

        //设置弹窗大小match_parent
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // clear() unsubscribes pending work but keeps the composite usable if the view is created
        // again. The description fade is stopped without its listener, so it chains nothing more.
        animDescContent.removeAllListeners();
        animDescContent.cancel();
        lottieView.cancelAnimation();

        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }
}
