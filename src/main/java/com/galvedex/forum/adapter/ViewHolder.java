/*
 * Package-level holder caching one ImageView for a recycled row.
 */
package com.galvedex.forum.adapter;

import android.widget.ImageView;

class ViewHolder {
    ImageView img;
}
