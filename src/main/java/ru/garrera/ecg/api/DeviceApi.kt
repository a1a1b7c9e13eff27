/*
 * Declares the device's operations as RxJava Singles and Completables: device info, ECG record
 * lists and per-lead record fetches, live ECG peeks per lead, paged activity samples, and an
 * update flow made of a readiness check, fragment writes at byte offsets and a finalize call.
 */
package ru.garrera.ecg.api

import io.reactivex.Completable
import io.reactivex.Single

import java.util.ArrayList

import ru.garnorel.p1.rpc.Timestamp
import ru.garnorel.p1.rpc.activity.Type
import ru.garnorel.p1.rpc.activity.get.Response
import ru.garnorel.p1.rpc.ecg.Lead

interface DeviceApi {

    fun getInfo(): Single<ru.garnorel.p1.rpc.info.get.Response>

    fun getAllEcg(): Single<ArrayList<ru.garnorel.p1.rpc.ecg.list.Response.Record>>

    fun getCurrentEcg(): Single<List<ru.garnorel.p1.rpc.ecg.list.Response.Record>>

    fun getEcgRecord(timestamp: Timestamp, index: Int ,lead: Lead): Single<ru.garnorel.p1.rpc.ecg.get.Response>

    fun getAllActivityData(type: Type, offset: Int, limit: Int): Single<ArrayList<Response.Sample>>

    fun deviceIsReadyForUpdate(): Single<Boolean>

    fun writeUpdateFragment(data: ByteArray, offset: Int): Completable

    fun finalizeUpdate(): Completable

    fun getEcgStreamData(lead: Lead): Single<ru.garnorel.p1.rpc.ecg.peek.Response>

}
