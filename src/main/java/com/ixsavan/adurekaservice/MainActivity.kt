/*
 * When the save button is pressed, stores the two typed fields in the app's private preferences.
 * It then calls BootReceiver directly with a boot-completed intent, so setup runs the boot path
 * without a reboot.
 */
package com.ixsavan.adurekaservice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.ixsavan.adurekaservice.ad_service.BootReceiver

/**
 * Stores the room's cluster and code where BootReceiver reads them, then starts as a boot does.
 */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.btnSave)!!.setOnClickListener {
            getSharedPreferences(packageName, MODE_PRIVATE).edit()
                .putString("cluster", findViewById<EditText>(R.id.edtCluster)!!.text.toString())
                .putString("code", findViewById<EditText>(R.id.edtCode)!!.text.toString())
                .commit()
            // commit writes synchronously, so BootReceiver already reads the new values.
            BootReceiver().onReceive(this, Intent(Intent.ACTION_BOOT_COMPLETED))
        }
    }
}
