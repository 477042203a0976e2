/*
 * Base activity that sets up each screen's window and tracks whether it is visible. It looks up
 * services from the app's service manager first and falls back to the platform. It forwards login
 * and logout to the BaseApp application, logs lifecycle steps, and lazily creates activity-scoped
 * and application-scoped ViewModel providers.
 */
package com.solsabex.framework.app.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.solsabex.framework.app.activity.bean.BasicUserInfo
import com.solsabex.framework.clientlog.LogUtil
import com.solsabex.framework.service.ServiceProvider
import com.solsabex.framework.utils.BaseApp

/**
 * 首先所有的activity都必须集成该activity
 *
 */
open class BaseActivity : FragmentActivity() {

    /**
     * Only honoured if setIgnoreOldContext(true) is called before a later attachBaseContext call.
     */
    private var ignoreOldContext = false

    /**
     * True only between onResume and onPause, and settable only here.
     */
    var isVisible2User = false
        private set

    private var activityViewModelProvider: ViewModelProvider? = null
    private var applicationViewModelProvider:ViewModelProvider? = null

    override fun attachBaseContext(newBase: Context) {
        // Once a base context exists and the flag is on, a new context is dropped and the first
        // one stays.
        if (ignoreOldContext && baseContext != null) {
            debug("Base context already set")
            return
        }
        super.attachBaseContext(newBase)
    }

    fun setIgnoreOldContext(isIgnoreOldContext: Boolean) {
        ignoreOldContext = isIgnoreOldContext
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initActivity()
        debug(javaClass.simpleName + "|msg:onCreate")
    }

    /**
     * Runs inside onCreate, so a subclass that calls super.onCreate before setContentView requests
     * the no-title feature in time, as requestWindowFeature must come before content is added.
     */
    protected fun initActivity() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
    }

    override fun onResume() {
        super.onResume()
        isVisible2User = true
        debug(javaClass.simpleName + "|msg:onResume")
    }

    override fun onPause() {
        super.onPause()
        isVisible2User = false
        debug(javaClass.simpleName + "|msg:onPause")
    }

    override fun onDestroy() {
        super.onDestroy()
        debug(javaClass.simpleName + "|msg:onDestroy")
    }


    override fun onSaveInstanceState(outState: Bundle) {
        try {
            super.onSaveInstanceState(outState)
        } catch (e: Throwable) {
            // DO NOTHING
        }

    }

    /**
     * Goes through the overridden getSystemService below, so it uses the same lookup order.
     */
    fun getService(name: String): Any? {
        return getSystemService(name)
    }

    override fun getSystemService(name: String): Any? {
        // 根据业务的name 获取对象service, 若获取不到在再从getSystemService(name)尝试获取
        val ret: Any? = ServiceProvider.getServiceProvider().getServiceManager()?.getService(name)
        if (ret != null) {
            return ret
        }
        return super.getSystemService(name)
    }

    /**
     * Logs at error level, tagged with the concrete subclass name.
     */
    fun debug(msg: String?) {
        LogUtil.error(javaClass.simpleName, msg)
    }

    fun notifyLogin(userInfo: BasicUserInfo?) {
        (BaseApp.getAppContext() as BaseApp).onLogin(this, userInfo)
    }

    fun notifyLogout() {
        (BaseApp.getAppContext() as BaseApp).onLogout(this)
    }


    /**
     * 获取activity 生命周期内的ViewModel
     */
    fun <T : ViewModel> getActivityScopeViewModel(cls: Class<out T>) : T {
        // Built on the first call and reused, so the same class gives the same ViewModel for this
        // activity's lifetime.
        if(activityViewModelProvider == null){
            activityViewModelProvider = ViewModelProvider(this)
        }
        return activityViewModelProvider!![cls]
    }

    /**
     * 获取application 生命周期内的ViewModel
     */
    fun <T : ViewModel> getGlobalScopeViewModel(cls: Class<out T>) : T {
        if(applicationViewModelProvider == null){
            // Uses the application as the store owner, so these ViewModels are shared by all
            // activities and outlive any single one. The AndroidViewModelFactory can build
            // ViewModels that take the Application in their constructor.
            applicationViewModelProvider = ViewModelProvider(application as BaseApp, ViewModelProvider.AndroidViewModelFactory.getInstance(application as BaseApp))
        }
        return applicationViewModelProvider!![cls]
    }
}
