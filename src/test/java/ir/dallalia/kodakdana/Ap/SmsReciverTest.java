package ir.dallalia.kodakdana.Ap;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import ir.dallalia.kodakdana.Login.WattingActivity;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;
import ir.dallalia.kodakdana.Welcome.MyWelcomeActivity;

import static ir.dallalia.kodakdana.Login.SignUpTest.code;
import static ir.dallalia.kodakdana.Login.SignUpTest.login;
import static ir.dallalia.kodakdana.Login.SignUpTest.run;
import static ir.dallalia.kodakdana.Login.SignUpTest.started;
import static ir.dallalia.kodakdana.Login.SignUpTest.token;
import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in SMS read by the code screen while it is open and by the manifest's SmsReciver. */
@RunWith(RobolectricTestRunner.class)
public class SmsReciverTest {

    @Before
    public void host() {
        TestSupport.standIns();
        // Both permissions are granted so that the SMS broadcast reaches the receivers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
    }

    /** What the phone's radio hands over: SMS_RECEIVED with one SMS-DELIVER PDU (3GPP, UCS-2 text). */
    static Intent sms(String text) {
        // Two bytes per character, so "ab" gives a 4-byte body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The last of the 16 header bytes is the body's length in bytes.
        pdu.write(new byte[]{0, 4, 4, (byte) 0x81, 1, 0x10, 0, 8, 0x52, 0x10, 1, 0x21, 0x43, 0, 0, (byte) body.length}, 0, 16);
        pdu.write(body, 0, body.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }

    @Test
    public void smsWhileTheCodeScreenIsOpenFillsTheCodeAndSignsIn() {
        WattingActivity w = run(WattingActivity.class, login("09121110003"));
        // Every change to the code field is recorded, separated by ';'.
        StringBuilder typed = new StringBuilder();
        ((EditText) w.findViewById(R.id.txt_pin_entry)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typed.append(s).append(';');
            }

            public void afterTextChanged(Editable s) {
            }
        });
        RuntimeEnvironment.getApplication().sendBroadcast(sms("بانک\nرمز یکبار مصرف:777"));
        ShadowLooper.idleMainLooper();
        // An SMS without the sign-in code leaves the field untouched.
        assertEquals("", typed.toString());
        RuntimeEnvironment.getApplication().sendBroadcast(sms(TestSupport.standIns().lastSms("09121110003")));
        run(MyWelcomeActivity.class, started());
        // The first change written into the field is this number's code.
        assertTrue(typed.toString().startsWith(code("09121110003") + ";"));
        assertTrue(token().length() > 0);
    }

    @Test
    public void smsInTheBackgroundSignsInThroughTheManifestReceiver() {
        login("09121110004"); // the code screen is not open
        RuntimeEnvironment.getApplication().sendBroadcast(sms(TestSupport.standIns().lastSms("09121110004")));
        run(MyWelcomeActivity.class, started());
        assertTrue(token().length() > 0);
    }
}
