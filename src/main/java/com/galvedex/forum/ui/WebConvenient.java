package com.galvedex.forum.ui;

/**
 * Shows the convenience-services page: the "url" extra, titled by the "title" extra, as WebViewActivity does.
 */
public class WebConvenient extends WebViewActivity {
}
