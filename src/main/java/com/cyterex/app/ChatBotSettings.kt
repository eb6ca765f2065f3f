package com.cyterex.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch

private val BDim: Color
    @Composable get() = OneTap.colors.dim

private val BText: Color
    @Composable get() = OneTap.colors.text

private val BWarn: Color
    @Composable get() = OneTap.colors.warn

/** Shows a bot message as a toast, from any thread. */
internal fun botToast(ctx: Context, msg: String) {
    Handler(Looper.getMainLooper()).post {
        runCatching { Toast.makeText(ctx.applicationContext, msg, Toast.LENGTH_SHORT).show() }
    }
}

/** Short label of an AI outcome for the settings test; null stands for a failed call. */
internal fun aiOutcomeLabel(outcome: AiOutcome?): String = when (outcome) {
    null -> "error"
    AiOutcome.Busy -> "busy"
    AiOutcome.NotConfigured -> "not configured"
    AiOutcome.Budget -> "budget"
    is AiOutcome.Blocked -> "blocked ${outcome.secLeft}s"
    is AiOutcome.Answer -> "ok"
    is AiOutcome.Failed -> outcome.detail ?: outcome.reason.name.lowercase(Locale.ROOT)
}

/** The verdict of a test message: who was refused and why, or the reply it got. */
internal fun outcomeText(ctx: Context, out: ChatBotDispatcher.Outcome): String {
    val verdict = when (val auth = out.auth) {
        is AuthDecision.Allowed -> auth.role.name.lowercase(Locale.ROOT)
        AuthDecision.Denied.BotOff -> ctx.getString(R.string.bot_off)
        AuthDecision.Denied.StreamControlOff -> ctx.getString(R.string.bot_stream_control_off_toast)
        AuthDecision.Denied.NotAllowed -> ctx.getString(R.string.bot_not_allowed, *out.reply.args.toTypedArray())
        is AuthDecision.Denied.Cooldown -> ctx.getString(R.string.bot_cooldown_label) + " ${auth.secLeft}s"
        is AuthDecision.Denied.UserCooldown -> ctx.getString(R.string.bot_user_cooldown_label) + " ${auth.secLeft}s"
        null -> when (val p = out.parse) {
            is ParseResult.Usage -> ctx.getString(R.string.bot_usage_fmt, "", p.slot)
            is ParseResult.Unknown -> ctx.getString(R.string.bot_help) + " " + p.word
            else -> ctx.getString(R.string.bot_status_none)
        }
    }
    val reply = out.reply.text ?: out.reply.res.takeIf { it != 0 }?.let {
        runCatching { ctx.getString(it, *(out.reply.args + out.reply.resArgs.map(ctx::getString)).toTypedArray()) }.getOrNull()
    }
    return listOfNotNull(verdict, reply).distinct().joinToString(" · ")
}

/** The chat bot settings: switches, commands and their permissions, aliases, custom commands, AI and test tools. */
@Composable
fun ChatBotSettings(store: ChatBotSettingsStore, runtime: ChatBotRuntime, onClose: () -> Unit) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.bot_title), color = BText, fontSize = 18.sp, modifier = Modifier.weight(1f))
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, stringResource(R.string.close), tint = BText) }
        }
        BotSwitches(store, runtime)
        BotCommands(store)
        BotAliases(store)
        BotCustomCommands(store)
        BotAiSection(store, runtime)
        BotDebugTools(runtime)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun BotSwitches(store: ChatBotSettingsStore, runtime: ChatBotRuntime) {
    val replies by runtime.replies.collectAsState()
    val last by runtime.lastReply.collectAsState()
    var enabled by remember { mutableStateOf(store.enabled) }
    BotSwitch(stringResource(R.string.bot_enable), null, enabled) { enabled = it; store.enabled = it }
    Text(
        stringResource(R.string.bot_status) + ": $replies · " + stringResource(R.string.bot_status_last) + ": " +
            (last ?: stringResource(R.string.bot_status_none)),
        color = BDim, fontSize = 12.sp,
    )
    var moblin by remember { mutableStateOf(store.acceptMoblin) }
    BotSwitch(stringResource(R.string.bot_accept_moblin), null, moblin) { moblin = it; store.acceptMoblin = it }
    var youtube by remember { mutableStateOf(store.replyYouTube) }
    BotSwitch(stringResource(R.string.bot_reply_youtube), stringResource(R.string.bot_reply_youtube_help), youtube) {
        youtube = it; store.replyYouTube = it
    }
    var control by remember { mutableStateOf(store.streamControlEnabled) }
    BotSwitch(stringResource(R.string.bot_stream_control), stringResource(R.string.bot_stream_control_help), control) {
        control = it; store.setStreamControl(it)
    }
    var lowOn by remember { mutableStateOf(store.lowBatteryEnabled) }
    var lowPct by remember { mutableStateOf(store.lowBatteryPct) }
    BotSwitch(stringResource(R.string.bot_low_battery), stringResource(R.string.bot_low_battery_help), lowOn) {
        lowOn = it; store.setLowBattery(it, lowPct)
    }
    if (lowOn) {
        Text(stringResource(R.string.bot_low_battery_pct) + ": $lowPct%", color = BDim, fontSize = 12.sp)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (p in BotCooldownPresets.INSTANCE.getBATTERY()) FilterChip(p == lowPct, { lowPct = p; store.setLowBattery(lowOn, p) }, { Text("$p%") })
        }
    }
}

@Composable
private fun BotSwitch(label: String, help: String?, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.weight(1f)) {
            Text(label, color = BText, fontSize = 14.sp)
            if (help != null) Text(help, color = BDim, fontSize = 12.sp)
        }
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

@Composable
private fun SubTitle(res: Int) {
    Text(stringResource(res), color = BDim, fontSize = 13.sp, modifier = Modifier.padding(top = 12.dp))
}

/** One card per command slot: status, description and its permission row. */
@Composable
private fun BotCommands(store: ChatBotSettingsStore) {
    SubTitle(R.string.bot_commands_title)
    var perms by remember { mutableStateOf(store.perms()) }
    var open by remember { mutableStateOf<String?>(null) }
    for (slot in BotSlots.ALL) {
        val status = when (BotSlots.status(slot)) {
            BotSlotStatus.NOW -> R.string.bot_status_now
            BotSlotStatus.LATER -> R.string.bot_status_later
            BotSlotStatus.UNSUPPORTED -> R.string.bot_status_unsupported
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("!onetap $slot · " + stringResource(status), color = BText, fontSize = 14.sp)
                Text(stringResource(BotSlots.descRes(slot)), color = BDim, fontSize = 12.sp)
            }
            TextButton(onClick = { open = if (open == slot) null else slot }) { Text(if (open == slot) "▴" else "▾") }
        }
        if (open == slot) {
            PermissionRow(perms[slot] ?: BotSlots.default_(slot)) { p ->
                store.setPerm(slot, p)
                perms = store.perms()
            }
        }
    }
}

/** Who may run a command (mods, subs from a tier, everyone), whether it replies, and its cooldowns. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PermissionRow(perm: BotPermission, onChange: (BotPermission) -> Unit) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        FilterChip(perm.mods, { onChange(perm.copy(mods = !perm.mods)) }, { Text(stringResource(R.string.bot_perm_mods)) })
        FilterChip(perm.subs, { onChange(perm.copy(subs = !perm.subs)) }, { Text(stringResource(R.string.bot_perm_subs)) })
        FilterChip(perm.others, { onChange(perm.copy(others = !perm.others)) }, { Text(stringResource(R.string.bot_perm_others)) })
        FilterChip(perm.reply, { onChange(perm.copy(reply = !perm.reply)) }, { Text(stringResource(R.string.bot_perm_reply)) })
    }
    if (perm.subs) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.bot_perm_tier), color = BDim, fontSize = 12.sp)
            for (t in BotCooldownPresets.INSTANCE.getTIERS()) {
                TextButton(onClick = { onChange(perm.copy(tier = t)) }) { Text("$t", color = if (t == perm.tier) BText else BDim) }
            }
        }
    }
    CooldownPicker(stringResource(R.string.bot_cooldown_label), perm.cooldownSec) { onChange(perm.copy(cooldownSec = it)) }
    CooldownPicker(stringResource(R.string.bot_user_cooldown_label), perm.userCooldownSec) { onChange(perm.copy(userCooldownSec = it)) }
}

/** A cooldown picked from the preset steps. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CooldownPicker(label: String, sec: Int, onChange: (Int) -> Unit) {
    val none = stringResource(R.string.bot_cooldown_none)
    val unit = stringResource(R.string.bot_cooldown_sec)
    Text("$label: " + if (sec == 0) none else "$sec $unit", color = BDim, fontSize = 12.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for (s in BotCooldownPresets.INSTANCE.getSEC()) FilterChip(s == sec, { onChange(s) }, { Text(if (s == 0) none else "${s}s") })
    }
}

@Composable
private fun BotAliases(store: ChatBotSettingsStore) {
    SubTitle(R.string.bot_aliases_title)
    Text(stringResource(R.string.bot_alias_help), color = BDim, fontSize = 12.sp)
    var aliases by remember { mutableStateOf(store.aliases()) }
    var alias by remember { mutableStateOf("") }
    var replacement by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<Int?>(null) }
    for (a in aliases) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${a.alias} → ${a.replacement}", color = BText, fontSize = 13.sp, modifier = Modifier.weight(1f))
            TextButton(onClick = { aliases = aliases - a; store.setAliases(aliases) }) { Text(stringResource(R.string.bot_remove)) }
        }
    }
    OutlinedTextField(alias, { alias = it }, label = { Text(stringResource(R.string.bot_alias)) }, singleLine = true, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(replacement, { replacement = it }, label = { Text(stringResource(R.string.bot_alias_replacement)) }, singleLine = true, modifier = Modifier.fillMaxWidth())
    error?.let { Text(stringResource(it), color = BWarn, fontSize = 12.sp) }
    OutlinedButton(onClick = {
        val next = BotAlias(alias.trim(), replacement.trim())
        val list = aliases + next
        error = BotSettingsCodec.validateAlias(next) ?: BotSettingsCodec.validateAliases(list)
        if (error == null) {
            aliases = list
            store.setAliases(list)
            alias = ""
            replacement = ""
        }
    }) { Text(stringResource(R.string.bot_alias_add)) }
}

@Composable
private fun BotCustomCommands(store: ChatBotSettingsStore) {
    SubTitle(R.string.bot_custom_title)
    Text(stringResource(R.string.bot_custom_help), color = BDim, fontSize = 12.sp)
    var commands by remember { mutableStateOf(store.custom()) }
    var name by remember { mutableStateOf("") }
    var format by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<Int?>(null) }
    for (c in commands) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("!onetap custom ${c.name}", color = BText, fontSize = 13.sp)
                Text(c.format, color = BDim, fontSize = 12.sp)
            }
            TextButton(onClick = { commands = commands - c; store.setCustom(commands) }) { Text(stringResource(R.string.bot_remove)) }
        }
    }
    OutlinedTextField(name, { name = it }, label = { Text(stringResource(R.string.bot_custom_name)) }, singleLine = true, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(format, { format = it }, label = { Text(stringResource(R.string.bot_custom_format)) }, modifier = Modifier.fillMaxWidth())
    Text(stringResource(R.string.bot_custom_format_help), color = BDim, fontSize = 12.sp)
    error?.let { Text(stringResource(it), color = BWarn, fontSize = 12.sp) }
    OutlinedButton(onClick = {
        val next = BotCustomCommand(UUID.randomUUID().toString(), name.trim(), format.trim(), BotSlots.default_(BotSlots.CUSTOM))
        val list = commands + next
        error = BotSettingsCodec.validateCustom(next) ?: BotSettingsCodec.validateCustoms(list)
        if (error == null) {
            commands = list
            store.setCustom(list)
            name = ""
            format = ""
        }
    }) { Text(stringResource(R.string.bot_custom_add)) }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun BotAiSection(store: ChatBotSettingsStore, runtime: ChatBotRuntime) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    SubTitle(R.string.bot_ai_title)
    Text(stringResource(R.string.bot_ai_help), color = BDim, fontSize = 12.sp)
    val cfg = remember { store.ai() }
    var baseUrl by remember { mutableStateOf(cfg.baseUrl) }
    var model by remember { mutableStateOf(cfg.model) }
    var personality by remember { mutableStateOf(cfg.personality) }
    var budget by remember { mutableStateOf(store.aiDailyBudget) }
    var key by remember { mutableStateOf("") }
    var hasKey by remember { mutableStateOf(store.hasAiKey()) }
    val testing = remember { mutableStateOf(false) }
    val used by runtime.aiUsedToday.collectAsState()
    val blocked by runtime.aiBlockedSec.collectAsState()
    fun save(newKey: String?) {
        store.setAi(AiConfig(baseUrl, model, personality), newKey, budget)
        hasKey = store.hasAiKey()
        key = ""
    }
    OutlinedTextField(baseUrl, { baseUrl = it.take(AiConfig.MAX_BASE_URL) }, label = { Text(stringResource(R.string.bot_ai_base_url)) },
        singleLine = true, isError = !AiConfig.isHttpsUrl(baseUrl), modifier = Modifier.fillMaxWidth())
    if (!AiConfig.isHttpsUrl(baseUrl)) Text(stringResource(R.string.bot_ai_base_url_err), color = BWarn, fontSize = 12.sp)
    OutlinedTextField(model, { model = it.take(AiConfig.MAX_MODEL) }, label = { Text(stringResource(R.string.bot_ai_model)) },
        singleLine = true, modifier = Modifier.fillMaxWidth())
    OutlinedTextField(personality, { personality = it.take(AiConfig.MAX_PERSONALITY) }, label = { Text(stringResource(R.string.bot_ai_personality)) },
        modifier = Modifier.fillMaxWidth())
    Text(stringResource(R.string.bot_ai_budget_label), color = BDim, fontSize = 12.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for (b in BotCooldownPresets.INSTANCE.getAI_BUDGET()) FilterChip(b == budget, { budget = b }, { Text("$b") })
    }
    OutlinedTextField(key, { key = it }, label = { Text(stringResource(R.string.bot_ai_key)) },
        placeholder = { Text(stringResource(if (hasKey) R.string.bot_ai_key_set else R.string.bot_ai_key_hint)) },
        singleLine = true, visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
    Text(stringResource(R.string.bot_ai_used) + ": $used / ${store.aiDailyBudget}" +
        (if (blocked > 0) " · " + stringResource(R.string.bot_ai_blocked_label) + " ${blocked}s" else ""), color = BDim, fontSize = 12.sp)
    Text(stringResource(R.string.bot_ai_cost_help), color = BDim, fontSize = 12.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = { save(key.takeIf { it.isNotBlank() }) }) { Text(stringResource(R.string.save)) }
        if (hasKey) OutlinedButton(onClick = { save("") }) { Text(stringResource(R.string.bot_ai_key_clear)) }
        OutlinedButton(
            onClick = {
                testing.value = true
                scope.launch(block = ChatBotSettingsBotAiSectionClosure1x8x2x1x1(runtime, ctx, testing))
            },
            enabled = !testing.value,
        ) { Text(stringResource(R.string.bot_ai_test)) }
    }
}

@Composable
private fun BotDebugTools(runtime: ChatBotRuntime) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    SubTitle(R.string.bot_test_command)
    var text by remember { mutableStateOf("!onetap help") }
    val testResult = remember { mutableStateOf("") }
    val checkResult = remember { mutableStateOf("") }
    val checkBusy = remember { mutableStateOf(false) }
    OutlinedTextField(text, { text = it }, placeholder = { Text(stringResource(R.string.bot_test_hint)) }, singleLine = true, modifier = Modifier.fillMaxWidth())
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = { scope.launch(block = ChatBotSettingsBotDebugToolsClosure1x2x1x1x1(runtime, text, ctx, testResult)) }) {
            Text(stringResource(R.string.bot_test_run))
        }
        OutlinedButton(
            onClick = {
                checkBusy.value = true
                scope.launch(block = ChatBotSettingsBotDebugToolsClosure1x2x2x1x1(ctx, checkResult, checkBusy))
            },
            enabled = !checkBusy.value,
        ) { Text(stringResource(R.string.bot_selfcheck)) }
    }
    if (testResult.value.isNotEmpty()) Text(testResult.value, color = BText, fontSize = 12.sp)
    if (checkResult.value.isNotEmpty()) Text(checkResult.value, color = BText, fontSize = 12.sp)
}
