/*
 * Turns taps and spinner picks on the debug activity into actions. Some listeners call back into
 * DebugActivity: apply, test1 to test4, and the spType and adType fields. Others flip persisted
 * switches through DaltedexUtils or PrefUtil, then rewrite their button's label with 开 or 关 to
 * show the new state. Two base classes, SwitchClickListener and GameRecordToggleListener, hold the
 * flip logic; their subclasses only fix the label, key and default. The remaining listeners log,
 * show a test popup, or show and hide an ad container as its ad arrives or fails.
 */
package com.daltedex.smartdialer.debug

import android.app.Activity
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.module_pixelpaint.commercial.ads.listener.IAdListener
import com.daltedex.module_pixelpaint.commercial.ads.view.AdContainer
import com.daltedex.dialer.base.ui.ToastUtil
import com.daltedex.smartdialer.TestEnvUtil
import com.daltedex.smartdialer.lotto.dialog.LottoResultDialogFragment
import com.daltedex.smartdialer.utils.DaltedexUtils
import com.eldedor.android.mediation.api.IMaterial

// The debug page's listeners: each one does what its button's label names.

class BackClickListener(private val activity: Activity) : View.OnClickListener {
    /**
     * Finishes the debug activity.
     */
    override fun onClick(v: View?) = activity.finish()
}

class DebugClickListener(private val view: TextView) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Shows whatever DaltedexUtils.toggle returns for KEY_QA_DEBUG, with false as the default.
        view.text = "DEBUG: " + DaltedexUtils.toggle(DaltedexUtils.KEY_QA_DEBUG, false)
    }
}

class ApplyClickListener(private val view: TextView, private val activity: DebugActivity) : View.OnClickListener {
    /**
     * Delegates to the activity's apply; the view passed in is not read.
     */
    override fun onClick(v: View?) = activity.apply()
}

class SpinnerItemSelectedListener(private val types: Array<String>, private val activity: DebugActivity) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes types directly, so the spinner's items must match types in order and
        // count, or this throws ArrayIndexOutOfBoundsException.
        activity.spType = types[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

class AdTypeItemSelectedListener(private val types: Array<String>, private val activity: DebugActivity) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Same rule as for spType: the item positions must line up with the types array.
        activity.adType = types[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

class PreClickListener(private val button: Button, private val activity: DebugActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Flips the stored flag, then reads it back to label the button.
        TestEnvUtil.setTestEnv(!TestEnvUtil.isTestEnv())
        button.text = "pre域名:" + if (TestEnvUtil.isTestEnv()) "开" else "关"
        // The toast says the change takes effect after the app restarts.
        ToastUtil.showMessage(activity, "重启应用后生效")
    }
}

/** Flips the DaltedexUtils switch stored under key and shows its state after the label. */
open class SwitchClickListener(
    private val button: Button, private val label: String, private val key: String, private val def: Boolean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The label is followed by 开 when toggle returns true, and 关 otherwise.
        button.text = label + if (DaltedexUtils.toggle(key, def)) "开" else "关"
    }
}

/**
 * Encryption defaults to on, while the three log switches below default to off.
 */
class EncryptClickListener(button: Button) : SwitchClickListener(button, "Encrypt开关:", DaltedexUtils.KEY_ENCRYPT_SDK, true)
class BBaseLogClickListener(button: Button) : SwitchClickListener(button, "bbase日志:", DaltedexUtils.KEY_LOG_BBASE, false)
class MediationLogClickListener(button: Button) : SwitchClickListener(button, "mediation日志:", DaltedexUtils.KEY_LOG_MEDIATION, false)
class UsageLogClickListener(button: Button) : SwitchClickListener(button, "埋点日志:", DaltedexUtils.KEY_LOG_USAGE, false)

/** Flips the game section's switch "game_record_<name>" (on when unset). */
open class GameRecordToggleListener(private val button: Button, private val name: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Because the default is true, an unset key counts as on. The first tap on MyGame stores
        // false under "game_record_MyGame" and shows "MyGame:关".
        val on = !PrefUtil.getKeyBoolean("game_record_$name", true)
        PrefUtil.setKey("game_record_$name", on)
        button.text = "$name:${if (on) "开" else "关"}"
    }
}

/**
 * Each subclass fixes the name, which serves as both the key's suffix and the button's label.
 */
class RecommendRecentlyGameViewToggleListener(b: Button) : GameRecordToggleListener(b, "RecommendRecentlyGameView")
class RecommendHorizontalCardViewToggleListener(b: Button) : GameRecordToggleListener(b, "RecommendHorizontalCardView")
class RecommendCardGroupViewToggleListener(b: Button) : GameRecordToggleListener(b, "RecommendCardGroupView")
class RecommendHorizontalBigImageViewToggleListener(b: Button) : GameRecordToggleListener(b, "RecommendHorizontalBigImageView")
class RecommendTodayViewToggleListener(b: Button) : GameRecordToggleListener(b, "RecommendTodayView")
class RecommendNewGameViewToggleListener(b: Button) : GameRecordToggleListener(b, "RecommendNewGameView")
class DeliveryGameViewToggleListener(b: Button) : GameRecordToggleListener(b, "DeliveryGameView")
class GameLibraryToggleListener(b: Button) : GameRecordToggleListener(b, "GameLibrary")
class MyGameToggleListener(b: Button) : GameRecordToggleListener(b, "MyGame")
class BenefitGamePlayToggleListener(b: Button) : GameRecordToggleListener(b, "BenefitGamePlay")
class CouponCenterToggleListener(b: Button) : GameRecordToggleListener(b, "CouponCenter")

class Test1ClickListener(private val activity: DebugActivity) : View.OnClickListener {
    /**
     * Each of these four listeners runs the matching test method on the activity.
     */
    override fun onClick(v: View?) = activity.test1()
}

class Test2ClickListener(private val activity: DebugActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.test2()
}

class Test3ClickListener(private val activity: DebugActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.test3()
}

class Test4ClickListener(private val activity: DebugActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.test4()
}

/** Shows the draw's win popup with the amount that test4 formats. */
class Test5ClickListener(private val activity: DebugActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The tag "lotto_result" names the dialog in the activity's fragment manager.
        LottoResultDialogFragment.newInstance("307", 499994L, 1, LottoResultDialogFragment.TYPE_WON_DIALOG)
            .show(activity.supportFragmentManager, "lotto_result")
    }
}

/** Told when test2's pick was taken (with a null dialog). */
object LottoDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Only logs; nothing else reacts to the dismissal.
        Log.i("DebugActivity", "lucky code taken")
    }
}

/** Shows the native ad's container while it holds an ad. */
class EmbededAdListener(private val container: AdContainer) : IAdListener {
    override fun onFetchAdSuccess(material: IMaterial?) {
        // The container becomes visible only once an ad has arrived.
        container.visibility = View.VISIBLE
    }

    override fun onFetchAdFailed() {
        // On failure the container is removed from layout and a toast reports that the ad fetch
        // failed.
        container.visibility = View.GONE
        ToastUtil.showMessage(container.context, "广告拉取失败")
    }

    override fun onAdClick() {}

    override fun onAdDisable() {
        // A disabled ad hides the container as well, with a toast reporting that the ad was
        // closed.
        container.visibility = View.GONE
        ToastUtil.showMessage(container.context, "广告已关闭")
    }
}

class GameSelectedListener(private val adapter: DebugActivity.GameAdapter) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Logs the picked game's apkTitle from the adapter at that position.
        Log.i("DebugActivity", "game selected: " + adapter.getItem(position).apkTitle)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
