package com.syveria.android.sdk.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp, GlideRequest and
 * GlideOptions beside it (GlideRequests is the project's own copy).
 */
@GlideModule
public final class SdkGlideModule extends AppGlideModule {
}
