/*
 * Checks RegExpUtils validators, which must accept or reject the whole value, and its extractors,
 * which return the first substring matching a pattern or a chain of patterns, or null when nothing
 * matches.
 */
package com.teltavo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RegExpUtilsTest {

    @Test
    void validatesWholeValues() {
        assertTrue(RegExpUtils.isCellPhoneNumber("13812345678"));
        // Differs from the accepted number only in its second digit, 2 instead of 3.
        assertFalse(RegExpUtils.isCellPhoneNumber("12812345678"));
        assertTrue(RegExpUtils.isTelephoneNumber("010-12345678"));
        assertTrue(RegExpUtils.isIDNumber("11010519491231002X"));
        // The birth-date part holds month 13, so the number is rejected.
        assertFalse(RegExpUtils.isIDNumber("110105194913310021"));
        assertTrue(RegExpUtils.isChineseChar("中文"));
        assertTrue(RegExpUtils.isEmail("a.b-c@mail.example.com"));
        // An address whose domain has no dot is rejected.
        assertFalse(RegExpUtils.isEmail("a@b"));
        assertTrue(RegExpUtils.isIP("192.168.0.255"));
        // 256 is outside the 0 to 255 range of an octet.
        assertFalse(RegExpUtils.isIP("256.1.1.1"));
        assertTrue(RegExpUtils.isDoubleByte("全角"));
        assertTrue(RegExpUtils.isSingleByte("ascii"));
        assertTrue(RegExpUtils.isNumber("-42"));
        // A leading sign is allowed but a decimal point is not.
        assertFalse(RegExpUtils.isNumber("4.2"));
    }

    @Test
    void extractsFirstMatchThroughChainedPatterns() {
        assertEquals("13912345678", RegExpUtils.extractTelephoneNumber("call 13912345678 now"));
        assertEquals("0571-8888888", RegExpUtils.extractTelephoneNumber("tel: 0571-8888888"));
        // The full stop after the domain is left out of the match.
        assertEquals("x@y.cn", RegExpUtils.extractEmail("mail x@y.cn."));
        // The port after the colon is not part of the extracted address.
        assertEquals("10.0.0.1", RegExpUtils.extractIP("host 10.0.0.1:80"));
        assertEquals("-7", RegExpUtils.extractNegativeNumber("minus -7"));
        // Each pattern is applied to the text the one before it matched: "id=12;" gives "id=12",
        // then "12".
        assertEquals("12", RegExpUtils.extractContent("id=12;", Pattern.compile("id=\\d+"), Pattern.compile("\\d+")));
        // When any step finds no match, the whole chain returns null.
        assertNull(RegExpUtils.extractContent("id=x", Pattern.compile("id=\\d+"), Pattern.compile("\\d+")));
        // With no patterns at all the result is null, not the input.
        assertNull(RegExpUtils.extractContent("id=12"));
    }
}
