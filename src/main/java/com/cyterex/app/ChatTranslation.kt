package com.cyterex.app

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp

/** Integrations card: turns chat translation (settings `translateChat`) on or off. */
@Composable
fun TranslateChatCard() {
    val context = LocalContext.current
    val store = remember { SettingsStore(context) }
    var on by remember { mutableStateOf(store.translateChat) }
    IntCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Translate chat", color = iText, fontSize = 15.sp, modifier = Modifier.weight(1f))
            Switch(checked = on, onCheckedChange = { on = it; store.translateChat = it })
        }
    }
}
