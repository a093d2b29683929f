@file:JvmName("IdConstantsKt")
package app.util

/**
 * Each function returns a fixed Long id named after its value.
 */
fun getValue605() = 605L

fun getValue600() = 600L

fun getValue598() = 598L

fun getValue599() = 599L

fun getValue597() = 597L

fun getValue10() = 10L

fun getValue12() = 12L

fun getValue11() = 11L
