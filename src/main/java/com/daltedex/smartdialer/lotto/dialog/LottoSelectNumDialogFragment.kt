/*
 * Lets the user pick three digits in a full-screen dialog and submits them to the lotto service as
 * a lucky code. The action button checks that all three pickers have a digit and that the network
 * is connected, logs the chosen code, then calls choiceNum. choiceNum posts the code and, on a
 * positive reply, fires the callback given to newInstance before closing. The pending request is
 * held in mSubscription, which is cleared on dismissal and when the view is destroyed, so a reply
 * that arrives later is dropped.
 */
package com.daltedex.smartdialer.lotto.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.daltedex.dialer.base.account.AccountUtil
import com.daltedex.dialer.base.ui.BaseDialogFragment
import com.daltedex.dialer.base.ui.ToastUtil
import com.daltedex.dialer.base.baseutil.net.NetworkUtil
import com.daltedex.smartdialer.framework.widget.funny.FunnyButton
import com.daltedex.smartdialer.lotto.model.LottoService
import com.daltedex.smartdialer.lotto.view.LottoSelectNumView
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.smartdialer.retrofit.model.ApiTransformer
import com.daltedex.dialer.base.stat.StatRecorder
import com.game.matrix_crazygame.alpha.R
import rx.subscriptions.CompositeSubscription
import java.util.HashMap

class LottoSelectNumDialogFragment : BaseDialogFragment() {

    /**
     * clear unsubscribes the pending request but leaves the composite usable, so a later submit
     * can still be added to it.
     */
    private val mSubscription: CompositeSubscription = CompositeSubscription()
    private var mDialogDismiss: DialogInterface.OnDismissListener? = null

    companion object {
        fun newInstance(callback: DialogInterface.OnDismissListener): LottoSelectNumDialogFragment {
            val dialog = LottoSelectNumDialogFragment()
            // This callback runs only after a successful submit, not when the close icon is tapped
            // or the request fails.
            dialog.mDialogDismiss = callback
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.daltedex.module_pixelpaint.R.style.dialog_fullscreen_no_anim)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_lotto_select_num, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FunnyButton>(R.id.funnyActionBtn)!!.setOnClickListener {
            // -1 means no digit has been selected yet
            if (requireView().findViewById<LottoSelectNumView>(R.id.lottoSelectNumView1)!!.getSelectedNum() != -1
                && requireView().findViewById<LottoSelectNumView>(R.id.lottoSelectNumView2)!!.getSelectedNum() != -1
                && requireView().findViewById<LottoSelectNumView>(R.id.lottoSelectNumView3)!!.getSelectedNum() != -1) {
                // The network is checked only once all three digits are chosen, so an incomplete
                // pick shows the selection toast even when offline.
                if (!NetworkUtil.isConnected(it.context)) {
                    ToastUtil.showMessageInCenter(it.context, "网络异常，请检查网络后重试～")
                    return@setOnClickListener
                }
                val extra = HashMap<String, Any>()
                extra["event"] = "select_number_pop_click"
                // The three digits are joined as text in picker order; for example, 3, 0 and 7
                // become "307".
                extra["number"] = "${requireView().findViewById<LottoSelectNumView>(R.id.lottoSelectNumView1)!!.getSelectedNum()}" +
                        "${requireView().findViewById<LottoSelectNumView>(R.id.lottoSelectNumView2)!!.getSelectedNum()}" +
                        "${requireView().findViewById<LottoSelectNumView>(R.id.lottoSelectNumView3)!!.getSelectedNum()}"
                StatRecorder.record("path_make_money", extra)
                // choiceNum reads the three pickers again rather than reusing the string built
                // above.
                choiceNum()
            } else {
                ToastUtil.showMessageInCenter(it.context, "请点击数字选择完整的三位幸运码")
            }
        }
        // This closes the dialog without calling mDialogDismiss, so the caller is not notified.
        requireView().findViewById<ImageView>(R.id.ivCloseBtn)!!.setOnClickListener {
            dismissAllowingStateLoss()
        }
        StatRecorder.recordEvent("path_make_money", "select_number_pop_show")
    }

    /**
     * Builds the same three-digit string under the key lucky_num and posts it together with the
     * account auth token.
     */
    fun choiceNum() {
        val extra = HashMap<String, Any>()
        extra["lucky_num"] = "${requireView().findViewById<LottoSelectNumView>(R.id.lottoSelectNumView1)!!.getSelectedNum()}" +
                "${requireView().findViewById<LottoSelectNumView>(R.id.lottoSelectNumView2)!!.getSelectedNum()}" +
                "${requireView().findViewById<LottoSelectNumView>(R.id.lottoSelectNumView3)!!.getSelectedNum()}"
        mSubscription.add(NetHandler.createService(LottoService::class.java).postChoiceNum(AccountUtil.getAuthToken(), extra)
            .compose(ApiTransformer())
            .subscribe({
                // Success needs a non-null reply with res true; any other reply shows the failure
                // toast and leaves the dialog open for another try.
                if (it != null && it.res) {
                    // The callback receives null instead of a DialogInterface, so it must not rely
                    // on its argument.
                    mDialogDismiss?.onDismiss(null)
                    dismissAllowingStateLoss()
                } else {
                    ToastUtil.showMessageInCenter(context, "提交幸运码失败，请稍后重试～")
                }
            }, {
                // A request error shows the same failure toast as a negative reply and also leaves
                // the dialog open.
                ToastUtil.showMessageInCenter(context, "提交幸运码失败，请稍后重试～")
            }))
    }

    override fun setLayout(window: Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** A back press or an outside tap closes without dismissAllowingStateLoss, so this clears too. */
    override fun onDestroyView() {
        super.onDestroyView()
        mSubscription.clear()
    }

    /**
     * Clearing after dismissal cancels a submit that is still in flight, so its handlers do not
     * run against a closed dialog.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        mSubscription.clear()
    }
}
