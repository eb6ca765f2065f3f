/*
 * Holds a current, recent-maximum and overall-maximum reading.
 */
package com.cyterex.app

data class GForce(val now: Double, val recentMax: Double, val max: Double)
