/*
 * Decodes a drawable resource into a bitmap, and holds the intent action strings and the
 * foreground notification id used by the service code.
 */
package ir.dallalia.kodakdana.Service.Model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Constant
{
	public static Bitmap getDefaultAlbumArt(final Context context, final int resID) {
		Bitmap bm = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Any Error or Exception from decoding, such as an OutOfMemoryError or an unknown resource
		// id, is swallowed, so the method returns null and callers must check for it.
		try {
			bm = BitmapFactory.decodeResource(context.getResources(), resID, options);
		}
		catch (Error | Exception ex) {}
		return bm;
	}

    /**
     * Each action is a distinct string, so one intent handler can tell the commands apart.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "radiomosbat.com.action.main";
        public static String INIT_ACTION = "radiomosbat.com.action.init";
        public static String PREV_ACTION = "radiomosbat.com.action.prev";
        public static String PLAY_ACTION = "radiomosbat.com.action.play";
        public static String PAUSE_ACTION = "radiomosbat.com.action.pause";
        public static String NEXT_ACTION = "radiomosbat.com.action.next";
        public static String STOPFOREGROUND_ACTION = "radiomosbat.com.action.stopforeground";
        public static String STARTFOREGROUND_ACTION = "radiomosbat.com.action.startforeground";
    }

    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }

}
