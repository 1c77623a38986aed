/*
 * parseResponse turns the answer envelope into [respCode, respMsg, data as JSON text], and gives
 * null when data is missing or the text is not JSON. fromJson fills the bean it is given from
 * JSON, and gives null for malformed text or a null bean.
 */
package com.prinolix.qrcode.pingdingshan.remote;

import com.prinolix.qrcode.pingdingshan.net.getbean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void parsesTheEnvelopeAndBeans() {
        assertEquals(Arrays.asList("01", "成功", "{\"uid\":\"u1\"}"),
                ResponseParser.parseResponse("{\"respCode\":\"01\",\"respMsg\":\"成功\",\"data\":{\"uid\":\"u1\"}}"));
        assertNull(ResponseParser.parseResponse("{\"respCode\":\"01\",\"respMsg\":\"成功\"}"));
        assertNull(ResponseParser.parseResponse("<html>"));

        assertEquals("u1", ((LoginBean) ResponseParser.fromJson("{\"uid\":\"u1\"}", new LoginBean())).getUid());
        assertNull(ResponseParser.fromJson("not json{", new LoginBean()));
        assertNull(ResponseParser.fromJson("{}", null));
    }
}
