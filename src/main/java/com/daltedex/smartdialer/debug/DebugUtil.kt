package com.daltedex.smartdialer.debug

import android.content.Context
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.home.HomeActivity

object DebugUtil {
    /** Starts the game at its first level as the home page does; an engine game goes to the game engine. */
    @JvmStatic
    fun startDebugGame(context: Context, cell: GameBodyCell): Boolean = HomeActivity.startGame(context, cell, 1, 0)
}
