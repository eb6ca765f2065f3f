package com.cyterex.app

/** The kinds of alert that the platforms and tip sources raise. */
enum class AlertKind { FOLLOW, SUB, GIFT, CHEER, RAID, HOST, TIP, REDEEM, POLL, PREDICTION, HYPE }

/** Title string of an alert kind. */
fun alertTitleRes(kind: AlertKind): Int = when (kind) {
    AlertKind.FOLLOW -> R.string.alert_follow
    AlertKind.SUB -> R.string.alert_sub
    AlertKind.GIFT -> R.string.alert_gift
    AlertKind.CHEER -> R.string.alert_cheer
    AlertKind.RAID -> R.string.alert_raid
    AlertKind.HOST -> R.string.alert_host
    AlertKind.TIP -> R.string.alert_tip
    AlertKind.REDEEM -> R.string.alert_redeem
    AlertKind.POLL -> R.string.alert_poll
    AlertKind.PREDICTION -> R.string.alert_prediction
    AlertKind.HYPE -> R.string.alert_hype
}
