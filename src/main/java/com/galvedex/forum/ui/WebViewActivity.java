/*
 * Opens the "url" extra in a WebView with JavaScript and DOM storage enabled, after copying the
 * login cookies for that address through SynCookiesUtil. The top bar shows the "title" extra, or
 * the page's own title when the extra is empty, and a progress bar that hides at 100. The back key
 * steps back through the page history before it closes the screen.
 */
package com.galvedex.forum.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.BaseActivity;
import com.galvedex.forum.util.SynCookiesUtil;

/**
 * Shows the web page in the "url" extra under the "title" extra (or the page's own title when
 * there is none). The login cookies go with the page, and links open in the same view.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		webView = (WebView) findViewById(R.id.webview);

		// Final so the chrome client can test it when the page title arrives.
		final String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		tvTitle.setText(title);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Visible below 100 and hidden once the page reports complete.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (TextUtils.isEmpty(title)) {
					tvTitle.setText(pageTitle);
				}
			}
		});
		// With no url nothing is loaded and the page stays blank. Cookies are synced before
		// loadUrl so the first request already carries them.
		if (!TextUtils.isEmpty(url)) {
			SynCookiesUtil.synCookies(this, url);
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The bar's back button always finishes; only the hardware back key walks the page
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
