package com.syveria.android.tv

/** The items joined by commas with no spaces, e.g. ["a", "b"] gives "a,b". */
fun List<String>.toCommaList(): String = joinToString(",")
