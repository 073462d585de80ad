/*
 * Declares a form-encoded POST to lookup.json relative to a verify base URL, sending receptor,
 * token and template fields. Replies are parsed by Gson into ModelSms.
 */
package ir.dallalia.kodakdana.Login;

import ir.dallalia.kodakdana.Model.SmS.ModelSms;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SmsServiceInterface {
    /**
     * Interface fields are implicitly static and final, so this one instance is shared. Its
     * callbacks are posted to the main looper.
     */
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://api.kavenegar.com/v1/YOUR_API_KEY/verify/")
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(runnable -> new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable))
            .build();

    // Sends a verification code to the receptor using the given template
    @FormUrlEncoded
    @POST("lookup.json")
    Call<ModelSms> SendSmmsWemServerApi
    (@Field("receptor") String receptor, @Field("token") String token,
     @Field("template") String template);
}
