/*
 * Keeps the one application instance in a static, so other code can reach it and its single,
 * lazily built billing lifecycle. getInstance and getAppContext throw until onCreate has stored
 * the instance.
 */
package com.telbeza.lonestar

import android.app.Application
import android.content.Context
import com.telbeza.lonestar.inapp.BillingClientLifecycle

class StandaloneApplication : Application() {

    private val billing by lazy { BillingClientLifecycle(this) }

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    fun getBillingClientLifecycle() = billing

    companion object {
        private lateinit var application: StandaloneApplication

        @JvmStatic
        fun getInstance() = application

        @JvmStatic
        fun getAppContext(): Context = application.applicationContext
    }
}
