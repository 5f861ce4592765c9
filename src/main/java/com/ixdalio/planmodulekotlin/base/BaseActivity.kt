/*
 * Base for the module's screens: onCreate inflates the subclass layout, reads the login name, runs
 * the subclass init, then sets up the toolbar. Each subclass layout needs views with the ids
 * toolbar, toolbar_title and opinion, because their lookups are used without null checks. The
 * action bar's own title is hidden, so title changes are copied into toolbar_title. Resume and
 * pause are reported to MobclickAgent.
 */
package com.ixdalio.planmodulekotlin.base

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ixdalio.planmodulekotlin.PlanModuleKotlin
import com.ixdalio.planmodulekotlin.R
import com.leaf.library.StatusBarUtil
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity: AppCompatActivity() {

    var loginName = ""
    var currentPage = ""
    var currentPageInfo = ""

    protected abstract fun getLayoutResId(): Int
    protected abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        // This is set before init(), so subclasses can use loginName there; until onCreate it is
        // an empty string.
        loginName = PlanModuleKotlin().getLoginName()
        init()
        initToolBar()
    }

    private fun initToolBar() {
        StatusBarUtil.setGradientColor(this, findViewById<Toolbar>(R.id.toolbar))
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val actionBar = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(com.ixdalio.rx.payment.R.drawable.payment_ic_chevron_left)

        // The click is passed on to the shared listener on PlanModuleKotlin; if none is set,
        // nothing happens.
        findViewById<TextView>(R.id.opinion).setOnClickListener {
            PlanModuleKotlin.opinionClickListener?.onClick(findViewById<TextView>(R.id.opinion))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            // The toolbar's up arrow arrives as android.R.id.home and closes the screen; every
            // other item goes to the superclass.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        findViewById<TextView>(R.id.toolbar_title).text = title
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
