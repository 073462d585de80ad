// Stand-in for FinestWebView (com.thefinestartist:finestwebview): its in-app browser is not rebuilt; show(url)
// opens the URL with an ACTION_VIEW intent. The toolbar and colour settings only styled that browser and are kept.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FinestWebView {

    public static class Builder {
        private final Context context;
        String titleDefault;
        int toolbarScrollFlags;
        boolean gradientDivider = true;
        boolean backPressToClose;
        int toolbarColorRes, iconDefaultColorRes, iconDisabledColorRes, iconPressedColorRes, progressBarColorRes;
        /**
         * Both stay 0 unless setCustomAnimations is called, so show() then asks for no transition,
         * whereas the library falls back to its own opening animations.
         */
        private int animOpenEnter, animOpenExit;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleDefault(String title) {
            titleDefault = title;
            return this;
        }

        public Builder toolbarScrollFlags(int flags) {
            toolbarScrollFlags = flags;
            return this;
        }

        public Builder gradientDivider(boolean show) {
            gradientDivider = show;
            return this;
        }

        public Builder backPressToClose(boolean close) {
            backPressToClose = close;
            return this;
        }

        public Builder toolbarColorRes(int res) {
            toolbarColorRes = res;
            return this;
        }

        public Builder iconDefaultColorRes(int res) {
            iconDefaultColorRes = res;
            return this;
        }

        public Builder iconDisabledColorRes(int res) {
            iconDisabledColorRes = res;
            return this;
        }

        public Builder iconPressedColorRes(int res) {
            iconPressedColorRes = res;
            return this;
        }

        public Builder progressBarColorRes(int res) {
            progressBarColorRes = res;
            return this;
        }

        /** The open pair animates the browser's opening; the close pair belonged to its closing. */
        public Builder setCustomAnimations(int openEnter, int openExit, int closeEnter, int closeExit) {
            animOpenEnter = openEnter;
            animOpenExit = openExit;
            return this;
        }

        public void show(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) ((Activity) context).overridePendingTransition(animOpenEnter, animOpenExit);
        }
    }
}
