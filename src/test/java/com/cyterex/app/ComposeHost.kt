package com.cyterex.app

import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.robolectric.Shadows.shadowOf

/** Wraps a compose rule: its host activity is registered here instead of by a test manifest. */
fun withComposeHost(rule: TestRule): RuleChain = RuleChain.outerRule(object : ExternalResource() {
    override fun before() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val info = ActivityInfo().apply { name = ComponentActivity::class.java.name; packageName = ctx.packageName }
        shadowOf(ctx.packageManager).addOrUpdateActivity(info)
    }
}).around(rule)
