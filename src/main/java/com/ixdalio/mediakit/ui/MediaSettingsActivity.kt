/*
 * Shows one switch bound to MediaKit's remember-progress setting. It starts from the stored value,
 * which is true when unset, and writes each change at once, so the next video started from 0
 * follows it.
 */
package com.ixdalio.mediakit.ui

import android.os.Bundle
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ixdalio.mediakit.MediaKit
import com.ixdalio.qx.R

/**
 * The video player's settings, opened from the app's settings.
 */
class MediaSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mediakit_activity_settings)
        val toolbar = findViewById<Toolbar>(R.id.mk_toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        val remember = findViewById<CompoundButton>(R.id.mk_remember_progress)
        // Set before the listener is attached, so loading the value doesn't write it back.
        remember.isChecked = MediaKit.isRememberProgress(this)
        remember.setOnCheckedChangeListener { _, checked -> MediaKit.setRememberProgress(this, checked) }
    }
}
