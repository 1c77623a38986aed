/*
 * Plain JUnit checks of the helper utilities against fixed inputs: MD5 digests, DES round trips,
 * Base64 against the JDK encoder, hex and unicode string conversions, and HTML pages written for
 * rich text. The tests share no state. Only richTextPages writes files, inside the TemporaryFolder
 * rule, which JUnit deletes after each test.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import com.valteren.whpe.qrcode.utils.MD5Util;
import com.valteren.whpe.qrcode.utils.RichText2Html;
import com.valteren.whpe.qrcode.utils.extension.StringExtKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class UtilityCallsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void md5DigestIsUppercaseHexOfUtf8() throws Exception {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", new MD5Util().md5Digest("abc"));
        // A non-ASCII character pins down the charset used before hashing, since another encoding
        // gives other bytes and so another digest.
        assertEquals("AED1DFBC31703955E64806B799B67645", new MD5Util().md5Digest("中"));
        // Called only to check that it runs without throwing.
        MD5Util.main(new String[0]);
    }

    @Test
    public void desRoundTripsAndBase64DecodesItsOwnEncoding() {
        String secret = DesCipher.encrypt("乘车码 13800000001", "k3y-0f-8");
        assertNotEquals("乘车码 13800000001", secret);
        assertEquals("乘车码 13800000001", DesCipher.decrypt(secret, "k3y-0f-8"));
        // Text that does not decrypt comes back unchanged rather than as an error, and a null
        // plain text gives null.
        assertEquals("not a cipher text", DesCipher.decrypt("not a cipher text", "k3y-0f-8"));
        assertNull(DesCipher.encrypt(null, "k3y-0f-8"));

        byte[] bytes = {-1, 0, 127, -128, 65, -7};
        // Lengths 0 to 6 cover empty input and all three remainders mod 3, so every padding case;
        // the negative bytes check that values above 127 (-1 is 0xFF) encode as unsigned.
        for (int n = 0; n <= bytes.length; n++) {
            byte[] data = Arrays.copyOf(bytes, n);
            String text = Base64Codec.encode(data);
            assertEquals(Base64.getEncoder().encodeToString(data), text);
            assertArrayEquals(data, Base64Codec.decode(text));
        }
        // The newline is skipped, leaving "YWJj". A length that is not a multiple of four, or a
        // character outside the alphabet, gives null.
        assertArrayEquals("abc".getBytes(), Base64Codec.decode("YW\nJj"));
        assertNull(Base64Codec.decode("YWJ"));
        assertNull(Base64Codec.decode("YW*j"));
    }

    @Test
    public void stringExtensions() {
        // Hex pairs become bytes read as UTF-8, in either letter case: 48 69 give "Hi", and e4 b8
        // AD give "中". An odd length such as "486" gives an empty string.
        assertEquals("Hi中", StringExtKt.ascii2Str("4869e4b8AD"));
        assertEquals("", StringExtKt.ascii2Str("486"));
        // The last piece is padded with '0' to full length: "5" becomes "50" and "E" becomes
        // "E000". An exact split adds nothing.
        assertEquals(Arrays.asList("12", "34", "50"), StringExtKt.splitByLen("12345", 2));
        assertEquals(Arrays.asList("ABCD", "E000"), StringExtKt.splitByLen("ABCDE", 4));
        assertEquals(Arrays.asList("AB", "CD"), StringExtKt.splitByLen("ABCD", 2));
        // The text is read as the hex bytes A1 B2 C3 D4 with an exclusive end, so bytes 1 to 3
        // give "B2C3". An odd length, or a start past the last byte, throws
        // IllegalArgumentException.
        assertEquals("B2C3", StringExtKt.subByte("A1B2C3D4", 1, 3));
        assertEquals("B2C3D4", StringExtKt.subByte("A1B2C3D4", 1, 4));
        assertThrows(IllegalArgumentException.class, () -> StringExtKt.subByte("A1B", 0, 1));
        assertThrows(IllegalArgumentException.class, () -> StringExtKt.subByte("A1B2", 5, 6));
        assertEquals("\\u4e2d\\u41", StringExtKt.toUnicode("中A"));
        assertEquals("中A", StringExtKt.unicodeToString("\\u4e2d\\u41"));
    }

    @Test
    public void richTextPages() throws Exception {
        String dir = folder.getRoot().getPath();
        // The three-argument form writes <dir>/html/<name>.html with a viewport at scale 0.5 and
        // returns its absolute path.
        String page = RichText2Html.INSTANCE.creatHtml(dir, "news", "<p>公告</p>");
        assertEquals(new File(dir, "html/news.html").getAbsolutePath(), page);
        String html = new String(Files.readAllBytes(new File(page).toPath()), StandardCharsets.UTF_8);
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        assertTrue(html.contains("initial-scale=0.5"));
        assertTrue(html.endsWith("<body><p>公告</p></body>\n</html>"));

        // The two-argument form takes the file path without ".html" and writes a page with no
        // viewport.
        String plain = RichText2Html.INSTANCE.creatHtml(dir + "/plain", "<p>x</p>");
        html = new String(Files.readAllBytes(new File(dir, "plain.html").toPath()), StandardCharsets.UTF_8);
        assertEquals(new File(dir, "plain.html").getAbsolutePath(), plain);
        assertFalse(html.contains("viewport"));
        assertTrue(html.contains("<body><p>x</p></body>"));

        assertEquals("<p>&#x4e2d;&#x6587;</p>", RichText2Html.INSTANCE.transContent("<p>\\u4e2d\\u6587</p>"));
    }
}
