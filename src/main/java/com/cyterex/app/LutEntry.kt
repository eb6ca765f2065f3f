package com.cyterex.app

/** A LUT in the library; [file] is the stored file name under luts/, null for built-ins. */
data class LutEntry(val id: String, val name: String, val builtin: Boolean, val file: String?)
