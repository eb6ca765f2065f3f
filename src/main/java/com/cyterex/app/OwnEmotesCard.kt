/*
 * Shows a card for listing, deleting and uploading the user's own emotes through OwnEmotes. The
 * emote list is loaded once when the card enters composition. Picking an image reads its bytes and
 * display name and rejects files that cannot be read or are larger than 256 KiB; once an image is
 * accepted, the add button is replaced by a name field and an upload button. Delete and upload run
 * in coroutines built from closure objects that receive the shared state holders, and busyState
 * disables every button after one is launched. OwnEmotesCardFailed turns a failure reason into a
 * localized message.
 */
package com.cyterex.app

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

@Composable
fun OwnEmotesCard() {
  val context = LocalContext.current
  val emotes = remember { OwnEmotes(context) }
  val scope = rememberCoroutineScope()
  var emotesDelegate = remember { mutableStateOf(emptyList<OwnEmotes.Emote>()) }
  var errorState = remember { mutableStateOf("") }
  var busyState = remember { mutableStateOf(false) }
  var bytesState = remember { mutableStateOf<ByteArray?>(null) }
  var nameInputState = remember { mutableStateOf("") }

  // load the current emote list
  LaunchedEffect(emotes) {
    // list() returns a result paired with the emotes. If the result is not Ok, the list stays
    // empty and no error is shown.
    val (res, ownList) = emotes.list()
    if (res is OwnEmoteResult.Ok) emotesDelegate.value = ownList
  }

  // image picker
  val picker = rememberLauncherForActivityResult(
    contract = ActivityResultContracts.GetContent(),
    onResult = { uri ->
      if (uri != null) {
        // read bytes + filename
        var bytes: ByteArray? = null
        try {
          // If openInputStream returns null, bytes stays null, and that case is reported below as
          // emo_err_other. The use block closes the stream.
          context.contentResolver.openInputStream(uri)?.use { bytes = it.readBytes() }
        } catch (e: Exception) {
          bytes = null
        }
        
        // Falls back to "emote" when the query returns null, has no first row, yields a null name
        // or throws.
        val filename = try {
            context.contentResolver.query(uri, arrayOf(android.provider.OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: "emote"
        } catch (e: Exception) {
            "emote"
        }
        
        // The limit is 256 * 1024 = 262144 bytes, so a 262145-byte image gets the TOO_LARGE
        // message and the card stays in picking mode.
        if (bytes == null) errorState.value = context.getString(R.string.emo_err_other)
        else if (bytes!!.size > 256 * 1024) errorState.value =
          OwnEmotesCardFailed(context, OwnEmoteResult.Reason.TOO_LARGE)
        else {
          // A non-null bytesState switches the card from the add button to the name field on the
          // next recomposition.
          bytesState.value = bytes
          nameInputState.value = OwnEmotes.suggestName(filename)
          errorState.value = ""
        }
      }
    })

  IntCard {
    Text(stringResource(R.string.emo_title), color = iText, fontSize = 15.sp)
    Text(stringResource(R.string.emo_help), color = iDim, fontSize = 12.sp)
    // Each row's delete button launches its own coroutine for that emote and is enabled only while
    // no operation is running.
    for (emote in emotesDelegate.value) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(emote.name, Modifier.weight(1f), color = iText, fontSize = 14.sp)
        TextButton(
          onClick = {
            busyState.value = true
            scope.launch(
              block = OwnEmotesCardOwnEmotesCardClosure2x1x1x1x1x1(
                emotes, emote, context, errorState, emotesDelegate, busyState))
          },
          enabled = !busyState.value,
        ) { Text(stringResource(R.string.emo_delete)) }
      }
    }
    // Reading the state into a local smart-casts it to non-null and fixes the array that the
    // upload closure receives.
    val bytes = bytesState.value
    if (bytes != null) {
      OutlinedTextField(
        value = nameInputState.value,
        // ASCII letters and digits only, at most 24 characters
        onValueChange = {
          nameInputState.value = it.filter { c -> c.isLetterOrDigit() && c.code < 128 }.take(24)
        },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.emo_name)) },
        singleLine = true,
      )
      // busyState is set before launching, so a second tap cannot start another upload. The button
      // is also disabled until OwnEmotes.validName accepts the typed name.
      Button(
        onClick = {
          busyState.value = true
          scope.launch(
            block = OwnEmotesCardOwnEmotesCardClosure2x3x1x1(
              emotes, bytes, context, nameInputState, errorState, bytesState, emotesDelegate, busyState))
        },
        enabled = !busyState.value && OwnEmotes.validName(nameInputState.value),
      ) { Text(stringResource(R.string.emo_upload)) }
    } else {
      OutlinedButton(
        onClick = { picker.launch("image/*") },
        enabled = !busyState.value,
      ) { Text(stringResource(R.string.emo_add)) }
    }
    if (errorState.value.isNotEmpty()) {
      Text(errorState.value, color = iWarn, fontSize = 13.sp)
    }
    // The overlay hint appears only when setId is non-empty, and that id is appended to the shown
    // URL.
    if (emotes.setId.isNotEmpty()) {
      Text(
        stringResource(R.string.emo_overlay_hint, "https://overlay.example/chat?twitch=\u2026&set=" + emotes.setId),
        color = iDim,
        fontSize = 12.sp,
      )
    }
  }
}

/**
 * Because the when is used as an expression, it must cover every Reason constant; adding a
 * constant to the enum will not compile until it is mapped here.
 */
internal fun OwnEmotesCardFailed(context: Context, reason: OwnEmoteResult.Reason): String {
  return context.getString(
    when (reason) {
      OwnEmoteResult.Reason.NOT_REGISTERED -> R.string.emo_err_register
      OwnEmoteResult.Reason.TOO_LARGE -> R.string.emo_err_large
      OwnEmoteResult.Reason.BAD_TYPE -> R.string.emo_err_type
      OwnEmoteResult.Reason.BAD_NAME -> R.string.emo_err_name
      OwnEmoteResult.Reason.FULL -> R.string.emo_err_full
      OwnEmoteResult.Reason.RATE -> R.string.emo_err_rate
      OwnEmoteResult.Reason.NETWORK -> R.string.emo_err_network
      OwnEmoteResult.Reason.OTHER -> R.string.emo_err_other
    },
  )
}
