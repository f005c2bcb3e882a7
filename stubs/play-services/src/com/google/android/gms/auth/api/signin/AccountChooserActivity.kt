// Stands in for the account chooser of Google Play services' sign-in (a host program this machine
// lacks): lists the device's Google accounts (AccountManager, type com.google); picking one answers
// with its address and, when the client asked for one, an id token naming the account. No account,
// or Back, answers cancelled.
package com.google.android.gms.auth.api.signin

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONObject
import java.util.UUID

class AccountChooserActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        // The device's accounts, the same for every context.
        val accounts = AccountManager.get(applicationContext).getAccountsByType("com.google")
        if (accounts.isEmpty()) return finish()
        val list = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(Color.WHITE)
            val pad = (24 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        list.addView(TextView(this).apply {
            text = "Choose an account\nto continue to ${applicationInfo.loadLabel(packageManager)}"
            setTextColor(Color.BLACK)
            textSize = 20f
            gravity = Gravity.CENTER
        })
        for (account in accounts) list.addView(Button(this).apply {
            text = account.name
            isAllCaps = false
            setOnClickListener { answer(account.name) }
        })
        setContentView(list)
    }

    private fun answer(email: String) {
        val token = intent.getStringExtra(EXTRA_CLIENT_ID)?.let { clientId ->
            val claims = JSONObject().put("iss", "accounts.google.com").put("aud", clientId)
                .put("sub", UUID.nameUUIDFromBytes(email.toByteArray()).toString())
                .put("email", email).put("email_verified", true)
            listOf(JSONObject().put("alg", "none"), claims).joinToString(".", postfix = ".") {
                Base64.encodeToString(it.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            }
        }
        setResult(RESULT_OK, Intent().putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_ID_TOKEN, token))
        finish()
    }

    internal companion object {
        const val EXTRA_CLIENT_ID = "client_id"
        const val EXTRA_EMAIL = "email"
        const val EXTRA_ID_TOKEN = "id_token"
    }
}
