/*
 * DeviceApiManager turns device operations into messages sent through a DeviceMessageDispatcher
 * built on the given communication provider; each message carries a one-byte command code and,
 * where needed, a protobuf request. Methods that return Completable drop the reply. Methods that
 * return Single parse the reply bytes with the matching protobuf Response.parseFrom.
 * getAllActivityData and getAllEcg page by repeating a deferred request, adding each page to a
 * list held in a closure until a stop condition on a captured counter holds. The time, name,
 * reminder and lead settings all use command 0x11, each setting different fields of the same
 * settings Request.
 */
package ru.garrera.ecg.api

import io.reactivex.Completable
import io.reactivex.Single
import ru.garnorel.p1.rpc.Duration
import ru.garnorel.p1.rpc.Timestamp
import ru.garnorel.p1.rpc.activity.Type
import ru.garnorel.p1.rpc.button_events.get.Response
import ru.garnorel.p1.rpc.ecg.Lead
import ru.garnorel.p1.rpc.settings.set.Request
import ru.garrera.ecg.api.message_dispatcher.DeviceMessageDispatcher
import ru.garrera.ecg.api.message_dispatcher.MessageDispatcher
import ru.garrera.ecg.api.provider.DeviceCommunicationProvider
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import ru.garnorel.p1.rpc.activity.get.Request as ActivityRequest
import ru.garnorel.p1.rpc.activity.get.Response as ActivityResponse
import ru.garnorel.p1.rpc.annotations.delete.Request as AnnotationsDeleteRequest
import ru.garnorel.p1.rpc.annotations.get.Request as AnnotationsGetRequest
import ru.garnorel.p1.rpc.annotations.get.Response as AnnotationsGetResponse
import ru.garnorel.p1.rpc.ecg.delete.Request as EcgDeleteRequest
import ru.garnorel.p1.rpc.ecg.get.Request as EcgGetRequest
import ru.garnorel.p1.rpc.ecg.get.Response as EcgGetResponse
import ru.garnorel.p1.rpc.ecg.list.Request as EcgListRequest
import ru.garnorel.p1.rpc.ecg.list.Response as EcgListResponse
import ru.garnorel.p1.rpc.ecg.peek.Request as EcgPeekRequest
import ru.garnorel.p1.rpc.ecg.peek.Response as EcgPeekResponse
import ru.garnorel.p1.rpc.info.get.Response as InfoResponse

class DeviceApiManager(val communicationProvider : DeviceCommunicationProvider) : DeviceApi {

    /**
     * Built once, when the class is created, from the same provider that disconnect closes, so all
     * commands share one channel.
     */
    val dispatcher : MessageDispatcher = DeviceMessageDispatcher(communicationProvider)

    fun disconnect() : Completable {
        return communicationProvider.disconnect()
    }

    fun deleteButtonEvents() : Completable {
        return dispatcher.sendMessage(0x81.toByte()).ignoreElement()
    }

    override fun deviceIsReadyForUpdate() : Single<Boolean>  {
        // If any reply arrives within 3 seconds this emits true; any error, including the timeout,
        // becomes false instead of failing the Single.
        return dispatcher.sendMessage(0xF0.toByte()).ignoreElement().andThen(Single.just(true)).timeout(3L, TimeUnit.SECONDS).onErrorReturn { false }
    }

    override fun finalizeUpdate() : Completable {
        // Uses the same code, 0xF1, as writeUpdateFragment, but sends no payload.
        return dispatcher.sendMessage(0xF1.toByte()).ignoreElement()
    }

    fun getButtonEvents() : Single<Response> {
        return dispatcher.sendMessage(0x80.toByte()).map( { Response.parseFrom(it) } )
    }

    override fun getInfo() : Single<InfoResponse> {
        return dispatcher.sendMessage(0x00.toByte()).map( { InfoResponse.parseFrom(it) } )
    }

    override fun writeUpdateFragment(fragment: ByteArray, offset: Int): Completable {
        // The payload is a 4-byte little-endian offset followed by the fragment. For example,
        // offset 256 with a 3-byte fragment gives 7 bytes beginning 00 01 00 00.
        val ba = ByteBuffer.allocate(fragment.size + 4).order(ByteOrder.LITTLE_ENDIAN).putInt(offset).put(fragment).array()

        return dispatcher.sendRawMessage(0xF1.toByte(), ba).ignoreElement()
    }

    fun selectLead(lead: Lead): Completable {
        // Clearing first leaves exactly one lead in the selected list.
        val request = Request.newBuilder().clearSelectedLeads().addSelectedLeads(lead).build()

        // After writing the setting, the device info is read back to check that the first selected
        // lead matches. A mismatch throws LeadChangeError, and an empty list throws from first().
        // retry(2) resubscribes the whole chain up to two more times. The Completable.complete()
        // emitted by map is discarded by ignoreElement.
        return dispatcher.sendMessage(0x11.toByte(), request).ignoreElement().andThen(getInfo())
                .map { info ->
                        if (info.ecgLeadInfo.selectedLeadsList.first() != lead) {
                            throw ProtocolError.LeadChangeError()
                        }

                    Completable.complete()
                }.retry(2).ignoreElement()
    }

    fun getActivityData(type: Type, fromTs: Int, toTs: Int?) : Single<ActivityResponse> {
        // Only the start timestamp and type go into the request.
        val activityRequest = ActivityRequest.newBuilder().setFrom(Timestamp.newBuilder().setSeconds(fromTs).build()).setType(type).build()

        return dispatcher.sendMessage(0x40.toByte(), activityRequest).map( { ActivityResponse.parseFrom(it) })
    }

    override fun getAllActivityData(type: Type, fromTs: Int, toTs: Int) : Single<ArrayList<ActivityResponse.Sample>> {
        // requestFromTs and samplesResponse persist across repetitions. Single.defer rebuilds the
        // request on each pass, so it reads the updated start time.
        var requestFromTs = fromTs

        val samplesResponse = ArrayList<ActivityResponse.Sample>()
        return Single.defer {
            getActivityData(type, requestFromTs, toTs).map { response ->
                samplesResponse.addAll(response.samplesList)
                // The next start moves 10 seconds per returned sample. For example, from 1000 with
                // 6 samples, the next request starts at 1060.
                requestFromTs += 10 * response.samplesList.size
                if (response.samplesList.isEmpty()) {
                    requestFromTs = toTs
                }
            }
        }.repeatUntil {
            // Paging stops once the next start time reaches toTs. If the device returns an empty
            // sample list, requestFromTs is set to toTs so the loop ends.
            requestFromTs >= toTs
        }.ignoreElements().toSingle { samplesResponse }
    }

    fun getEcgListWithOffset(offset: Int) : Single<EcgListResponse> {
        // The list is always requested for leads II and CM5. An offset of 0 is left unset in the
        // request.
        val request = EcgListRequest.newBuilder().addLeads(Lead.II).addLeads(Lead.CM5)

        if (offset != 0) {
            request.offset = offset
        }

        return dispatcher.sendMessage(0x20.toByte(), request.build()).map( { EcgListResponse.parseFrom(it) })
    }

    override fun getCurrentEcg() : Single<List<EcgListResponse.Record>> {
        // The offset is the record count minus one, so a count of 12 requests from offset 11. A
        // count of 0 gives -1, which is nonzero and so is set.
        return getInfo().map { it.getStorageSummary().getEcgRecordCount() - 1 }.flatMap { ecgRecordNum -> getEcgListWithOffset(ecgRecordNum) }.map { it.recordsList }
    }

    override fun getAllEcg() : Single<ArrayList<EcgListResponse.Record>> {
        return getInfo().map { it.getStorageSummary().getEcgRecordCount() }.flatMap { ecgRecordNum ->
            var offset = ecgRecordNum - 50
            val response = ArrayList<EcgListResponse.Record>()
            Single.defer {
                // A negative offset is clamped to 0 so the oldest page is still fetched; that page
                // keeps only the records below the previous page.
                getEcgListWithOffset(maxOf(offset, 0)).map { response.addAll(it.recordsList.take(minOf(50, offset + 50))); offset -= 50 }
            }.repeatUntil { offset <= -50 }.ignoreElements().toSingle { response }
        }
    }

    fun getEcgList(fromTs: Int, toTs: Int) : Single<EcgListResponse> {
        // Limit and offset are cleared, so the request is filtered only by the from/to time range
        // and the two leads.
        val request = EcgListRequest.newBuilder().addLeads(Lead.II).addLeads(Lead.CM5).clearLimit().clearOffset()
                .setFrom(Timestamp.newBuilder().setSeconds(fromTs).build())
                .setTo(Timestamp.newBuilder().setSeconds(toTs).build()).build()

        return dispatcher.sendMessage(0x20.toByte(), request).map { EcgListResponse.parseFrom(it) }
    }

    override fun getEcgRecord(timestamp: Timestamp, offset: Int, lead: Lead): Single<EcgGetResponse> {
        // The limit is cleared, so the reply length is left to the device; the offset indexes into
        // the record at the given timestamp.
        val request = EcgGetRequest.newBuilder().setTimestamp(timestamp).setLead(lead).clearLimit().setOffset(offset).build()

        return dispatcher.sendMessage(0x21.toByte(), request).map( { EcgGetResponse.parseFrom(it) })
    }

    override fun getEcgStreamData(lead: Lead): Single<EcgPeekResponse> {
        // Command 0x23 with the limit cleared returns what the device currently holds for the
        // lead.
        val request = EcgPeekRequest.newBuilder().setLead(lead).clearLimit().build()

        return dispatcher.sendMessage(0x23.toByte(), request).map { EcgPeekResponse.parseFrom(it) }
    }

    fun setTime(newTime: Int) : Completable {
        // Millis are cleared, so only whole seconds are sent.
        val ts = Timestamp.newBuilder().clearMillis().setSeconds(newTime).build()

        val setDateRequest = Request.newBuilder().setTime(ts).build()

        return dispatcher.sendMessage(0x11.toByte(), setDateRequest).ignoreElement()
    }

    fun setVibroInterval(ms: Long?) : Completable {
        val requestBuilder = Request.newBuilder()

        // Null or non-positive values turn the reminder off. Otherwise the reminder is enabled and
        // ms.toInt() is put into the Duration's seconds field.
        if (ms != null && ms > 0) {
            val intervalDuration = Duration.newBuilder().setSeconds(ms.toInt()).build()

            requestBuilder.ecgRecordingReminderEnabled = true
            requestBuilder.ecgRecordingReminderInterval = intervalDuration
        } else {
            requestBuilder.ecgRecordingReminderEnabled = false
        }

        return dispatcher.sendMessage(0x11.toByte(), requestBuilder.build()).ignoreElement()
    }

    fun deleteAnnotations() : Completable {
        val request = AnnotationsDeleteRequest.newBuilder().build()

        return dispatcher.sendMessage(0x91.toByte(), request).ignoreElement()
    }

    fun getAnnotations() : Single<AnnotationsGetResponse> {
        val request = AnnotationsGetRequest.newBuilder().clearLimit().build()

        return dispatcher.sendMessage(0x90.toByte(), request).map( { AnnotationsGetResponse.parseFrom(it) })
    }

    fun setName(name: String) : Completable {
        val request = Request.newBuilder().setDeviceName(name).build()

        return dispatcher.sendMessage(0x11.toByte(), request).ignoreElement()
    }

    fun deleteAllRecords() : Completable {
        // The from, to and lead filters are all cleared, so the delete request carries no
        // restriction.
        val request = EcgDeleteRequest.newBuilder().clearFrom().clearTo().clearLeads().build()

        return dispatcher.sendMessage(0x22.toByte(), request).ignoreElement()
    }
}
