package com.syveria.android.tv.soccer.model

/** An entry of SoccerResponse; nothing reads its fields yet. */
class SoccerBannerModel
