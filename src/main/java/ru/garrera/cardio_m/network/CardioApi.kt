/*
 * Retrofit interface for ECG upload and listing, observer and patient relations, device and
 * heart-rate logs, interpretation tables, callbacks, and the SMS confirmation and password-reset
 * steps. Methods returning Call are meant to be executed synchronously, for example through the
 * Call.execute helper in NetworkUtil. Observable methods fit simpleNetworkRequest, which
 * subscribes on io and delivers results on the main thread. Several fixed filters are written
 * straight into the path's query string.
 */
package ru.garrera.cardio_m.network

import com.google.gson.JsonObject

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.internal.Util

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import ru.garrera.cardio_m.model.AddEcg
import ru.garrera.cardio_m.model.ConfirmRegistrationModel
import ru.garrera.cardio_m.model.ConfirmRegistrationResponse
import ru.garrera.cardio_m.model.CreateFileResponse
import ru.garrera.cardio_m.model.DeviceInstance
import ru.garrera.cardio_m.model.DeviceStates
import ru.garrera.cardio_m.model.EcgRecord
import ru.garrera.cardio_m.model.EcgSimple
import ru.garrera.cardio_m.model.EmailCallbackModel
import ru.garrera.cardio_m.model.FirmwareUpdate
import ru.garrera.cardio_m.model.FullInterpret
import ru.garrera.cardio_m.model.HrRecordModel
import ru.garrera.cardio_m.model.InterpretationTableHashResponse
import ru.garrera.cardio_m.model.KeysModel
import ru.garrera.cardio_m.model.KeysModelResponse
import ru.garrera.cardio_m.model.ListResponse
import ru.garrera.cardio_m.model.LogRequest
import ru.garrera.cardio_m.model.PhoneCallbackModel
import ru.garrera.cardio_m.model.ResetPasswordRequest
import ru.garrera.cardio_m.model.ResetPasswordResponse
import ru.garrera.cardio_m.model.SmsCodeConfirmRequest
import ru.garrera.cardio_m.model.SmsCodeResendRequest
import ru.garrera.cardio_m.model.StatusResponse
import ru.garrera.cardio_m.model.UserIdResponse
import ru.garrera.cardio_m.model.UserModel

interface CardioApi {

    /**
     * The part shape matches getRequestBody in NetworkUtil, which names it "data" and types it
     * audio/wav; the "name" value travels as a separate header, not as a form field.
     */
    @Multipart
    @Headers("Content-Disposition: form-data")
    @POST("/api/v1/files")
    fun postFile(
        @Header("name") name: String,
        @Part file: MultipartBody.Part
    ): Call<CreateFileResponse>

    @POST("/api/v1/ecgs")
    fun addEcg(@Body body: JsonObject): Call<EcgRecord>

    /**
     * Creates a virtual record with no parent, while addVirtualRecord below attaches one under the
     * ECG whose id is in the path.
     */
    @POST("/api/v1/ecgs/virtual")
    fun addVirtualRootRecord(@Body body: JsonObject): Call<AddEcg>

    @POST("/api/v1/ecgs/{id}/virtual")
    fun addVirtualRecord(@Path("id") ecgId:Long, @Body body: JsonObject): Call<AddEcg>

    /**
     * Defaults apply to Kotlin callers, and Retrofit sends every non-null query. A call with only
     * a user therefore also sends limit=10, start=0, isVirtual=0 and the HR filter 0, while a null
     * user drops that parameter entirely. The backslash stops Kotlin templating, so the key holds
     * a literal "$gt".
     */
    @GET("/api/v1/ecgs_simple")
    fun getSimpleEcgList(
        @Query("user") user: Long?,
        @Query("limit") limit: Int = 10,
        @Query("start") start: Int = 0,
        @Query("isVirtual") isVirtual: Int = 0,
        @Query("Parameters*HR\$gt") parametersHRGt: Int = 0
    ): Observable<ListResponse<EcgSimple>>

    /**
     * Unlike the other ECG paths, this one takes the id as a String.
     */
    @PATCH("/api/v1/ecgs/{ecg_id}/analize")
    fun analyzeEcg(@Path("ecg_id") ecgId: String): Call<Unit>

    @DELETE("/api/v1/ecgs/{id}")
    fun deleteEcg(@Path("id") ecgId: Long): Observable<Unit>

    /**
     * Fixed query parts stay in the URL; the observer lists carry only status, while the patient
     * lists also fix limit=1000.
     */
    @GET("/api/v1/observers?status=1")
    fun getActiveDoctors(): Observable<ListResponse<UserModel>>

    @GET("/api/v1/patients?status=1&limit=1000")
    fun getActivePatients(): Observable<ListResponse<UserModel>>

    @GET("/api/v1/observers?status=0")
    fun getWaitingDoctors(): Observable<ListResponse<UserModel>>

    @GET("/api/v1/patients?status=0&limit=1000")
    fun getWaitingPatients(): Observable<ListResponse<UserModel>>

    /**
     * The four relation calls below each put the other user's id in the path and answer with a
     * StatusResponse.
     */
    @POST("/api/v1/unsetdoctor/patient/{id}")
    fun cancelObservable(@Path("id") userId: Long): Observable<StatusResponse>

    @POST("/api/v1/doctors/reject/{id}")
    fun cancelObservingRequest(@Path("id") userId: Long): Observable<StatusResponse>

    @POST("/api/v1/users/accept/{id}")
    fun acceptObservingRequest(@Path("id") userId: Long): Observable<StatusResponse>

    @POST("/api/v1/setdoctor/patient/{id}")
    fun requestObserving(@Path("id") userId: Long): Observable<StatusResponse>

    @GET("/api/v1/public_files?orderbydesc=id")
    fun getFirmwareUpdates(): Observable<ListResponse<FirmwareUpdate>>

    @POST("/api/v1/device_states")
    fun sendDeviseState(@Body state: DeviceStates): Observable<Unit>

    @POST("/api/v1/hr_logs")
    fun postHrLog(@Body record: HrRecordModel): Observable<Util>

    @GET("/api/v1/hr_logs?orderbydesc=endDate")
    fun getHrLog(): Observable<ListResponse<HrRecordModel>>

    @POST("/api/v1/devices/bind")
    fun bindFirebaseNotification(@Body deviceToken: DeviceInstance): Observable<StatusResponse>

    /**
     * Fetches only the headers of the interpretation tables; the calls that follow download each
     * full JSON table and decode it into its own model type.
     */
    @GET("/api/v1/interpretation_tables/headers")
    fun getInterpretationTablesHash(): Observable<InterpretationTableHashResponse>

    @GET("/api/v1/interpretation_tables/tables/full_interpret.json")
    fun getTableInterpret(): Observable<ArrayList<FullInterpret>>

    @GET("/api/v1/interpretation_tables/tables/auto_hr.json")
    fun getTableAutoHr(): Observable<ArrayList<FullInterpret.Ranges>>

    @GET("/api/v1/interpretation_tables/tables/manual_hr.json")
    fun getTableManualHr(): Observable<ArrayList<FullInterpret.Ranges>>

    @GET("/api/v1/interpretation_tables/tables/auto_danger_signs.json")
    fun getTableAutoDangerSigns(): Observable<ArrayList<FullInterpret.Ranges.DangerSignsObject>>

    @GET("/api/v1/interpretation_tables/tables/manual_danger_signs.json")
    fun getTableManualDangerSigns(): Observable<ArrayList<FullInterpret.Ranges.DangerSignsObject>>

    /**
     * The locale becomes the file name, so "en" requests translations/en.json; Retrofit encodes
     * the value as a path segment.
     */
    @GET("/api/v1/interpretation_tables/translations/{locale}.json")
    fun getTableTranslations(@Path("locale") locale: String): Observable<FullInterpret.Ranges.Translations>

    @GET("/api/v1/interpretation_tables/tables/messages.json")
    fun getTableMessages(): Observable<FullInterpret.Ranges.Messages>

    /**
     * Runs as a Call with a raw JsonObject body and no response content.
     */
    @POST("/api/v1/alerts")
    fun postAlert(@Body alertMessage: JsonObject): Call<Unit>

    @POST("/api/v1/callback/phone")
    fun postPhone(@Body body: PhoneCallbackModel): Observable<Unit>

    @POST("/api/v1/promocode/send-email")
    fun postEmail(@Body body: EmailCallbackModel): Observable<Unit>

    @POST("/api/v1/usb_log")
    fun postLog(@Body logRequest: LogRequest): Observable<Unit>

    /**
     * Retrofit URL-encodes the username as a query value.
     */
    @GET("/api/v1/user/byUsername")
    fun getUserIdByUsername(@Query("username") username: String): Observable<UserIdResponse>

    @POST("/api/v1/clients")
    fun getKeys(@Body name: KeysModel): Observable<KeysModelResponse>

    @POST("/api/v1/ecgs/{id}/email")
    fun sendEcgOnEmail(@Path("id") id: Long, @Body emails: JsonObject): Observable<Unit>

    @POST("/api/v1/passwords/reset")
    fun resetPassword(@Body phone: ResetPasswordRequest): Observable<ResetPasswordResponse>

    @POST("/api/v1/confirm/code")
    fun confirmCode(@Body codeConfirmRequest: SmsCodeConfirmRequest): Observable<Unit>

    @POST("/api/v1/confirm/resend")
    fun resendSmsCode(@Body smsCodeResend: SmsCodeResendRequest): Observable<Unit>

    @POST("/api/v1/confirm/registration")
    fun confirmSmsCode(@Body smsCodeConfirmRequest: ConfirmRegistrationModel): Observable<ConfirmRegistrationResponse>

    /**
     * The user id goes into the path as a String here, while updateUser in AuthApi takes a Long.
     */
    @DELETE("/api/v1/users/{user}")
    fun deleteMyAccount(@Path("user") userId: String): Observable<Unit>
}
