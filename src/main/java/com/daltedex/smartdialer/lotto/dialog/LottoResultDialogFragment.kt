/*
 * Shows a full-screen lottery result dialog in one of three styles: upcoming draw, won, or lost.
 * newInstance packs the number, award, issue and type into the fragment arguments, and onCreate
 * reads them back into fields. onViewCreated then fills the inflated layout according to the type
 * and logs a show event through record. The action button, and the close icon in the won style,
 * dismiss the dialog and pass the type to the listener given to setDismissListener.
 */
package com.daltedex.smartdialer.lotto.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.daltedex.dialer.base.ui.BaseDialogFragment
import com.daltedex.dialer.base.ui.ToastUtil
import com.daltedex.smartdialer.framework.widget.funny.FunnyButton
import com.daltedex.smartdialer.lotto.LottoGroupNum
import com.daltedex.dialer.base.stat.StatRecorder
import com.game.matrix_crazygame.alpha.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.HashMap
import java.util.Locale

class LottoResultDialogFragment : BaseDialogFragment() {

    private var mLuckyNum: String? = null
    /**
     * Award in hundredths of the shown amount; onViewCreated divides it by 100, so 12345 is
     * displayed as 123.45.
     */
    private var mLuckyAward: Long? = null
    private var mIssueNum: Int = 0
    private var mDialogType: String? = null
    private var mListener: DismissListener? = null

    companion object {
        private const val KEY_LUCKY_NUM = "lucky_num"
        private const val KEY_LUCKY_AWARD = "lucky_award"
        private const val KEY_ISSUE_NUM = "issue_num"
        private const val KEY_DIALOG_TYPE = "dialog_type"

        /**
         * The type string picks both the styling in onViewCreated and the state logged by record;
         * any other string gets neither, only the shared number, money and description setup.
         */
        const val TYPE_NOTICE_DIALOG = "notice_dialog"    // 即将开奖
        const val TYPE_WON_DIALOG = "won_dialog"          // 中奖
        const val TYPE_LOSE_DIALOG = "lose_dialog"        // 没中奖

        /**
         * Values go into the arguments Bundle so they can be read back in onCreate under the same
         * keys when the system recreates the fragment.
         */
        fun newInstance(
            luckyNum: String,
            luckyAward: Long,
            issueNum: Int,
            dialogType: String
        ): LottoResultDialogFragment {
            val dialog = LottoResultDialogFragment()
            val bundle = Bundle()
            bundle.putString(KEY_LUCKY_NUM, luckyNum)
            bundle.putLong(KEY_LUCKY_AWARD, luckyAward)
            bundle.putInt(KEY_ISSUE_NUM, issueNum)
            bundle.putString(KEY_DIALOG_TYPE, dialogType)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen, no-animation theme works together with setLayout below, which stretches
        // the window to MATCH_PARENT in both directions.
        setStyle(STYLE_NORMAL, com.daltedex.module_pixelpaint.R.style.dialog_fullscreen_no_anim)

        // Without arguments every field keeps its default, so mLuckyNum and mDialogType stay null
        // and onViewCreated rejects the dialog.
        arguments?.let {
            mLuckyNum = it.getString(KEY_LUCKY_NUM)
            // getLong with a default returns a non-null value, so mLuckyAward is set whenever
            // arguments exist, giving 0 if the key was never stored.
            mLuckyAward = it.getLong(KEY_LUCKY_AWARD, 0)
            mIssueNum = it.getInt(KEY_ISSUE_NUM)
            mDialogType = it.getString(KEY_DIALOG_TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_lotto_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a number or a type the layout cannot be filled, so the dialog shows an error
        // toast and closes before any view lookup.
        if (mLuckyNum == null || mLuckyAward == null || mDialogType == null) {
            ToastUtil.showMessage(context, "数据异常，请重试~")
            dismissAllowingStateLoss()
            return
        }
        // 区别样式
        when(mDialogType) {
            // The notice style reveals the notice title image rather than the result title; of the
            // three styles, only the won style makes the close icon visible.
            TYPE_NOTICE_DIALOG -> {
                requireView().findViewById<ImageView>(R.id.ivNoticeTitle)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.ivIssueNum)!!.text = String.format("第%d期", mIssueNum)
                requireView().findViewById<TextView>(R.id.tvRewardTitle)!!.text = "本期奖金"
                requireView().findViewById<FunnyButton>(R.id.funnyActionBtn)!!.text = "我知道了"
            }
            TYPE_WON_DIALOG -> {
                // The won and lost styles share the result title view and differ only in the
                // drawable set on it.
                requireView().findViewById<ImageView>(R.id.ivResultTitle)!!.setImageResource(R.drawable.bg_lotto_result_dialog_orange)
                requireView().findViewById<ImageView>(R.id.ivResultTitle)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.ivIssueNum)!!.text = String.format("恭喜您成为第%d期幸运用户", mIssueNum)
                requireView().findViewById<TextView>(R.id.tvRewardTitle)!!.text = "独享奖金"
                requireView().findViewById<FunnyButton>(R.id.funnyActionBtn)!!.text = "领取奖金"
                requireView().findViewById<ImageView>(R.id.ivCloseBtn)!!.visibility = View.VISIBLE
                // Closing through this icon reports to the listener exactly like the action button
                // below, with the type and the default action value.
                requireView().findViewById<ImageView>(R.id.ivCloseBtn)!!.setOnClickListener {
                    dismissAllowingStateLoss()
                    mListener?.dismiss(mDialogType)
                }
            }
            TYPE_LOSE_DIALOG -> {
                requireView().findViewById<ImageView>(R.id.ivResultTitle)!!.setImageResource(R.drawable.bg_lotto_result_dialog_grey)
                requireView().findViewById<ImageView>(R.id.ivResultTitle)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.ivIssueNum)!!.text = String.format("第%d期未产生中奖用户", mIssueNum)
                // The lost text names the next issue, so with mIssueNum 12 it refers to issue 13.
                requireView().findViewById<TextView>(R.id.tvRewardTitle)!!.text = String.format("奖金池现金将滚到第%d期", (mIssueNum + 1))
                requireView().findViewById<FunnyButton>(R.id.funnyActionBtn)!!.text = "我知道了"
            }
        }

        // The guard above has already returned when mLuckyNum is null, so the assertion holds at
        // this point.
        requireView().findViewById<LottoGroupNum>(R.id.lottoGroup)!!.setNumbers(mLuckyNum!!)
        // Locale.US symbols keep a period as the decimal separator on any device locale; the
        // "0.00" pattern always prints two decimals, so an award of 500 shows as 5.00.
        val numFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).apply {
            this.roundingMode = RoundingMode.HALF_DOWN
        }
        requireView().findViewById<TextView>(R.id.tvMoney)!!.text = numFormat.format((mLuckyAward ?: 0).toDouble() / 100)
        // The string resource is parsed as HTML in legacy mode so that any markup in it renders as
        // styled text.
        requireView().findViewById<TextView>(R.id.tvDesc)!!.text = HtmlCompat.fromHtml(getString(R.string.lottery_result_dialog_desc), HtmlCompat.FROM_HTML_MODE_LEGACY)
        requireView().findViewById<FunnyButton>(R.id.funnyActionBtn)!!.setOnClickListener {
            dismissAllowingStateLoss()
            mListener?.dismiss(mDialogType)
        }
        // The show event is logged each time the view is created, including after a recreation.
        record("reward_popup_show")
    }

    /**
     * Sends the event name, the issue number and a state derived from the type; for an
     * unrecognised type the state key is left out of the map.
     */
    fun record(event: String) {
        val map = HashMap<String, Any>()
        map["event"] = event
        when(mDialogType) {
            TYPE_NOTICE_DIALOG -> {
                map["state"] = "draw_notice"
            }
            TYPE_WON_DIALOG -> {
                map["state"] = "win_prize"
            }
            TYPE_LOSE_DIALOG -> {
                map["state"] = "regret"
            }
        }
        map["issue"] = mIssueNum
        StatRecorder.record("path_make_money", map)
    }

    override fun setLayout(window: Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setDismissListener(listener: DismissListener) {
        mListener = listener
    }

    /**
     * Both call sites in this file pass only the type, so the action always arrives as "dismiss".
     */
    interface DismissListener {

        fun dismiss(type: String?, action: String? = "dismiss")
    }
}
