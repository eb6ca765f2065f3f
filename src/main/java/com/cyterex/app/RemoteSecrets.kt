package com.cyterex.app

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Every remote-control credential in one place, kept in its own
 * SharedPreferences file.
 */
class RemoteSecrets(context: Context) {
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences("remote_secrets", Context.MODE_PRIVATE)

    /** Returns the existing app key, minting one on first call. Synchronized so two
     * racing callers can never mint and persist different keys. */
    @Synchronized fun appKey(): String =
        prefs.getString("appKey", null)?.takeIf { it.isNotEmpty() }
            ?: randomToken().also { prefs.edit().putString("appKey", it).commit() }

    var modToken: String?
        get() = prefs.getString("modToken", null)?.takeIf { it.isNotEmpty() }
        set(value) {
            prefs.edit().apply {
                if (value.isNullOrEmpty()) remove("modToken") else putString("modToken", value)
                apply()
            }
        }

    /** Replaces the current modToken with a freshly minted one. */
    @Synchronized fun mintModToken(): String = randomToken().also { modToken = it }

    /** Forgets the stored modToken. */
    fun clearModToken() { modToken = null }

    fun getRegisteredCode(): String? =
        prefs.getString("registeredCode", null)?.takeIf { it.isNotEmpty() }

    fun setRegisteredCode(value: String?) {
        prefs.edit().apply {
            if (value.isNullOrEmpty()) remove("registeredCode") else putString("registeredCode", value)
            apply()
        }
    }

    /** Hash of the most recently registered token, or null when none is stored. */
    var registeredTokenHash: String?
        get() = prefs.getString("registeredTokenHash", null)?.takeIf { it.isNotEmpty() }
        set(hash) {
            prefs.edit().apply {
                if (hash.isNullOrEmpty()) remove("registeredTokenHash") else putString("registeredTokenHash", hash)
                apply()
            }
        }

    fun getObsPassword(): String = prefs.getString("obsPassword", "") ?: ""

    fun setObsPassword(v: String) {
        prefs.edit().putString("obsPassword", v).apply()
    }

    /** Optional AI API key; blank when unset. */
    var aiApiKey: String
        get() = prefs.getString("aiApiKey", "") ?: ""
        set(v) {
            prefs.edit().putString("aiApiKey", v).apply()
        }

    /** Discord webhook URL for chat snapshots. */
    fun getDiscordChatSnapshotWebhook(): String = prefs.getString("discordChatSnapWebhook", "") ?: ""

    fun setDiscordChatSnapshotWebhook(v: String) {
        prefs.edit().putString("discordChatSnapWebhook", v.trim()).apply()
    }

    /** Discord webhook URL for snapshots. */
    fun getDiscordSnapshotWebhook(): String = prefs.getString("discordSnapWebhook", "") ?: ""

    fun setDiscordSnapshotWebhook(v: String) {
        prefs.edit().putString("discordSnapWebhook", v.trim()).apply()
    }

    companion object {
        private val rnd = SecureRandom()

        fun randomToken(bytes: Int = 32): String {
            val b = ByteArray(bytes)
            rnd.nextBytes(b)
            return Base64.encodeToString(b, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        }

        /** sha256 hex of [s], lowercase, no grouping. */
        fun sha256Hex(s: String): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))
            val sb = StringBuilder(digest.size * 2)
            for (b in digest) {
                val v = b.toInt() and 0xFF
                if (v < 16) sb.append('0')
                sb.append(Integer.toHexString(v))
            }
            return sb.toString()
        }
    }
}
