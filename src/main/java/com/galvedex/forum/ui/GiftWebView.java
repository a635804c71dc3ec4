package com.galvedex.forum.ui;

/**
 * Shows the gift store: the "url" extra, titled by the "title" extra, as WebViewActivity does.
 */
public class GiftWebView extends WebViewActivity {
}
