/*
 * Posts a text comment on the current package. The button passes non-empty text to setComent,
 * which sends the stored token, the trimmed package id and the text as text/plain multipart parts.
 * AppStore's progress dialog stays open for the request and both callbacks close it. A 200 answer
 * clears the field and shows the success toast; anything else shows a failure toast.
 */
package ir.dallalia.kodakdana.TabsShowAct;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ir.dallalia.kodakdana.Ap.AppStore;
import ir.dallalia.kodakdana.Model.Wallet;
import ir.dallalia.kodakdana.R;
import ir.dallalia.kodakdana.Server.MyInterFace;
import ir.dallalia.kodakdana.Server.MyServices;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a text comment on the package that ShowResActivity shows (AppStore.ID_BACHGROUD).
 */
public class Tab2 extends Fragment {

    private View mView;
    private EditText editText;
    private AppStore appStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tab2, container, false);
        appStore = new AppStore(getContext());
        editText = (EditText) mView.findViewById(R.id.ed_coment);
        Button button = (Button) mView.findViewById(R.id.btn_coment);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty text is refused; text made only of spaces is sent as typed.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    setComent(editText.getText().toString());
                }
            }
        });
        return mView;
    }

    private void setComent(String body) {
        // The dialog opens before the request, so every path through the callbacks below must call
        // CloseDilag.
        appStore.ShowDilag();
        RequestBody requestBodyApi_token = RequestBody.create(MediaType.parse("text/plain"), appStore.LoadMyShereKES("Key_TOKEN"));
        RequestBody requestBodyProduct = RequestBody.create(MediaType.parse("text/plain"), AppStore.ID_BACHGROUD.trim());
        RequestBody requestBodyBody = RequestBody.create(MediaType.parse("text/plain"), body);
        MyInterFace myInterFace = MyServices.createService(MyInterFace.class);
        // No voice file: Retrofit leaves the null part out.
        Call<Wallet> calling = myInterFace.setComent(requestBodyApi_token, requestBodyProduct, requestBodyBody, null);
        calling.enqueue(new Callback<Wallet>() {
            @Override
            public void onResponse(Call<Wallet> call, Response<Wallet> response) {
                appStore.CloseDilag();
                // The Wallet body is never read; the status code alone decides which toast shows.
                if (response.code() == 200) {
                    // Clearing the field means a second tap sends nothing, since empty text is
                    // skipped.
                    editText.setText("");
                    Toast.makeText(getContext(), "نظر شما با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "ثبت نظر انجام نشد", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Wallet> call, Throwable t) {
                // Closed here as well, or a failed request would leave the dialog over the screen.
                appStore.CloseDilag();
                Toast.makeText(getContext(), "لطفا اینترنت خود را بررسی کنید،اینترنت موجود نیست", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
