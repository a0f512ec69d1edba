package com.belvilix.wecsee.account;

import com.ralrilor.netlib.constant.HttpCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belvilix.wecsee.TestSupport.app;
import static org.junit.Assert.assertEquals;

/**
 * The network layer's rule that the jobs rest on: HttpCode has a text for every code.
 */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    @Test
    public void httpCodeHasATextForUnknownCodes() {
        assertEquals("The request failed (code 777)", HttpCode.getInstance(app()).getCodeString(777));
        assertEquals("Success", HttpCode.getInstance(app()).getCodeString(200));
    }
}
