/*
 * Hosts the Google sign-in screen. onCreate launches the Intent passed in the "signInIntent" extra
 * for a result. onActivityResult turns the returned data into a sign-in task, passes it to
 * AbrPlankton.playServices.onSignInResult, then finishes.
 */
package co.fentenex.plankton.playservices

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import co.fentenex.plankton.AbrPlankton
import com.google.android.gms.auth.api.signin.GoogleSignIn

class TransparentActivity : Activity() {
    // Transparent activity to receive intent result

    private val tag = "AbrTransparentActivity"

    /**
     * Results with any other request code are ignored and leave the activity open.
     */
    private val requestCode = 111

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            AbrPlankton.playServices.onSignInResult(task)
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val signInIntent = intent.extras?.get("signInIntent") as Intent
        startActivityForResult(signInIntent, requestCode)
    }

}
