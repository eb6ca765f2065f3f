package com.cyterex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val PRIVACY_RADII = listOf(0, 200, 500, 1_000, 2_000)
private val DELAY_STEPS = listOf(0, 1, 2, 5, 10)

private val mDim: Color
    @Composable get() = OneTap.colors.dim

private val mOk: Color
    @Composable get() = OneTap.colors.ok

private val mText: Color
    @Composable get() = OneTap.colors.text

private val mWarn: Color
    @Composable get() = OneTap.colors.warn

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MapWidgetControls(
    w: Widget, onChange: (Widget) -> Unit,
    // Coordinates that can be applied as the privacy center; when null the
    // controls show the location request flow instead.
    pickedLocation: Pair<Double, Double>?,
    onRequestLocation: () -> Unit,
    needsLocation: Boolean = false,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(stringResource(R.string.widget_map_zoom), Modifier.padding(top = 10.dp), color = mDim, fontSize = 13.sp)
            // Numeric map zoom levels 12..16; the label is the raw zoom value.
            for (z in 12..16) FilterChip(w.mapZoom == z, { onChange(w.copy(mapZoom = z)) }, label = {
                Text("$z")
            })
        }
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(stringResource(R.string.widget_delay), Modifier.padding(top = 10.dp), color = mDim, fontSize = 13.sp)
            DELAY_STEPS.forEach { step ->
                FilterChip(w.delaySec == step, { onChange(w.copy(delaySec = step)) }, label = {
                    Text("${step}s")
                })
            }
        }
        Text(stringResource(R.string.widget_map_privacy), Modifier.padding(top = 4.dp), color = mText, fontSize = 13.sp)
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(stringResource(R.string.widget_map_radius), Modifier.padding(top = 10.dp), color = mDim, fontSize = 13.sp)
            PRIVACY_RADII.forEach { r ->
                FilterChip(w.privacyRadiusM == r, { onChange(w.copy(privacyRadiusM = r)) }, label = {
                    if (r == 0) {
                        Text(stringResource(R.string.widget_map_radius_off))
                    } else {
                        Text("$r m")
                    }
                })
            }
        }
        val hasCenter = !(w.privacyLat == 0.0 && w.privacyLng == 0.0)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            if (pickedLocation != null) {
                // Apply the picked coordinates as the privacy center.
                TextButton(onClick = {
                    onChange(w.copy(privacyLat = pickedLocation.first, privacyLng = pickedLocation.second))
                }) {
                    Text(stringResource(R.string.widget_map_privacy))
                }
            } else if (needsLocation) {
                Icon(Icons.Filled.Warning, null, Modifier.size(20.dp), tint = mWarn)
                Text(stringResource(R.string.widget_needs_precise_location), color = mWarn, fontSize = 13.sp)
            } else {
                Icon(Icons.Filled.Warning, null, Modifier.size(20.dp), tint = mWarn)
                Button(onClick = onRequestLocation) {
                    Text(stringResource(R.string.widget_map_privacy))
                }
            }
            if (hasCenter) Icon(Icons.Filled.CheckCircle, null, Modifier.size(18.dp), tint = mOk)
        }
        if (w.privacyRadiusM > 0 && !hasCenter) {
            Text(stringResource(R.string.widget_map_privacy_no_center),
                color = mWarn,
                fontSize = 12.sp)
        }
        Text(stringResource(R.string.widget_map_help), color = mDim, fontSize = 12.sp)
    }
}
