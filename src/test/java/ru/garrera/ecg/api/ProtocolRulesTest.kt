/*
 * Checks the framing and request rules of the device protocol with real ProtocolUtil,
 * MessageDecoder and DeviceApiManager code. The first test covers CRC, escaping, decoding a frame
 * split over two reads, and the decoder dropping a corrupted body, a truncated message and a
 * request-shaped message. The second uses ModuleLink's log of (number, procedure) to check
 * authentication on first use, number wrapping and restarting after a disconnect. The third maps
 * module error replies to ProtocolError, including pairing failures that are not retried.
 */
package ru.garrera.ecg.api

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.garnorel.p1.rpc.Error
import ru.garrera.cardio_m.AppTest
import ru.garrera.ecg.api.message_dispatcher.MessageDecoder
import ru.garrera.ecg.api.util.ProtocolUtil
import stubs.module.EcgModule

class ProtocolRulesTest : AppTest() {

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun framingEscapingCrcAndDecoderRejects() {
        assertArrayEquals(bytes(0xB1, 0x29), ProtocolUtil.crc16("123456789".toByteArray()))
        // An empty message numbered 0 with procedure 0 encodes as four zero bytes and a two-byte
        // CRC between two 0x7E delimiters.
        assertArrayEquals(bytes(0x7E, 0, 0, 0, 0, 0xC0, 0x84, 0x7E), ProtocolUtil.encodeMessage(ProtocolUtil.createMessage(0, 0, null)))
        // Body bytes equal to 0x7E or 0x7D are escaped as 7D 5E and 7D 5D.
        assertArrayEquals(bytes(0x7E, 1, 0x7D, 0x5E, 0x7D, 0x5D, 2, 0x7E), ProtocolUtil.encodeMessage(bytes(1, 0x7E, 0x7D, 2)))
        val got = ArrayList<ByteArray>()
        val decoder = MessageDecoder(object : MessageDecoder.OnMessageDecodeListener { override fun onMessageDecode(message: ByteArray) { got += message } })
        // The reply is three header bytes, then body 7D 09, then its CRC, so both special bytes
        // have to be escaped.
        val reply = bytes(1, 0x7E, 0, 0x7D, 9).let { it + ProtocolUtil.crc16(it) }
        val framed = ProtocolUtil.encodeMessage(reply)
        // The frame is fed in two pieces to show that the decoder keeps partial input until the
        // closing delimiter arrives.
        decoder.onData(framed.copyOfRange(0, 3)); decoder.onData(framed.copyOfRange(3, framed.size))
        assertEquals(1, got.size); assertArrayEquals(reply, got[0])
        assertArrayEquals(bytes(0x7D, 9), ProtocolUtil.getMessageBody(got[0]))
        // Changing a body byte leaves the old CRC, so the check must fail.
        val bad = reply.clone().also { it[4] = 8 }
        // Cutting to four bytes keeps only part of the CRC.
        val short = bytes(1, 0, 0).let { it + ProtocolUtil.crc16(it) }.copyOf(4)
        val request = ProtocolUtil.createMessage(5, 0, bytes(9))
        listOf(bad, short, request).forEach { decoder.onData(ProtocolUtil.encodeMessage(it)) }
        // None of the three frames may be delivered, so the count stays at the one good reply.
        assertEquals(1, got.size)
    }

    @Test
    fun dispatcherAuthenticatesNumbersWrapAndRestartAfterDisconnect() {
        val module = EcgModule("C4:4F:33:6E:12:A0").apply { pairingMode = true }
        val link = ModuleLink(module)
        val api = DeviceApiManager(link).apply { dispatcher.setAuthClientId("b2c3d4e5".toByteArray()) }
        api.getInfo().blockingGet()
        // With the module in pairing mode, the first getInfo sends number 0 with procedure 0, then
        // a 0xB0 request, then procedure 0 again as number 2.
        assertEquals(listOf(0 to 0x00, 1 to 0xB0, 2 to 0x00), link.sent)
        assertTrue("b2c3d4e5" in module.clientIds)
        repeat(127) { api.setName("M$it").blockingAwait() }
        // Three messages from getInfo plus 127 from setName give 130 numbers: 0 to 127, then 1 and
        // 2, so after 127 the count goes on from 1 and 0 is not reused.
        assertEquals((0..127).toList() + listOf(1, 2), link.sent.map { it.first })
        assertEquals("M126", module.name)
        link.onDisconnect.onNext(Unit)
        module.newLink()
        api.getInfo().blockingGet()
        // After the disconnect, numbering starts again at 0 and the same three-step exchange
        // repeats.
        assertEquals(listOf(0 to 0x00, 1 to 0xB0, 2 to 0x00), link.sent.takeLast(3))
    }

    @Test
    fun apiErrorsBecomeProtocolErrorsAndPairingIsNotRetried() {
        val module = EcgModule("C4:4F:33:6E:12:A0")
        val link = ModuleLink(module)
        val api = DeviceApiManager(link)
        // No client id: nothing is sent.
        assertEquals(Error.Status.PAIRING_REQUIRED, (api.getInfo().blockingGetError() as ProtocolError).apiError.status)
        // Without a client id the error is raised locally, before anything is sent.
        assertTrue(link.sent.isEmpty())
        api.dispatcher.setAuthClientId("unknown".toByteArray())
        val pairing = api.getInfo().blockingGetError() as ProtocolError
        assertTrue(pairing.needPairing)
        // With an id the module does not know and pairing mode off, the 0xB0 step fails and the
        // first request is not sent again.
        assertEquals(listOf(0x00, 0xB0), link.sent.map { it.second })
        module.pairingMode = true
        // An error reply's body is an Error; an empty or data body is a reply.
        val invalid = api.dispatcher.sendMessage(0x55).blockingGetError() as ProtocolError
        assertEquals(Error.Status.INVALID_REQUEST, invalid.apiError.status)
        // The error reply's status and text are carried unchanged into apiError.
        assertEquals("Unknown procedure", invalid.apiError.message)
        api.setVibroInterval(600).blockingAwait()
        assertEquals(true to 600, module.reminderEnabled to module.reminderInterval)
        // getInfo works after pairing mode is turned on and reads the module's battery charge.
        assertEquals(87f, api.getInfo().blockingGet().batteryCharge)
    }

    /**
     * Returns the cause of what blockingGet throws when there is one, else the exception itself,
     * and fails if the Single succeeds.
     */
    private fun <T> io.reactivex.Single<T>.blockingGetError(): Throwable = try { blockingGet(); throw AssertionError("no error") } catch (e: RuntimeException) { e.cause ?: e }
}
