/*
 * Guards two boolean preferences against sharing storage: each one is flipped while the other is
 * read back unchanged.
 */
package ru.garrera.cardio_m.preference

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.garrera.cardio_m.AppTest

class SharedPreferenceTest : AppTest() {

    /** The atlas-refresh flag and the forced enable-notifications dialog flag are set and cleared apart. */
    @Test
    fun atlasRefreshAndNotificationsDialogFlagsAreSeparate() {
        // Setting the atlas flag must leave the dialog flag at false; later writes go the other
        // way, so a shared key would fail one of the reads.
        SharedPreference.needRefreshHealthAtlas = true
        assertFalse(SharedPreference.needForceShowEnableNotificationsDialog)
        SharedPreference.needForceShowEnableNotificationsDialog = true
        SharedPreference.needRefreshHealthAtlas = false
        assertTrue(SharedPreference.needForceShowEnableNotificationsDialog)
        SharedPreference.needForceShowEnableNotificationsDialog = false
        SharedPreference.needRefreshHealthAtlas = true
        assertTrue(SharedPreference.needRefreshHealthAtlas)
    }
}
