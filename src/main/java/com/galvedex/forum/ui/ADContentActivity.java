package com.galvedex.forum.ui;

/**
 * Shows the page behind the splash ad: the "url" extra, titled by the "title" extra, as WebViewActivity does.
 */
public class ADContentActivity extends WebViewActivity {
}
