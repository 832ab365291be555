/*
 * Shows the second and final step of the bean guide as a full-screen, non-cancelable dialog with a
 * static amount. The title, bubble and amount fade in while a light view spins endlessly. The end
 * of the amount fade starts the title and guide fades, and the end of the guide fade reveals the
 * button. Either click target records a stat, dismisses the dialog, which also notifies
 * DialogManager, and then calls the dismiss listener handed over from step one. Only the endless
 * spin is cancelled on teardown.
 */
package com.daltedex.smartdialer.gamecenter.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.BaseDialogFragment;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;

import java.util.HashMap;
import java.util.Map;

public class BeanGuide2Fragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "BeanGuide2Fragment";


    private View viewTitle;
    private View viewClose;
    private View viewBubble;
    private View viewLight;
    private TextView tvBeanAmount;
    private View tvTitle;
    private View ivGuide;
    private TextView btnKnow;
    private DialogInterface.OnDismissListener mOnDialogListener;
    /**
     * Kept as a field because it repeats forever and can only stop through the cancel in
     * onDestroyView.
     */
    private ObjectAnimator animLight;


    /**
     * Read once in onCreate and shown as it is; this step has no count-up.
     */
    private int beanAmount;


    public static BeanGuide2Fragment newInstance(int beanNum) {

        BeanGuide2Fragment fragment = new BeanGuide2Fragment();

        final Bundle bundle = new Bundle();
        bundle.putInt("bean_amount", beanNum);
        fragment.setArguments(bundle);

        return fragment;
    }


    public void setOnDialogListener(DialogInterface.OnDismissListener listener) {

        this.mOnDialogListener = listener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setCancelable(false);

        setStyle(STYLE_NORMAL, R.style.dialog_fullscreen_no_anim);

        final Bundle bundle = getArguments();
        if (bundle != null) {

            beanAmount = bundle.getInt("bean_amount");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_bean_guide2, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        viewClose = view.findViewById(R.id.view_close);
        viewClose.setOnClickListener(this);
        viewTitle = view.findViewById(R.id.view_title);
        viewBubble = view.findViewById(R.id.view_bubble);
        viewLight = view.findViewById(R.id.view_light);
        tvBeanAmount = view.findViewById(R.id.tv_bean_amount);
        // Concatenating with an empty string turns the int into text, so 300 becomes "300".
        tvBeanAmount.setText(beanAmount + "");
        // This id comes from another module's R class, so the inflated layout must hold a view
        // with that id from that module.
        tvTitle = view.findViewById(com.daltedex.business.R.id.tv_title);
        ivGuide = view.findViewById(R.id.iv_guide);
        btnKnow = view.findViewById(R.id.btn_know);
        btnKnow.setOnClickListener(this);

        showTitlePart();

        StatRecorder.recordEvent("path_shop", "open_guide_dialog_2_show");
    }


    /**
     * The title, bubble and amount fade over one second alongside the spin; only the amount fade
     * chains onward.
     */
    private void showTitlePart() {

        final ObjectAnimator animTitle = ObjectAnimator.ofFloat(viewTitle, "alpha", 0f, 1f);
        animTitle.setDuration(1_000);
        animTitle.start();

        final ObjectAnimator animBubble = ObjectAnimator.ofFloat(viewBubble, "alpha", 0f, 1f);
        animBubble.setDuration(1_000);
        animBubble.start();

        // One full turn takes 3.5 s. The linear interpolator keeps the speed even across turns.
        // Repeating forever, this animator never ends, so nothing is chained on it; onDestroyView
        // cancels it.
        animLight = ObjectAnimator.ofFloat(viewLight, "rotation", 0f, 360f);
        animLight.setInterpolator(new LinearInterpolator());
        animLight.setDuration(3_500);
        animLight.setRepeatCount(ValueAnimator.INFINITE);
        animLight.start();

        final ObjectAnimator animBean = ObjectAnimator.ofFloat(tvBeanAmount, "alpha", 0f, 1f);
        animBean.setDuration(1_000);
        animBean.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }


            @Override
            public void onAnimationEnd(Animator animation) {

                showGuidePart();
            }


            // Cancelling also advances, so a fade that is cut short still reaches the guide stage.
            @Override
            public void onAnimationCancel(Animator animation) {

                showGuidePart();

            }


            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animBean.start();
    }


    /**
     * Two 600 ms fades start together, and only the guide fade chains to the button. Its listener
     * is added just after start, which still catches end and cancel because those come later.
     */
    private void showGuidePart() {

        final ObjectAnimator animTitle = ObjectAnimator.ofFloat(tvTitle, "alpha", 0f, 1f);
        animTitle.setDuration(600);
        animTitle.start();

        final ObjectAnimator animGuide = ObjectAnimator.ofFloat(ivGuide, "alpha", 0f, 1f);
        animGuide.setDuration(600);
        animGuide.start();

        animGuide.addListener(new Animator.AnimatorListener() {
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
    }


    /**
     * This is the last stage; nothing is chained after the one-second button fade.
     */
    private void showBtnPart() {

        final ObjectAnimator anim = ObjectAnimator.ofFloat(btnKnow, "alpha", 0f, 1f);
        anim.setDuration(1_000);
        anim.start();
    }


    @Override
    public void onClick(View v) {

        // When ClickUtils reports a fast click, the tap is dropped before either branch records or
        // dismisses anything.
        if(ClickUtils.isFastClick()){
            return;
        }

        // Both branches record the click with location "skip" or "get", dismiss the dialog and
        // then notify the listener; only the location differs.
        if (v.getId() == R.id.view_close) {

            final Map<String, Object> paramsMap = new HashMap<>(2);
            paramsMap.put("event", "open_guide_dialog_2_click");
            paramsMap.put("location", "skip");
            StatRecorder.record("path_shop", paramsMap);

            dismissAllowingStateLoss();
            // The listener is called directly with a null dialog, so it must not rely on its
            // argument, and the call is skipped when step one set no listener.
            if (mOnDialogListener != null) {
                mOnDialogListener.onDismiss(null);
            }
        } else if (v.getId()==R.id.btn_know){

            final Map<String, Object> paramsMap = new HashMap<>(2);
            paramsMap.put("event", "open_guide_dialog_2_click");
            paramsMap.put("location", "get");
            StatRecorder.record("path_shop", paramsMap);

            dismissAllowingStateLoss();
            if (mOnDialogListener != null) {
                mOnDialogListener.onDismiss(null);
            }
        }
    }


    /**
     * Both click branches pass through this override, so DialogManager is told after every user
     * close from this step.
     */
    @Override
    public void dismissAllowingStateLoss() {

        super.dismissAllowingStateLoss();

        DialogManager.getInstance().dismiss();
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Cancels the endless rotation, which would otherwise keep running after the view is gone.
        animLight.cancel();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // This runs after the dialog exists, and the method returns early when the dialog has no
        // window.
        super.onActivityCreated(savedInstanceState);

        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        //设置背景黑色透明度
        window.setDimAmount(0.88f);

        //设置弹窗大小match_parent
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
