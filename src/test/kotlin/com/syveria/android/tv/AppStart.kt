package com.syveria.android.tv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.utils.StoreKey
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.oms.OmsServer

/**
 * The host's part of the app's start, under Robolectric: the real Application, then the
 * manifest's launcher activity, a 1920x1080 TV screen, remote keys and typed text.
 */
object AppHost {
    const val TV = "w960dp-h540dp-land-television-xhdpi"

    /** The MQTT broker of this run (Moquette), once [broker] has started it. */
    private var mqtt: io.moquette.broker.Server? = null
    private var mqttPort = 0

    /**
     * The served MQTT broker (Moquette) on 127.0.0.1 at a free port, started on the first call;
     * the OMS stand-in's mqtt_connection points at it once its mqttPort is set to this port.
     */
    fun broker(): Int {
        if (mqtt == null) io.moquette.broker.Server().also { server ->
            // A free port, chosen here: under Robolectric the broker reports "0" for a port it chose.
            val port = ServerSocket(0).use { it.localPort }.toString()
            server.startServer(io.moquette.broker.config.MemoryConfig(java.util.Properties().apply {
                setProperty("host", "127.0.0.1"); setProperty("port", port); setProperty("websocket_port", "disabled")
                setProperty("persistence_enabled", "false"); setProperty("allow_anonymous", "true")
                setProperty("telemetry_enabled", "false"); setProperty("netty.epoll", "false")
            }))
            mqtt = server
            mqttPort = port.toInt()
        }
        // The port chosen above: Moquette's own getPort reads its acceptor's state, which it may
        // report as 0 (or throw while another thread changes it).
        return mqttPort
    }

    /** Publishes [json] on [topic] of the broker, as the operator's push service does. */
    fun publish(topic: String, json: String) {
        broker()
        // The app connects once its start-up sync is done: a message waits for it (5 s at most).
        val end = System.currentTimeMillis() + 5000
        if (mqtt!!.listConnectedClients().isEmpty()) {
            while (mqtt!!.listConnectedClients().isEmpty() && System.currentTimeMillis() < end) settle(100)
            settle(500) // a client that has just connected subscribes next
        }
        mqtt!!.internalPublish(io.netty.handler.codec.mqtt.MqttMessageBuilders.publish().topicName(topic)
            .qos(io.netty.handler.codec.mqtt.MqttQoS.AT_MOST_ONCE).retained(false)
            .payload(io.netty.buffer.Unpooled.copiedBuffer(json, Charsets.UTF_8)).build(), "operator")
    }

    fun stopBroker() {
        mqtt?.stopServer()
        mqtt = null
    }

    /**
     * The device's decoders: an H.264 and an AAC decoder, the formats of the stand-in's streams,
     * registered with Robolectric's codec list; video passes its input through, audio gives a frame of
     * silent PCM for each AAC frame, so
     * ExoPlayer reaches READY and plays.
     */
    fun registerDecoders() {
        listOf(
            Triple("OMX.host.avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC, CodecProfileLevel.AVCProfileHigh to CodecProfileLevel.AVCLevel52),
            Triple("OMX.host.aac.decoder", MediaFormat.MIMETYPE_AUDIO_AAC, CodecProfileLevel.AACObjectLC to 0),
        ).forEach { (name, mime, profile) ->
            val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
                .setProfileLevels(arrayOf(CodecProfileLevel().apply { this.profile = profile.first; level = profile.second }))
                .apply { if (mime.startsWith("video")) setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)) }
                .build()
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(caps).build())
            ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024) { input, output ->
                // An AAC frame decodes to 1024 stereo 16-bit samples (silence here); video passes through.
                if (mime.startsWith("video")) output.put(input) else { input.position(input.limit()); output.put(ByteArray(4096)) }
            })
        }
    }

    /** Installs a launcher app ([pkg], shown as [label]) in the host's package manager, as a device that has it. */
    fun installApp(pkg: String, label: String) {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(android.content.pm.PackageInfo().apply {
            packageName = pkg
            versionName = "1.0"
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val component = android.content.ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER) })
    }

    /** Adds [extra] to the build's properties (SharedManager.local), as a build that sets them, such as login_qrcode. */
    fun properties(extra: Map<String, String>) {
        SharedManager.local = SharedManager.local.run {
            LocalConfiguration(authWelcomeUi, authMacAddressSignIn, build, isTestRelease, isSandboxRelease, ecoModeEnable,
                uiHomeMenuScreen, channelConfiguration, properties + extra, blackListDecoders, appDesignConfiguration, tvTimeshiftController)
        }
    }

    /** The device's network, as on a box with a working line: its active network has validated internet. */
    fun validatedNetwork() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)!!
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** A URL on this machine where nothing listens. */
    fun deadUrl(): String = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }

    /**
     * The Application has already stored its own OMS base URL; this setting points it at
     * [omsUrl] before the first screen runs, as a test release's server field would.
     */
    fun start(omsUrl: String): Activity {
        registerDecoders()
        validatedNetwork()
        // Each test is a new install: the roots that FileProvider caches statically name the previous test's data directory.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        StoreKey.OMS_BASE_URL.putString(omsUrl)
        OmsManager.reinitService()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name
        intent.setClassName(app, launcher)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, intent).setup().get()
        settle()
        return activity
    }

    /** Runs the main looper (and its clock) while background work, such as HTTP, goes on. */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** A key name such as DPAD_DOWN, DPAD_CENTER, BACK, MENU or 5; "text:abc" types into the focused field. */
    fun step(activity: Activity, step: String) {
        if (step.startsWith("mqtt:")) {
            // mqtt:TOPIC:JSON publishes JSON on TOPIC; $DEVICE_ID in it stands for this device's id.
            val (topic, json) = step.removePrefix("mqtt:").split(":", limit = 2)
            publish(topic, json.replace("\$DEVICE_ID", StoreKey.SYVERIA_DEVICE_ID.asString()))
        } else if (step.startsWith("nav:")) {
            // nav:NAME[:ARG=true] opens the app's destination with that id name (and boolean
            // argument), as the code's navigate call does.
            val (name, arg) = (step.removePrefix("nav:") + ":").split(":")
            val id = R.id::class.java.getField(name).getInt(null)
            val args = arg.takeIf { it.isNotEmpty() }?.let { android.os.Bundle().apply { putBoolean(it.substringBefore('='), it.substringAfter('=').toBoolean()) } }
            navHost(activity).navController.navigate(id, args)
        } else if (step.startsWith("show:")) {
            // show:CLASS shows that dialog over the screen in front, as a test can.
            (Class.forName(step.removePrefix("show:")).getDeclaredConstructor().newInstance() as androidx.fragment.app.DialogFragment)
                .show(navHost(activity).childFragmentManager.primaryNavigationFragment!!.childFragmentManager, "show")
        } else if (step.startsWith("pad:")) {
            // pad:TEXT presses the on-screen key labelled TEXT, or else the key of each of its
            // characters in turn: the arrow keys take the focus there, the shortest way that focus
            // search finds, then OK.
            val text = step.removePrefix("pad:")
            leaveTouchMode(front(activity))
            if (focused(front(activity).decorView) == null) front(activity).decorView.restoreDefaultFocus()
            val labels = if (runCatching { padPath(front(activity).decorView, text) }.isSuccess) listOf(text) else text.map { it.toString() }
            labels.forEach { label -> (padPath(front(activity).decorView, label) + "DPAD_CENTER").forEach { step(activity, it) } }
        } else if (step == "ALARM") {
            // ALARM: the clock reaches the next alarm set with AlarmManager (a reminder): it fires,
            // and the activity it opens, already in front, gets its intent.
            val alarms = shadowOf(activity.getSystemService(android.app.AlarmManager::class.java))
            alarms.peekNextScheduledAlarm()?.let { alarm ->
                alarms.fireAlarm(alarm)
                val intent = shadowOf(alarm.operation).savedIntent
                Activity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java)
                    .apply { isAccessible = true }.invoke(activity, intent)
            }
        } else if (step.length > 1 && step.all { it.isDigit() }) {
            // A number such as 101 is typed on the remote's digit keys one after another, with no pause.
            step.forEach { digit -> KeyEvent.keyCodeFromString("KEYCODE_$digit").let { code ->
                front(activity).callback.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
                front(activity).callback.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            } }
        } else if (step.startsWith("text:")) {
            (focused(front(activity).decorView) as? EditText)?.append(step.removePrefix("text:"))
        } else {
            val code = KeyEvent.keyCodeFromString("KEYCODE_${step.removePrefix("long:")}")
            require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $step" }
            // The key goes to the window in front (a dialog's, while one shows), out of touch mode.
            val window = front(activity)
            leaveTouchMode(window)
            // The activity's current focus is its window's focused view, as on Android (the shadow keeps only what it is given).
            shadowOf(activity).setCurrentFocus(activity.window.decorView.findFocus())
            val handled = window.callback.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            // long:KEY holds the key past the long-press time before it is let go, as a remote's long press.
            if (step.startsWith("long:")) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100L))
            window.callback.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            // An arrow key that no view handled moves the focus, as Android's view root does.
            val direction = mapOf(
                KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT
            )[code]
            // With nothing focused, it focuses the window's default view first, as Android's does.
            if (!handled && direction != null) focused(window.decorView).let { focus ->
                if (focus == null) window.decorView.restoreDefaultFocus() else focus.focusSearch(direction)?.requestFocus(direction)
            }
        }
        settle()
    }

    private fun leaveTouchMode(window: Window) {
        View::class.java.getMethod("getViewRootImpl").invoke(window.decorView)?.let { root ->
            root.javaClass.getDeclaredMethod("ensureTouchMode", Boolean::class.javaPrimitiveType)
                .apply { isAccessible = true }.invoke(root, false)
        }
    }

    private fun navHost(activity: Activity) = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager
        .fragments.firstNotNullOf { it as? androidx.navigation.fragment.NavHostFragment }

    /** The arrow keys that take the focus to the view labelled [label], found breadth first. */
    private fun padPath(root: View, label: String): List<String> {
        val start = focused(root) ?: return emptyList()
        val paths = mutableMapOf(start to emptyList<String>())
        val queue = ArrayDeque(listOf(start))
        while (queue.isNotEmpty()) {
            val view = queue.removeFirst()
            if ((view as? TextView)?.text?.toString() == label) return paths.getValue(view)
            mapOf("DPAD_UP" to View.FOCUS_UP, "DPAD_DOWN" to View.FOCUS_DOWN, "DPAD_LEFT" to View.FOCUS_LEFT, "DPAD_RIGHT" to View.FOCUS_RIGHT)
                .forEach { (key, direction) -> view.focusSearch(direction)?.takeIf { it !in paths }?.let { paths[it] = paths.getValue(view) + key; queue.add(it) } }
        }
        error("no key labelled $label on the screen")
    }

    /** The window in front: the latest dialog's while it shows, else the activity's. */
    private fun front(activity: Activity): Window =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window ?: activity.window

    private fun focused(view: View): View? = when {
        view.isFocused -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { focused(view.getChildAt(it)) }
        else -> null
    }

    /** Writes the screen as [name].png and its view tree as [name].txt. */
    fun snapshot(activity: Activity, name: String, dir: File = File(System.getProperty("buildDir") ?: "target", "screens")) {
        dir.mkdirs()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dialog = front(activity).decorView.takeIf { it != root }
        dialog?.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val text = StringBuilder(if (activity.isFinishing) "(the activity is finishing: the app has left)\n" else "")
        File(dir, "$name.txt").writeText(text.also { tree(root, 0, it); dialog?.let { d -> tree(d, 0, it) } }.toString())
    }

    private fun tree(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (view.id != View.NO_ID) {
            runCatching { view.resources.getResourceEntryName(view.id) }.onSuccess { out.append(" #").append(it) }
        }
        if (view is TextView && view.text.isNotEmpty()) out.append(" \"").append(view.text).append('"')
        if (view.isFocused) out.append(" [focused]")
        out.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) tree(view.getChildAt(i), depth + 1, out)
    }
}

/**
 * The start command (README): `mvn -q test -Dtest=AppStart -Dkeys=DPAD_DOWN,DPAD_CENTER`, against
 * the OMS stand-in unless -Doms.url is given.
 * Screens go to target/screens/step-N.png and .txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppHost.TV)
class AppStart {
    @Test
    fun run() {
        // -Doms.url: "down" for a port where nothing listens, another URL as given; by default
        // the OMS stand-in (stubs/oms) on this machine.
        val omsUrl = System.getProperty("oms.url").orEmpty()
        val server = if (omsUrl.isBlank()) OmsServer.start() else null
        server?.mqttPort = AppHost.broker()
        // -Dtoken: an access token stored before the start, as on a device that signed in before.
        System.getProperty("token")?.let { StoreKey.AUTH_ACCESS_TOKEN.putString(it) }
        val url = server?.url ?: if (omsUrl == "down") AppHost.deadUrl() else omsUrl
        // -Dapps=PACKAGE:LABEL,...: launcher apps the device has; -Dproperties=KEY=VALUE,...: build
        // properties (login_qrcode), given with the broker's mqtt_host and mqtt_port.
        System.getProperty("apps")?.split(',')?.forEach { AppHost.installApp(it.substringBefore(':'), it.substringAfter(':')) }
        System.getProperty("properties")?.let { props ->
            AppHost.properties(props.split(',').associate { it.substringBefore('=') to it.substringAfter('=') } +
                mapOf("mqtt_host" to "127.0.0.1", "mqtt_port" to AppHost.broker().toString()))
        }
        var activity = AppHost.start(url)
        AppHost.snapshot(activity, "step-0")
        // A comma inside a step's {...} (an mqtt: step's JSON) does not end the step.
        var depth = 0
        val parts = mutableListOf(StringBuilder())
        System.getProperty("keys").orEmpty().forEach { c ->
            depth += when (c) { '{' -> 1; '}' -> -1; else -> 0 }
            if (c == ',' && depth == 0) parts.add(StringBuilder()) else parts.last().append(c)
        }
        val steps = parts.map { it.toString().trim() }.filter { it.isNotEmpty() }
        steps.forEachIndexed { index, step ->
            // RELAUNCH: the app is left and started again; its stored settings (token) stay.
            if (step == "RELAUNCH") activity = activity.run { finish(); AppHost.start(url) }
            else if (step.startsWith("approve:")) approve(server!!, step.removePrefix("approve:"))
            else AppHost.step(activity, step.replace("\$CODE", server?.account?.lastCode.orEmpty()))
            AppHost.snapshot(activity, "step-${index + 1}")
        }
        println("screens: ${System.getProperty("buildDir") ?: "target"}/screens/step-0 .. step-${steps.size} (.png, .txt)")
        // What reached the analytics stand-in: the screens' views and the events, oldest first.
        com.syveria.analytics.sdk.Countly.sharedInstance()?.let { println("analytics: views ${it.recordedViews()}, events ${it.recordedEvents().map { e -> e.key }}") }
        server?.stop()
        AppHost.stopBroker()
    }

    /** approve:USER:PASSWORD: that user's phone signs in to the stand-in and approves the QR code it showed last. */
    private fun approve(server: OmsServer, login: String) {
        val (user, password) = login.split(":")
        val phone = com.syveria.android.tv.account.AccountHost(server)
        phone.token = phone.call("POST", "api/v8/auth/login", """{"username":"$user","password":"$password","x_syveria_id":"PHONE1"}""", null)
            .asJsonObject["access_token"].asString
        println("phone of $user: " + phone.call("POST", "api/v7/auth/qrcode-approve", """{"token":"${server.account.lastCode}"}"""))
    }
}
