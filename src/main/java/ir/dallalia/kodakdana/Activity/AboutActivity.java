/*
 * Shows an about screen whose four layout rows each open an outside channel: a web profile link, a
 * custom-scheme messenger link, a second messenger app and an email chooser. onCreate inflates the
 * layout, wires the back image to finish(), then looks up each row and attaches its click handler.
 * The first handler tries a specific app and falls back to the browser. The third checks with
 * isPackageInstalled before launching and otherwise shows a toast.
 */
package ir.dallalia.kodakdana.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import ir.dallalia.kodakdana.R;

public class AboutActivity extends AppCompatActivity {
    /**
     * These row views are looked up in onCreate and hold nothing beyond the click listeners
     * attached there.
     */
    LinearLayout emil;
    LinearLayout insta;
    LinearLayout sourosh;
    LinearLayout telegra;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The toolbar wiring needs the inflated layout, so it must come after setContentView.
        MySetClickToolbar();
        this.insta = (LinearLayout) findViewById(R.id.insta);
        this.telegra = (LinearLayout) findViewById(R.id.telegram);
        this.sourosh = (LinearLayout) findViewById(R.id.soursh);
        this.emil = (LinearLayout) findViewById(R.id.email);
        this.insta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Uri uri = Uri.parse("http://instagram.com/sample_page");
                Intent likeIng = new Intent("android.intent.action.VIEW", uri);
                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent, which is what sends control
                // to the catch below.
                likeIng.setPackage("com.instagram.android");
                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    // Instagram app missing: fall back to the browser
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/sample_page")));
                }
            }
        });
        this.telegra.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The custom URI scheme reaches only an app registered for it; unlike the row
                // above, this handler has no browser fallback.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("tg://resolve?domain=sample_page")));
            }
        });
        this.sourosh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent sorush = new Intent();
                    sorush.setAction("android.intent.action.VIEW");
                    // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task rather than on
                    // this activity's back stack.
                    sorush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sorush.setData(Uri.parse("https://sapp.ir/sample_page"));
                    // The package is checked up front instead of relying on
                    // ActivityNotFoundException; when it is missing nothing is launched and the
                    // fixed toast below is shown.
                    if (isPackageInstalled("mobi.mmdt.ott", getPackageManager())) {
                        sorush.setPackage("mobi.mmdt.ott");
                        startActivity(sorush);
                        return;
                    }
                    Toast.makeText(AboutActivity.this, "\u067e\u06cc\u0627\u0645 \u0631\u0633\u0627\u0646 \u0633\u0631\u0648\u0634 \u062f\u0631 \u062f\u0633\u062a\u06af\u0627\u0647 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Any exception from building or starting the intent ends in the same toast as
                    // the not-installed path.
                    Toast.makeText(AboutActivity.this, "\u067e\u06cc\u0627\u0645 \u0631\u0633\u0627\u0646 \u0633\u0631\u0648\u0634 \u062f\u0631 \u062f\u0633\u062a\u06af\u0627\u0647 \u0646\u0635\u0628 \u0646\u06cc\u0633\u062a", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.emil.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email
                // addresses; the subject is a fixed string and the body starts empty.
                Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:support@app.example"));
                intent.putExtra("android.intent.extra.SUBJECT", "\u067e\u06cc\u0634\u0646\u0647\u0627\u062f");
                intent.putExtra("android.intent.extra.TEXT", "");
                startActivity(Intent.createChooser(intent, " \u0627\u0631\u0633\u0627\u0644 \u0628\u0627 "));
            }
        });
    }

    /**
     * Returns true when PackageManager has package info for the name (flags 0);
     * NameNotFoundException means not installed and maps to false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Tapping img_back finishes this screen and returns to the previous one.
     */
    private void MySetClickToolbar() {
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }
}
