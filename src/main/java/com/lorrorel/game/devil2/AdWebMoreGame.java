/*
 * Activity whose whole content is one WebView, which loads the address passed in the
 * "gamead.webview.url" intent extra.
 */
package com.lorrorel.game.devil2;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the more-games web page whose address MenuActivity passes as "gamead.webview.url".
 */
public class AdWebMoreGame extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("gamead.webview.url"));
	}
}
