/*
 * Small helpers: recursive deletion of a file tree, and a two-item dialog that opens either the
 * post screen or the new-campaign screen for a given board fid.
 */
package com.galvedex.forum.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvedex.forum.dh_ui.PostActivity;
import com.galvedex.forum.ui.NewCampaignActivity;

import java.io.File;

public class CommonUtils {

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(File file) {
		// Children are deleted first, depth first, because File.delete cannot remove a folder that
		// still has entries.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null when the folder cannot be read. The loop is then skipped and
			// only the delete on the folder itself is tried.
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/** 选择发帖类型：普通帖子或活动，都发到版块 fid。 */
	public static void createPostTypeDialog(final Context context, final String fid) {
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				.setItems(new String[] { "发帖", "发起活动" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row: 0 ("发帖") opens PostActivity, 1 ("发起活动") opens
						// NewCampaignActivity.
						Intent intent = new Intent(context, which == 0 ? PostActivity.class : NewCampaignActivity.class);
						intent.putExtra("fid", fid);
						context.startActivity(intent);
					}
				}).show();
	}
}
