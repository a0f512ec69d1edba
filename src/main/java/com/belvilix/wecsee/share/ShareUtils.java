/*
 * Shares one image file through the system chooser with an ACTION_SEND intent, returning true once
 * the chooser is started and false if context is null or any step throws.
 */
package com.belvilix.wecsee.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 系统分享
 */

public class ShareUtils {


    public static boolean systemShare(Context context, String imgPath) {
        try {
            if (context != null) {
                //由文件得到uri
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
                } else {
                    // From Android 7 a file: URI may not leave the app: the file goes out through
                    // the manifest's FileProvider instead.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(imgPath)));
                    // Without this flag the receiving app could not open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // The type is a generic image wildcard whatever the file's real format, and the
                // chooser title is empty.
                shareIntent.setType("image/*");
                context.startActivity(Intent.createChooser(shareIntent, ""));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
