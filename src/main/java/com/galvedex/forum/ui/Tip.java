/*
 * An empty Activity subclass that relies entirely on Activity defaults.
 */
package com.galvedex.forum.ui;

import android.app.Activity;

public class Tip extends Activity {
}
