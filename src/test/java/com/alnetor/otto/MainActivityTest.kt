/*
 * Drives MainActivity under Robolectric as a user would. Robolectric's Bluetooth shadows play the
 * robot: what the app writes arrives in the output sink of the socket that the app opened.
 */
package com.alnetor.otto

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.pm.PackageManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val permissions =
        arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)

    /**
     * Sets the adapter's on/off state and the granted permissions before setup() runs create,
     * start and resume, because the activity reads both during those calls. With granted = false
     * it asks for them, and with bluetoothOn = false it asks to enable Bluetooth.
     */
    private fun launch(bluetoothOn: Boolean = true, granted: Boolean = true): ActivityController<MainActivity> {
        val application = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the application gives no BluetoothManager.
        shadowOf(application.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(bluetoothOn)
        if (granted) shadowOf(application).grantPermissions(*permissions)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * The !! turns a missing id into an exception here, not in a later assertion.
     */
    private fun Activity.view(id: Int): View = findViewById<View>(id)!!

    /**
     * Only the latest toast is compared, so earlier toasts are ignored. Loops call
     * ShadowToast.reset() so that a toast from a previous pass cannot satisfy the check.
     */
    private fun toast(id: Int) =
        assertEquals(RuntimeEnvironment.getApplication().getString(id),
            ShadowToast.getTextOfLatestToast())

    /** Runs the main looper until [check] gives a value; the connect runs on a worker thread. */
    private fun <T> await(check: () -> T?): T {
        // Gives up after 500 rounds of 10 ms sleep, about five seconds plus the idle time.
        repeat(500) {
            // Runs the tasks posted to the main thread, so UI changes that the worker thread posts
            // are applied before check() looks.
            shadowOf(Looper.getMainLooper()).idle()
            check()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Reads the private field by reflection, so renaming mBluetoothSocket breaks this helper. It
     * gives null before any connect.
     */
    private fun socketOf(activity: MainActivity) = MainActivity::class.java
        .getDeclaredField("mBluetoothSocket").apply { isAccessible = true }.get(activity) as BluetoothSocket?

    /** Clicks a connect button: the layers swap at once, then the worker thread connects. */
    private fun connect(activity: MainActivity, button: Int = R.id.connect_blue_Id): BluetoothSocket {
        activity.view(button).performClick()
        // These checks come before any waiting because the click swaps the layers synchronously,
        // while the socket is still connecting.
        assertEquals(View.GONE, activity.view(R.id.connectLayerId).visibility)
        assertEquals(View.VISIBLE, activity.view(R.id.disconnected_Id).visibility)
        // Returns only once the field is set and the socket reports connected.
        return await { socketOf(activity)?.takeIf { it.isConnected } }
    }

    /**
     * Drains every byte written so far, so each call returns only what was sent since the previous
     * call. After "wf2;" is read on press, the release reads as "nop;" alone.
     */
    private fun BluetoothSocket.received(): String {
        val sink = shadowOf(this).outputStreamSink
        return String(ByteArray(sink.available()).also { sink.read(it) })
    }

    /**
     * Times and coordinates are zero. The event goes through dispatchTouchEvent, so it reaches the
     * view's touch listener as a real touch would.
     */
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    /**
     * The resource id the background was loaded from tells which image the button currently shows.
     */
    private fun drawableOf(view: View) = shadowOf(view.background).createdFromResId

    @Test
    fun launchShowsTheControlScreen() {
        val activity = launch().get()
        assertFalse(activity.isFinishing)
        // With both permissions granted and the adapter on, nothing is requested and no activity
        // is started.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
        assertEquals(View.VISIBLE, activity.view(R.id.connectLayerId).visibility)
        assertEquals(View.GONE, activity.view(R.id.disconnected_Id).visibility)
        assertEquals(R.drawable.up_button_0, drawableOf(activity.view(R.id.fw_button)))
    }

    @Test
    fun refusingEitherPermissionShowsMsg2AndFinishes() {
        val granted = PackageManager.PERMISSION_GRANTED
        val denied = PackageManager.PERMISSION_DENIED
        // The first two answers deny one permission each and the third grants both, so only the
        // third leaves the activity running and showing no toast.
        for (answer in listOf(intArrayOf(denied, granted), intArrayOf(granted, denied), intArrayOf(granted, granted))) {
            ShadowToast.reset()
            val activity = launch(granted = false).get()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(100, request.requestCode)
            assertEquals(permissions.toList(), request.requestedPermissions.toList())
            // Robolectric does not answer the request itself, so the test calls the callback with
            // the same code 100 that the activity used.
            activity.onRequestPermissionsResult(100, permissions, answer)
            val refused = answer.contains(denied)
            assertEquals(refused, activity.isFinishing)
            if (refused) toast(R.string.msg2) else assertEquals(0, ShadowToast.shownToastCount())
        }
        // An interrupted request gives empty arrays: no answer, so nothing happens.
        val activity = launch(granted = false).get()
        activity.onRequestPermissionsResult(100, emptyArray(), IntArray(0))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun bluetoothOffAsksToEnableAndFinishesWhenRefused() {
        // On first launch the enable request waits until the connect permission is granted.
        val first = launch(bluetoothOn = false, granted = false).get()
        // The permission request shows up as a started activity. The following peek being null
        // shows that the enable request was not queued beside it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(first).nextStartedActivityForResult.intent.action)
        assertEquals(null, shadowOf(first).peekNextStartedActivityForResult())
        // The shadow grant must come first, so any permission check the activity makes inside the
        // callback passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        first.onRequestPermissionsResult(100, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(first).nextStartedActivityForResult.intent.action)
        for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            ShadowToast.reset()
            // Permissions are granted by default here, so the enable request is the first started
            // activity.
            val activity = launch(bluetoothOn = false).get()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.action)
            // Delivers the result to the activity as if the enable dialog had answered.
            shadowOf(activity).receiveResult(request.intent, result, null)
            assertEquals(result != Activity.RESULT_OK, activity.isFinishing)
            if (result != Activity.RESULT_OK) toast(R.string.msg1) else assertEquals(0, ShadowToast.shownToastCount())
        }
    }

    @Test
    fun connectButtonsOpenTheirRobotAndAFailedConnectBringsThemBack() {
        // Each connect button is tied to one fixed address, checked through the connected socket's
        // remote device.
        for ((button, address) in listOf(R.id.connect_blue_Id to "98:D3:61:F5:C5:2A", R.id.connect_black_Id to "FC:A8:9B:00:52:24")) {
            assertEquals(address, connect(launch().get(), button).remoteDevice.address)
        }

        // With the adapter off, the socket cannot be made: the connect layer comes back, no socket is held.
        val activity = launch(bluetoothOn = false).get()
        // RESULT_OK keeps the activity open, but the shadow adapter stays off, so the connect
        // below fails.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        activity.view(R.id.connect_blue_Id).performClick()
        // The failure is handled on the worker thread and posted back, hence the wait.
        await { activity.view(R.id.connectLayerId).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, activity.view(R.id.disconnected_Id).visibility)
        assertTrue(activity.view(R.id.connect_blue_Id).isShown)
        // Sending with no socket held gives msg7, which shows that the failed connect left the
        // socket field empty.
        activity.view(R.id.danceId).performClick()
        toast(R.string.msg7)
    }

    @Test
    fun disconnectButtonAndDestroyCloseTheSocket() {
        val activity = launch().get()
        val socket = connect(activity)
        // Closing happens during the click itself: no await is needed before checking the socket.
        activity.view(R.id.disconnected_Id).performClick()
        assertFalse(socket.isConnected)
        toast(R.string.msg7)
        assertEquals(View.VISIBLE, activity.view(R.id.connectLayerId).visibility)
        assertEquals(View.GONE, activity.view(R.id.disconnected_Id).visibility)

        val controller = launch()
        val second = connect(controller.get(), R.id.connect_black_Id)
        // destroy() takes the activity through its teardown, and the socket must be closed by its
        // end.
        controller.destroy()
        assertFalse(second.isConnected)
    }

    @Test
    fun holdMovesSendWhileHeldAndNopOnRelease() {
        val activity = launch().get()
        val socket = connect(activity)
        // Each pair is the released image and the image shown while held.
        val up = R.drawable.up_button_0 to R.drawable.up_button_1
        val down = R.drawable.down_button_0 to R.drawable.down_button_1
        val right = R.drawable.right_button_0 to R.drawable.right_button_1
        val left = R.drawable.left_button_0 to R.drawable.left_button_1
        val moves = listOf(
            Triple(R.id.fw_button, "wf", up), Triple(R.id.bw_button, "wb", down),
            Triple(R.id.rw_button, "wr", right), Triple(R.id.lw_button, "wl", left),
            Triple(R.id.tr_button, "tr", right), Triple(R.id.tl_button, "tl", left),
            Triple(R.id.kr_button, "kr", right), Triple(R.id.kl_button, "kl", left))
        // Checks speed 2, so every held move ends in "2;".
        activity.view(R.id.speed2).performClick()
        for ((id, prefix, art) in moves) {
            val button = activity.view(id)
            touch(button, MotionEvent.ACTION_DOWN)
            // A press sends prefix, digit and ";": the forward button at speed 2 gives "wf2;".
            assertEquals(prefix + "2;", socket.received())
            assertEquals(art.second, drawableOf(button))
            touch(button, MotionEvent.ACTION_UP)
            assertEquals("nop;", socket.received())
            assertEquals(art.first, drawableOf(button))
        }

        // With no speed checked, only the release is sent.
        val fresh = launch().get()
        val freshSocket = connect(fresh)
        // With no speed checked, the press writes nothing.
        touch(fresh.view(R.id.fw_button), MotionEvent.ACTION_DOWN)
        touch(fresh.view(R.id.fw_button), MotionEvent.ACTION_UP)
        assertEquals("nop;", freshSocket.received())
    }

    @Test
    fun tapMovesSendThePrefixAndTheCheckedSpeed() {
        val activity = launch().get()
        val socket = connect(activity)
        val taps = listOf(
            R.id.goingUpId to "gu", R.id.goingDownId to "gd", R.id.drunkId to "dr",
            R.id.strongSideRId to "ssr", R.id.strongSideLId to "ssl", R.id.noGravityRId to "ngr",
            R.id.noGravityLId to "ngl", R.id.funnyRId to "fr", R.id.funnyLId to "fl",
            R.id.swingId to "sw", R.id.flappingId to "fp", R.id.crossingId to "cr")

        // No speed checked: nothing but the dance.
        for ((id, _) in taps) activity.view(id).performClick()
        // The dance carries no speed digit, so it is sent even with no speed checked. The read
        // holds only "dan;", proving that the twelve taps before it wrote nothing.
        activity.view(R.id.danceId).performClick()
        assertEquals("dan;", socket.received())

        // Each speed is checked in turn. For example, speed 3 with goingUpId gives "gu3;".
        for ((speed, digit) in listOf(R.id.speed1 to "1", R.id.speed2 to "2", R.id.speed3 to "3")) {
            activity.view(speed).performClick()
            for ((id, prefix) in taps) {
                activity.view(id).performClick()
                assertEquals(prefix + digit + ";", socket.received())
            }
            activity.view(R.id.danceId).performClick()
            assertEquals("dan;", socket.received())
        }
        // One speed is checked at a time.
        assertFalse((activity.view(R.id.speed1) as RadioButton).isChecked)
        // Speed 3 was checked last, so the other two must now be unchecked.
        assertFalse((activity.view(R.id.speed2) as RadioButton).isChecked)
    }

    @Test
    fun sendErrorsShowMsg7WithoutConnectionAndMsg6WhenTheWriteFails() {
        val activity = launch().get()
        // Before any connect there is no socket, so msg7 is shown.
        activity.view(R.id.danceId).performClick()
        toast(R.string.msg7)

        val socket = connect(activity)
        // Closing the sink makes the next write fail while the socket is still held, so the
        // activity reports msg6 rather than msg7.
        shadowOf(socket).outputStreamSink.close()
        activity.view(R.id.danceId).performClick()
        toast(R.string.msg6)
    }
}
