/*
 * Shows and edits the signed-in user's profile. On create it loads the user record and the wallet
 * account number from the server, unless the VPN check returns true. It then fills the edit
 * fields, shows the profile picture through Picasso and writes a JPEG copy of it to external
 * storage. It also always fetches the referral code. Picking a photo with the camera or gallery
 * sets the shared `file` and `pick` fields and uploads at once through UpadteDateNew. The submit
 * row uploads the form fields with either that photo or the saved copy. AppStore's ShowDilag and
 * CloseDilag bracket the requests.
 */
package ir.dallalia.kodakdana.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.MainActivity;
import ir.dallalia.kodakdana.Model.GetAns;
import ir.dallalia.kodakdana.Model.User;
import ir.dallalia.kodakdana.Model.Wallet;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Securty.VpnCheck;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    private EditText edName, edLast, edAge, edEmail, EdAcount;
    private CircleImageView circleImageView;
    private AppStore appStore;

    private LinearLayout ln, lnAcount;
    private String Link;

    private Switch aSwitch;
    private TextView txtswitch;

    private String ss;
    /**
     * Image sent by UpadteDateNew: set by onActivityResult to the picked photo, or by
     * UpadteDateNew itself to the local profile.jpeg while `pick` is false.
     */
    private File file;

    String SEX = "1" , token;

    TextView txtReferralCode;
    String picturePath;

    Uri fileUri;
    // Picasso keeps its targets only weakly: the screen holds the one that writes the local copy
    private Target target;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        txtReferralCode = (TextView)findViewById(R.id.txtxxxxxxxxxxxxxxxxxxxx);
        // token is read once here and used only by UpadteDateAcount. The other requests read the token
        // again each time.
        token = new AppStore(ProfileActivity.this).LoadMyShereKES("Key_TOKEN");
        INIT();
        fileUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                "ir.dallalia.kodakdana" + "/drawable/" + "profile_w.png");
        // Keeps the soft keyboard closed when the screen opens, even though the first view is an
        // edit field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        VpnCheck vpnCheck = new VpnCheck();
        // When the check returns true only a toast is shown: no profile is loaded, and the submit
        // and account rows get no click listeners, because those are attached inside Connetion.
        if (vpnCheck.VpnConnectionCheck(getApplicationContext())) {
            Toast.makeText(ProfileActivity.this, R.string.cant_connet_server, Toast.LENGTH_SHORT).show();
        } else {
            Connetion();
        }
        SETFONT();
        MySetClickToolbar();
        // Runs whether or not the VPN check passed; it fills the referral code line.
        getBalance();
    }

    private void INIT() {

        appStore = new AppStore(ProfileActivity.this);
        edAge = (EditText) findViewById(R.id.profile_ed_age);
        edEmail = (EditText) findViewById(R.id.profile_ed_email);
        edLast = (EditText) findViewById(R.id.profile_ed_lastname);
        edName = (EditText) findViewById(R.id.profile_ed_name);
        EdAcount = (EditText) findViewById(R.id.profile_ed_acount);
        circleImageView = (CircleImageView) findViewById(R.id.profile_image);


        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Below API 23 permissions are granted at install time, so the chooser opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    Dexter.withActivity(ProfileActivity.this)
                            .withPermissions(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)

                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // The chooser opens as soon as Dexter finishes checking the
                                    // three permissions; the report itself is not inspected.
                                    TackPicProfile();

                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // The rationale callback is handed to a Dexter dialog listener
                                    // together with the same token that continues or cancels the
                                    // pending request.
                                    MultiplePermissionsListener dialogMultiplePermissionsListener =
                                            DialogOnAnyDeniedMultiplePermissionsListener.Builder
                                                    .withContext(ProfileActivity.this)
                                                    .withTitle("Camera & audio permission")
                                                    .withMessage("Both camera and audio permission are needed to take pictures of your cat")
                                                    .withButtonText(android.R.string.ok)
                                                    .build();
                                    dialogMultiplePermissionsListener.onPermissionRationaleShouldBeShown(permissions, token);
                                }


                            }).check();

                } else {
                    TackPicProfile();
                }


            }
        });

        // The submit row and the account row get their click listeners in Connetion.
        ln = (LinearLayout) findViewById(R.id.ln_sumbit);
        lnAcount = (LinearLayout) findViewById(R.id.kdjnfblknsdfglkb);


    }

    private void Connetion() {
        // One progress dialog covers two parallel requests; every outcome of each request calls
        // CloseDilag, so the first one to finish closes it.
        appStore.ShowDilag();
        // Both calls are enqueued, so their callbacks can arrive in either order.
        getDate();
        getDateAcount();
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpadteDateNew();
            }
        });
        lnAcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account number is read from the field at click time, not from the value
                // loaded by getDateAcount.
                UpadteDateAcount(EdAcount.getText().toString());
            }
        });
    }

    private void getDate() {
        final MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        final Call<User> calling = myInterFace.getUser(new AppStore(ProfileActivity.this).LoadMyShereKES("Key_TOKEN"));
        calling.enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                // Only HTTP 200 is treated as success, and the body is then assumed to be present.
                if (response.code() == 200) {
                    appStore.CloseDilag();

                    Link = AppStore.BASE_PROFILE + response.body().getId() + AppStore.api_token + new AppStore(ProfileActivity.this).LoadMyShereKES("Key_TOKEN");

                    // Fills the fields and starts both picture loads, the on-screen one and the
                    // local copy.
                    SetDAet(response.body());
                } else {
                    appStore.CloseDilag();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                appStore.CloseDilag();
            }
        });

    }

    private void getDateAcount() {
        final MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        final Call<Wallet> calling = myInterFace.getUserA(new AppStore(ProfileActivity.this).LoadMyShereKES("Key_TOKEN"));
        calling.enqueue(new Callback<Wallet>() {
            @Override
            public void onResponse(@NonNull Call<Wallet> call, @NonNull Response<Wallet> response) {
                if (response.code() == 200) {
                    // On 200 the wallet's account number replaces whatever is in the account
                    // field.
                    EdAcount.setText(response.body().getData().getAccountNumber());
                    appStore.CloseDilag();

                } else {
                    appStore.CloseDilag();
                }
            }

            @Override
            public void onFailure(Call<Wallet> call, Throwable t) {
                appStore.CloseDilag();
            }
        });

    }

    private void UpadteDateAcount(String acount) {
        // The current first and last names travel with the account number, together with the token
        // read once in onCreate.
        String name = edName.getText().toString(), lastName = edLast.getText().toString();

        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        Call<Wallet> calling = myInterFace.getaccount(token, name, lastName, acount);
        calling.enqueue(new Callback<Wallet>() {
            @Override
            public void onResponse(@NonNull Call<Wallet> call, @NonNull Response<Wallet> response) {
                if (response.code() == 200) {
                    // The success toast needs the server message to equal "successfully" exactly;
                    // any other text asks the user to enter full details first.
                    if(response.body().getData().getMessage().equals("successfully")) {
                        Toast.makeText(ProfileActivity.this, "با موفقیت ثبت شد ", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(ProfileActivity.this, "با موفقیت ثبت نشد ابندا مشخصات کامل خود را وارد نمایید", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ProfileActivity.this, "با موفقیت ثبت نشد", Toast.LENGTH_LONG).show();


                }
            }

            // A network failure here shows no message and leaves the fields unchanged.
            @Override
            public void onFailure(Call<Wallet> call, Throwable t) {

            }
        });
    }

    private void UpadteDateNew() {
        appStore.ShowDilag();
        // The hidden .KoodakDana folder must exist before profile.jpeg can be checked or written
        // below.
        File createfile = new File(Environment.getExternalStorageDirectory().getPath() + "/.KoodakDana/");

        if (!createfile.exists()) {
            createfile.mkdirs();
        }

        File oldfile = new File(Environment.getExternalStorageDirectory().getPath() + "/.KoodakDana/profile.jpeg");
        if (oldfile.exists()) {
            // With no new photo, the copy saved by getTarget is uploaded so the server keeps the
            // current picture; when `pick` is true, `file` already holds the picked photo and is
            // left alone.
            if (!pick) {
                file = oldfile;
            }
        } else if (!pick) {
            // no picked photo: upload the bundled default image
            try {

                // The raw resource is copied in 1024-byte chunks until read returns no more bytes.
                file = new File(Environment.getExternalStorageDirectory().toString() + "/.KoodakDana/profile.jpeg");
                file.createNewFile();
                InputStream inputStream = getResources().openRawResource(R.raw.profile_w);
                OutputStream out = new FileOutputStream(file);
                byte buf[] = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();
                inputStream.close();


            } catch (IOException e) {

            }
        }

        // Each form value becomes a separate text/plain multipart part; the token is read again
        // from AppStore here.
        RequestBody requestBodyApi_token = RequestBody.create(MediaType.parse("text/plain"), new AppStore(ProfileActivity.this).LoadMyShereKES("Key_TOKEN"));
        RequestBody requestBodyName = RequestBody.create(MediaType.parse("text/plain"), edName.getText().toString());
        RequestBody requestBodyLastname = RequestBody.create(MediaType.parse("text/plain"), edLast.getText().toString());
        RequestBody requestBodyEmail = RequestBody.create(MediaType.parse("text/plain"), edEmail.getText().toString());
        RequestBody requestBodyAge = RequestBody.create(MediaType.parse("text/plain"), edAge.getText().toString());
        MultipartBody.Part body = null;
        // Retrofit leaves a null part out of the request, so the form fields go up even without an
        // image.
        if (file != null) {
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
            // The server receives the image under the form field name "image", with the local
            // file's name.
            body = MultipartBody.Part.createFormData("image", file.getName(), reqFile);
        }


        final MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        final Call<ResponseBody> calling = myInterFace.getEditNew(requestBodyApi_token, requestBodyName, requestBodyLastname, requestBodyEmail, requestBodyAge, body);
        calling.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.code() == 200) {
                    appStore.CloseDilag();
                    if (response.body() != null) {

                        Toast.makeText(ProfileActivity.this, "با موفقیت ثبت شد ", Toast.LENGTH_LONG).show();
                        // Reloading the profile after a successful upload refreshes the fields,
                        // the cache-free picture and the local JPEG copy.
                        getDate();


                    } else {
                        Toast.makeText(ProfileActivity.this, "لطفا ابتدا مشخصات خود را وارد نمایید سپس اقدام به اپلود عکس کنید", Toast.LENGTH_LONG).show();

                    }
                } else {

                    Toast.makeText(ProfileActivity.this, "لطفا ابتدا مشخصات خود را وارد نمایید سپس اقدام به اپلود عکس کنید", Toast.LENGTH_LONG).show();
                    appStore.CloseDilag();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                appStore.CloseDilag();
                Toast.makeText(ProfileActivity.this, "لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Null or empty name and last name become "" before setText; age and email are set only when
     * present, so otherwise the fields keep their current text.
     */
    private void SetDAet(User user) {
        String name = user.getName(), last = user.getLastname(), acount = user.getAcount();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (TextUtils.isEmpty(last)) {
            last = "";
        }
        if (TextUtils.isEmpty(acount)) {
            acount = "";
        }
        if (!TextUtils.isEmpty(user.getAge())) {
            edAge.setText(user.getAge());
        }
        if (!TextUtils.isEmpty(user.getEmail())) {
            edEmail.setText(user.getEmail());
        }

        edName.setText(name);
        edLast.setText(last);

        ss = AppStore.BASE_PROFILE + user.getId() + "?api_token=" + new AppStore(ProfileActivity.this).LoadMyShereKES("Key_TOKEN");
        // Both memory and network caching are off so a freshly uploaded picture shows instead of
        // an earlier one; profile_w is shown while it loads.
        Picasso.with(ProfileActivity.this)
                .load(AppStore.BASE_PROFILE + user.getId() + "?api_token=" + new AppStore(ProfileActivity.this).LoadMyShereKES("Key_TOKEN"))
                .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.profile_w)
                .into(circleImageView);


        // A second load of the same server image goes to a Target that writes it to external
        // storage.
        imageDownload(ProfileActivity.this, ".KoodakDana/profile.jpeg", user.getId());
    }

    /**
     * `url` is a path relative to the external storage root, not a web address; `id` picks the
     * server image. The assignment inside into() stores the target in the field before Picasso
     * starts.
     */
    public void imageDownload(Context ctx, String url, int id) {
        Picasso.with(ctx).load(AppStore.BASE_PROFILE + id + "?api_token=" + new AppStore(ProfileActivity.this).LoadMyShereKES("Key_TOKEN")).into(target = getTarget(url));
    }

    private Target getTarget(final String url) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // The JPEG compression and file write run on a new thread, away from the main
                // thread where Picasso delivers the bitmap.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The file path is the storage root plus the relative path, for example
                        // root + "/.KoodakDana/profile.jpeg", so it lands in the folder created
                        // just below.
                        final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + url);
                        File createfile = new File(Environment.getExternalStorageDirectory().getPath() + "/.KoodakDana");
                        if (!createfile.exists()) {
                            createfile.mkdirs();
                        }

                        try {
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            // Quality 80 JPEG; this file is what UpadteDateNew uploads when no new
                            // photo was picked.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                            ostream.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        return target;
    }

    private void MySetClickToolbar() {
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next line overwrites this value, so Name_pro ends up as "BACK" while
                // Last_pro gets the current last name.
                AppStore.Name_pro = edName.getText().toString();
                AppStore.Name_pro = "BACK";
                AppStore.Last_pro = edLast.getText().toString();
                // The profile screen is closed and MainActivity is started fresh.
                finish();
                startActivity(new Intent(ProfileActivity.this, MainActivity.class));
            }
        });
    }

    private void SETFONT() {
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, getResources().getString(R.string.FONTS), true);
    }

    private void TackPicProfile() {
        // The index of the tapped option is also the request code: 0 for camera, 1 for gallery,
        // matching the cases in onActivityResult.
        final CharSequence[] option = {"دوربین", "گالری"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("دوربین و یا گالری");
        alertDialog.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, 0);
                }
                if (which == 1) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 1);
                }

            }
        });
        alertDialog.show();
    }

    /**
     * Starts false and becomes true once a photo returns from camera or gallery. Nothing resets
     * it, so later submits on this screen reupload the picked file instead of profile.jpeg.
     */
    boolean pick = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Request codes 0 and 1 come from TackPicProfile; other codes and cancelled results do
        // nothing.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage;
                    // Without an output URI the camera returns only a small thumbnail bitmap in
                    // the "data" extra.
                    Bitmap photoo = (Bitmap) imageReturnedIntent.getExtras().get("data");
                    // The thumbnail is written into MediaStore so that its DATA column yields a
                    // real file path for the upload.
                    selectedImage = getImageUri(ProfileActivity.this, photoo);
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // Unlike the gallery branch, the cursor here is assumed non-null with one row.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    Log.e("ContentValues", "picturePath+++++++" + picturePath);
                    cursor.close();

                    file = new File(picturePath);
                    pick = true;
                    appStore.ShowDilag();
                    UpadteDateNew();

                }

                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = imageReturnedIntent.getData();

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    picturePath = null;
                    // The DATA column can be absent or null for some providers; picturePath then
                    // stays null and the stream copy below runs.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    }
                    Log.e("ContentValues", "picturePath+++++++" + picturePath);
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (picturePath == null) {
                        // a provider with no file path (such as a cloud photo): the picture is copied from its stream
                        try {
                            picturePath = new File(getCacheDir(), "picked.jpeg").getPath();
                            InputStream in = getContentResolver().openInputStream(selectedImage);
                            OutputStream out = new FileOutputStream(picturePath);
                            byte buf[] = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                            out.close();
                            in.close();
                        } catch (IOException e) {
                            Toast.makeText(ProfileActivity.this, "با موفقیت ثبت نشد", Toast.LENGTH_LONG).show();
                            // The break leaves the switch, so no upload starts when the copy
                            // fails.
                            break;
                        }
                    }

                    // Either the provider's own path or the cache copy is uploaded from here.
                    file = new File(picturePath);
                    pick = true;
                    appStore.ShowDilag();
                    UpadteDateNew();


                }
                break;
        }
    }

    /**
     * Draws the bitmap onto a 600 by 300 canvas, stretched to fill a 400 by 200 area at the top
     * left, and saves the result to MediaStore. For example, a 160 by 120 thumbnail is scaled by
     * 2.5 and about 1.667 to reach 400 by 200. It returns the content URI that insertImage gives
     * back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        Bitmap.Config type = inImage.getConfig();
        // The new bitmap takes the source's pixel config, so the area outside the drawn 400 by 200
        // region keeps its initial, untouched pixels.
        Bitmap output = Bitmap.createBitmap(600, 300, type);
        Canvas canvas = new Canvas(output);

        Matrix m = new Matrix();
        m.setScale((float) 400 / inImage.getWidth(), (float) 200 / inImage.getHeight());
        canvas.drawBitmap(inImage, m, new Paint());
        // The image is saved to the shared gallery with the title "Title".
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), output, "Title", null);
        return Uri.parse(path);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the static values are still set and
        // MainActivity is started after it.
        super.onBackPressed();
        AppStore.Name_pro = "BACK";
        AppStore.Last_pro = edLast.getText().toString();
        finish();
        startActivity(new Intent(ProfileActivity.this, MainActivity.class));
    }

    /**
     * Despite its name, this method fetches the user's referral code and shows it in
     * txtReferralCode. On a non-200 response it shows the fallback text instead.
     */
    private void  getBalance(){
        // The try only covers building and enqueuing the call; exceptions thrown later inside the
        // callbacks are not caught here.
        try {
            final MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
            final Call<GetAns> calling = myInterFace.getcod(new AppStore(this).LoadMyShereKES("Key_TOKEN"));
            calling.enqueue(new Callback<GetAns>() {
                @Override
                public void onResponse(Call<GetAns> call, Response<GetAns> response) {
                    String cod;
                    if (response.code() == 200) {
                        // On 200 the body and its data are assumed present.
                        cod= response.body().getData().getCode();
                        Log.e("C",cod);

                    } else {
                        cod= "وارد نشده است";
                        Log.e("C",cod);
                    }

                    // The label is written on both 200 and non-200 paths, so the line always shows
                    // either the code or the fallback text.
                    txtReferralCode.setText(" کد معرف  وارده شده :   " +cod);
                }

                @Override
                public void onFailure(Call<GetAns> call, Throwable t) {

                    // A network failure leaves the referral line unchanged and only shows a toast.
                    Toast.makeText(ProfileActivity.this, "لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست", Toast.LENGTH_LONG).show();

                }
            });
        }
        catch (Exception ex){
            Log.e("DD",ex.toString());
        }
    }
}
