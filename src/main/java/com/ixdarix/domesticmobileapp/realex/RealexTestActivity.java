/*
 * Test screen that shows a toolbar and a JavaScript-enabled WebView opening the payment request
 * page.
 */
package com.ixdarix.domesticmobileapp.realex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.ixdarix.domesticmobileapp.R;

public class RealexTestActivity extends AppCompatActivity
{
    private WebView webRealEx;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        webRealEx = (WebView) findViewById(R.id.webView);
        webRealEx.getSettings().setJavaScriptEnabled(true);
        // Plain GET with no form fields, unlike RealexFragment's POST.
        webRealEx.loadUrl("https://payments.example/Request");
    }
}
