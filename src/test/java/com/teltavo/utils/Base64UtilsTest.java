/*
 * Checks that Base64Utils round-trips text holding Chinese characters and a space, and rejects a
 * string containing '*' with IllegalArgumentException.
 */
package com.teltavo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class Base64UtilsTest {

    @Test
    void roundTripsAndRejectsBadInput() {
        assertEquals("5Lit5paHIGFi", Base64Utils.encode("中文 ab"));
        assertEquals("中文 ab", Base64Utils.decode("5Lit5paHIGFi"));
        assertThrows(IllegalArgumentException.class, () -> Base64Utils.decodeToByte("no*base64"));
    }
}
