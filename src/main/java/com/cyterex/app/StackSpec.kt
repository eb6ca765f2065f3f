/*
 * Wraps a list of PassSpec entries; EMPTY holds no passes.
 */
package com.cyterex.app

data class StackSpec(val passes: List<PassSpec>) {
    companion object { val EMPTY = StackSpec(emptyList()) }
}
