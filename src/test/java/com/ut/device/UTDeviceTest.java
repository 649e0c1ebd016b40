/*
 * Checks UTDevice's identifiers under Robolectric. The utdid is the same across calls, and the aid
 * stays stable for the same name and token but changes with the token. The async form delivers the
 * same aid.
 */
package com.ut.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UTDeviceTest {

    @Test
    public void utdidIsStableAndAidFollowsAppTokenAndDevice() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(UTDevice.getUtdid(context), UTDevice.getUtdid(context));

        String aid = UTDevice.getAid("shop", "token1", context);
        assertEquals(aid, UTDevice.getAid("shop", "token1", context));
        assertNotEquals(aid, UTDevice.getAid("shop", "token2", context));

        List<String> received = new ArrayList<>();
        UTDevice.getAidAsync("shop", "token1", context, received::add);
        // Reading received right away expects the async callback to have run before getAidAsync
        // returns.
        assertEquals(aid, received.get(0));
    }
}
