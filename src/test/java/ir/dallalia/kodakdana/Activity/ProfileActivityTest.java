/*
 * Robolectric tests of ProfileActivity against the backend. Each test signs a phone in, opens the
 * screen, edits fields or picks a photo, waits for the confirmation toast and then reads the saved
 * state back from the backend. MediaHost takes the media store's place, so camera pictures are
 * written to a temporary folder and gallery pictures are read from it. The folder is made fresh
 * before each test. choose() walks a photo tap through Dexter's permission screen and the
 * camera-or-gallery dialog, and keptCopyWritten() and toast() poll until the screen's background
 * work has produced what the next step needs.
 */
package ir.dallalia.kodakdana.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.TestSupport;

import static ir.dallalia.kodakdana.MainActivityTest.http;
import static ir.dallalia.kodakdana.MainActivityTest.json;
import static ir.dallalia.kodakdana.MainActivityTest.text;
import static ir.dallalia.kodakdana.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile shows the user, saves details with a photo from camera or gallery, and saves the bank account. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /** The host's part: the media store that takes the camera's picture and holds the gallery's. */
    public static class MediaHost extends ContentProvider {
        /**
         * Folder that holds one file per media id; it is set anew in each test's setup.
         */
        static File dir;

        /**
         * Maps a content URI to its file by the URI's id, so id 7 gives 7.jpg.
         */
        static File file(Uri uri) {
            return new File(dir, ContentUris.parseId(uri) + ".jpg");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // New ids count on from the files already present, so the first insert into an empty
            // folder gets id 1 and the file 1.jpg.
            Uri made = ContentUris.withAppendedId(uri, dir.list().length + 1);
            try {
                // Output written to the returned URI through the shadow resolver lands in that
                // file.
                shadowOf(getContext().getContentResolver()).registerOutputStream(made, new FileOutputStream(file(made)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return made;
        }

        /**
         * Whatever projection is asked for, the answer is one row holding the id's file path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // a picture that is not kept here (a cloud photo) has no file path
            return new MatrixCursor(projection) {{ addRow(new Object[]{file(uri).exists() ? file(uri).getPath() : null}); }};
        }

        /**
         * The remaining calls return fixed answers; update reports one row changed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    /**
     * Toast text shown after a successful save.
     */
    private static final String SAVED = "با موفقیت ثبت شد ";
    /**
     * View that shows the referral code line.
     */
    private static final int CODE = R.id.txtxxxxxxxxxxxxxxxxxxxx;
    private String token;
    private ProfileActivity p;

    @Before
    public void host() throws Exception {
        TestSupport.standIns();
        // A new temp folder per test keeps ids and pictures from earlier tests out of this one.
        MediaHost.dir = Files.createTempDirectory("media").toFile();
        // Registers MediaHost under the media store's authority, so the screen's MediaStore calls
        // reach it.
        Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
        // Granted up front, so the permission screen that choose() builds finds them already
        // given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void open() { p = Robolectric.buildActivity(ProfileActivity.class).setup().get(); }

    private byte[] avatar() throws Exception {
        // Reads the user's id from the backend, then downloads the avatar image stored under that
        // id.
        return http("image/user/" + json("user/?api_token=" + token).getInt("id") + "?api_token=" + token);
    }

    private void type(int id, String s) { ((EditText) p.findViewById(id)).setText(s); }

    /** Taps the photo, picks camera (0) or gallery (1) and returns the intent fired. */
    private Intent choose(int option) {
        p.findViewById(R.id.profile_image).performClick();
        // The photo tap starts Dexter's activity; building it runs the permission check, after
        // which the screen shows its choice dialog.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(p).getNextStartedActivity()).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 0 is the camera and item 1 the gallery, as the tests' checks on the fired intent's
        // action confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        return shadowOf(p).getNextStartedActivity();
    }

    /** Waits till the screen's copy of the downloaded picture is written, as a submit sends that copy. */
    private static void keptCopyWritten() {
        // Fixed path under external storage where the screen keeps its copy of the downloaded
        // picture.
        File kept = new File(Environment.getExternalStorageDirectory(), ".KoodakDana/profile.jpeg");
        waitFor(() -> {
            System.gc(); // Picasso holds its targets only weakly
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); // its next batch of answers
            // The copy counts as written only once the file has bytes and no thread is running
            // code of a ProfileActivity nested class, so a half-written copy is not taken as
            // finished.
            return kept.length() > 0 && Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getClassName().startsWith(ProfileActivity.class.getName() + "$")));
        });
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast record makes the next toast() call wait for a new toast, even if its
        // text is the same.
        ShadowToast.reset();
    }

    @Test
    public void showsTheUserAndSavesDetailsWithThePhotoAndTheAccount() throws Exception {
        token = TestSupport.signIn("09125553301");
        // Stores a referral code for this user on the backend before the screen loads.
        http("referenceCode", "api_token", token, "code", "DANA1001");
        open();
        // The code line fills in only after the screen's request has its answer.
        waitFor(() -> text(p, CODE).length() > 0);
        assertEquals(" کد معرف  وارده شده :   DANA1001", text(p, CODE));
        // The submit sends the kept copy, so it must be complete before the click.
        keptCopyWritten();
        byte[] before = avatar();
        type(R.id.profile_ed_name, "مینا");
        type(R.id.profile_ed_lastname, "کریمی");
        type(R.id.profile_ed_age, "8");
        type(R.id.profile_ed_email, "mina@mail.example");
        p.findViewById(R.id.ln_sumbit).performClick();
        toast(SAVED);
        // The avatar on the backend must have changed with the submit.
        assertFalse(Arrays.equals(before, avatar()));
        type(R.id.profile_ed_acount, "6037991122334455");
        p.findViewById(R.id.kdjnfblknsdfglkb).performClick();
        toast(SAVED);
        // A fresh screen loads the saved values from the backend, showing they were stored and not
        // only typed.
        open();
        waitFor(() -> text(p, R.id.profile_ed_acount).length() > 0 && text(p, R.id.profile_ed_email).length() > 0);
        assertEquals("6037991122334455 مینا کریمی 8 mina@mail.example", text(p, R.id.profile_ed_acount) + " "
                + text(p, R.id.profile_ed_name) + " " + text(p, R.id.profile_ed_lastname) + " " + text(p, R.id.profile_ed_age) + " " + text(p, R.id.profile_ed_email));
    }

    @Test
    public void cameraAndGalleryPicturesUploadAsTheAvatar() throws Exception {
        token = TestSupport.signIn("09125553302");
        open();
        Intent camera = choose(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 160 × 120 bitmap returned as the camera result's "data" extra.
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        toast(SAVED);
        // The screen put the picture into MediaHost, whose first id in the empty folder is 1; the
        // upload must match those bytes exactly.
        byte[] shot = Files.readAllBytes(new File(MediaHost.dir, "1.jpg").toPath());
        assertTrue(shot.length > 0);
        assertArrayEquals(shot, avatar());

        // Gallery case: the picture with id 7 is written to 7.jpg, so query returns its path.
        Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        byte[] made = Files.readAllBytes(new File("stubs/data/orange.png").toPath());
        Files.write(MediaHost.file(picture).toPath(), made);
        Intent gallery = choose(1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        toast(SAVED);
        assertArrayEquals(made, avatar());

        // Id 9 has no file, so query returns a null path and the screen must read the picture
        // through the stream registered below.
        Uri cloud = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9);
        byte[] green = Files.readAllBytes(new File("stubs/data/green.png").toPath());
        shadowOf(p.getContentResolver()).registerInputStream(cloud, new ByteArrayInputStream(green));
        shadowOf(p).receiveResult(choose(1), Activity.RESULT_OK, new Intent().setData(cloud));
        toast(SAVED);
        assertArrayEquals(green, avatar());
    }

    @Test
    public void theDownloadedPictureIsKeptForLaterUploads() {
        token = TestSupport.signIn("09125553304");
        // Removing the kept copy first shows that opening the screen writes it again.
        new File(Environment.getExternalStorageDirectory(), ".KoodakDana/profile.jpeg").delete();
        open();
        keptCopyWritten();
    }

    @Test
    public void accountNeedsTheNameAndNoCodeShowsAsNotEntered() {
        token = TestSupport.signIn("09125553303");
        open();
        type(R.id.profile_ed_acount, "6037991122334455");
        p.findViewById(R.id.kdjnfblknsdfglkb).performClick();
        // Saving the account before a name is entered is refused with this toast.
        toast("با موفقیت ثبت نشد ابندا مشخصات کامل خود را وارد نمایید");
        // With no referral code stored, the code line reads as not entered.
        waitFor(() -> text(p, CODE).equals(" کد معرف  وارده شده :   وارد نشده است"));
    }
}
