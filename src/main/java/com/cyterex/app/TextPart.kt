package com.cyterex.app

sealed interface TextPart {
    data class Var(val name: String, val option: String? = null) : TextPart
    data class Literal(val text: String) : TextPart

    /** Measurement pattern ([kind] + unit). */
    data class Temp(val kind: String, val unit: TempUnit) : TextPart
    data class Speed(val kind: String, val unit: SpeedUnit) : TextPart
    data class Length(val kind: String, val unit: LengthUnit) : TextPart

    /** Placeholder of a [kind] at a given [index]. */
    data class Indexed(val kind: String, val index: Int) : TextPart

    /** Line break. */
    data object NewLine : TextPart
}
