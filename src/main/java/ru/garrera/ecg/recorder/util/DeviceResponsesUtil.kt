/*
 * These helpers read device responses: one rejects device info with no attached leads, the other
 * rebuilds absolute samples from a delta-encoded chunk.
 */
package ru.garrera.ecg.recorder.util

import ru.garnorel.p1.rpc.info.get.Response
import ru.garrera.ecg.recorder.recording.RecordError
import ru.garnorel.p1.rpc.ecg.get.Response as Resp

internal fun Response.throwIfLeadIsNotAttached() {
  if (ecgLeadInfo.attachedLeadsCount < 1) {
    throw RecordError.LeadIsNotAttached()
  }
}

/**
 * first is absolute and each diff adds to the previous sample, so 100 with diffs [2, -3] gives
 * [100, 102, 99].
 */
internal fun Resp.getEcgData(): ArrayList<Int> {
  val result = arrayListOf<Int>()

  var sample = first
  result.add(sample)

  for (diff in diffsList) {
    sample += diff
    result.add(sample)
  }

  return result
}
