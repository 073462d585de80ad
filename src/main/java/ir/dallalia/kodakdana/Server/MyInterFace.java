/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface: Retrofit builds an
 * implementation whose methods each return a Call, which the caller runs with execute or enqueue
 * to get the response converted into the named model type. Paths are relative and resolve against
 * the base URL of whichever Retrofit instance creates this service. Most calls carry an api_token,
 * sent as a query parameter on GET calls and as a form field or multipart part on POST calls, so
 * callers need that token before invoking them. Nothing is stored here; each Call is one request.
 */
package ir.dallalia.kodakdana.Server;

import ir.dallalia.kodakdana.Model.Boxing;
import ir.dallalia.kodakdana.Model.Coment;
import ir.dallalia.kodakdana.Model.DataAns;
import ir.dallalia.kodakdana.Model.GetAns;
import ir.dallalia.kodakdana.Model.GetBouat;
import ir.dallalia.kodakdana.Model.Getbaner;
import ir.dallalia.kodakdana.Model.HobbyM;
import ir.dallalia.kodakdana.Model.ListAnsQu;
import ir.dallalia.kodakdana.Model.Modeldic;
import ir.dallalia.kodakdana.Model.MyLModel;
import ir.dallalia.kodakdana.Model.MyModelExp;
import ir.dallalia.kodakdana.Model.MyModelKif;
import ir.dallalia.kodakdana.Model.MyModelQus;
import ir.dallalia.kodakdana.Model.MyModelVip;
import ir.dallalia.kodakdana.Model.MyViewr;
import ir.dallalia.kodakdana.Model.Sms;
import ir.dallalia.kodakdana.Model.User;
import ir.dallalia.kodakdana.Model.Wait;
import ir.dallalia.kodakdana.Model.Wallet;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MyInterFace {


    /**
     * The id travels in the query string, so getAns("7") requests answer?id=7 relative to the base
     * URL, and a null id drops the parameter.
     */
    @GET("answer")
    Call<DataAns> getAns(@Query("id") String id);


    /**
     * FormUrlEncoded turns each Field into a name=value pair in a form-encoded request body.
     */
    @POST("get_list_ans.php")
    @FormUrlEncoded
    Call<ListAnsQu> getlist(@Field("id") String id);

    /**
     * The Java parameter is spelled imie, but the form field actually sent is named imei, as
     * written in the annotation.
     */
    @POST("LoginChecked.php")
    @FormUrlEncoded
    Call<MyViewr> getCurrentUser(@Field("imei") String imie);
    @GET("GetBaner.php")
    Call<Getbaner> getbaner();



    /**
     * All four device values go as form fields, and the reply is parsed as a Wallet.
     */
    @POST("device")
    @FormUrlEncoded
    Call<Wallet> getdevice(@Field("reg_id")String reg_id,
                           @Field("device")String model,
                           @Field("version")String version,
                           @Field("api_token")String api_token
    );




    @POST("register")
    @FormUrlEncoded
    Call<Sms> register (@Field("phone") String phone);





    /**
     * The password, code and phone are sent together in one form body.
     */
    @POST("activate")
    @FormUrlEncoded
    Call<Wait> activateVerfiy(@Field("password") String pass,@Field("code") String code,@Field("phone") String phone);


    /**
     * Each RequestBody becomes a part named by its annotation, while the image is a
     * MultipartBody.Part that carries its own name and content type, so its Part annotation must
     * stay without a name. The reply comes back as a raw ResponseBody, unparsed, which the caller
     * should close after reading.
     */
    @POST("user/edit")
    @Multipart
    Call<ResponseBody> getEditNew (@Part("api_token") RequestBody apptoken,
                                   @Part("name") RequestBody name,
                                   @Part("lastname") RequestBody lastname,
                                   @Part("email") RequestBody email,
                                   @Part("age") RequestBody age,
                                   @Part MultipartBody.Part imageFile
    );


    @GET("user/")
    Call<User> getUser (@Query("api_token") String api_token);

    @GET("activation-code")
    Call<Sms> login (@Query("phone") String phone);

    @FormUrlEncoded
    @POST("login")
    Call<Wait> loginSec (@Field("phone") String phone,@Field("password") String password,@Field("imie")String imie);


    @GET("stories/")
    Call<MyLModel> getstories(@Query("api_token") String api_token);

    @GET("bestpackages/")
    Call<MyLModel> bestpackages(@Query("api_token") String api_token);

    /**
     * The int id replaces {id} in the path, so id 12 with token t requests files/12/?api_token=t.
     */
    @GET("files/{id}/")
    Call<MyLModel> getAllFileId(@Path("id") int id ,@Query("api_token") String api_token);

    /**
     * Same path substitution as getAllFileId, under comments/.
     */
    @GET("comments/{id}/")
    Call<Coment> getComent(@Path("id") int id ,@Query("api_token") String api_token);

    @GET("courses/")
    Call<MyLModel> getCourse(@Query("api_token") String api_token);
    @GET("wallet/balance/")
    Call<Wallet> getBalance(@Query("api_token") String api_token);

    @POST("payment/wallet/create")
    @FormUrlEncoded
    Call<Wallet> getcreatetWalet(@Field("api_token") String api_token, @Field("amount") String amount,
                                 @Field("description") String description
    );
    @GET("account/")
    Call<Wallet> getUserA (@Query("api_token") String api_token);

    @POST("coin")
    @FormUrlEncoded
    Call<Wallet> SetCode(@Field("api_token") String api_token, @Field("ref_id") String ref_id,
                                 @Field("coin") String coin,@Field("score") String score
    );

    @GET("show/")
    Call<GetAns> getcod (@Query("api_token") String api_token);

    @FormUrlEncoded
    @POST("account/edit")
    Call<Wallet> getaccount(@Field("api_token") String api_token, @Field("name") String name,
                            @Field("familyname") String familyname,@Field("account_number") String account_number
    );


    /**
     * Shares its endpoint with getWalletPurchaseVip; this one also sends phone and parses the
     * reply as Wallet, while the other sends no phone and parses MyModelKif.
     */
    @POST("payment/wallet/purchase/package")
    @FormUrlEncoded
    Call<Wallet> getWalletPurchasePackageV(@Field("email") String email,
                                           @Field("phone") String phone,
                                           @Field("description") String description,
                                           @Field("package")String file,
                                           @Field("api_token") String id
    );

    @GET("packages/")
    Call<MyModelVip> getVipPackages(@Query("api_token") String id);


    @GET("personal-messages/")
    Call<Boxing> getBoxMessage(@Query("api_token")String api_token
    );




    @POST("payment/purchase/package/create")
    @FormUrlEncoded
    Call<Wallet> getCurrentPurchaseVip(@Field("api_token") String api_token,
                                       @Field("description") String description,
                                       @Field("package_id") String file,
                                       @Field("email") String emai
    );

    /**
     * Same endpoint as getCurrentPurchasePackage; only the key differs, file here and product
     * there, so the server receives one of the two.
     */
    @POST("payment/purchase/create")
    @FormUrlEncoded
    Call<Wallet> getCurrentPurchase(@Field("api_token") String api_token,
                                    @Field("description") String description,
                                    @Field("file") String file
    );

    @POST("payment/purchase/create")
    @FormUrlEncoded
    Call<Wallet> getCurrentPurchasePackage(@Field("api_token") String api_token,
                                    @Field("description") String description,
                                    @Field("product") String file
    );




    @POST("payment/wallet/purchase/package")
    @FormUrlEncoded
    Call<MyModelKif> getWalletPurchaseVip(
                                       @Field("api_token") String api_token,
                                    @Field("description") String description,
                                    @Field("package") String file,
                                        @Field("email") String emai
    );

    /**
     * Same endpoint as getWalletPurchasePackage, split the same way as the two non-wallet purchase
     * calls: file here, product there.
     */
    @POST("payment/wallet/purchase")
    @FormUrlEncoded
    Call<Wallet> getWalletPurchase(@Field("api_token") String api_token,
                                    @Field("description") String description,
                                    @Field("file") String file
    );

    @POST("payment/wallet/purchase")
    @FormUrlEncoded
    Call<Wallet> getWalletPurchasePackage(@Field("api_token") String api_token,
                                           @Field("description") String description,
                                           @Field("product") String file
    );


    @GET("package/expire/")
    Call<MyModelExp> getExpaire(@Query("api_token") String id);

    /**
     * Multipart like getEditNew: three named text parts plus one file part that names itself.
     */
    @Multipart
    @POST("comments")
    Call<Wallet> setComent(@Part("api_token") RequestBody apptoken,
                                   @Part("product") RequestBody product,
                                   @Part("body") RequestBody body,
                                   @Part MultipartBody.Part imageFile
    );



    /**
     * The parameter is called pass, but its value is sent as api_token.
     */
    @GET("products/bought/")
    Call<GetBouat> getBought(@Query("api_token") String pass);

    @GET("product/descriptions/")
    Call<Modeldic> getDes(@Query("api_token") String api_token);

    @GET("movies/")
    Call<MyLModel> getmovies(@Query("api_token") String api_token);

    /**
     * Form-encoded variant of user/edit with no image; getEditNew sends the same fields plus a
     * file as multipart, and returns a raw body instead of a Wallet.
     */
    @POST("user/edit")
    @FormUrlEncoded
    Call<Wallet> getEdit(@Field("api_token") String api_token, @Field("name") String name
            , @Field("lastname") String lastname
            , @Field("age") String age
            , @Field("email") String email
    );



    @GET("sliders/")
    Call<MyViewr> getViewer1(@Query("api_token") String api_token);

    @GET("hobbies/")
    Call<HobbyM> getHobby(@Query("api_token") String api_token);





    /**
     * Both code calls send the token and a code string; only the endpoint differs, referenceCode
     * here and code below.
     */
    @POST("referenceCode")
    @FormUrlEncoded
    Call<Wallet> invaitCode(@Field("api_token") String api_token,@Field("code") String code
    );


    @POST("code")
    @FormUrlEncoded
    Call<Wallet> CheakCode(@Field("api_token") String api_token,@Field("code") String code
    );


    @POST("questions")
    @FormUrlEncoded
    Call<MyModelQus> qustion(@Field("api_token") String api_token, @Field("question") String question,
                  @Field("product_id") String product_id
    );




    /**
     * Uses the same endpoint and the same three fields as getcreatetWalet, so the two produce
     * identical requests for identical arguments.
     */
    @POST("payment/wallet/create")
    @FormUrlEncoded
    Call<Wallet> getVip(@Field("api_token") String api_token, @Field("amount") String amount,
                                 @Field("description") String description
    );

}
