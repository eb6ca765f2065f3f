/*
 * Renders a card where the user opens or closes a public room, edits its title and copies its
 * link. RoomsCard seeds its Compose state from RoomsSettings and hands setter lambdas to the
 * private helpers, so they can update the UI without holding state themselves. Flipping the switch
 * goes through toggleRoom, which calls RoomsApi.configure in a coroutine and changes the open flag
 * and the link only when that call succeeds.
 */
package com.cyterex.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Room card: a public room with a title and an on/off switch. While the
 *  room is open, its link is shown with a button to copy it. */
@Composable
internal fun RoomsCard() {
    val ctx = LocalContext.current
    val settings = remember { RoomsSettings(ctx) }
    val api = remember { RoomsApi(ctx) }
    val scope = rememberCoroutineScope()

    var open by remember { mutableStateOf(settings.open) }
    var title by remember { mutableStateOf(settings.title) }
    // The link is built from the stored room id only when settings report it usable; otherwise it
    // starts null, which hides the link block until a successful toggle supplies one.
    var url by remember { mutableStateOf(if (settings.usable) "https://rooms.example/room/" + settings.roomId else null) }
    var status by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }

    IntCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.room_title), Modifier.weight(1f), color = iText, fontSize = 15.sp)
            // Disabling while busy keeps a second configure call from starting before the first
            // finishes.
            Switch(
                checked = open,
                onCheckedChange = { toggleRoom(scope, api, settings, ctx, title, { busy = it }, { status = it }, { open = it }, { url = it }, it) },
                enabled = !busy,
            )
        }
        Text(stringResource(R.string.room_help), color = iDim, fontSize = 12.sp)

        OutlinedTextField(
            value = title, onValueChange = { onTitleChange(settings, { title = it }, it) },
            label = ComposableSingletonsRoomsChatKt.roomNameLabel, singleLine = true, modifier = Modifier.fillMaxWidth(),
        )

        // Copying the delegated state into a local val lets the null check below smart-cast it to
        // a non-null String.
        val link = url
        if (open && link != null) {
            Text(link, color = iText, fontSize = 13.sp)
            Row {
                Button(onClick = { copyRoomLink(ctx, link) }, content = ComposableSingletonsRoomsChatKt.copyRoomButton)
            }
            Text(stringResource(R.string.room_rules), color = iDim, fontSize = 12.sp)
        }
        if (status.isNotEmpty()) Text(status, color = iWarn, fontSize = 13.sp)
    }
}

private fun toggleRoom(
    scope: CoroutineScope, api: RoomsApi, settings: RoomsSettings, ctx: Context,
    title: String, setBusy: (Boolean) -> Unit, setStatus: (String) -> Unit,
    setOpen: (Boolean) -> Unit, setUrl: (String?) -> Unit, wantOpen: Boolean,
) {
    // Clears any earlier error and locks the switch before the request, so the user sees the new
    // attempt start fresh.
    setBusy(true); setStatus("")
    scope.launch {
        val result = api.configure(wantOpen, title)
        // On failure neither the open state nor settings change, so the switch stays where it was
        // and only the error text appears.
        result.onSuccess { link ->
            setOpen(wantOpen)
            settings.open = wantOpen
            setUrl(link)
            if (!wantOpen) settings.roomId = settings.roomId
        }.onFailure {
            setStatus(ctx.getString(R.string.emo_err_register))
        }
        // Runs after either outcome, re-enabling the switch.
        setBusy(false)
    }
}

/** Editing the name sends nothing by itself: it applies the next time
 *  the room is opened. */
private fun onTitleChange(settings: RoomsSettings, setTitle: (String) -> Unit, v: String) {
    // Caps the name at 40 characters, so a 45-character paste keeps its first 40; the UI state and
    // the stored title both get this same truncated value.
    val clean = v.take(40)
    setTitle(clean)
    settings.title = clean
}

private fun copyRoomLink(ctx: Context, url: String) {
    val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The first argument is only the clip's label; the URL is the text that gets pasted.
    cm.setPrimaryClip(ClipData.newPlainText("OneTap room", url))
}
