/*
 * Turns the screen into a remote control that sends short text commands over a Bluetooth RFCOMM
 * socket to one of two fixed devices. onCreate checks permissions, asks the user to turn Bluetooth
 * on if it is off, and wires every control. Hold buttons send a motion command on touch-down and
 * "nop;" on release, while tap buttons send one command each. Most commands end in the speed digit
 * 1, 2 or 3, taken from whichever of speed1, speed2 or speed3 is checked. bluetoothConnect opens
 * the socket on a worker thread and stores it in mBluetoothSocket, the one shared state that
 * sendViaBluetooth writes to and disconnect closes.
 */
package com.alnetor.otto

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.alnetor.otto.databinding.ActivityMainBinding
import java.util.UUID
import java.util.concurrent.Executors

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var mBluetoothAdapter: BluetoothAdapter
    /**
     * Null means no connection is held. bluetoothConnect assigns it from a worker thread, and
     * disconnect or a failed connect clears it. sendViaBluetooth and disconnect both test it
     * before use. Volatile, so the UI thread sees what the worker thread writes.
     */
    @Volatile
    private var mBluetoothSocket: BluetoothSocket? = null
    /** The enable request held back until BLUETOOTH_CONNECT is granted; null when none waits. */
    private var mEnableLauncher: ActivityResultLauncher<Intent>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The permission request is asynchronous, so the adapter setup below runs before the user
        // answers. onRequestPermissionsResult later finishes the activity if either permission is
        // refused.
        checkPermission()

        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = bluetoothManager.adapter
        // When Bluetooth is off, the system enable dialog is launched. Any result other than
        // RESULT_OK shows msg1 and finishes the activity, so the controls are never used with the
        // adapter still off.
        if (!mBluetoothAdapter.isEnabled) {
            // registerForActivityResult is called here in onCreate, before the activity is
            // started, because the API only allows a launcher to be registered in that window.
            val resultLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                    if (it.resultCode != Activity.RESULT_OK) {
                        Toast.makeText(this, resources.getString(R.string.msg1), Toast.LENGTH_SHORT)
                            .show()
                        finish()
                    }
                }
            // On API 31 (S) and above the request needs BLUETOOTH_CONNECT. While that is still
            // being asked for, onRequestPermissionsResult launches it once both are granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                resultLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            else
                mEnableLauncher = resultLauncher
        }

        // Each connect button passes its own fixed device address. The layers are swapped at once,
        // while the connection is still being attempted on the worker thread, so the disconnect
        // button shows before connect() has succeeded or failed.
        binding.connectBlueId.setOnClickListener {
            bluetoothConnect("98:D3:61:F5:C5:2A")
            binding.connectLayerId.visibility = View.GONE
            binding.disconnectedId.visibility = View.VISIBLE
        }

        binding.connectBlackId.setOnClickListener {
            bluetoothConnect("FC:A8:9B:00:52:24")
            binding.connectLayerId.visibility = View.GONE
            binding.disconnectedId.visibility = View.VISIBLE
        }

        binding.disconnectedId.setOnClickListener { disconnect() }

        // Hold-to-move: ACTION_DOWN switches to the pressed drawable and sends "wf" plus the speed
        // digit, so with speed2 checked the command is "wf2;". ACTION_UP, or ACTION_CANCEL when the
        // gesture is taken away, restores the drawable and sends "nop;". If no speed button is
        // checked, touch-down sends nothing but the release still sends "nop;".
        binding.fwButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.fwButton.background =
                        resources.getDrawable(R.drawable.up_button_1, null)
                    // speed1 is tested first, so if several were checked at once the lowest speed
                    // would win.
                    if (binding.speed1.isChecked)
                        sendViaBluetooth("wf1;")
                    else if (binding.speed2.isChecked)
                        sendViaBluetooth("wf2;")
                    else if (binding.speed3.isChecked)
                        sendViaBluetooth("wf3;")

                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.fwButton.background =
                        resources.getDrawable(R.drawable.up_button_0, null)
                    sendViaBluetooth("nop;")
                }
                else -> {
                }
            }
            // Returning true consumes ACTION_DOWN, which keeps the rest of the gesture coming to
            // this view. Without it, ACTION_UP would not arrive here and the "nop;" after a hold
            // would never be sent.
            return@setOnTouchListener true
        }

        // Same hold pattern as the forward button, with prefix "wb" and the down drawables, for
        // example "wb3;" at speed3.
        binding.bwButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.bwButton.background =
                        resources.getDrawable(R.drawable.down_button_1, null)
                    if (binding.speed1.isChecked)
                        sendViaBluetooth("wb1;")
                    else if (binding.speed2.isChecked)
                        sendViaBluetooth("wb2;")
                    else if (binding.speed3.isChecked)
                        sendViaBluetooth("wb3;")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.bwButton.background =
                        resources.getDrawable(R.drawable.down_button_0, null)
                    sendViaBluetooth("nop;")
                }
                else -> {
                }
            }
            return@setOnTouchListener true
        }

        // Same hold pattern with prefix "wr" and the right drawables.
        binding.rwButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.rwButton.background =
                        resources.getDrawable(R.drawable.right_button_1, null)
                    if (binding.speed1.isChecked)
                        sendViaBluetooth("wr1;")
                    else if (binding.speed2.isChecked)
                        sendViaBluetooth("wr2;")
                    else if (binding.speed3.isChecked)
                        sendViaBluetooth("wr3;")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.rwButton.background =
                        resources.getDrawable(R.drawable.right_button_0, null)
                    sendViaBluetooth("nop;")
                }
                else -> {
                }
            }
            return@setOnTouchListener true
        }

        // Same hold pattern with prefix "wl" and the left drawables.
        binding.lwButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.lwButton.background =
                        resources.getDrawable(R.drawable.left_button_1, null)
                    if (binding.speed1.isChecked)
                        sendViaBluetooth("wl1;")
                    else if (binding.speed2.isChecked)
                        sendViaBluetooth("wl2;")
                    else if (binding.speed3.isChecked)
                        sendViaBluetooth("wl3;")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.lwButton.background =
                        resources.getDrawable(R.drawable.left_button_0, null)
                    sendViaBluetooth("nop;")
                }
                else -> {
                }
            }
            return@setOnTouchListener true
        }
        // Same hold pattern with prefix "tr". It reuses the right-arrow drawables, so it looks the
        // same as the rw button when pressed.
        binding.trButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.trButton.background =
                        resources.getDrawable(R.drawable.right_button_1, null)
                    if (binding.speed1.isChecked)
                        sendViaBluetooth("tr1;")
                    else if (binding.speed2.isChecked)
                        sendViaBluetooth("tr2;")
                    else if (binding.speed3.isChecked)
                        sendViaBluetooth("tr3;")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.trButton.background =
                        resources.getDrawable(R.drawable.right_button_0, null)
                    sendViaBluetooth("nop;")
                }
                else -> {
                }
            }
            return@setOnTouchListener true
        }
        // Same hold pattern with prefix "tl", reusing the left-arrow drawables.
        binding.tlButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.tlButton.background =
                        resources.getDrawable(R.drawable.left_button_1, null)
                    if (binding.speed1.isChecked)
                        sendViaBluetooth("tl1;")
                    else if (binding.speed2.isChecked)
                        sendViaBluetooth("tl2;")
                    else if (binding.speed3.isChecked)
                        sendViaBluetooth("tl3;")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.tlButton.background =
                        resources.getDrawable(R.drawable.left_button_0, null)
                    sendViaBluetooth("nop;")
                }
                else -> {
                }
            }
            return@setOnTouchListener true
        }
        // Same hold pattern with prefix "kr", reusing the right-arrow drawables.
        binding.krButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.krButton.background =
                        resources.getDrawable(R.drawable.right_button_1, null)
                    if (binding.speed1.isChecked)
                        sendViaBluetooth("kr1;")
                    else if (binding.speed2.isChecked)
                        sendViaBluetooth("kr2;")
                    else if (binding.speed3.isChecked)
                        sendViaBluetooth("kr3;")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.krButton.background =
                        resources.getDrawable(R.drawable.right_button_0, null)
                    sendViaBluetooth("nop;")
                }
                else -> {
                }
            }
            return@setOnTouchListener true
        }
        // Same hold pattern with prefix "kl", reusing the left-arrow drawables.
        binding.klButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.klButton.background =
                        resources.getDrawable(R.drawable.left_button_1, null)
                    if (binding.speed1.isChecked)
                        sendViaBluetooth("kl1;")
                    else if (binding.speed2.isChecked)
                        sendViaBluetooth("kl2;")
                    else if (binding.speed3.isChecked)
                        sendViaBluetooth("kl3;")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.klButton.background =
                        resources.getDrawable(R.drawable.left_button_0, null)
                    sendViaBluetooth("nop;")
                }
                else -> {
                }
            }
            return@setOnTouchListener true
        }

        // Tap commands send a single string and no follow-up "nop;". When no speed is checked, the
        // click sends nothing at all.
        binding.goingUpId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("gu1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("gu2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("gu3;")
        }

        binding.goingDownId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("gd1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("gd2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("gd3;")
        }

        binding.drunkId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("dr1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("dr2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("dr3;")
        }

        // Some prefixes are three letters long, so the strings differ in length: speed3 here gives
        // "ssr3;", five bytes, where "gu3;" is four.
        binding.strongSideRId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("ssr1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("ssr2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("ssr3;")
        }

        binding.strongSideLId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("ssl1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("ssl2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("ssl3;")
        }

        binding.noGravityRId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("ngr1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("ngr2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("ngr3;")
        }

        binding.noGravityLId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("ngl1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("ngl2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("ngl3;")
        }

        binding.funnyRId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("fr1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("fr2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("fr3;")
        }

        binding.funnyLId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("fl1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("fl2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("fl3;")
        }

        binding.swingId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("sw1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("sw2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("sw3;")
        }

        binding.flappingId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("fp1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("fp2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("fp3;")
        }

        binding.crossingId.setOnClickListener {
            if (binding.speed1.isChecked)
                sendViaBluetooth("cr1;")
            else if (binding.speed2.isChecked)
                sendViaBluetooth("cr2;")
            else if (binding.speed3.isChecked)
                sendViaBluetooth("cr3;")
        }

        // The only command with no speed digit: "dan;" is sent whatever speed is checked, and even
        // when none is.
        binding.danceId.setOnClickListener {
            sendViaBluetooth("dan;")
        }

    }


    /**
     * Closes the socket when the activity is destroyed. disconnect does nothing when no socket is
     * held, so this is harmless when the app never connected.
     */
    override fun onDestroy() {
        super.onDestroy()
        disconnect()
    }


    /**
     * Only on API 31 (S) and above, where BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime
     * permissions; below that nothing is requested. Both are requested together under request code
     * 100, which onRequestPermissionsResult checks for.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                    ), 100
                )
                return
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only results for request code 100 are handled. grantResults is indexed in the same order
        // as the request array: index 0 is BLUETOOTH_CONNECT and index 1 is BLUETOOTH_SCAN. If
        // either is denied, msg2 is shown and the activity finishes; if both are granted, a held
        // back enable request is launched. Empty arrays mean the request was interrupted with no
        // answer, and nothing is done.
        if (requestCode == 100 && grantResults.isNotEmpty()) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, resources.getString(R.string.msg2), Toast.LENGTH_SHORT).show()
                finish()
            } else
                mEnableLauncher?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))

        }
        // The super call runs for every request code, including 100, after the local handling
        // above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Writes str on the caller's thread, which for every caller here is the UI thread. Kotlin's
     * toByteArray encodes as UTF-8, so the ASCII commands take one byte per character, for example
     * four bytes for "wf1;". Any exception during the write shows msg6. A null socket shows msg7
     * and sends nothing.
     */
    private fun sendViaBluetooth(str: String) {
        if (mBluetoothSocket != null) {
            try {

                // The stream is fetched from the socket on every call rather than kept in a field,
                // so it always belongs to the socket currently held.
                mBluetoothSocket!!.outputStream.write(str.toByteArray())


            } catch (e: Exception) {
                Toast.makeText(this, resources.getString(R.string.msg6), Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, resources.getString(R.string.msg7), Toast.LENGTH_SHORT).show()

        }
    }


    /**
     * The socket is closed before the field is cleared and the connect layer is shown again. If
     * close() throws, the exception is swallowed and the field and UI stay unchanged, so a later
     * call can try again.
     */
    private fun disconnect() {
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket!!.close()
                mBluetoothSocket = null
                Toast.makeText(this, resources.getString(R.string.msg7), Toast.LENGTH_SHORT).show()
                binding.disconnectedId.visibility = View.GONE
                binding.connectLayerId.visibility = View.VISIBLE
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Turns off the lint warning about missing permission checks for the adapter and device calls
     * in this method. The runtime permissions come from checkPermission.
     */
    @SuppressLint("MissingPermission")
    private fun bluetoothConnect(deviceAddress: String) {
        // A new single-thread executor is created on each call so that the blocking connect()
        // never runs on the UI thread. shutdown() lets its one task run, then ends the thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                // From here until connect() returns, the field holds either null or a socket that
                // is not yet connected. A command sent in that time shows msg7 or, when the write
                // fails, msg6.
                mBluetoothSocket = null
                val bluetoothDevice: BluetoothDevice =
                    mBluetoothAdapter.getRemoteDevice(deviceAddress)
                // Serial Port Profile (SPP) UUID
                val uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
                mBluetoothSocket =
                    bluetoothDevice.createInsecureRfcommSocketToServiceRecord(uuid)
                // Any ongoing discovery is cancelled before connect(), since an active discovery
                // slows connection setup.
                mBluetoothAdapter.cancelDiscovery()
                // Blocks until the link is up or throws, for example when the device is off or out
                // of range. The exception is then handled by the catch below.
                mBluetoothSocket!!.connect()
            } catch (e: Exception) {
                // View changes must happen on the main thread, so runOnUiThread is used. After a
                // failure the connect layer comes back as after disconnect, and the socket is
                // closed and cleared, so later sends show msg7.
                runOnUiThread {
                    binding.disconnectedId.visibility = View.GONE
                    binding.connectLayerId.visibility = View.VISIBLE
                }
                try {
                    mBluetoothSocket?.close()
                } catch (e: Exception) {
                }
                mBluetoothSocket = null
            }
        }
        executor.shutdown()
    }


}
