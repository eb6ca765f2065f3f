package com.cyterex.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val S = `ComposableSingletons$ScoreboardsKt`

private fun sportRes(sport: String): Int = when (sport) {
    ScoreRules.PADEL -> R.string.widget_sport_padel
    ScoreRules.GOLF -> R.string.widget_sport_golf
    ScoreRules.TEAMS -> R.string.widget_sport_teams
    else -> R.string.widget_sport_generic
}

/** Settings and live controls of a scoreboard widget, by sport. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ScoreboardControls(w: Widget, onChange: (Widget) -> Unit) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(stringResource(R.string.widget_sport), color = getWDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
            ScoreRules.ALL.forEach { sport ->
                FilterChip(selected = w.sport == sport, onClick = { onChange(ScoreRules.reset(w.copy(sport = sport))) },
                    label = { Text(stringResource(sportRes(sport))) })
            }
        }
        val labelA = stringResource(R.string.widget_score_a)
        val labelB = stringResource(R.string.widget_score_b)
        TextField(w.nameA, { onChange(w.copy(nameA = it)) }, Modifier.fillMaxWidth(), label = { Text(labelA) })
        TextField(w.nameB, { onChange(w.copy(nameB = it)) }, Modifier.fillMaxWidth(), label = { Text(labelB) })
        when (w.sport) {
            ScoreRules.PADEL -> PadelControls(w, onChange)
            ScoreRules.GOLF -> GolfControls(w, onChange)
            ScoreRules.TEAMS -> TeamsControls(w, onChange)
            else -> {
                CounterRow(w.nameA, { onChange(w.copy(scoreA = (w.scoreA + it).coerceAtLeast(0))) })
                CounterRow(w.nameB, { onChange(w.copy(scoreB = (w.scoreB + it).coerceAtLeast(0))) })
            }
        }
        Text(ScoreRules.summary(w), color = getWText(), fontSize = 13.sp)
        OutlinedButton(onClick = { onChange(ScoreRules.reset(w)) }, content = S.scoreResetLabel)
    }
}

/** A label with −1 and +1 buttons. */
@Composable
private fun CounterRow(label: String, onDelta: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(label, color = getWText(), modifier = Modifier.weight(1f))
        OutlinedButton(onClick = { onDelta(-1) }, content = S.minusOneLabel)
        OutlinedButton(onClick = { onDelta(1) }, content = S.plusOneLabel)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PadelControls(w: Widget, onChange: (Widget) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        OutlinedButton(onClick = { onChange(PadelRules.point(w, true)) }, enabled = !PadelRules.matchOver(w), content = S.padelPointHomeLabel)
        OutlinedButton(onClick = { onChange(PadelRules.point(w, false)) }, enabled = !PadelRules.matchOver(w), content = S.padelPointAwayLabel)
    }
    if (PadelRules.matchOver(w)) Text(stringResource(R.string.widget_padel_match_over), color = getWAccent())
    // The serving side; points pass it on from here.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(stringResource(R.string.widget_padel_serve), color = getWDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
        FilterChip(selected = w.possession == 1, onClick = { onChange(w.copy(possession = 1)) }, label = { Text(w.nameA.ifBlank { "A" }) })
        FilterChip(selected = w.possession == 2, onClick = { onChange(w.copy(possession = 2)) }, label = { Text(w.nameB.ifBlank { "B" }) })
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.widget_padel_golden), color = getWText(), modifier = Modifier.weight(1f))
        Switch(w.goldenPoint, { onChange(w.copy(goldenPoint = it)) })
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.widget_padel_singles), color = getWText(), modifier = Modifier.weight(1f))
        Switch(w.singles, { onChange(w.copy(singles = it)) })
    }
    if (!w.singles) {
        TextField(w.nameA2, { onChange(w.copy(nameA2 = it)) }, Modifier.fillMaxWidth(), label = S.padelPartnerALabel)
        TextField(w.nameB2, { onChange(w.copy(nameB2 = it)) }, Modifier.fillMaxWidth(), label = S.padelPartnerBLabel)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun GolfControls(w: Widget, onChange: (Widget) -> Unit) {
    val holes = GolfRules.holeCount(w)
    val hole = w.currentHole.coerceIn(0, holes - 1)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(stringResource(R.string.widget_golf_holes), color = getWDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
        listOf(9, 18).forEach { n ->
            FilterChip(selected = holes == n, onClick = { onChange(w.copy(holes = n, currentHole = hole.coerceAtMost(n - 1))) }, label = { Text("$n") })
        }
    }
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(stringResource(R.string.widget_golf_players), color = getWDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
        (1..GolfRules.MAX_PLAYERS).forEach { n ->
            FilterChip(selected = GolfRules.players(w).size == n, onClick = { onChange(GolfRules.newRound(w, n)) }, label = { Text("$n") })
        }
    }
    CounterRow(stringResource(R.string.widget_golf_hole) + " ${hole + 1}", { onChange(w.copy(currentHole = (hole + it).coerceIn(0, holes - 1))) })
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(stringResource(R.string.widget_golf_hole_pick), color = getWDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
        (0 until holes).forEach { h ->
            FilterChip(selected = hole == h, onClick = { onChange(w.copy(currentHole = h)) }, label = { Text("${h + 1}") })
        }
    }
    CounterRow(stringResource(R.string.widget_golf_par) + " ${GolfRules.par(w, hole)}", { d ->
        val pars = List(maxOf(w.pars.size, holes)) { GolfRules.par(w, it) }.toMutableList()
        pars[hole] = (pars[hole] + d).coerceIn(3, 6)
        onChange(w.copy(pars = pars))
    })
    GolfRules.players(w).forEachIndexed { p, name ->
        CounterRow("${name.ifBlank { "${p + 1}" }}: ${GolfRules.strokesAt(w, p, hole) ?: "–"}", { d ->
            val strokes = w.strokes.toMutableList()
            val i = p * 18 + hole
            if (i < strokes.size) {
                strokes[i] = ((GolfRules.strokesAt(w, p, hole) ?: 0) + d).let { if (it <= 0) -1 else it }
                onChange(w.copy(strokes = strokes))
            }
        })
    }
    OutlinedButton(onClick = { onChange(GolfRules.newRound(w)) }, content = S.golfNewRoundLabel)
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TeamsControls(w: Widget, onChange: (Widget) -> Unit) {
    CounterRow(w.nameA, { onChange(TeamsRules.score(w, true, it)) })
    CounterRow(w.nameB, { onChange(TeamsRules.score(w, false, it)) })
    CounterRow(TeamsRules.periodText(w), { onChange(TeamsRules.period(w, it)) })
    TextField(w.periodLabel, { onChange(w.copy(periodLabel = it.take(TeamsRules.MAX_LABEL))) }, Modifier.fillMaxWidth(), label = S.teamsPeriodLabel)
    TextField(w.secondaryLabel, { onChange(w.copy(secondaryLabel = it.take(TeamsRules.MAX_LABEL))) }, Modifier.fillMaxWidth(), label = S.teamsSecondaryLabel)
    CounterRow("${w.secondaryLabel} A", { onChange(TeamsRules.secondary(w, true, it)) })
    CounterRow("${w.secondaryLabel} B", { onChange(TeamsRules.secondary(w, false, it)) })
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.widget_clock) + " " + ClockRules.text(w, System.currentTimeMillis()), color = getWText(), modifier = Modifier.weight(1f))
        OutlinedButton(onClick = { onChange(ClockRules.toggle(w, System.currentTimeMillis())) }) {
            Text(stringResource(if (ClockRules.isRunning(w)) R.string.widget_clock_stop else R.string.widget_start))
        }
        OutlinedButton(onClick = { onChange(ClockRules.reset(w)) }, content = S.clockResetLabel)
    }
    CounterRow(stringResource(R.string.widget_clock_max) + " ${w.clockMaxMin}", { onChange(w.copy(clockMaxMin = (w.clockMaxMin + it).coerceIn(1, 180))) })
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.widget_clock_down), color = getWText(), modifier = Modifier.weight(1f))
        Switch(w.clockDown, { onChange(w.copy(clockDown = it)) })
    }
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(stringResource(R.string.widget_teams_possession), color = getWDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
        FilterChip(selected = w.possession == 0, onClick = { onChange(w.copy(possession = 0)) }, label = S.possessionNoneLabel)
        FilterChip(selected = w.possession == 1, onClick = { onChange(w.copy(possession = 1)) }, label = { Text(w.nameA.ifBlank { "A" }) })
        FilterChip(selected = w.possession == 2, onClick = { onChange(w.copy(possession = 2)) }, label = { Text(w.nameB.ifBlank { "B" }) })
    }
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(stringResource(R.string.widget_teams_layout), color = getWDim(), fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp))
        FilterChip(selected = w.layout == TeamsRules.STACKED, onClick = { onChange(w.copy(layout = TeamsRules.STACKED)) }, label = S.teamsLayoutStackedLabel)
        FilterChip(selected = w.layout == TeamsRules.SIDE_BY_SIDE, onClick = { onChange(w.copy(layout = TeamsRules.SIDE_BY_SIDE)) }, label = S.teamsLayoutSideLabel)
    }
}
