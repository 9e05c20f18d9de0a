package com.syveria.android.sdk.datamodel

import android.content.res.Resources

/** What [AccountViewModel] needs from its screen: the resources its tab names come from. */
class AccountViewModelParams(val resources: Resources)
