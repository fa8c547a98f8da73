/*
 * Writes four bytes to a temporary file and checks that FragHttp.getImage, given the file's URI,
 * returns exactly those bytes and no more.
 */
package dalteza;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragHttpTest {
    @Test
    public void getImageReturnsJustTheBytesRead() throws Exception {
        File image = File.createTempFile("image", ".png");
        image.deleteOnExit();
        Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, FragHttp.getImage(image.toURI().toString()));
    }
}
