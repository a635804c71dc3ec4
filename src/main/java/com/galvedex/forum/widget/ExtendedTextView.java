/*
 * Parses a post's HTML into the text and uses LinkMovementMethod so links can be tapped. Each img
 * source gets an empty LevelListDrawable at once, which ImageLoader fills later; the text is then
 * set again and PostChange receives the tid given to setTid.
 */
package com.galvedex.forum.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Text view for a post's HTML: links can be tapped and images are loaded into the text. When an
 * image arrives the text is laid out again and the PostChange listener hears that the post of
 * this thread changed size.
 */
public class ExtendedTextView extends TextView {

	public interface PostChange {
		void onPostChange(String tid);
	}

	private String tid;
	private PostChange postChange;

	public ExtendedTextView(Context context) {
		super(context);
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setPostChange(PostChange postChange) {
		this.postChange = postChange;
	}

	public void setLinkAndImageText(String html) {
		setMovementMethod(LinkMovementMethod.getInstance());
		setText(Html.fromHtml(html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// The drawable is returned with zero bounds, so the image takes no room until it
				// loads and the listener sets its bounds.
				final LevelListDrawable drawable = new LevelListDrawable();
				ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						// A null bitmap leaves the placeholder empty and sends no PostChange.
						if (bitmap == null) {
							return;
						}
						// Wide images are scaled down to the text's width.
						int width = getWidth() - getPaddingLeft() - getPaddingRight();
						// Example: content width 300 and a 600 by 400 bitmap give scale 0.5 and
						// bounds 300 by 200; a narrower bitmap, or width 0 before layout, keeps
						// scale 1.
						float scale = width > 0 && bitmap.getWidth() > width ? width / (float) bitmap.getWidth() : 1f;
						drawable.addLevel(1, 1, new BitmapDrawable(getResources(), bitmap));
						drawable.setBounds(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
						drawable.setLevel(1);
						// Setting the same text again makes the view lay out its spans anew with
						// the new bounds.
						setText(getText());
						if (postChange != null) {
							postChange.onPostChange(tid);
						}
					}
				});
				return drawable;
			}
		}, null));
	}
}
