package com.cn21.ued.apm.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The core's public entry points when the agent has not started. */
@RunWith(RobolectricTestRunner.class)
public class UxSdkCoreTest {

    @Test
    public void accountChangeBeforeTheAgentStartsIsTakenQuietly() {
        // Nothing started yet, so there is no uploader to hand the page data to.
        UxSdkCore.releaseInitData();
    }
}
