package com.cyterex.app

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObsPanelTest {
    private val rule = createComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @get:Rule val chain: RuleChain = withComposeHost(rule)

    // the panel lists OBS's scenes and a tap switches the program scene.
    @Test
    fun panelSwitchesTheObsScene() = FakeObs("pw").use { obs ->
        obs.replies["GetSceneList"] = JSONObject().put("requestStatus", JSONObject().put("result", true))
            .put("responseData", JSONObject().put("currentProgramSceneName", "Main")
                .put("scenes", JSONArray().put(JSONObject().put("sceneName", "BRB")).put(JSONObject().put("sceneName", "Main"))))
        val settings = SettingsStore(ctx).apply { obsEnabled = true; obsUrl = obs.url }
        val remote = ObsRemote(ctx, settings, RemoteSecrets(ctx).apply { setObsPassword("pw") }, StreamEngine(ctx))
        rule.setContent { OneTapTheme(ThemeMode.DARK) { ObsPanel(remote, settings) {} } }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("BRB").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("BRB").performClick()
        val sent = generateSequence { obs.requests.poll(2, TimeUnit.SECONDS) }.first { it.getString("requestType") == "SetCurrentProgramScene" }
        assertEquals("BRB", sent.getJSONObject("requestData").getString("sceneName"))
        remote.stop()
    }
}
