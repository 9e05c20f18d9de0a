/*
 * Declares the Retrofit contract for the subscriber-account, login, cart and wallet, recording,
 * channel-guide, device-session and diagnostics HTTP calls. Retrofit builds each request from a
 * method's annotations and parses the response body into the declared return type. The interface
 * holds no state. Host, headers and serialisation come from the Retrofit instance and converter
 * that create the implementation. Because every method is suspend, the caller's coroutine suspends
 * during the call, and a non-2xx status is thrown as an HttpException rather than returned. The
 * interface itself imposes no call order.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.catchup.RecordingPlaylist
import com.syveria.android.sdk.catchup.RecordingPrimetimeResponse
import com.syveria.android.sdk.catchup.RecordingScheduleRequest
import com.syveria.android.sdk.catchup.RecordingScheduleResult
import com.syveria.android.sdk.catchup.RecordingScheduleUpdateRequest
import com.syveria.android.sdk.catchup.RecordingSchedulesResponse
import com.syveria.android.sdk.catchup.RecordingTagsSyncRequest
import com.syveria.android.sdk.diagnostics.connection.ChannelDiagnosticsResponse
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsConfig
import com.syveria.android.sdk.diagnostics.connection.DiagnosticsReportRequest
import com.syveria.android.sdk.model.AppConfiguration
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.model.CasMessageModel
import com.syveria.android.sdk.model.ChannelGuideResponse
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.EpgChannelProgramGroup
import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.model.OmsConfiguration
import com.syveria.android.sdk.model.PaymentPartner
import com.syveria.android.sdk.model.VoucherData
import com.syveria.android.sdk.network.request.AccountProfileForm
import com.syveria.android.sdk.network.request.AuthRequest
import com.syveria.android.sdk.network.request.CartCheckoutRequest
import com.syveria.android.sdk.network.request.CartPaymentResponse
import com.syveria.android.sdk.network.request.CartProductRequest
import com.syveria.android.sdk.network.request.CartResponse
import com.syveria.android.sdk.network.request.LoginMobileRequest
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.request.MobileWebLoginResponse
import com.syveria.android.sdk.network.request.OtpCodeRequest
import com.syveria.android.sdk.network.request.SignInVoucherRequest
import com.syveria.android.sdk.network.request.SignUpDataRequest
import com.syveria.android.sdk.network.request.SubscriptionRequest
import com.syveria.android.sdk.network.request.TokenResponse
import com.syveria.android.sdk.network.request.VoucherRedeemRequest
import com.syveria.android.sdk.network.request.WalletCreateResponse
import com.syveria.android.sdk.network.request.WalletTransactionRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.response.DeviceLogoutResponse
import com.syveria.android.sdk.network.response.ForgotPasswordResponse
import com.syveria.android.sdk.network.response.GPayBarcodeResponse
import com.syveria.android.sdk.network.response.SessionDeviceResponse
import com.syveria.android.sdk.network.response.SignUrlResponse
import com.syveria.android.sdk.player.atsc.SessionHeartbeatResponse

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * A path with a leading slash resolves against the root of the base URL's host, dropping any path
 * segment the base URL carries.
 */
interface CasOmsNetworkService {

    @POST("/api/auth/subscriberAuthorize")
    suspend fun subscriptionCheck(
        @Body request: SubscriptionRequest
    ): BaseResponse

    /**
     * The fixed os=android query stays in the path and Retrofit appends the two encoded parameters
     * after it, for example identifier a and model b give
     * /api/v8/cas/configuration?os=android&identifier=a&deviceModel=b.
     */
    @GET("/api/v8/cas/configuration?os=android")
    suspend fun appConfiguration(
        @Query("identifier") identifier: String,
        @Query("deviceModel") deviceModel: String
    ): AppConfiguration

    @GET("/api/v8/auth/oms-configuration")
    suspend fun omsConfiguration(): OmsConfiguration

    @GET("/api/v8/auth/account/messages")
    suspend fun authAccountMessages(): List<CasMessageModel>

    @POST("/api/v8/auth/account/messages/read-all")
    suspend fun accountMessagesReadAll(): BaseResponse

    /**
     * Create posts the form without an id; the update below sends the same form type but puts the
     * profile id in the path and uses PUT.
     */
    @POST("/api/v8/auth/account/profiles")
    suspend fun accountProfileCreate(@Body request: AccountProfileForm): BaseResponse

    @PUT("/api/v8/auth/account/profiles/{id}")
    suspend fun accountProfileUpdate(
        @Path("id") id: String,
        @Body request: AccountProfileForm
    ): BaseResponse

    /**
     * Each map entry becomes one URL-encoded query parameter in the map's iteration order; an
     * empty map sends the bare path.
     */
    @GET("/api/v8/module/recording/channels")
    suspend fun recordingChannels(@QueryMap request: Map<String, String>): List<EpgChannel>

    @GET("/api/v8/auth/account")
    suspend fun authAccount(@QueryMap request: Map<String, String>): AuthResponse

    /**
     * Unlike every other path here, this one lacks a leading slash, so it resolves relative to the
     * base URL's own path rather than the host root.
     */
    @GET("api/hello")
    suspend fun hello(@QueryMap request: Map<String, String>): BaseResponse

    /**
     * A Map body is serialised by the configured converter, so field names are not checked at
     * compile time and a misspelled key is sent as written.
     */
    @POST("/api/v8/feedbacks")
    suspend fun feedbackSubmit(@Body request: Map<String, String>): BaseResponse

    @GET("/api/v8/feedbacks")
    suspend fun feedbacks(): List<NameValueModel>

    /**
     * The QueryMap puts these values in the URL, not the body; Retrofit sends this POST with an
     * empty request body.
     */
    @POST("/api/v7/auth/account/subscription")
    suspend fun authAccountSubscription(@QueryMap request: Map<String, String>): AuthResponse

    @POST("/api/v8/auth/account")
    suspend fun authAccountUpdate(@Body request: Map<String, String>): BaseResponse

    @POST("/api/v8/auth/account/logout")
    suspend fun logout(): BaseResponse

    @POST("/api/v8/auth/login-2fa")
    suspend fun authLogin2FA(@Body request: LoginMobileRequest): TokenResponse

    @POST("/api/v8/auth/login-verify-otp")
    suspend fun authLogin2FACode(@Body request: OtpCodeRequest): AuthResponse

    /**
     * authLoginV8 and authLogin below share this endpoint and request type, so the two send
     * identical requests.
     */
    @POST("/api/v8/auth/login")
    suspend fun authLoginV8(@Body request: LoginRequest): AuthResponse

    /**
     * The three forgot-password calls all parse into ForgotPasswordResponse, so the caller
     * distinguishes the step only by which method it invoked.
     */
    @POST("/api/v8/auth/forgot-password")
    suspend fun authForgotPassword(@Body map: Map<String, String>): ForgotPasswordResponse

    @POST("/api/v8/auth/forgot-password/verify")
    suspend fun authForgotPasswordCodeCheck(@Body map: Map<String, String>): ForgotPasswordResponse

    @POST("/api/v8/auth/forgot-password/reset")
    suspend fun authPasswordResetSubmit(@Body map: Map<String, String>): ForgotPasswordResponse

    /**
     * Parameters go in the query string, not the body, even though the method is POST.
     */
    @POST("/api/v7/auth/account/verify-qrcode")
    suspend fun authQRCodeScanner(@QueryMap request: Map<String, String>): BaseResponse

    @POST("/api/v8/auth/login")
    suspend fun authLogin(@Body request: LoginRequest): AuthResponse

    @POST("/api/v8/auth/token-refresh")
    suspend fun authTokenRefresh(@Body request: AuthRequest): AuthResponse

    /**
     * authRedirect and authSingleSignInVoucher also post to single-sign-in; the endpoint is shared
     * and only the serialised body type differs, AuthRequest here versus SignInVoucherRequest for
     * the voucher variant.
     */
    @POST("/api/v8/auth/single-sign-in")
    suspend fun authSingleSignIn(@Body request: AuthRequest): AuthResponse

    @POST("/api/v8/auth/sign-up")
    suspend fun authSignUp(@Body request: SignUpDataRequest): AuthResponse

    /**
     * Returns TokenResponse, while the code-verification call after it returns AuthResponse from
     * an OtpCodeRequest.
     */
    @POST("/api/v8/auth/signup-verification")
    suspend fun authSignupVerification(@Body request: Map<String, String>): TokenResponse

    @POST("/api/v8/auth/signup-code-verification")
    suspend fun authSignupCodeVerification(@Body request: OtpCodeRequest): AuthResponse

    @POST("/api/v8/auth/single-sign-in")
    suspend fun authRedirect(@Body request: AuthRequest): AuthResponse

    /**
     * The result parses straight into VoucherData rather than a BaseResponse wrapper.
     */
    @POST("/api/v8/vouchers-redeem")
    suspend fun voucherRedeem(@Body request: VoucherRedeemRequest): VoucherData

    @POST("/api/v8/auth/single-sign-in")
    suspend fun authSingleSignInVoucher(@Body request: SignInVoucherRequest): AuthResponse

    /**
     * Takes no body and returns the CartResponse that the products and checkout calls below
     * operate on by their own request types.
     */
    @POST("/api/v7/cart/create")
    suspend fun cartCreate(): CartResponse

    @POST("/api/v7/cart/products")
    suspend fun cartProducts(@Body request: CartProductRequest): CartResponse

    @POST("/api/v7/cart/checkout")
    suspend fun cartCheckout(@Body request: CartCheckoutRequest): CartPaymentResponse

    @POST("/api/v5/account/wallet/create")
    suspend fun walletTransactionCreate(@Body request: WalletTransactionRequest): WalletCreateResponse

    /**
     * The trace number is URL-encoded into the path segment, so characters such as a slash do not
     * split the path.
     */
    @POST("/api/v5/account/wallet/gpay/create-barcode/{traceNumber}")
    suspend fun walletGPayBarcode(@Path("traceNumber") traceNumber: String): GPayBarcodeResponse

    @GET("/api/v5/payment-partners")
    suspend fun omsPaymentPartners(): List<PaymentPartner>

    /**
     * Recordings are addressed by id, while schedules below are addressed by ulid in their path.
     */
    @DELETE("/api/v8/module/recording/recordings/{id}")
    suspend fun recordingDelete(@Path("id") id: String): BaseResponse

    @GET("/api/v8/module/recording/recordings/{id}/playlist")
    suspend fun recordingPlaylist(@Path("id") id: String): RecordingPlaylist

    @GET("/api/v8/module/recording/primetime")
    suspend fun recordingPrimetime(@QueryMap request: Map<String, String>): List<RecordingPrimetimeResponse>

    @POST("/api/v8/module/recording/schedules")
    suspend fun recordingScheduleCreate(@Body request: RecordingScheduleRequest): RecordingScheduleResult

    @DELETE("/api/v8/module/recording/schedules/{ulid}")
    suspend fun recordingScheduleDelete(@Path("ulid") ulid: String): BaseResponse

    /**
     * PUT replaces the schedule named in the path with the update request and returns the same
     * result type as creation.
     */
    @PUT("/api/v8/module/recording/schedules/{ulid}")
    suspend fun recordingScheduleUpdate(
        @Path("ulid") ulid: String,
        @Body request: RecordingScheduleUpdateRequest
    ): RecordingScheduleResult

    @GET("/api/v8/module/recording/schedules")
    suspend fun recordingSchedules(@QueryMap request: Map<String, String>): RecordingSchedulesResponse

    @GET("/api/v8/module/recording/tags")
    suspend fun recordingTags(): List<String>

    @GET("/api/v8/module/recording/users/tags")
    suspend fun recordingUserTags(): List<String>

    @POST("/api/v8/module/recording/users/tags/sync")
    suspend fun recordingUserTagsSync(@Body request: RecordingTagsSyncRequest): BaseResponse

    @DELETE("/api/v8/device/recording-session-stop")
    suspend fun recordingSessionStop(@QueryMap request: Map<String, String>): SessionDeviceResponse

    @GET("/api/v8/module/recording/recordings")
    suspend fun recordings(@QueryMap request: Map<String, String>): List<EpgProgrammeRecording>

    @GET("/api/v8/categories")
    suspend fun channelCategories(): List<EpgChannelCategory>

    @GET("/api/v8/channels")
    suspend fun fetchChannels(@QueryMap request: Map<String, String>): List<EpgChannel>

    @GET("/api/v8/channel-guide")
    suspend fun channelGuide(@QueryMap request: Map<String, String>): List<EpgChannelProgram>

    /**
     * Long and Int arguments are converted to their decimal strings; timezone and channelIds are
     * sent exactly as given, URL-encoded, with no splitting or validation here.
     */
    @GET("/api/v8/channel-guide/tv")
    suspend fun channelGuideTv(
        @Query("start_at") startAt: Long,
        @Query("stop_at") stopAt: Long,
        @Query("timezone") timezone: String,
        @Query("limit") limit: Int,
        @Query("channel_ids") channelIds: String
    ): ChannelGuideResponse

    @GET("/api/v8/channel-guide/mini")
    suspend fun channelProgrammeGuideMini(@QueryMap request: Map<String, String>): List<EpgChannelProgram>

    /**
     * This call and channelProgrammeGuide share a path; this one adds query parameters and parses
     * a flat program list, while the other sends none and parses groups, so the converter must
     * match whichever shape the server returns for each.
     */
    @GET("/api/v8/channel/{id}/programme-guide")
    suspend fun channelProgrammeGuideList(
        @Path("id") id: String,
        @QueryMap request: Map<String, String>
    ): List<EpgChannelProgram>

    @GET("/api/v8/channel/{id}/programme-guide")
    suspend fun channelProgrammeGuide(@Path("id") id: String): List<EpgChannelProgramGroup>

    /**
     * Playback details are fetched with GET and caller-supplied query parameters for the channel
     * id in the path.
     */
    @GET("/api/v8/channel/{id}/playback")
    suspend fun channelPlay(
        @Path("id") id: String,
        @QueryMap request: Map<String, String>
    ): ChannelPlayResponse

    /**
     * Trick-play state is posted as a map body against the channel path.
     */
    @POST("/api/v8/channel/{id}/trickplay")
    suspend fun channelTrickPlay(@Path("id") id: String, @Body request: Map<String, String>): BaseResponse

    @GET("/api/v8/cas/app-store/{id}")
    suspend fun appStoreDetail(@Path("id") id: String): AppStoreModel

    /**
     * The list endpoint takes free-form query filters, while the detail call above takes only the
     * id.
     */
    @GET("/api/v8/cas/app-store")
    suspend fun appStore(@QueryMap request: Map<String, String>): List<AppStoreModel>

    @GET("/api/v8/menu-contents")
    suspend fun menuContents(): List<MenuContentModel>

    @GET("/api/v8/auth/account/{username}/devices")
    suspend fun devices(@Path("username") username: String): List<LinkDevice>

    /**
     * The Long id is written into the path as its decimal string; the logout is issued as a GET.
     */
    @GET("/api/v8/auth/account/{username}/devices/{id}/logout")
    suspend fun deviceLogout(@Path("username") username: String, @Path("id") id: Long): DeviceLogoutResponse

    /**
     * The request is a string map, and the result parses into the player's
     * SessionHeartbeatResponse type.
     */
    @POST("/api/v8/device/session-heartbeat")
    suspend fun deviceSessionHeartbeat(@Body request: Map<String, String>): SessionHeartbeatResponse

    @HTTP(method = "DELETE", path = "/api/v8/device/session-terminate", hasBody = true)
    suspend fun deviceSessionTerminate(@Body request: Map<String, String>): SessionDeviceResponse

    @HTTP(method = "DELETE", path = "/api/v8/device/session-destroy", hasBody = true)
    suspend fun deviceSessionDestroy(@Body request: Map<String, String>): BaseResponse

    /**
     * The typed report object is serialised as the whole request body.
     */
    @POST("/api/v8/diagnostics/report")
    suspend fun submitDiagnosticsReport(@Body report: DiagnosticsReportRequest): BaseResponse

    /**
     * A GET with no parameters, so any identity must come from headers or the client
     * configuration.
     */
    @GET("/api/v8/mobile/auto-login")
    suspend fun mobileWebLogin(): MobileWebLoginResponse

    @GET("/api/v8/diagnostics/config")
    suspend fun diagnosticsConfig(): DiagnosticsConfig

    @GET("/api/v8/channel/{id}/diagnostics")
    suspend fun channelDiagnostics(@Path("id") id: String): ChannelDiagnosticsResponse

    /**
     * Parameters travel in the query string and the POST body is empty.
     */
    @POST("/api/v8/version/check-update")
    suspend fun versionCheck(@QueryMap request: Map<String, String>): BaseResponse

    @POST("/api/v8/notification-token")
    suspend fun saveNotificationToken(@Body request: Map<String, String>): BaseResponse

    @Multipart
    @POST("/api/v8/logs/upload")
    suspend fun logUpload(
        @QueryMap request: Map<String, String>,
        @Part part: MultipartBody.Part
    ): BaseResponse

    /**
     * Posts a map body and parses the signed result into SignUrlResponse.
     */
    @POST("/api/v8/media/url-signature")
    suspend fun mediaUrlSignature(@Body request: Map<String, String>): SignUrlResponse
}
