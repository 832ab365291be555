package com.daltedex.smartdialer.debug

import android.content.Context
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell

object DebugUtil {
    fun startDebugGame(context: Context, cell: GameBodyCell): Boolean = false
}
