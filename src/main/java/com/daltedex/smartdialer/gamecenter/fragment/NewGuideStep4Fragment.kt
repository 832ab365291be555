/*
 * Shows a full-screen, dimmed guide dialog with HTML text and two image buttons, either of which
 * closes it and then runs the optional listener callback. onCreate sets a user preference flag.
 * onViewCreated binds the text and click handlers and records a show event. Closing goes through
 * the overridden dismissAllowingStateLoss, so DialogManager learns of each dismiss.
 */
package com.daltedex.smartdialer.gamecenter.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.daltedex.dialer.base.ClickUtils
import com.daltedex.dialer.base.pref.UserPref
import com.daltedex.dialer.base.stat.StatRecorder
import com.daltedex.dialer.base.ui.BaseDialogFragment
import com.daltedex.smartdialer.gamecenter.util.DialogManager
import com.game.matrix_crazygame.alpha.R

class NewGuideStep4Fragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * A plain field rather than a bundle argument, so the caller sets it after newInstance; when
     * it is null, a click only dismisses.
     */
    var listener: (() -> Unit)? = null

    companion object {
        fun newInstance(): NewGuideStep4Fragment {
            return NewGuideStep4Fragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.daltedex.module_pixelpaint.R.style.dialog_fullscreen_no_anim)

        // The flag is written when the dialog is created, before the user does anything.
        UserPref.setKey("show_guide_step_4", true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_new_user_guide_4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvContent)!!.apply {
            this.text = Html.fromHtml(getString(R.string.txt_guide_4))
        }

        requireView().findViewById<ImageView>(R.id.ivClose)!!.apply {
            setOnClickListener(this@NewGuideStep4Fragment)
        }
        requireView().findViewById<ImageView>(R.id.ivAction)!!.apply {
            setOnClickListener(this@NewGuideStep4Fragment)
        }

        // The show event is recorded each time the view is created.
        StatRecorder.recordEvent("path_recommendation_page", "game_guide_show_dialog")
    }

    override fun onClick(v: View) {
        if (ClickUtils.isFastClick()) return
        // Both buttons close the dialog and notify the listener
        dismissAllowingStateLoss()
        // The callback runs after the dismiss has been started.
        listener?.invoke()
    }

    override fun setLayout(window: Window) {
        // Darkens what lies behind the dialog to 0.69 of full dim.
        window.setDimAmount(0.69f)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Tells DialogManager of each dismiss made through this method.
        DialogManager.getInstance().dismiss()
    }
}
