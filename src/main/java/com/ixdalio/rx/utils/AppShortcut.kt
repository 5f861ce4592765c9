/*
 * Adds and removes launcher dynamic shortcuts by id through ShortcutManager. Both calls do nothing
 * until shortcutEnable is set to true, and nothing below API 25 (N_MR1). Only SHORTCUT_SCAN maps
 * to a shortcut; any other id yields null from createShortcutById, and nothing is added.
 */
package com.ixdalio.rx.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build

import androidx.annotation.RequiresApi

import com.ixdalio.qx.R

@RequiresApi(Build.VERSION_CODES.N_MR1)
object AppShortcut {
    /**
     *  对于动态快捷图标的需求, 可以继续增加
     */
    const val SHORTCUT_SCAN = "SHORTCUT_SCAN"
    // 是否开启动态快捷方式
    var shortcutEnable = false



    fun addShortcut(context: Context, shortcutId: String) {
        if (!shortcutEnable) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return

        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        val addShortcut = createShortcutById(context, shortcutId)
        addShortcut?.apply {
            shortcutManager?.addDynamicShortcuts(arrayListOf(this))
        }
    }

    fun removeShortcut(context: Context, shortcutId: String) {
        if (!shortcutEnable) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        val manager = shortcutManager ?: return

        // Removal runs only when the id is among the current dynamic shortcuts; the found value
        // serves only as that check.
        val removeShortcut = manager.dynamicShortcuts?.firstOrNull {
            it.id == shortcutId
        } ?: return

        manager.removeDynamicShortcuts(arrayListOf(shortcutId))
    }

    private fun createShortcutById(context: Context, shortcutId: String): ShortcutInfo? {
        return when (shortcutId) {
            SHORTCUT_SCAN -> createScan(context)
            else -> null
        }
    }

    private fun createScan(context: Context): ShortcutInfo {
        // The builder id is SHORTCUT_SCAN, the same id removeShortcut matches against.
        return ShortcutInfo.Builder(context, SHORTCUT_SCAN)
                .setShortLabel(context.getString(R.string.label_scan))
                .setLongLabel(context.getString(R.string.label_scan_with_app_name))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_qrcode_scan_shortcut))
                .setIntent(Intent("com.ixdalio.intent.action.SCAN"))
                .build()
    }
}
