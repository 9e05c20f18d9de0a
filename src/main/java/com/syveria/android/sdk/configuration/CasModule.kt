/*
 * Lists the CAS module choices; AppProperties uses DEFAULT unless another is passed.
 */
package com.syveria.android.sdk.configuration

enum class CasModule {
    DEFAULT, ATSC, DAVID, MAXTV, ICONPLAY, SSLC
}
