/*
 * Sends numbered request frames to the device through the communication provider and pairs each
 * decoded reply with its request by message number. sendRawMessage resumes the provider, then
 * awaitRequest and request take a number, send the frame and wait in getResponse; the reply body
 * then passes through throwOnApiError, authorizeIfNeed and RetryPolicy. responsesQueue is one slot
 * shared by onMessageDecode and getResponse under this object's lock. setAuthClientId must be
 * called before any send, and a disconnect resets numbering and the decoder.
 */
package ru.garrera.ecg.api.message_dispatcher

import com.google.protobuf.ByteString
import com.google.protobuf.Message
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import ru.garnorel.p1.rpc.Error
import ru.garnorel.p1.rpc.security.authenticate.Request
import ru.garrera.ecg.api.ProtocolError
import ru.garrera.ecg.api.provider.DeviceCommunicationProvider
import ru.garrera.ecg.api.util.ProtocolUtil

class DeviceMessageDispatcher(private val communicationProvider: DeviceCommunicationProvider
) : MessageDecoder.OnMessageDecodeListener, MessageDispatcher {

    /**
     * While null, every send fails at once with PAIRING_REQUIRED.
     */
    private var authClientId: ByteArray? = null
    override fun setAuthClientId(clientId: ByteArray) { authClientId = clientId }
    private val thread = Schedulers.from(Executors.newSingleThreadExecutor())
    /**
     * awaitRequest blocks on this thread, so the wait does not occupy `thread`.
     */
    private val threadMessage = Schedulers.from(Executors.newSingleThreadExecutor())
    /**
     * request sends the current value and then advances it, giving 0,1,…,127,1,2…; 0 comes only
     * after a reset.
     */
    private var currentMessageNumber = 0.toShort()
    /**
     * One slot keyed by message number: a waiting request's callback with a null body, or a reply
     * that arrived first with a null callback.
     */
    var responsesQueue: Triple<Short, ((ByteArray) -> Unit)?, ByteArray?>? = null

    private var decoder = MessageDecoder(this)

    init {
        // The decoder is built with this dispatcher as its listener and gets every raw chunk.
        communicationProvider.onDataListener = { decoder.onData(it) }
        communicationProvider.onDisconnect.subscribe({
            resetState()
        }, PrintStackTraceConsumer)
    }

    // Message numbers wrap back to 1 once they reach 128
    private fun setCurrentMessageNumber(value: Short) {
        currentMessageNumber = when {
            value >= 128 -> 1
            else -> value
        }
    }

    private object PrintStackTraceConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            throwable?.printStackTrace()
        }
    }

    private fun resetState() {
        setCurrentMessageNumber(0)
        decoder.reset()
    }

    override fun onMessageDecode(message: ByteArray) {
        // A frame without a number throws out to the decoder that reported it.
        val messageNumberValue =
            ProtocolUtil.getMessageNumber(message) ?: throw ProtocolError.MessageNumberNotFoundException(message)

            println("message response $messageNumberValue thread ${Thread.currentThread().id}")
            synchronized(this) {
            val responsesQueueMap: kotlin.Triple<Short, ((ByteArray) -> Unit)?, ByteArray?>? = responsesQueue

            // A registered waiter for this number gets the full frame; getResponse strips the
            // framing.
            if (responsesQueueMap != null && responsesQueueMap.first == messageNumberValue) {
                responsesQueueMap.second?.invoke(message)
            } else {
                // No waiter yet: the frame is parked so a getResponse that registers later still
                // finds it.
                responsesQueue = Triple(messageNumberValue, null, message)
            }
            }
    }

    override fun sendMessage(procedureCode: Byte): Single<ByteArray> = sendRawMessage(procedureCode, null)

    override fun sendMessage(procedureCode: Byte, request: Message): Single<ByteArray> =
        sendRawMessage(procedureCode, request.toByteArray())


    override fun sendRawMessage(procedureCode: Byte, bytesBody: ByteArray?): Single<ByteArray> {

        // Deferred so the client ID is read at subscription, not at call time.
        val result =  Single.defer {
            authClientId?.let { clientId ->
                return@defer run {
                    // Moves the rest of the chain onto the single `thread` scheduler.
                    Completable.complete()
                        .observeOn(thread)
                        .andThen(
                            communicationProvider.resume()
                                .timeout(10, TimeUnit.SECONDS,
                                    Completable.error(ProtocolError.ResponseTimeout()))
                                .retry(2)
                                .andThen(
                                    this@DeviceMessageDispatcher
                                        .awaitRequest(procedureCode, bytesBody)
                                        .throwOnApiError()
                                        .authorizeIfNeed(clientId)
                                        .timeout(5, TimeUnit.SECONDS,
                                            Single.error(ProtocolError.ResponseTimeout()))
                                        .retry(RetryPolicy)
                                ))
                }
            }
            return@defer Single.error<ByteArray>(ProtocolError(Error.Status.PAIRING_REQUIRED))
        }
        return result
    }


    /**
     * Hops to threadMessage, blocks on request with its own 5 s timeout, turns the outcome back
     * into a Single, then returns to `thread`.
     */
    private fun awaitRequest(procedureCode: Byte, bytesBody: ByteArray?): Single<ByteArray> =

        Completable.complete()
            .observeOn(threadMessage)
            .andThen(Single.defer {
                try {
                    return@defer Single.just(request(procedureCode, bytesBody)
                        .timeout(5, TimeUnit.SECONDS,
                            Single.error(ProtocolError.ResponseTimeout()))
                        .blockingGet()
                    )

                } catch (error: Exception) {
                    return@defer Single.error<ByteArray>(error)
                }
            })
            .observeOn(thread)


    private fun request(procedureCode: Byte, bytesBody: ByteArray?): Single<ByteArray> {
        // Read and advance happen under one lock, so concurrent requests never share a number.
        val messageNumber = synchronized(this) {
            val result = currentMessageNumber
            setCurrentMessageNumber((currentMessageNumber + 1).toShort())
            result
        }

        val message = ProtocolUtil.createMessage(messageNumber, procedureCode, bytesBody)
        // getResponse subscribes only after the send completes; a reply that lands earlier is
        // parked by onMessageDecode.
        return communicationProvider.sendDataOnDevice(ProtocolUtil.encodeMessage(message))
            .andThen(getResponse(messageNumber))

    }

    // Uses a response that already arrived for this number, otherwise waits for it
    private fun getResponse(messageNumber: Short): Single<ByteArray> =
        Single.defer {
            // Unlocked fast path; the locked check below catches a reply that arrives in between.
            if (responsesQueue?.first == messageNumber && responsesQueue?.third != null) {
                return@defer Single.just(responsesQueue?.third)
            }
            Single.create { emitter: SingleEmitter<ByteArray> ->
                println("message request $messageNumber")
                synchronized(this@DeviceMessageDispatcher) {
                    val queued = responsesQueue
                    val queuedBody = queued?.third
                    if (queued?.first == messageNumber && queuedBody != null) {
                        emitter.trySuccess(queuedBody)
                    } else {
                        // onMessageDecode invokes this callback when the frame with this number
                        // arrives.
                        responsesQueue = kotlin.Triple(messageNumber, { response: ByteArray ->
                            emitter.trySuccess(response)
                        }, null)
                    }
                }
            }
        }.map { ProtocolUtil.getMessageBody(it) }

    private fun Single<ByteArray>.throwOnApiError() =
        flatMap {
            try {
                // A body that parses as Error becomes a ProtocolError; one that fails to parse
                // passes through as the result.
                val apiError = Error.parseFrom(it)
                when (apiError) {
                    null -> Single.just(it)
                    else -> Single.error(ProtocolError(apiError))
                }
            } catch (protocolError: Exception) {
                Single.just(it)
            }
        }

    private fun Single<ByteArray>.authorizeIfNeed(clientId: ByteArray) =
        onErrorResumeNext { error ->
            if ((error as? ProtocolError)?.apiError?.status == Error.Status.AUTHENTICATION_REQUIRED) {
                // Authenticates and then resubscribes the request chain, which resends it under a
                // new number; all other errors pass on unchanged.
                doAuth(clientId).andThen(this)
            } else {
                Single.error(error)
            }
        }

    private fun doAuth(clientId: ByteArray): Completable {
        // clientId must be at most 20 bytes or arraycopy throws; a 16-byte ID is padded with 4
        // zero bytes.
        val clientIdSizeTwenty = ByteArray(20)
        System.arraycopy(clientId, 0, clientIdSizeTwenty, 0, clientId.size)
        // Authentication runs through the full send pipeline under procedure code 0xb0, and its
        // reply body is discarded.
        return sendMessage(
            0xb0.toByte(),
            Request.newBuilder()
                .setClientId(
                    ByteString.copyFrom(clientIdSizeTwenty, 0, 20)
                ).build()
        ).ignoreElement()
    }

    fun <T : Any> SingleEmitter<T>.trySuccess(value: T) {
        // A reply arriving after a timeout disposed the emitter is dropped.
        if (!isDisposed) onSuccess(value)
    }

    private object RetryPolicy : BiPredicate<Int, Throwable> {
        override fun test(retryCount: Int, t: Throwable): Boolean {
            println("message error ${t.javaClass}")
            // RxJava counts retries from 1, so errors on attempts 1 and 2 are retried and the
            // third passes on; a pairing-needed ProtocolError is never retried.
            return (t as? ProtocolError)?.needPairing != true && retryCount < 3
        }
    }
}
