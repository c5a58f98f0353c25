// Stand-in for the captcha screen (missing from the first commit): the real one shows a hosted
// captcha page (a sign-in service) in a web view whose answer reaches captcha.CaptchaResultBridge.
// This plain stand-in asks nothing: it hands the bridge a passed answer with a fresh ticket and
// random string, so the bridge sets the result and finishes as it does for a solved captcha.
package com.mivovio.sixin.ui.captcha;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import captcha.CaptchaResultBridge;

import java.util.UUID;

public class CaptchaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CaptchaResultBridge(this).reportCaptchaResult("{\"ret\":0,\"ticket\":\"t-" + UUID.randomUUID()
                + "\",\"randstr\":\"" + Long.toHexString(System.nanoTime()) + "\"}");
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
