package com.ixdalio.questionbank.exercise.setting

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ixdalio.questionbank.R

/**
 * 练习设置, opened from the settings screen once it is shown there.
 */
class ExerciseSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_settings)
    }
}
