/*
 * Fills the version line once in onCreate from this package's own PackageInfo and opens the
 * privacy link through an ACTION_VIEW intent, leaving the choice of app to the system.
 */
package com.qualedex.screen.internal.audio.recorder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** About screen: the app's name, its version and the privacy policy link. */
class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        // The !! throws NullPointerException if the layout lacks this id.
        findViewById<TextView>(R.id.tv_about_version)!!.text = getString(R.string.about_version_s, version)
        findViewById<TextView>(R.id.tv_about_privacy)!!.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url))))
        }
    }
}
