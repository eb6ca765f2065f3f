package com.cyterex.app

/** En pre-formateret leaderboard-række. */
class ScoreRenderGolfRowText(val name: String, val strokes: String, val thru: String, val rel: String)
