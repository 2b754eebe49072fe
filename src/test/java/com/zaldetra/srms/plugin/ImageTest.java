/*
 * Checks the image action over HTTP. A known attachment id answers that file's exact bytes with
 * its GIF content type. An unknown id falls back to default.png with a PNG type rather than an
 * error.
 */
package com.zaldetra.srms.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ImageTest extends HostTestSupport {

    /**
     * Reads an expected file from the test classpath root for a byte-for-byte comparison.
     */
    private static byte[] file(String name) throws Exception {
        return Files.readAllBytes(Paths.get(ImageTest.class.getResource("/" + name).toURI()));
    }

    @Test
    public void imageActionAnswersTheAttachmentWithItsContentType() throws Exception {
        HttpURLConnection c = open("/arsys/plugins/SRMSPlugin?action=image&id=IMG-WELCOME");
        assertEquals("image/gif", c.getContentType());
        assertArrayEquals(file("welcome.gif"), bytes(c));
    }

    @Test
    public void unknownImageAnswersTheDefaultImage() throws Exception {
        HttpURLConnection c = open("/arsys/plugins/SRMSPlugin?action=image&id=NO-SUCH-IMAGE");
        assertEquals("image/png", c.getContentType());
        assertArrayEquals(file("default.png"), bytes(c));
    }
}
