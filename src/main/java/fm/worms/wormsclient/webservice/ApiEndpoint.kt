/*
 * Declares the Retrofit HTTP contract for accounts, work orders, instructions, asset parameters,
 * order details, complaints, locations, headings and JWT tokens. Each authenticated method takes
 * the Authorization header value from the caller as is, so any scheme prefix must already be in
 * the string. Paths have no leading slash, so they resolve against the base URL of whatever
 * Retrofit instance implements this interface. Many endpoints come in pairs: the Observable form
 * fits RxJava chains, and the Call form is run with execute or enqueue. Both forms share one URL
 * and body, so a change to one must be copied to the other.
 */
package fm.worms.wormsclient.webservice

import fm.worms.wormsclient.webservice.model.User
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail
import fm.worms.wormsclient.webservice.model.order.Asset
import fm.worms.wormsclient.webservice.model.order.Detail
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import fm.worms.wormsclient.webservice.response.CheckinResponse
import fm.worms.wormsclient.webservice.response.ConfigResponse
import fm.worms.wormsclient.webservice.response.GeneralResponse
import fm.worms.wormsclient.webservice.response.ListingResponse
import fm.worms.wormsclient.webservice.response.LoginResponse
import fm.worms.wormsclient.webservice.response.StaffDetailResponse

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each method describes one request, and nothing is sent until the returned Observable is
 * subscribed or the Call is executed or enqueued.
 */
interface ApiEndpoint {

//Account
    @GET("api/account/profile/")
    fun getAccountDetail(@Header("Authorization") authHeader: String): Observable<StaffDetailResponse>

    /**
     * The list comes back as the bare body with no paging wrapper, unlike getOrder, which is read
     * through ListingResponse.
     */
    @GET("api/v1/user/user/")
    fun getUser(@Header("Authorization") authHeader: String): Observable<List<User>>

    /**
     * Sends player_id and user as a form body and returns a Call, so the caller decides whether to
     * run it synchronously or queue it.
     */
    @FormUrlEncoded
    @POST("api/v1/user/device/")
    fun updatePlayerID(@Header("Authorization") authHeader: String,  @Field("player_id") playerId: String, @Field("user") user: String): Call<GeneralResponse>
//End

//Order

    @GET("api/v1/work/order/verbose/")
    fun getOrder(@Header("Authorization") authHeader: String, @Query("worker") worker: String,
                 @Query("status") status: String, @Query("limit") limit : Int, @Query("offset") offset: Int): Observable<ListingResponse>

    /**
     * Retrofit URL-encodes order_id before placing it in the path, so a slash in the id becomes
     * %2F and cannot reach a nested route.
     */
    @GET("api/v1/work/order/{order_id}/")
    fun getOrderDetail(@Header("Authorization") authHeader: String,
                       @Path("order_id") order_id: String): Observable<OrderDetail>


    /**
     * Serial and coordinates go as string form fields, so callers format latitude and longitude
     * themselves; checkInCall targets the same URL with the same fields.
     */
    @FormUrlEncoded
    @PUT("api/v1/work/order/{order_id}/checkin/")
    fun checkIn(@Header("Authorization") authHeader: String, @Path("order_id") order_id: String, @Field("check_in_serial") uuid: String,
                @Field("check_in_latitude") latitude: String, @Field("check_in_longitude") longitude: String): Observable<CheckinResponse>

    /**
     * Call twin of checkIn; keep its URL and field names matched to that method.
     */
    @FormUrlEncoded
    @PUT("api/v1/work/order/{order_id}/checkin/")
    fun checkInCall(@Header("Authorization") authHeader: String, @Path("order_id") order_id: String, @Field("check_in_serial") uuid: String,
                @Field("check_in_latitude") latitude: String, @Field("check_in_longitude") longitude: String): Call<CheckinResponse>

    /**
     * A PATCH that carries only the status field, so no other order field is sent.
     */
    @FormUrlEncoded
    @PATCH("api/v1/work/order/{order_id}/")
    fun updateOrderStatus(@Header("Authorization") authHeader: String, @Path("order_id") order_id: String,
                          @Field("status") status: String): Observable<GeneralResponse>

    /**
     * Multipart create. Retrofit leaves out a part whose value is null, so asset, location,
     * complainer and files may be omitted. The files list carries no part name here, so each
     * MultipartBody.Part must already hold its own name and filename.
     */
    @Multipart
    @POST("api/v1/complaint/complaint/")
    fun addComplaint(@Header("Authorization") authHeader: String, @Part("name") name: RequestBody,
                          @Part("description") description: RequestBody, @Part("landmark") landmark: RequestBody,
                     @Part("status") status: RequestBody, @Part("latitude") latitude: RequestBody,
                     @Part("longitude") longitude: RequestBody, @Part("asset") asset: RequestBody?,
                     @Part("location") location: RequestBody?, @Part("complainer") complainer: RequestBody?,
                     @Part files: List<MultipartBody.Part>?): Observable<GeneralResponse>

//End




//Detail Instruction


    @GET("api/v1/asset/asset/")
    fun getAsset(@Header("Authorization") authHeader: String, @Query("location") location: String): Observable<List<Asset>>

    /**
     * Fetches one complaint by id and returns the model directly, not a wrapper.
     */
    @GET("api/v1/complaint/complaint/{complaint_id}/")
    fun getComplaintDetail(@Header("Authorization") authHeader: String, @Path("complaint_id") complaint_id: String): Observable<ComplaintDetail>

    /**
     * A null complainer is dropped from the query string, and the list is then filtered by status
     * and page only; this endpoint pages by page number, while getOrder uses limit and offset.
     */
    @GET("api/v1/complaint/complaint/")
    fun getComplaint(@Header("Authorization") authHeader: String,@Query("complainer") complainer: String?,
                     @Query("status") status: String, @Query("page") page: Int ): Observable<List<ComplaintDetail>>


    /**
     * Changes only a complaint's status, through a form-encoded PATCH.
     */
    @FormUrlEncoded
    @PATCH("api/v1/complaint/complaint/{complaint_id}/")
    fun updateComplaintStatus(@Header("Authorization") authHeader: String, @Path("complaint_id") complaint_id: String,
                          @Field("status") status: String): Observable<GeneralResponse>

    /**
     * The rating field comes before the complaint_id path value in this signature, the reverse of
     * the other methods, so positional callers must pass them in this order.
     */
    @FormUrlEncoded
    @PATCH("api/v1/complaint/complaint/{complaint_id}/complainer-rating/")
    fun submitRating(@Header("Authorization") authHeader: String, @Field("complainer_rating") customer_rating: String,
                                  @Path("complaint_id") complaintId: String): Observable<GeneralResponse>

    /**
     * Takes the same parts as addComplaint but PATCHes an existing complaint; only asset,
     * location, complainer and files are nullable.
     */
    @Multipart
    @PATCH("api/v1/complaint/complaint/{complaint_id}/")
    fun updateComplaint(@Header("Authorization") authHeader: String, @Path("complaint_id") complaint_id: String,
                        @Part("name") name: RequestBody,
                        @Part("description") description: RequestBody, @Part("landmark") landmark: RequestBody,
                        @Part("status") status: RequestBody, @Part("latitude") latitude: RequestBody,
                        @Part("longitude") longitude: RequestBody, @Part("asset") asset: RequestBody?,
                        @Part("location") location: RequestBody?, @Part("complainer") complainer: RequestBody?,
                        @Part files: List<MultipartBody.Part>?): Observable<GeneralResponse>

    /**
     * status and note are required parts; files may be null so that only text is sent.
     */
    @Multipart
    @PATCH("api/v1/work/order-instruction/{instruction_id}/")
    fun updateInstruction(@Header("Authorization") authHeader: String, @Path("instruction_id") instruction_id: String,
                        @Part("status") status: RequestBody,
                        @Part("note") note: RequestBody,
                        @Part files: List<MultipartBody.Part>?): Observable<GeneralResponse>

    /**
     * Call twin of updateInstruction with identical parts; the two must stay in step.
     */
    @Multipart
    @PATCH("api/v1/work/order-instruction/{instruction_id}/")
    fun updateInstructionCall(@Header("Authorization") authHeader: String, @Path("instruction_id") instruction_id: String,
                          @Part("status") status: RequestBody,
                          @Part("note") note: RequestBody,
                          @Part files: List<MultipartBody.Part>?): Call<GeneralResponse>

    /**
     * The reading is sent as the number_reading part.
     */
    @Multipart
    @PATCH("api/v1/work/order-asset-parameter/{param_id}/")
    fun updateParam(@Header("Authorization") authHeader: String, @Path("param_id") param_id: String,
                          @Part("status") status: RequestBody?,
                          @Part("number_reading") reading: RequestBody?,
                          @Part files: List<MultipartBody.Part>?): Observable<GeneralResponse>

    /**
     * Call variant of updateParam.
     */
    @Multipart
    @PATCH("api/v1/work/order-asset-parameter/{param_id}/")
    fun updateParamCall(@Header("Authorization") authHeader: String, @Path("param_id") param_id: String,
                        @Part("status") status: RequestBody?,
                        @Part("number_reading") reading: RequestBody?,
                        @Part files: List<MultipartBody.Part>?): Call<GeneralResponse>

//END

//Detail

    @GET("api/v1/invoice/detail/")
    fun getDetailList(@Header("Authorization") authHeader: String): Observable<List<Detail>>

    /**
     * Reads the global detail modified-timestamp preference, wrapped in ConfigResponse.
     */
    @GET("api/v1/preference/global/detail__modified_timestamp/")
    fun getDetailTimestamp(@Header("Authorization") authHeader: String): Observable<ConfigResponse>

    /**
     * order, detail and quantity are all text parts, so numeric values must be wrapped as
     * RequestBody before the call.
     */
    @Multipart
    @POST("api/v1/work/order-detail/")
    fun addDetail(@Header("Authorization") authHeader: String, @Part("order") order: RequestBody,
                  @Part("detail") detail: RequestBody, @Part("quantity") quantity: RequestBody,
                  @Part files: List<MultipartBody.Part>?): Observable<GeneralResponse>

    /**
     * Unlike addDetail, no order part is sent; the detail is chosen by detail_id in the path.
     */
    @Multipart
    @PATCH("api/v1/work/order-detail/{detail_id}/")
    fun updateDetail(@Header("Authorization") authHeader: String, @Path("detail_id") detail_id: String, @Part("detail") detail: RequestBody,
                     @Part("quantity") quantity: RequestBody,
                     @Part files: List<MultipartBody.Part>?): Observable<GeneralResponse>

    /**
     * Call twin of updateDetail, with the same URL and parts.
     */
    @Multipart
    @PATCH("api/v1/work/order-detail/{detail_id}/")
    fun updateDetailCall(@Header("Authorization") authHeader: String, @Path("detail_id") detail_id: String, @Part("detail") detail: RequestBody,
                     @Part("quantity") quantity: RequestBody,
                     @Part files: List<MultipartBody.Part>?): Call<GeneralResponse>

    /**
     * Call twin of addDetail, posting to the same order-detail URL.
     */
    @Multipart
    @POST("api/v1/work/order-detail/")
    fun addDetailCall(@Header("Authorization") authHeader: String, @Part("order") order: RequestBody,
                  @Part("detail") detail: RequestBody, @Part("quantity") quantity: RequestBody,
                  @Part files: List<MultipartBody.Part>?): Call<GeneralResponse>

    /**
     * Deletes by server id. The ref-key routes below reach details through the ref_key value that
     * addDetailCallRefKey sends.
     */
    @DELETE("api/v1/work/order-detail/{detail_id}/")
    fun deleteDetail(@Header("Authorization") authHeader: String, @Path("detail_id")  detail_id: String): Observable<GeneralResponse>

    @DELETE("api/v1/work/order-detail/{detail_id}/")
    fun deleteDetailCall(@Header("Authorization") authHeader: String, @Path("detail_id")  detail_id: String): Call<GeneralResponse>


    //RefKey
    @Multipart
    @POST("api/v1/work/order-detail/ref-key/")
    fun addDetailCallRefKey(@Header("Authorization") authHeader: String, @Part("order") order: RequestBody,
                            @Part("detail") detail: RequestBody, @Part("quantity") quantity: RequestBody,
                            @Part("ref_key") refKey : RequestBody,
                            @Part files: List<MultipartBody.Part>?): Call<GeneralResponse>

    /**
     * Observable delete keyed by ref_key, matching the ref_key part sent when the detail was
     * added.
     */
    @DELETE("api/v1/work/order-detail/ref-key/{ref_key}/")
    fun deleteDetailRefkey(@Header("Authorization") authHeader: String, @Path("ref_key")  ref_key: String): Observable<GeneralResponse>

    @DELETE("api/v1/work/order-detail/ref-key/{ref_key}/")
    fun deleteDetailCallRefkey(@Header("Authorization") authHeader: String, @Path("ref_key")  refKey: String): Call<GeneralResponse>

    /**
     * Updates by ref_key rather than detail_id, so a detail can be changed using only the key sent
     * when it was added.
     */
    @Multipart
    @PATCH("api/v1/work/order-detail/ref-key/{ref_key}/")
    fun updateDetailCallRefKey(@Header("Authorization") authHeader: String, @Path("ref_key") refKey: String, @Part("detail") detail: RequestBody,
                               @Part("quantity") quantity: RequestBody,
                               @Part files: List<MultipartBody.Part>?): Call<GeneralResponse>

//END

//Location

    @GET("api/v1/location/location/")
    fun getLocation(@Header("Authorization") authHeader: String): Observable<List<Detail>>

    /**
     * Fetches a single location by id, typed as Detail like the location list.
     */
    @GET("api/v1/location/location/{location_id}/")
    fun getLocationDetail(@Header("Authorization") authHeader: String, @Path("location_id") location_id: String): Observable<Detail>

//End

//Heading

    @GET("api/v1/invoice/heading/")
    fun getHeadingList(@Header("Authorization") authHeader: String): Observable<List<Detail>>

    /**
     * Heading version of getDetailTimestamp, read from the heading modified-timestamp preference.
     */
    @GET("api/v1/preference/global/heading__modified_timestamp/")
    fun getHeadingTimestamp(@Header("Authorization") authHeader: String): Observable<ConfigResponse>

//End

    //JWT Token

    @FormUrlEncoded
    @POST("api/token/verify/")
    fun verifyToken(@Field("token") token: String): Call<LoginResponse>

    /**
     * Takes no Authorization header: the refresh value travels in the form body, and the reply is
     * parsed as LoginResponse.
     */
    @FormUrlEncoded
    @POST("api/token/refresh/")
    fun refreshToken(@Field("refresh") refresh: String): Call<LoginResponse>

    /**
     * Sends username and password as a form body; unlike verifyToken and refreshToken, it returns
     * an Observable.
     */
    @FormUrlEncoded
    @POST("api/token/")
    fun login(@Field("username") username: String, @Field("password") password: String): Observable<LoginResponse>

    //End
}
