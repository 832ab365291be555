/*
 * Shows a full-screen guide dialog for one recommended game, with its reward, task status and
 * progress, and lets the user close it or tap the card to enter the game. newInstance puts the
 * game into the arguments bundle. onCreate reads it back into mCell and sets a preference flag.
 * onViewCreated binds the views from mCell, records a show event, and pushes the top views down
 * once a layout pass finds the dialog at the screen's top edge. Both clicks dismiss through the
 * overridden dismissAllowingStateLoss, which also tells DialogManager; a card click also records
 * an event and asks an owning HomeActivity to open the game.
 */
package com.daltedex.smartdialer.gamecenter.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.daltedex.dialer.base.ClickUtils
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.dialer.base.stat.StatRecorder
import com.daltedex.dialer.base.ui.BaseDialogFragment
import com.daltedex.dialer.base.ui.StatusBarUtil
import com.daltedex.module_pixelpaint.framework.imageloader.ImageLoader
import com.daltedex.module_pixelpaint.util.ValueOf
import com.daltedex.module_pixelpaint.view.RoundAngleImageView
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.gamecenter.util.DialogManager
import com.daltedex.smartdialer.home.HomeActivity
import com.daltedex.smartdialer.home.recommend.RecentPlay
import com.daltedex.smartdialer.home.recommend.bean.RecommendGame
import com.game.idiomhero.util.AmountFormatter
import com.game.matrix_crazygame.alpha.R

/**
 * Acts as its own click listener, so the close text and the card share the single onClick below.
 */
class NewGuideStep3Fragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Stays null until onCreate reads the arguments; while null, onViewCreated binds nothing but
     * still records the show event with empty strings.
     */
    private var mCell: RecommendGame? = null

    companion object {
        fun newInstance(cell: RecommendGame?): NewGuideStep3Fragment {
            return NewGuideStep3Fragment().apply {
                arguments = Bundle().apply {
                    // The "data" key must match the one onCreate reads back.
                    putSerializable("data", cell)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen style with no animation; setLayout below also makes the window match the
        // parent in both directions.
        setStyle(STYLE_NORMAL, com.daltedex.module_pixelpaint.R.style.dialog_fullscreen_no_anim)

        mCell = arguments?.getSerializable("data") as RecommendGame

        // The flag is set as soon as the dialog is created, whether or not the user clicks
        // anything.
        PrefUtil.setKey("show_new_guide_step_recommend", true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_new_user_guide_3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All view binding sits inside this block, so with no game the layout keeps its default
        // contents and the clicks are never wired.
        mCell?.let { cell ->
            with(requireView().findViewById<TextView>(R.id.tvClose)!!) {
                setOnClickListener(this@NewGuideStep3Fragment)
            }
            with(requireView().findViewById<CardView>(R.id.cardView)!!) {
                setOnClickListener(this@NewGuideStep3Fragment)
            }
            requireView().findViewById<TextView?>(R.id.tvGameName)?.apply {
                this.text = cell.apkTitle
            }
            requireView().findViewById<TextView?>(R.id.tvGameDesc)?.apply {
                this.text = cell.allCategoryStr
            }
            requireView().findViewById<TextView?>(R.id.tvTip)?.apply {
                // The game title is put into the string resource, and the result is parsed as HTML
                // so markup in the resource is rendered.
                this.text = Html.fromHtml(getString(R.string.txt_guide_3, cell.apkTitle))
            }
            requireView().findViewById<TextView?>(R.id.tvRedPacket)?.apply {
                // A positive cash amount shows as yuan with the red-packet icon; otherwise coins
                // show with the coin icon, so showCash 0 and nexCoins 50 shows "+50".
                if (cell.showCash > 0) {
                    this.text = "+${AmountFormatter.formatCash(cell.showCash)}元"
                    this.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.home_recommend_today_reward_redpacket), null, null, null)
                } else {
                    this.text = "+${cell.nexCoins}"
                    this.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.home_recommend_today_reward_coin), null, null, null)
                }
            }
            requireView().findViewById<TextView?>(R.id.tvGamePlay)?.apply {
                // Status 100 hides the progress line entirely; any other status shows it.
                if (cell.taskStatus == 100) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    val spannableStringBuilder = SpannableStringBuilder()
                    // Progress is capped at the total, so progress 12 with taskTotal 10 shows
                    // "10/10".
                    val shownProgress = if (cell.progress >= cell.taskTotal) cell.taskTotal else cell.progress
                    spannableStringBuilder.append("已闯 ${shownProgress}/${cell.taskTotal} 关")
                    // The prefix "已闯 " is 3 characters, so the span starts at index 3 and covers
                    // the shown progress digits. With progress 5 it covers index 3 to 4, the "5".
                    spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FFE913")), 3, 3 + ValueOf.toString(shownProgress).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    // The size span covers the same range as the color span, so only the progress
                    // digits change size; dp2px turns 11dp into pixels, which this
                    // AbsoluteSizeSpan constructor expects.
                    spannableStringBuilder.setSpan(AbsoluteSizeSpan(com.daltedex.module_pixelpaint.util.DensityUtil.dp2px(11f)), 3, 3 + ValueOf.toString(shownProgress).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    this.text = spannableStringBuilder
                }
            }
            requireView().findViewById<TextView?>(R.id.tvTaskStatusDesc)?.apply {
                // Statuses 1 and 4 share the same text and background, 2 and 3 show the reward
                // with different wording and backgrounds, and any other value clears both.
                when (cell.taskStatus) {
                    1 -> {
                        text = "累计闯${cell.taskTotal}关额外+${AmountFormatter.formatCoins(cell.rewardCoin)}元"
                        setBackgroundResource(R.drawable.home_recommend_today_reward_bg_0)
                    }
                    2 -> {
                        text = "+${AmountFormatter.formatCoins(cell.rewardCoin)}元，点击领取"
                        setBackgroundResource(R.drawable.home_recommend_today_reward_bg_1)
                    }
                    3 -> {
                        text = "+${AmountFormatter.formatCoins(cell.rewardCoin)}元，已领取"
                        setBackgroundResource(R.drawable.home_recommend_today_reward_bg_2)
                    }
                    4 -> {
                        text = "累计闯${cell.taskTotal}关额外+${AmountFormatter.formatCoins(cell.rewardCoin)}元"
                        setBackgroundResource(R.drawable.home_recommend_today_reward_bg_0)
                    }
                    else -> {
                        text = ""
                        background = null
                    }
                }
            }

            requireView().findViewById<ImageView?>(R.id.ivCover)?.apply {
                visibility = View.VISIBLE
                ImageLoader.get().url(cell.coverImgUrl()).noAnim().show(this)
                // Fills the view behind the cover image with the game's own color.
                setBackgroundColor(cell.videoColor())
            }
            requireView().findViewById<RoundAngleImageView?>(R.id.ivGameIcon)?.apply {
                visibility = View.VISIBLE
                ImageLoader.get().url(cell.gameIcon).show(this)
            }
        }

        // Runs after each layout pass, but acts only when the dialog's top on screen is 0; until
        // then it stays registered and checks again on the next pass.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                if (location[1] == 0) {
                    requireView().findViewById<View>(R.id.vHeight)!!.apply {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        // vHeight moves down by the status-bar height, and by another 100dp when
                        // there is a recent play; with a 72px status bar and a density of 3 that
                        // adds 72 + 300 = 372px.
                        params.topMargin += StatusBarUtil.getStatusBarHeight(view.context)
                        if (RecentPlay.hasRecentPlay()) {
                            params.topMargin += com.daltedex.module_pixelpaint.util.DensityUtil.dp2px(100)
                        }
                        setLayoutParams(params)
                    }

                    // The close text also moves down by the status-bar height so it stays below
                    // the status bar.
                    requireView().findViewById<TextView>(R.id.tvClose)!!.apply {
                        (layoutParams as ConstraintLayout.LayoutParams).let {
                            it.topMargin += StatusBarUtil.getStatusBarHeight(view.context)
                            setLayoutParams(it)
                        }
                    }

                    // Removing the listener after the first adjustment keeps later layout passes
                    // from adding the margins again.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // Recorded on each onViewCreated, with empty strings when there is no game.
        StatRecorder.record("path_recommendation_page", mapOf(
                "event" to "game_guide_show",
                "game_code" to (mCell?.code ?: ""),
                "game_name" to (mCell?.apkTitle ?: "")))
    }

    override fun onClick(v: View) {
        // Taps that ClickUtils counts as too fast are ignored.
        if (ClickUtils.isFastClick()) return
        // The clicked view is matched against the views found again by their ids.
        when (v) {
            requireView().findViewById<TextView>(R.id.tvClose) -> {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<CardView>(R.id.cardView) -> {
                // The dialog is dismissed before the click is recorded and the game is opened.
                dismissAllowingStateLoss()

                StatRecorder.record("path_recommendation_page",
                        mapOf("event" to "game_guide_click_enter",
                                "game_code" to (mCell?.code ?: ""),
                                "game_name" to (mCell?.apkTitle ?: "")))
                // The game opens only when there is a cell and the dialog's owner activity is a
                // HomeActivity; the cell is passed to clickGame as a GameBodyCell.
                if (mCell != null) {
                    (dialog?.ownerActivity as? HomeActivity)?.clickGame(mCell as GameBodyCell, "recommend", "今日推荐")
                }
            }
        }
    }

    /**
     * Both directions match the parent, keeping the dialog full screen.
     */
    override fun setLayout(window: Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Every close from onClick comes through here, so DialogManager is told after each
        // dismiss.
        DialogManager.getInstance().dismiss()
    }
}
