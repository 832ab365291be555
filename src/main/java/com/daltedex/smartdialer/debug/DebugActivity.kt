/*
 * Debug screen with four tabs of tools: a tab of common switches and a preference editor, a tab of
 * test buttons, a tab of game-record switches and a tab for launching games. It also has an ad
 * tester. initWidget wires every view once. Later taps read the fields spType and adType to decide
 * which preference type or ad presenter to use. Every tap of the show-ad button destroys all
 * existing presenters before creating one, and onDestroy releases them again. loadGame fills the
 * game spinner asynchronously, so a start tap before the response arrives only shows a prompt.
 */
package com.daltedex.smartdialer.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.daltedex.dialer.base.ColorUtils
import com.daltedex.dialer.base.account.AccountUtil
import com.daltedex.dialer.base.baseutil.BaseUtil
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.dialer.base.pref.UserPref
import com.daltedex.module_pixelpaint.EzParamUtils
import com.daltedex.module_pixelpaint.commercial.ads.presenter.EmbededAdPresenter
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter
import com.daltedex.module_pixelpaint.commercial.ads.presenter.RewardAdPresenter
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer
import com.daltedex.module_pixelpaint.commercial.ads.view.AdCustomMaterialView
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog
import com.daltedex.module_pixelpaint.lottie.LottieAnimUtils
import com.daltedex.module_pixelpaint.util.DensityUtil
import com.daltedex.module_pixelpaint.util.RandomUtils
import com.daltedex.dialer.base.ui.ToastUtil
import com.daltedex.module_pixelpaint.util.ValueOf
import com.daltedex.permission.utils.ResUtils
import com.daltedex.smartdialer.TPApplication
import com.daltedex.smartdialer.TestEnvUtil
import com.daltedex.smartdialer.framework.activity.BasicActivity
import com.daltedex.smartdialer.framework.widget.funny.FunnyButton
import com.daltedex.smartdialer.framework.widget.funny.drawable.FunnyDrawableBuilder
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.gamecenter.net.NetApiManager
import com.daltedex.smartdialer.home.recommend.bean.RecommendTab
import com.daltedex.smartdialer.lotto.LottoActivity
import com.daltedex.smartdialer.lotto.dialog.LottoSelectNumDialogFragment
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse
import com.daltedex.smartdialer.thirdgame.GameFloatManager
import com.daltedex.smartdialer.utils.DaltedexUtils
import com.game.matrix_crazygame.alpha.R
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 游戏的测试页（DebugActivity）
 */
class DebugActivity : BasicActivity() {

    /**
     * Holds the presenter for the most recent native ad shown here, so it can be destroyed before
     * the next ad and in onDestroy.
     */
    var embededAdPresenter: EmbededAdPresenter? = null
    /**
     * Holds the presenter for the most recent reward ad, destroyed on the next show tap or in
     * onDestroy.
     */
    var rewardAdPresenter: RewardAdPresenter? = null
    /**
     * Holds the presenter for the most recent popup ad, destroyed on the next show tap or in
     * onDestroy.
     */
    var popupAdPresenter: PopupAdPresenter? = null

    /**
     * Names the value type used by getSpValue and setSpValue; null is treated as "int" and is
     * replaced by "int" on first use.
     */
    var spType: String? = null

    /**
     * Layout that supplies every id looked up in initWidget.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_game_center_debug
    }

    /**
     * Sets up all tabs, labels and click handlers in one pass; handlers read views again at click
     * time, so they see current field contents.
     */
    @SuppressLint("SetTextI18n")
    override fun initWidget() {
        // Each tab button makes its own tab visible and the other three GONE, so exactly one of
        // tab0 to tab3 is shown after any tap.
        getView<View>(R.id.back)?.setOnClickListener(BackClickListener(this))


        getView<View>(R.id.btnTab0)?.setOnClickListener {
            getView<View>(R.id.tab0)?.visibility = View.VISIBLE
            getView<View>(R.id.tab1)?.visibility = View.GONE
            getView<View>(R.id.tab2)?.visibility = View.GONE
            getView<View>(R.id.tab3)?.visibility = View.GONE
        }

        getView<View>(R.id.btnTab1)?.setOnClickListener {
            getView<View>(R.id.tab0)?.visibility = View.GONE
            getView<View>(R.id.tab1)?.visibility = View.VISIBLE
            getView<View>(R.id.tab2)?.visibility = View.GONE
            getView<View>(R.id.tab3)?.visibility = View.GONE
        }

        getView<View>(R.id.btnTab2)?.setOnClickListener {
            getView<View>(R.id.tab0)?.visibility = View.GONE
            getView<View>(R.id.tab1)?.visibility = View.GONE
            getView<View>(R.id.tab2)?.visibility = View.VISIBLE
            getView<View>(R.id.tab3)?.visibility = View.GONE
        }

        getView<View>(R.id.btnTab3)?.setOnClickListener {
            getView<View>(R.id.tab0)?.visibility = View.GONE
            getView<View>(R.id.tab1)?.visibility = View.GONE
            getView<View>(R.id.tab2)?.visibility = View.GONE
            getView<View>(R.id.tab3)?.visibility = View.VISIBLE
        }

        // 常用调试
        getView<TextView>(R.id.tv0)?.apply {
            // Shows the current ticket and a few stored or remote values as read at setup time;
            // the text is not refreshed later.
            text =
                "ticket:" + AccountUtil.getTicket() + " \nqa_ecpm：" + UserPref.getKeyInt("qa_ecpm", 0) + "\nstart_game_mode:" + PrefUtil.getKeyString("start_game_mode", "0") + "\nshakeTimeInterval:" + EzParamUtils.shakeTimeInterval() + "\nshakeMaxToday:" + EzParamUtils.shakeMaxToday()
        }
        // Label shows the QA debug flag as it was when the screen opened.
        getView<TextView>(R.id.btnDebug)?.apply {
            text = "DEBUG: " + DaltedexUtils.isQaDebug()
            setOnClickListener(DebugClickListener(this))
        }
        getView<TextView>(R.id.tvBuildTime)?.apply {
            // Build details are fixed strings in the source, not read from the build at runtime.
            text = "build time: 2022-06-09 12:05:32"
        }
        getView<TextView>(R.id.tvBuildType)?.apply {
            text = "build type: release"
        }
        getView<TextView>(R.id.tvBranch)?.apply {
            text = "branch: cga/6764_1019_ultimate"
        }
        getView<TextView>(R.id.tvLastGit)?.apply {
            text = "last commit: 789844b1e"
        }
        getView<Button>(R.id.btnSpDelete)?.apply {
            // sp删除key
            setOnClickListener {
                // An absent view or empty field gives an empty key, which is passed to deleteKey
                // unchanged.
                val keyValue = getView<EditText>(R.id.etSpKeyDelete)?.text?.toString() ?: ""
                UserPref.deleteKey(keyValue)
                // 换下颜色
                backgroundTintList = ColorStateList.valueOf(bgColor[RandomUtils.getInt(0, 8)].toInt())
            }
        }
        getView<TextView>(R.id.btnApply)?.apply {
            setOnClickListener(ApplyClickListener(this, this@DebugActivity))
        }
        getView<Spinner>(R.id.spSpinner)?.apply {
            // Order here matches the strings that getSpValue and setSpValue switch on; "int" is
            // first, the same as the null fallback.
            val types = arrayOf("int", "String", "bool", "float", "long")
            val typeAdapter = ArrayAdapter(this@DebugActivity, android.R.layout.simple_spinner_item, types)
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            adapter = typeAdapter
            onItemSelectedListener = SpinnerItemSelectedListener(types, this@DebugActivity)
        }
        getView<Button>(R.id.btnPre)?.apply {
            // Each toggle label shows its setting's state when the screen opened, 开 for on and 关
            // for off.
            text = "pre域名:" + if (TestEnvUtil.isTestEnv()) "开" else "关"
            setOnClickListener(PreClickListener(this, this@DebugActivity))
        }
        getView<Button>(R.id.btnEncrypt)?.apply {
            text = "Encrypt开关:" + if (DaltedexUtils.encryptSdkOpen()) "开" else "关"
            setOnClickListener(EncryptClickListener(this@apply))
        }
        getView<Button>(R.id.btnBBase)?.apply {
            text = "bbase日志:" + if (DaltedexUtils.logBBase()) "开" else "关"
            setOnClickListener(BBaseLogClickListener(this@apply))
        }
        getView<Button>(R.id.btnMediation)?.apply {
            text = "mediation日志:" + if (DaltedexUtils.logMediation()) "开" else "关"
            setOnClickListener(MediationLogClickListener(this@apply))
        }
        getView<Button>(R.id.btnUsage)?.apply {
            text = "埋点日志:" + if (DaltedexUtils.logUsage()) "开" else "关"
            setOnClickListener(UsageLogClickListener(this@apply))
        }

        // 接口测试
        getView<View>(R.id.tab1).apply {
            getView<FunnyButton>(R.id.test1)?.apply {
                // Builds a themed background with 10dp corners, converted to pixels for this
                // screen's density.
                setResource(
                    FunnyDrawableBuilder.get()
                        .color(ResUtils.getColor(R.color.themeColor))
                        .cornerRadius(DensityUtil.dp2px(10f))
                        .apply()
                )
                setOnClickListener(Test1ClickListener(this@DebugActivity))
            }
            getView<FunnyButton>(R.id.test2)?.apply {
                setResource(
                    FunnyDrawableBuilder.get()
                        .drawableId(R.drawable.bg_button_upgrade)
                        .color(ResUtils.getColor(R.color.themeColor))
                        .cornerRadius(DensityUtil.dp2px(10f))
                        .apply()
                )
                setOnClickListener(Test2ClickListener(this@DebugActivity))
            }
            getView<FunnyButton>(R.id.test3)?.apply {
                // Same builder, but with a four-colour state list instead of a single colour.
                setResource(
                    FunnyDrawableBuilder.get()
                        .drawableId(R.drawable.bg_btn_privacy_policy_guide)
                        .colorStateList(
                            ColorUtils.createColorStateList(
                                ResUtils.getColor(R.color.themeColor),
                                ResUtils.getColor(R.color.red_400),
                                ResUtils.getColor(R.color.red_400),
                                ResUtils.getColor(R.color.red_100)
                            )
                        )
                        .cornerRadius(DensityUtil.dp2px(10f))
                        .apply()
                )
                setOnClickListener(Test3ClickListener(this@DebugActivity))
            }
            getView<FunnyButton>(R.id.test4)?.apply {
                // Uses a plain drawable resource instead of a built one.
                setResource(
                    R.drawable.bg_button_upgrade
                )
                setOnClickListener(Test4ClickListener(this@DebugActivity))
            }
            getView<View>(R.id.test5)?.apply {
                setOnClickListener(Test5ClickListener(this@DebugActivity))
            }

        }


        // 游戏Tab
        getView<View>(R.id.tab2).apply {
            getView<Button>(R.id.btnRecommendRecentlyGameView)?.apply {
                // Every game-record switch reads a boolean named "game_record_" plus the view
                // name, defaulting to true, so a key never written shows 开.
                text = "RecommendRecentlyGameView:${if (PrefUtil.getKeyBoolean("game_record_RecommendRecentlyGameView", true)) "开" else "关"}"
                setOnClickListener(RecommendRecentlyGameViewToggleListener(this))
            }
            getView<Button>(R.id.btnRecommendHorizontalCardView)?.apply {
                text = "RecommendHorizontalCardView:${if (PrefUtil.getKeyBoolean("game_record_RecommendHorizontalCardView", true)) "开" else "关"}"
                setOnClickListener(RecommendHorizontalCardViewToggleListener(this))
            }
            getView<Button>(R.id.btnRecommendCardGroupView)?.apply {
                text = "RecommendCardGroupView:${if (PrefUtil.getKeyBoolean("game_record_RecommendCardGroupView", true)) "开" else "关"}"
                setOnClickListener(RecommendCardGroupViewToggleListener(this))
            }
            getView<Button>(R.id.btnRecommendHorizontalBigImageView)?.apply {
                text = "RecommendHorizontalBigImageView:${if (PrefUtil.getKeyBoolean("game_record_RecommendHorizontalBigImageView", true)) "开" else "关"}"
                setOnClickListener(RecommendHorizontalBigImageViewToggleListener(this))
            }
            getView<Button>(R.id.btnRecommendTodayView)?.apply {
                text = "RecommendTodayView:${if (PrefUtil.getKeyBoolean("game_record_RecommendTodayView", true)) "开" else "关"}"
                setOnClickListener(RecommendTodayViewToggleListener(this))
            }
            getView<Button>(R.id.btnRecommendNewGameView)?.apply {
                text = "RecommendNewGameView:${if (PrefUtil.getKeyBoolean("game_record_RecommendNewGameView", true)) "开" else "关"}"
                setOnClickListener(RecommendNewGameViewToggleListener(this))
            }
            getView<Button>(R.id.btnDeliveryGameView)?.apply {
                text = "DeliveryGameView:${if (PrefUtil.getKeyBoolean("game_record_DeliveryGameView", true)) "开" else "关"}"
                setOnClickListener(DeliveryGameViewToggleListener(this))
            }
            getView<Button>(R.id.btnGameLibrary)?.apply {
                text = "GameLibrary:${if (PrefUtil.getKeyBoolean("game_record_GameLibrary", true)) "开" else "关"}"
                setOnClickListener(GameLibraryToggleListener(this))
            }
            getView<Button>(R.id.btnMyGame)?.apply {
                text = "MyGame:${if (PrefUtil.getKeyBoolean("game_record_MyGame", true)) "开" else "关"}"
                setOnClickListener(MyGameToggleListener(this))
            }
            getView<Button>(R.id.btnBenefitGamePlay)?.apply {
                text = "BenefitGamePlay:${if (PrefUtil.getKeyBoolean("game_record_BenefitGamePlay", true)) "开" else "关"}"
                setOnClickListener(BenefitGamePlayToggleListener(this))
            }
            getView<Button>(R.id.btnCouponCenter)?.apply {
                text = "CouponCenter:${if (PrefUtil.getKeyBoolean("game_record_CouponCenter", true)) "开" else "关"}"
                setOnClickListener(CouponCenterToggleListener(this))
            }
        }

        // 独游Tab
        getView<View>(R.id.tab3).apply {
            // Starts the asynchronous fetch that fills gameSpinner; until it returns, the spinner
            // has no adapter.
            loadGame()
            getView<View>(R.id.startGame)?.apply {
                setOnClickListener {
                    // The is-check also rejects null, so an empty or not-yet-loaded spinner only
                    // shows the prompt.
                    if (getView<Spinner>(R.id.gameSpinner)?.selectedItem == null || getView<Spinner>(R.id.gameSpinner)?.selectedItem !is GameBodyCell) {
                        ToastUtil.showToast(this@DebugActivity, "先选择一个游戏！！！")
                        return@setOnClickListener
                    }
                    ToastUtil.showToast(this@DebugActivity, "正在安装，请稍候...")
                    // The cast is safe here because the check above returned for anything that is
                    // not a GameBodyCell.
                    if (DebugUtil.startDebugGame(this@DebugActivity, getView<Spinner>(R.id.gameSpinner)?.selectedItem as GameBodyCell)) {
                        ToastUtil.showToast(this@DebugActivity, "启动成功！！！")
                    } else {
                        ToastUtil.showToast(this@DebugActivity, "启动失败，确定apk是否存在，和开启SD卡存储权限！")
                    }
                }
            }
        }


        //adpro
        getView<Spinner>(R.id.ad_type_spinner)?.apply {
            // The names must match the branches in the show-ad handler below; "incentive" is
            // first, the same as adType's default.
            val types = arrayOf("incentive", "popup", "native")
            val typeAdapter = ArrayAdapter(this@DebugActivity, android.R.layout.simple_spinner_item, types)
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            adapter = typeAdapter
            onItemSelectedListener = AdTypeItemSelectedListener(types, this@DebugActivity)
        }

        findViewById<Button>(R.id.btn_show_ad)?.apply {
            setOnClickListener {
                // Default value of tu, used when the field is empty or its text does not parse.
                var tu = 877000
                // Parsing is tried unless the field is present and empty; text such as "12a"
                // throws NumberFormatException, which is caught, so tu keeps its default.
                if (this@DebugActivity.findViewById<EditText>(R.id.tv_ad_tu)?.text?.isEmpty() != true) {
                    try {
                        tu = this@DebugActivity.findViewById<EditText>(R.id.tv_ad_tu)?.text.toString().toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Destroying all three first means that a new ad of one kind also ends any earlier
                // ad of another kind before the presenter is replaced.
                embededAdPresenter?.onDestroy()
                popupAdPresenter?.onDestroy()
                rewardAdPresenter?.onDestroy()
                // Any adType other than the three listed shows nothing, though the old presenters
                // have already been destroyed.
                when (adType) {
                    "popup" -> {
                        popupAdPresenter = PopupAdPresenter(this@DebugActivity, tu)
                        // The popup and reward paths each get a loading dialog; the native path
                        // renders into the on-screen container instead.
                        popupAdPresenter?.setLoadingDialog(VideoLoadingDialog(this@DebugActivity, 5))
                        popupAdPresenter?.startPopupAD()
                    }
                    "incentive" -> {
                        rewardAdPresenter = RewardAdPresenter(this@DebugActivity, tu)
                        rewardAdPresenter?.setLoadingDialog(VideoLoadingDialog(this@DebugActivity, 6))
                        rewardAdPresenter?.startRewardAD(null)
                    }
                    "native" -> {
                        embededAdPresenter = EmbededAdPresenter(tu)
                        val adView = AdCustomMaterialView(R.layout.ad_debug_native)
                        val container = this@DebugActivity.findViewById<AdContainer>(R.id.ad_view_container)
                        // If the container is missing, the presenter is still created but no ad is
                        // requested.
                        container?.let {
                            embededAdPresenter?.showEmbededAd(
                                container,
                                adView,
                                EmbededAdListener(container)
                            )
                        }
                    }
                }
            }
        }
    }

    // 背景色列表
    val bgColor = arrayOf(
        0xFF3F51B5,
        0xFFFA6B3E,
        0xFF5D74F1,
        0xFFF1AE71,
        0xFFCD2A00,
        0xFF6F40D8,
        0xFF000000,
        0xFF3FB2E9
    )

    /**
     * Reads key from UserPref as the type named by spType, using a zero-like default: for example,
     * spType "bool" with no stored value gives false.
     */
    private fun getSpValue(keyValue: String): Any {
        if (spType == null) spType = "int"
        // The let block always returns, so the final return is reached only if spType is null
        // here, which the line above prevents.
        spType?.let {
            return when (it) {
                "float" -> UserPref.getKeyFloat(keyValue, 0f)
                "int" -> UserPref.getKeyInt(keyValue, 0)
                "bool" -> UserPref.getKeyBoolean(keyValue, false)
                "long" -> UserPref.getKeyLong(keyValue, 0L)
                "String" -> UserPref.getKeyString(keyValue, "")
                else -> ""
            }
        }
        return ""
    }

    /**
     * Converts the text s with ValueOf to the type named by spType and stores it under key; an
     * unknown spType writes nothing.
     */
    private fun setSpValue(keyValue: String, s: String) {
        if (spType == null) spType = "int"
        spType?.let {
            when (it) {
                "String" -> {
                    UserPref.setKey(keyValue, ValueOf.toString(s))
                    return
                }
                "int" -> {
                    UserPref.setKey(keyValue, ValueOf.toInt(s))
                    return
                }
                "bool" -> {
                    UserPref.setKey(keyValue, ValueOf.toBoolean(s))
                    return
                }
                "long" -> {
                    UserPref.setKey(keyValue, ValueOf.toLong(s))
                    return
                }
                "float" -> {
                    UserPref.setKey(keyValue, ValueOf.toFloat(s))
                    return
                }
                else -> {
                }
            }
        }
    }

    /**
     * Read or write one preference entry, depending on which of the key and value fields are
     * filled.
     */
    @SuppressLint("SetTextI18n")
    fun apply() {
        // Without the value field there is nothing to read into or write from, so the whole action
        // is skipped.
        if (getView<EditText>(R.id.etSpValue) == null) return
        val keyValue: String? = getView<EditText>(R.id.etSpKey)?.text?.toString()
        val value: String? = getView<EditText>(R.id.etSpValue)?.text?.toString()
        // A key with an empty value means read: the stored value, converted to text, is put into
        // the value field, so a missing int key shows "0".
        if (value.isNullOrEmpty() && !keyValue.isNullOrEmpty()) {
            getView<EditText>(R.id.etSpValue)?.setText("${getSpValue(keyValue)}")
            return
        }
        // Both filled means write: for example, key "k", value "5" and spType "int" store the Int
        // 5.
        if (!value.isNullOrEmpty() && !keyValue.isNullOrEmpty()) {
            setSpValue(keyValue, value)
            return
        }
        // A value without a key cannot be stored, so the user is told the key is required; with
        // both fields empty nothing happens.
        if (!value.isNullOrEmpty() && keyValue.isNullOrEmpty()) {
            Toast.makeText(
                getView<EditText>(R.id.etSpValue)?.context,
                "key值不可为空",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        return
    }


    fun test1() {
        // Logs the coupon-limit check for the id "testsdk" so the result can be read from logcat.
        Log.d("Zhao", "isCouponMax:" + GameFloatManager.isCouponMax("testsdk"))
        // Plays the coins-fly animation on the iv view, if the layout has one.
        getView<LottieAnimationView>(R.id.iv)?.let {
            LottieAnimUtils.startLottieAnim(
                it,
                "lottie_animations/game_float_anim_coins_fly", true
            )
        }
    }

    fun test2() {
        // Shows the lotto number picker as a fragment tagged "b_g_1", with LottoDismissListener
        // passed to newInstance.
        supportFragmentManager.beginTransaction()
            .add(LottoSelectNumDialogFragment.newInstance(LottoDismissListener), "b_g_1").commit()
    }

    fun test3() {
        // Opens the lotto screen with "debug" as its argument.
        LottoActivity.start(this, "debug")
    }

    fun test4() {
        // US symbols keep the decimal point as "." on every device locale, and HALF_DOWN rounds
        // exact ties toward zero.
        DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).apply {
            roundingMode = RoundingMode.HALF_DOWN
        }.let {
            it.format(4999.94)
        }
    }

    /**
     * Chooses which branch the show-ad button takes; it starts equal to the first ad spinner
     * entry.
     */
    var adType = "incentive"

    /**
     * Fetches the "game_list" tab and fills gameSpinner with the U3d games it contains; onError is
     * empty, so a failed request leaves the spinner unset.
     */
    private fun loadGame() {
        NetApiManager.getInstance().recommendTabForSingle(
            "game_list",
            object : NetApiManager.ObserverCallBack<BaseResponse<RecommendTab?>?>() {
                override fun onNext(response: BaseResponse<RecommendTab?>?) {
                    if (response != null) {
                        // Only a resultCode of 2000 is handled; any other code is ignored.
                        if (response.resultCode == 2000) {
                            // run on a non-null value returns Unit, so the elvis return fires only
                            // when result, or below it gameList, is null.
                            response.result?.run {

                            } ?: return
                            response.result?.gameList?.run {

                            } ?: return

                            // Both !! are reached only after the null checks above, so they cannot
                            // throw here.
                            val gameList = response.result!!.gameList
                            val iterator: MutableIterator<GameBodyCell> = gameList!!.iterator()
                            // Removing through the iterator edits the list in place without a
                            // ConcurrentModificationException; for example, [A u3d, B other, C
                            // own-u3d] becomes [A, C].
                            while (iterator.hasNext()) {
                                val gameBodyCell: GameBodyCell = iterator.next()
                                if (!(gameBodyCell.isOwnU3dGame() || gameBodyCell.isU3dGame())) {
                                    iterator.remove()
                                }
                            }
                            // The adapter keeps this filtered list, and selecting 0 makes the
                            // first game the default choice for the start button.
                            val adapter = GameAdapter(this@DebugActivity, gameList)
                            getView<Spinner>(R.id.gameSpinner)?.adapter = adapter
                            getView<Spinner>(R.id.gameSpinner)?.setSelection(0)
                            getView<Spinner>(R.id.gameSpinner)?.onItemSelectedListener = GameSelectedListener(adapter)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }
            })

    }

    /**
     * Spinner adapter that shows each game's apkTitle in a single-line platform row.
     */
    inner class GameAdapter(
        private val ctx: Context,
        private val mDataList: ArrayList<GameBodyCell>
    ) : BaseAdapter() {

        /**
         * Stores itself as the row's tag at construction, so getView can find the row's text view
         * again when the row is recycled.
         */
        inner class ViewHolder(convertView: View) {
            var itemView: TextView = convertView.findViewById<View>(android.R.id.text1) as TextView

            init {
                convertView.tag = this
            }
        }

        override fun getCount(): Int {
            return mDataList.size
        }

        /**
         * Returns the cell itself, so the spinner's selectedItem is a GameBodyCell, which the
         * start-game check relies on.
         */
        override fun getItem(position: Int): GameBodyCell {
            return mDataList.get(position)
        }

        /**
         * Rows have no stable ids, so the position serves as the id.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // New rows are inflated and tagged here; a recycled convertView is assumed to carry
            // the ViewHolder tag set the same way.
            val itemView: View = if (convertView == null) {
                val view = View.inflate(ctx, android.R.layout.simple_list_item_1, null)
                ViewHolder(view)
                view
            } else {
                convertView
            }

            var holder = itemView.tag as ViewHolder
            holder.itemView.text = getItem(position).apkTitle
            return itemView
        }

    }

    /**
     * Releases whichever ad presenters are still held, after the base class has finished its own
     * teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        embededAdPresenter?.onDestroy()
        popupAdPresenter?.onDestroy()
        rewardAdPresenter?.onDestroy()
    }

    /**
     * Entry point for opening this screen; it does nothing unless the build is QA or dev.
     */
    companion object {
        @JvmStatic
        fun start(context: Context) {
            if (!DaltedexUtils.isQaOrDev()) return
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, so such callers go through the application context with
            // that flag.
            if (context !is Activity) {
                var appContext = TPApplication.getAppContext()
                // Falls back to BaseUtil's context when TPApplication has none; if both are null,
                // nothing is started.
                if (appContext == null) {
                    appContext = BaseUtil.getAppContext()
                }
                appContext?.let { c ->
                    var intent = Intent(c, DebugActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    c.startActivity(intent)
                }
            } else {
                context.startActivity(Intent(context, DebugActivity::class.java))
            }
        }
    }
}
