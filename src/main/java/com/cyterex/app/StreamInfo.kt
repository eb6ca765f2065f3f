/*
 * Full-screen dialog for a stream's title and category across platforms. It loads each editable
 * platform's current title and category and lets the user edit one shared title and pick a
 * category per platform. Changes are then sent to all editable platforms in parallel.
 * StreamInfoSheet owns a PlatformStatus map, which moves Loading → Loaded/Failed during the first
 * load and Updating → Updated/Failed during an apply. It also owns a map of picked CategoryHits.
 * PlatformSection picks what each platform shows, StatusLine draws its status, and CategoryPicker
 * runs the category search. getLoadedInfo recovers the last known StreamInfo from a status, so an
 * apply sends only changed fields.
 */
package com.cyterex.app

import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// Stream title and category.
data class StreamInfo(val title: String, val categoryId: String?, val categoryName: String?)

/**
 * Shared slot lambdas. Each one only renders the named text or icon.
 */
internal val lambda_1079818405: @Composable () -> Unit = { streamTitleText() }

internal val lambda_1099474631: @Composable () -> Unit = { searchIcon() }

internal val lambda_1926066607: @Composable () -> Unit = { closeIcon() }

internal val lambda_943494089: @Composable () -> Unit = { searchCategoryText() }

internal val lambda_415197349: @Composable () -> Unit = { dimCloseIcon() }

@Composable
fun streamTitleText() =
    Text(stringResource(R.string.stream_info_stream_title), fontSize = 11.sp)

@Composable
fun closeIcon() =
    Icon(Icons.Filled.Close, stringResource(R.string.close), tint = OneTap.colors.text)

// The search vector comes from material-icons (Filled.Search).
@Composable
fun searchIcon() =
    Icon(Icons.Filled.Search, null, tint = OneTap.colors.dim)

@Composable
fun dimCloseIcon() =
    Icon(Icons.Filled.Close, stringResource(R.string.close), tint = OneTap.colors.dim)

@Composable
fun searchCategoryText() =
    Text(stringResource(R.string.stream_info_search_category), fontSize = 11.sp)

/**
 * Sheet that edits the stream title and, per platform, the category, and applies them to all
 * editable platforms at once.
 */
@Composable
private fun CategoryPicker(
    platform: ChatPlatform,
    current: String?,
    enabled: Boolean,
    search: suspend (String) -> ApiResult<List<CategoryHit>>,
    onPick: (CategoryHit) -> Unit,
) {
    // Search state for one platform section. It lives only as long as this picker stays in the
    // composition.
    var query by remember { mutableStateOf("") }
    var hits by remember { mutableStateOf<List<CategoryHit>>(emptyList()) }
    var loading by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf<ApiResult.Failed?>(null) }
    var searched by remember { mutableStateOf(false) }
    // Keyed on platform, so the collector restarts only when the platform changes. collectLatest
    // cancels a search still running when the query changes. Hits therefore always belong to the
    // latest finished query.
    LaunchedEffect(platform) {
        snapshotFlow { query }.collectLatest { text ->
            val trimmed = text.trim()
            // An empty or whitespace query clears results, errors and the searched flag. Neither
            // the no-results line nor old hits show.
            if (trimmed.isEmpty()) {
                hits = emptyList()
                failed = null
                searched = false
                loading = false
                return@collectLatest
            }
            loading = true
            // On failure the previous hits are kept but not shown, because the error branch below
            // takes priority.
            when (val result = search(trimmed)) {
                is ApiResult.Ok -> {
                    hits = result.value
                    failed = null
                }
                is ApiResult.Failed -> failed = result
            }
            // Marks that a non-empty query has finished. Without it the no-results line would show
            // before any search ran.
            searched = true
            loading = false
        }
    }
    val tap = OneTap
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = stringResource(R.string.stream_info_category),
            color = tap.colors.dim,
            fontSize = 12.sp,
        )
        Spacer(Modifier.size(8.dp))
        // Shows a placeholder character, dimmed, when no category is known.
        Text(
            text = current ?: "\u2014",
            color = if (current != null) tap.colors.accent else tap.colors.dim,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
    TextField(
        value = query,
        onValueChange = { query = it },
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(stringResource(R.string.stream_info_category)) },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        trailingIcon = {
            if (loading) {
                // The spinner replaces the clear button while a search runs. The clear button
                // appears only when there is text.
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = OneTap.colors.dim,
                    strokeWidth = 2.dp,
                )
            } else if (query.isNotEmpty()) {
                IconButton(onClick = { query = "" }) {
                    Icon(Icons.Filled.Clear, contentDescription = null)
                }
            }
        },
        singleLine = true,
    )
    val searchFailed = failed
    val label = platformLabel(platform)
    // Display priority: the search error first, then the no-results line, then the hit list.
    if (searchFailed != null) {
        Text(
            text = searchFailed.label(label),
            color = tap.colors.live,
            fontSize = 12.sp,
        )
    } else if (searched && hits.isEmpty() && !loading) {
        Text(
            text = stringResource(R.string.stream_info_no_results),
            color = tap.colors.dim,
            fontSize = 12.sp,
        )
    } else {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            for (hit in hits) {
                // Compared by name with current. The caller passes the picked hit's name, or the
                // loaded category name when nothing is picked.
                val selected = hit.name == current
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = enabled) { onPick(hit) }
                        .padding(horizontal = 8.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = hit.name,
                        modifier = Modifier.weight(1f),
                        color = if (selected) OneTap.colors.accent else OneTap.colors.text,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    if (selected) {
                        Icon(
                            imageVector = Icons.Filled.Check,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = OneTap.colors.ok,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun PlatformSection(
    platform: ChatPlatform,
    editable: Boolean,
    loggedIn: Boolean,
    status: PlatformStatus?,
    hit: CategoryHit?,
    enabled: Boolean,
    search: suspend (String) -> ApiResult<List<CategoryHit>>,
    onPick: (CategoryHit) -> Unit,
) {
    // Three exclusive views: not logged in, logged in but not editable (a relogin prompt), and
    // editable with its status and picker.
    val s = platformLabel(platform)
    val tap = OneTap
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = s,
            color = tap.colors.text,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        if (!loggedIn) {
            Text(
                text = stringResource(R.string.stream_info_not_logged_in, s),
                color = tap.colors.dim,
                fontSize = 13.sp,
            )
        } else if (!editable) {
            Text(
                text = stringResource(R.string.relogin_short),
                color = tap.colors.warn,
                fontSize = 13.sp,
            )
        } else {
            StatusLine(platform, s, status)
            // The picker appears only once the status carries loaded info. A failed first load
            // stores null info and so hides it. A failed update keeps the old info, so the picker
            // stays. A NOT_LIVE failure hides it either way.
            val loadedInfo = status?.let { getLoadedInfo(it) }
            val notLive = status is PlatformStatus.Failed && status.error.reason == FailReason.NOT_LIVE
            if (loadedInfo != null && !notLive) {
                CategoryPicker(
                    platform = platform,
                    current = hit?.name ?: loadedInfo.categoryName,
                    enabled = enabled,
                    search = search,
                    onPick = onPick,
                )
            }
        }
    }
}

@Composable
private fun StatusLine(platform: ChatPlatform, s: String, status: PlatformStatus?) {
    val tap = OneTap
    // A missing status is drawn as loading, like Loading and Updating.
    when (status) {
        null, PlatformStatus.Loading, PlatformStatus.Updating -> {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    color = tap.colors.dim,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.size(8.dp))
                Text(
                    text = stringResource(R.string.stream_info_loading),
                    color = tap.colors.dim,
                    fontSize = 13.sp,
                )
            }
        }
        is PlatformStatus.Loaded -> {
        }
        is PlatformStatus.Updated -> {
            Text(
                text = stringResource(R.string.stream_info_updated, s),
                color = tap.colors.ok,
                fontSize = 13.sp,
            )
        }
        is PlatformStatus.Failed -> {
            val err = status.error
            // YouTube NOT_LIVE gets its own dim hint. Every other failure shows the platform name
            // and the error label.
            if (platform == ChatPlatform.YOUTUBE && err.reason == FailReason.NOT_LIVE) {
                Text(
                    text = stringResource(R.string.stream_info_yt_needs_live),
                    color = tap.colors.dim,
                    fontSize = 13.sp,
                )
            } else {
                Text(
                    text = stringResource(R.string.stream_info_failed, s, err.label(s)),
                    color = tap.colors.live,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

@Composable
fun StreamInfoSheet(info: StreamInfoActions, onClose: () -> Unit) {
    val context = LocalContext.current
    // Applying runs in the activity's scope when there is one, so it is not cut off by closing the sheet.
    val applyScope = (context as? ComponentActivity)?.lifecycleScope ?: rememberCoroutineScope()
    // Tied to the composition, so loads still running are cancelled when the sheet leaves it.
    val loadScope = rememberCoroutineScope()
    val editable by info.editable.collectAsState()
    val loggedIn by info.loggedIn.collectAsState()
    var title by remember { mutableStateOf("") }
    var titleTouched by remember { mutableStateOf(false) }
    val status = remember { mutableStateMapOf<ChatPlatform, PlatformStatus>() }
    val selected = remember { mutableStateMapOf<ChatPlatform, CategoryHit>() }
    var updating by remember { mutableStateOf(false) }
    // Runs once. refreshEditable finishes before editable.value is read, so loads target the
    // refreshed set. Each platform loads in its own coroutine, and all of them run in parallel.
    LaunchedEffect(Unit) {
        info.refreshEditable()
        for (platform in info.editable.value) {
            status[platform] = PlatformStatus.Loading
            loadScope.launch {
                status[platform] = when (val result = info.load(platform)) {
                    is ApiResult.Ok -> {
                        // The title is filled only until the user types. While it is untouched,
                        // later loads overwrite earlier ones, so the field holds the title of
                        // whichever platform answered last.
                        if (!titleTouched) {
                            title = result.value.title
                        }
                        PlatformStatus.Loaded(result.value)
                    }
                    is ApiResult.Failed -> PlatformStatus.Failed(result, null)
                }
            }
        }
    }

    fun applyAll() {
        // Blocks a second apply until the current one finishes. The apply button is also disabled
        // through the same flag.
        if (updating) return
        updating = true
        val newTitle = title.trim()
        // Snapshot taken before the statuses become Updating, which carries no info. All change
        // checks read this copy.
        val before = status.toMap()
        val targets = info.editable.value
        // Only titles that differ from the loaded one are sent.
        val titles = targets.associateWith { platform ->
            if (newTitle.isNotEmpty() && newTitle != before[platform]?.let { getLoadedInfo(it) }?.title) newTitle else null
        }
        // Only picked categories that differ from the loaded one are sent.
        val categories = buildMap {
            for (platform in targets) {
                val hit = selected[platform] ?: continue
                // Only platforms with a picked hit are considered, compared by id. A platform
                // whose pick matches its loaded category gets null.
                if (hit.id != before[platform]?.let { getLoadedInfo(it) }?.categoryId) {
                    put(platform, hit.id)
                }
            }
        }
        // Every target goes to Updating at once, which shows the spinner line in each section.
        for (platform in targets) {
            status[platform] = PlatformStatus.Updating
        }
        applyScope.launch {
            // coroutineScope returns only after every update finishes. If one throws, the others
            // are cancelled. finally resets updating on both paths.
            val results = try {
                coroutineScope {
                    targets.map { platform ->
                        async { platform to info.update(platform, titles[platform], categories[platform]) }
                    }.awaitAll().toMap()
                }
            } finally {
                updating = false
            }
            // Each result replaces that platform's Updating status.
            for ((platform, result) in results) {
                val old = before[platform]?.let { getLoadedInfo(it) }
                status[platform] = when (result) {
                    is ApiResult.Ok -> {
                        val hit = selected[platform]
                        // The new info takes the new title, or the old one when the field was
                        // blank, and the picked category, or the old one. Picks stay in selected,
                        // so a later apply compares them with this Updated info.
                        PlatformStatus.Updated(
                            StreamInfo(
                                newTitle.ifEmpty { old?.title ?: "" },
                                hit?.id ?: old?.categoryId,
                                hit?.name ?: old?.categoryName,
                            ),
                        )
                    }
                    is ApiResult.Failed -> PlatformStatus.Failed(result, old)
                }
            }
        }
    }

    // With usePlatformDefaultWidth off and fillMaxSize, the dialog fills the screen. The insets
    // padding keeps the content clear of the system bars, the cutout and the keyboard.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = OneTap.colors.panel) {
            Column(
                Modifier
                    .fillMaxSize()
                    .windowInsetsPadding(WindowInsets.systemBars)
                    .windowInsetsPadding(WindowInsets.displayCutout)
                    .imePadding(),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 10.dp, end = 12.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.stream_info_title),
                        color = OneTap.colors.text,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(
                        onClick = onClose,
                        modifier = Modifier.size(48.dp),
                        colors = IconButtonDefaults.iconButtonColors(
                            containerColor = OneTap.colors.bg.copy(alpha = 0.6f),
                        ),
                    ) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                    }
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // Any edit marks the title as touched, so loads still running no longer
                    // replace it.
                    TextField(
                        value = title,
                        onValueChange = { value ->
                            title = value
                            titleTouched = true
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !updating,
                        label = { Text(stringResource(R.string.stream_info_title)) },
                        singleLine = true,
                    )
                    // RUMBLE and ONETAP never get a section. Every other platform gets one, logged
                    // in or not.
                    val sections = ChatPlatform.entries.filter {
                        it != ChatPlatform.RUMBLE && it != ChatPlatform.ONETAP
                    }
                    for (section in sections) {
                        PlatformSection(
                            platform = section,
                            editable = editable.contains(section),
                            loggedIn = loggedIn.contains(section),
                            status = status[section],
                            hit = selected[section],
                            enabled = !updating,
                            search = { query -> info.search(section, query) },
                            onPick = { hit -> selected[section] = hit },
                        )
                    }
                    Spacer(Modifier.height(4.dp))
                }
                // Enabled only when no apply is running and at least one platform is editable.
                Button(
                    onClick = { applyAll() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 12.dp)
                        .height(52.dp),
                    enabled = !updating && editable.isNotEmpty(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = OneTap.colors.accent,
                        contentColor = OneTap.colors.onAccent,
                    ),
                ) {
                    if (updating) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = OneTap.colors.onAccent,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.stream_info_apply),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Loading and Updating carry no info and give null. Failed gives whatever info it was created
 * with, null after a failed first load.
 */
private fun getLoadedInfo(status: PlatformStatus): StreamInfo? = when (status) {
    is PlatformStatus.Loaded -> status.info
    is PlatformStatus.Updated -> status.info
    is PlatformStatus.Failed -> status.info
    else -> null
}

@Composable
private fun platformLabel(platform: ChatPlatform): String = stringResource(
    when (platform) {
        ChatPlatform.TWITCH -> R.string.platform_twitch_label
        ChatPlatform.KICK -> R.string.platform_kick_label
        ChatPlatform.YOUTUBE -> R.string.platform_youtube_label
        ChatPlatform.RUMBLE -> R.string.int_rumble
        ChatPlatform.ONETAP -> R.string.room_title
    },
)
