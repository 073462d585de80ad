package ir.dallalia.kodakdana.utils;

import android.content.Context;

import java.io.File;

import ir.dallalia.kodakdana.Ap.AppStore;

/**
 * Folders under the app's external files dir that downloads go to, and the progress text.
 */
public class Utils {

    // downloaded files, listed by AppStore.fn_video()
    public static String getRootDirPath(Context context) {
        return folder(context, ".AMIN");
    }

    // downloaded hobby files, listed by AppStore.fn_video_hobbay()
    public static String getRootDirPathHobby(Context context) {
        return folder(context, "Hobby");
    }

    private static String folder(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return AppStore.getBytesToMBString(currentBytes) + "/" + AppStore.getBytesToMBString(totalBytes);
    }
}
