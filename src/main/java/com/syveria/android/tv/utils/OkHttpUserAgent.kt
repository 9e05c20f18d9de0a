/*
 * Builds a User-Agent header value once, at construction, from the app's version name, package
 * name and version code plus the device's build fields. A caller-supplied client token is then
 * appended on each request for the string, and accent marks are stripped. The init block fills the
 * only stored field, and getUserAgentString only reads it.
 */
package com.syveria.android.tv.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

public class OkHttpUserAgent(ctx: Context, name: String) {
    private val userAgentString: String

    private val model: String
        get() = Build.MODEL

    private val androidVersion: String
        get() = Build.VERSION.RELEASE

    private val brand: String
        get() = Build.BRAND

    private val device: String
        get() = Build.DEVICE

    /**
     * Falls back to 0 when the package lookup fails, so the header reads build:0 rather than
     * construction throwing.
     */
    private fun getVersionCode(ctx: Context): Int {
        var versionCode = 0
        try {
            val pinfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            versionCode = pinfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return versionCode
    }

    private fun getPackageName(ctx: Context): String {
        return ctx.packageName
    }

    /**
     * Same package lookup as the version code, but the fallback is the literal Unknown.
     */
    private fun getVersionName(ctx: Context): String {
        return try {
            val pinfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            pinfo.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            "Unknown"
        }
    }

    /**
     * A labelRes of 0 means no label resource is set, so the literal label from the manifest is
     * used instead.
     */
    private fun getApplicationName(context: Context): String {
        val applicationInfo: ApplicationInfo = context.getApplicationInfo()!!
        val stringId = applicationInfo.labelRes
        return (if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId
        ))
    }

    fun getUserAgentString(networkClientUserAgent: String): String {
        // Joins the stored string and the client token with one space, then deaccents the whole
        // line, so accents in either part are removed.
        return OkHttpUserAgent.deaccent(
            String.format("%s %s", this.userAgentString, networkClientUserAgent)
        )
    }

    companion object {
        // Strips diacritics so the header stays plain ASCII where possible
        private fun deaccent(source: String): String {
            // NFD splits an accented letter into its base letter plus combining marks, e.g. é
            // becomes e followed by U+0301; the pattern then deletes the mark, leaving e.
            val normalized: String =Normalizer.normalize(source, Normalizer.Form.NFD)
            val pattern: Pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
            return pattern.matcher(normalized).replaceAll("")
        }
    }

    init {
        // Locale.US keeps the build number as ASCII digits whatever the device locale, giving e.g.
        // Name/1.2 (pkg; build:12; Android 11; Model:X; Brand:Y; Device:Z).
        this.userAgentString = String.format(
            Locale.US,
            "%s/%s (%s; build:%d; Android %s; Model:%s; Brand:%s; Device:%s)",
            name,
            getVersionName(ctx),
            getPackageName(ctx),
            getVersionCode(ctx),
            androidVersion,
            model,
            brand,
            device
        )
    }
}
