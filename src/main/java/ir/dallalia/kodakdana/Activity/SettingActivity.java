/*
 * Settings screen with one switch that records whether the app's music is off, stored under
 * AppStore.OFF_SOUND. The switch starts checked when the stored value is not empty. Each toggle
 * updates the label and saves "0" when checked or an empty string when unchecked.
 */
package ir.dallalia.kodakdana.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.R;

public class SettingActivity extends AppCompatActivity {
    private Toolbar mtoolbar;
    private Switch aSwitch;
    TextView textView;
    AppStore appStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        appStore = new AppStore(this);

        mtoolbar = (Toolbar) findViewById(R.id.app_toolbar_show);
        mtoolbar.setTitle("");
        MySetClickToolbar();
        aSwitch = (Switch) findViewById(R.id.sdvdfbefbdfb);
        textView = (TextView) findViewById(R.id.sfdbfbnyjkrdfhg);
        // A missing or empty value means unchecked; any non-empty value, such as the "0" saved
        // below, means checked.
        final String check = appStore.LoadMyShereKES(AppStore.OFF_SOUND);
        if (TextUtils.isEmpty(check)) {
            aSwitch.setChecked(false);
            textView.setText("\u0645\u0648\u0633\u06cc\u0642\u06cc \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0648\u0634\u0646 \u0634\u0648\u062f");

        } else {
            aSwitch.setChecked(true);
            textView.setText("\u0645\u0648\u0633\u06cc\u0642\u06cc \u0628\u0631\u0646\u0627\u0645\u0647 \u062e\u0627\u0645\u0648\u0634 \u0634\u0648\u062f");
        }

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // setChecked with the state the switch already has does not fire this listener
                    // again, so these calls cause no loop.
                    aSwitch.setChecked(true);
                    textView.setText("\u0645\u0648\u0633\u06cc\u0642\u06cc \u0628\u0631\u0646\u0627\u0645\u0647 \u062e\u0627\u0645\u0648\u0634 \u0634\u0648\u062f");
                    appStore.SAVESHAREPREFRENCE("0", AppStore.OFF_SOUND);
                } else {
                    aSwitch.setChecked(false);
                    textView.setText("\u0645\u0648\u0633\u06cc\u0642\u06cc \u0628\u0631\u0646\u0627\u0645\u0647 \u0631\u0648\u0634\u0646 \u0634\u0648\u062f");
                    appStore.SAVESHAREPREFRENCE("", AppStore.OFF_SOUND);
                }
            }
        });
    }

    /**
     * Shows the app name in the toolbar and makes the back arrow close the screen.
     */
    private void MySetClickToolbar() {
        ImageView imgBack = (ImageView) mtoolbar.findViewById(R.id.arrow_back_search);
        TextView textV = (TextView) mtoolbar.findViewById(R.id.txt_toolbar);
        textV.setText(getString(R.string.app_name));
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
