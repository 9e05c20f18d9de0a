/*
 * Wraps each endpoint of a CasOmsNetworkService in a function that returns a Flow of APIResponse,
 * covering playback, programme guides, sign-in and account, devices, app store, carts and wallets,
 * sessions, diagnostics and recordings. Every method builds a lambda that calls exactly one
 * service method and hands it to suspendApiCall, so the type inside APIResponse matches what that
 * service method returns. The repository keeps no state besides the service reference, caches
 * nothing and enforces no order between calls. Only channelGuideTv and recordingUserTagsSync
 * transform an argument before passing it on. Every other method forwards its arguments as given,
 * at most renaming them to the service's parameter names.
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
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.suspendApiCall
import com.syveria.android.sdk.player.atsc.SessionHeartbeatResponse

import kotlinx.coroutines.flow.Flow

import okhttp3.MultipartBody

/**
 * The service arrives through the constructor and stays public as a val, so callers can also reach
 * it directly and bypass the suspendApiCall wrapping done here.
 */
class CasOmsNetworkRepository(val service: CasOmsNetworkService) {

    /**
     * The map is forwarded as given. An empty map goes through as an empty map rather than being
     * rejected, and the same holds for every Map parameter in this class except where
     * recordingPrimetime supplies a default.
     */
    fun hello(request: Map<String, String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.hello(request)
    }

    /**
     * channelId becomes the service's id argument and params its request argument. No check is
     * made that the id is non-blank before the call.
     */
    fun channelPlay(channelId: String, params: Map<String, String>): Flow<APIResponse<ChannelPlayResponse>> = suspendApiCall {
        service.channelPlay(id = channelId, request = params)
    }

    /**
     * Unlike channelPlay, the reply is typed as BaseResponse, so this call gives callers no
     * ChannelPlayResponse fields.
     */
    fun channelTrickPlay(id: String, request: Map<String, String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.channelTrickPlay(id = id, request = request)
    }

    /**
     * Takes only a channel id and no query map, and returns entries grouped as
     * EpgChannelProgramGroup. The next method adds a map and returns a flat EpgChannelProgram list
     * instead.
     */
    fun channelProgrammeGuide(id: String): Flow<APIResponse<List<EpgChannelProgramGroup>>> = suspendApiCall {
        service.channelProgrammeGuide(id = id)
    }

    fun channelProgrammeGuideList(id: String, request: Map<String, String>): Flow<APIResponse<List<EpgChannelProgram>>> =
        suspendApiCall {
            service.channelProgrammeGuideList(id = id, request = request)
        }

    /**
     * Uses a typed SubscriptionRequest body rather than a string map, so the fields sent are fixed
     * by that class.
     */
    fun subscriptionCheck(request: SubscriptionRequest): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.subscriptionCheck(request)
    }

    fun channelCategories(): Flow<APIResponse<List<EpgChannelCategory>>> = suspendApiCall {
        service.channelCategories()
    }

    fun fetchChannels(request: Map<String, String>): Flow<APIResponse<List<EpgChannel>>> = suspendApiCall {
        service.fetchChannels(request = request)
    }

    /**
     * There is no channel id parameter here, so any channel filter has to travel inside the
     * request map.
     */
    fun channelProgrammeGuideMini(request: Map<String, String>): Flow<APIResponse<List<EpgChannelProgram>>> =
        suspendApiCall {
            service.channelProgrammeGuideMini(request = request)
        }

    /**
     * channelId is sent as one comma-joined string, e.g. listOf(12L, 40L, 7L) becomes "12,40,7".
     * joinToString keeps the list's order and any duplicates, so callers wanting unique ids must
     * remove them first. The limit of 25 applies only when the caller leaves it out. startAt and
     * stopAt are passed through unchecked, so this method never enforces that startAt comes before
     * stopAt.
     */
    fun channelGuideTv(startAt: Long, stopAt: Long, timezone: String, channelId: List<Long>, limit: Int = 25): Flow<APIResponse<ChannelGuideResponse>> = suspendApiCall {
        service.channelGuideTv(
            startAt = startAt,
            stopAt = stopAt,
            timezone = timezone,
            limit = limit,
            channelIds = channelId.joinToString(",")
        )
    }

    /**
     * menuContents, omsConfiguration and channelCategories take no arguments and add nothing to
     * the service call.
     */
    fun menuContents(): Flow<APIResponse<List<MenuContentModel>>> = suspendApiCall {
        service.menuContents()
    }

    /**
     * identifier and deviceModel go through as separate named arguments with no defaults, so
     * callers must supply both.
     */
    fun appConfiguration(identifier: String, deviceModel: String): Flow<APIResponse<AppConfiguration>> = suspendApiCall {
        service.appConfiguration(identifier = identifier, deviceModel = deviceModel)
    }

    fun omsConfiguration(): Flow<APIResponse<OmsConfiguration>> = suspendApiCall {
        service.omsConfiguration()
    }

    /**
     * authSingleSignIn, authRedirect and authTokenRefresh all take the same AuthRequest type and
     * all return AuthResponse. They differ only in which service method they call.
     */
    fun authSingleSignIn(request: AuthRequest): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authSingleSignIn(request)
    }

    fun authRedirect(request: AuthRequest): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authRedirect(request)
    }

    fun authLogin(request: LoginRequest): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authLogin(request)
    }

    /**
     * authLogin and authLoginV8 take the same LoginRequest and return the same type, so switching
     * between them needs no change to the request or the result handling.
     */
    fun authLoginV8(request: LoginRequest): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authLoginV8(request)
    }

    /**
     * The first step of this sign-in returns a TokenResponse, not an AuthResponse. Nothing from
     * that reply is carried into authLogin2FACode, so the caller must build the OtpCodeRequest
     * itself.
     */
    fun authLogin2FA(request: LoginMobileRequest): Flow<APIResponse<TokenResponse>> = suspendApiCall {
        service.authLogin2FA(request)
    }

    fun authLogin2FACode(request: OtpCodeRequest): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authLogin2FACode(request)
    }

    fun mobileWebLogin(): Flow<APIResponse<MobileWebLoginResponse>> = suspendApiCall {
        service.mobileWebLogin()
    }

    /**
     * Sign-up mirrors the two-step login: verification yields a TokenResponse, while authSignUp
     * and authSignupCodeVerification yield AuthResponse. No value is passed between the steps
     * here.
     */
    fun authSignupVerification(request: Map<String, String>): Flow<APIResponse<TokenResponse>> = suspendApiCall {
        service.authSignupVerification(request)
    }

    fun authSignUp(request: SignUpDataRequest): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authSignUp(request)
    }

    fun authSignupCodeVerification(request: OtpCodeRequest): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authSignupCodeVerification(request)
    }

    fun authTokenRefresh(request: AuthRequest): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authTokenRefresh(request)
    }

    fun authSingleSignInVoucher(request: SignInVoucherRequest): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authSingleSignInVoucher(request)
    }

    /**
     * Sends the scanned data as a plain string map and expects only a BaseResponse, so no tokens
     * are returned through this call's type.
     */
    fun authQRCodeScanner(request: Map<String, String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.authQRCodeScanner(request)
    }

    /**
     * The three password-reset calls each take a string map and all return ForgotPasswordResponse.
     * The keys each step needs are left entirely to the caller.
     */
    fun authForgotPassword(map: Map<String, String>): Flow<APIResponse<ForgotPasswordResponse>> = suspendApiCall {
        service.authForgotPassword(map)
    }

    fun authForgotPasswordCodeCheck(map: Map<String, String>): Flow<APIResponse<ForgotPasswordResponse>> = suspendApiCall {
        service.authForgotPasswordCodeCheck(map)
    }

    fun authPasswordResetSubmit(map: Map<String, String>): Flow<APIResponse<ForgotPasswordResponse>> = suspendApiCall {
        service.authPasswordResetSubmit(map)
    }

    /**
     * authAccount and authAccountSubscription return AuthResponse, while authAccountUpdate returns
     * only BaseResponse. Callers wanting fresh account data after an update must fetch it again.
     */
    fun authAccount(request: Map<String, String>): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authAccount(request = request)
    }

    fun authAccountSubscription(request: Map<String, String>): Flow<APIResponse<AuthResponse>> = suspendApiCall {
        service.authAccountSubscription(request = request)
    }

    fun authAccountUpdate(request: Map<String, String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.authAccountUpdate(request = request)
    }

    /**
     * Creation sends only the form. accountProfileUpdate sends the same AccountProfileForm type
     * plus the profile id, passed as the service's request argument.
     */
    fun accountProfileCreate(model: AccountProfileForm): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.accountProfileCreate(model)
    }

    fun accountProfileUpdate(id: String, model: AccountProfileForm): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.accountProfileUpdate(id = id, request = model)
    }

    /**
     * Messages come back as a list of CasMessageModel. accountMessagesReadAll sends no ids, so it
     * cannot mark a chosen subset.
     */
    fun authAccountMessages(): Flow<APIResponse<List<CasMessageModel>>> = suspendApiCall {
        service.authAccountMessages()
    }

    fun accountMessagesReadAll(): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.accountMessagesReadAll()
    }

    /**
     * The username is the only argument, and the returned LinkDevice list is what deviceLogout's
     * username and device id pair refers to.
     */
    fun devices(username: String): Flow<APIResponse<List<LinkDevice>>> = suspendApiCall {
        service.devices(username = username)
    }

    /**
     * The deviceId argument is handed to the service as the device id in the path, alongside the
     * username that owns the device.
     */
    fun deviceLogout(username: String, deviceId: Long): Flow<APIResponse<DeviceLogoutResponse>> = suspendApiCall {
        service.deviceLogout(username = username, id = deviceId)
    }

    fun logout(): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.logout()
    }

    /**
     * The redeem request is passed under the named argument request, and the reply carries
     * VoucherData rather than a BaseResponse.
     */
    fun voucherRedeem(request: VoucherRedeemRequest): Flow<APIResponse<VoucherData>> = suspendApiCall {
        service.voucherRedeem(request = request)
    }

    fun channelGuide(request: Map<String, String>): Flow<APIResponse<List<EpgChannelProgram>>> = suspendApiCall {
        service.channelGuide(request = request)
    }

    /**
     * The part goes to the service as its part argument exactly as the caller built it. Its form
     * field name and content type therefore come from the caller, not from this method.
     */
    fun logUpload(request: Map<String, String>, part: MultipartBody.Part): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.logUpload(request = request, part = part)
    }

    /**
     * appStore lists entries filtered by the map, and appStoreDetail fetches one entry by its
     * string id. Both use AppStoreModel.
     */
    fun appStore(request: Map<String, String>): Flow<APIResponse<List<AppStoreModel>>> = suspendApiCall {
        service.appStore(request)
    }

    fun appStoreDetail(id: String): Flow<APIResponse<AppStoreModel>> = suspendApiCall {
        service.appStoreDetail(id = id)
    }

    /**
     * The version data travels in the map, and the reply is only a BaseResponse, so any verdict
     * must be read from that base type.
     */
    fun versionCheck(request: Map<String, String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.versionCheck(request)
    }

    /**
     * cartCreate sends no body. cartProducts and cartCheckout each take their own request type,
     * and this class keeps no cart id between the three calls.
     */
    fun cartCreate(): Flow<APIResponse<CartResponse>> = suspendApiCall {
        service.cartCreate()
    }

    fun cartProducts(request: CartProductRequest): Flow<APIResponse<CartResponse>> = suspendApiCall {
        service.cartProducts(request)
    }

    fun cartCheckout(request: CartCheckoutRequest): Flow<APIResponse<CartPaymentResponse>> = suspendApiCall {
        service.cartCheckout(request)
    }

    /**
     * feedbacks returns name and value pairs. feedbackSubmit takes a free string map, so nothing
     * here ties the submitted keys to those pairs.
     */
    fun feedbacks(): Flow<APIResponse<List<NameValueModel>>> = suspendApiCall {
        service.feedbacks()
    }

    fun feedbackSubmit(request: Map<String, String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.feedbackSubmit(request)
    }

    fun saveNotificationToken(request: Map<String, String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.saveNotificationToken(request)
    }

    /**
     * The values to sign go in the map, and the reply type is SignUrlResponse.
     */
    fun mediaUrlSignature(request: Map<String, String>): Flow<APIResponse<SignUrlResponse>> = suspendApiCall {
        service.mediaUrlSignature(request)
    }

    fun omsPaymentPartners(): Flow<APIResponse<List<PaymentPartner>>> = suspendApiCall {
        service.omsPaymentPartners()
    }


    /**
     * traceNumber is passed positionally as the service's first argument and is not checked for
     * blank values here.
     */
    fun walletGPayBarcode(traceNumber: String): Flow<APIResponse<GPayBarcodeResponse>> = suspendApiCall {
        service.walletGPayBarcode(traceNumber)
    }


    /**
     * Creation takes a typed WalletTransactionRequest and returns WalletCreateResponse, separate
     * from the GPay barcode lookup above.
     */
    fun walletTransactionCreate(request: WalletTransactionRequest): Flow<APIResponse<WalletCreateResponse>> = suspendApiCall {
        service.walletTransactionCreate(request)
    }


    /**
     * The three session calls return three different types: SessionHeartbeatResponse here,
     * BaseResponse for destroy and SessionDeviceResponse for terminate. One result handler cannot
     * serve all three without mapping.
     */
    fun deviceSessionHeartbeat(body: Map<String, String>): Flow<APIResponse<SessionHeartbeatResponse>> = suspendApiCall {
        service.deviceSessionHeartbeat(body)
    }

    fun deviceSessionDestroy(request: Map<String, String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.deviceSessionDestroy(request)
    }

    fun deviceSessionTerminate(request: Map<String, String>): Flow<APIResponse<SessionDeviceResponse>> = suspendApiCall {
        service.deviceSessionTerminate(request)
    }

    /**
     * Shares SessionDeviceResponse with deviceSessionTerminate, although it is sent to a separate
     * service method.
     */
    fun recordingSessionStop(request: Map<String, String>): Flow<APIResponse<SessionDeviceResponse>> = suspendApiCall {
        service.recordingSessionStop(request)
    }

    /**
     * diagnosticsConfig takes no arguments. channelDiagnostics passes channelId as the service's
     * id, and submitDiagnosticsReport sends a typed report.
     */
    fun diagnosticsConfig(): Flow<APIResponse<DiagnosticsConfig>> = suspendApiCall {
        service.diagnosticsConfig()
    }

    fun channelDiagnostics(channelId: String): Flow<APIResponse<ChannelDiagnosticsResponse>> = suspendApiCall {
        service.channelDiagnostics(id = channelId)
    }

    fun submitDiagnosticsReport(report: DiagnosticsReportRequest): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.submitDiagnosticsReport(report)
    }

    /**
     * Both tag lists come back as plain strings, with no ids attached, so tags are matched by
     * their text.
     */
    fun recordingTags(): Flow<APIResponse<List<String>>> = suspendApiCall {
        service.recordingTags()
    }

    fun recordingUserTags(): Flow<APIResponse<List<String>>> = suspendApiCall {
        service.recordingUserTags()
    }

    /**
     * The bare list is wrapped in a RecordingTagsSyncRequest before sending. This method itself
     * neither sorts nor removes duplicates before wrapping.
     */
    fun recordingUserTagsSync(tags: List<String>): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.recordingUserTagsSync(RecordingTagsSyncRequest(tags))
    }

    /**
     * The limit of 10 applies only when the argument is left out. Calling
     * recordingPrimetime(mapOf("page" to "2")) replaces the whole default map, so this method
     * sends no limit entry at all.
     */
    fun recordingPrimetime(request: Map<String, String> = mapOf("limit" to "10")): Flow<APIResponse<List<RecordingPrimetimeResponse>>> = suspendApiCall {
        service.recordingPrimetime(request)
    }

    /**
     * recordingChannels and recordings each forward a query map under the named argument request,
     * and return EpgChannel and EpgProgrammeRecording lists.
     */
    fun recordingChannels(request: Map<String, String>): Flow<APIResponse<List<EpgChannel>>> = suspendApiCall {
        service.recordingChannels(request = request)
    }

    fun recordings(request: Map<String, String>): Flow<APIResponse<List<EpgProgrammeRecording>>> = suspendApiCall {
        service.recordings(request = request)
    }

    /**
     * recordingPlaylist and recordingDelete both take the recording id positionally as a string.
     */
    fun recordingPlaylist(id: String): Flow<APIResponse<RecordingPlaylist>> = suspendApiCall {
        service.recordingPlaylist(id)
    }

    fun recordingDelete(id: String): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.recordingDelete(id)
    }

    fun recordingSchedules(request: Map<String, String>): Flow<APIResponse<RecordingSchedulesResponse>> = suspendApiCall {
        service.recordingSchedules(request = request)
    }

    /**
     * Schedules are created from a RecordingScheduleRequest but updated and deleted by a ulid
     * string, so callers must already hold the schedule's ulid to address it.
     */
    fun recordingScheduleCreate(request: RecordingScheduleRequest): Flow<APIResponse<RecordingScheduleResult>> = suspendApiCall {
        service.recordingScheduleCreate(request = request)
    }

    fun recordingScheduleUpdate(ulid: String, request: RecordingScheduleUpdateRequest): Flow<APIResponse<RecordingScheduleResult>> = suspendApiCall {
        service.recordingScheduleUpdate(ulid = ulid, request = request)
    }

    fun recordingScheduleDelete(ulid: String): Flow<APIResponse<BaseResponse>> = suspendApiCall {
        service.recordingScheduleDelete(ulid = ulid)
    }
}
