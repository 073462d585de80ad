package ir.dallalia.kodakdana.Ap;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Loads the image at the given URL as the layout's background (the same work as DownLoadLaouytTask).
 */
public class DownLoadLaouytTask1 extends DownLoadLaouytTask {

    public DownLoadLaouytTask1(RelativeLayout layout, Context context) {
        super(layout, context);
    }
}
