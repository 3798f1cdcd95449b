/*
 * Tests small helpers. Compress must zip each file under its base name with its original size and
 * delete its zip exactly once, and it must throw FileNotFoundException for a file it cannot read.
 * Buffer's collect, blocked on an empty buffer, must return an empty page once
 * setTimeToLeave(true) is called. ChainHelper must look up a string resource by name, falling back
 * to the given text, and DbHelper must format an instant in its default and a given pattern.
 */
package com.valtalix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void compressZipsBothFilesAndDeletesTheZip() throws Exception {
        File a = tmp.newFile("a.txt");
        File b = tmp.newFile("b.jpg");
        Files.write(a.toPath(), "alpha".getBytes());
        // a.txt has 5 bytes and b.jpg 5000 zero bytes, so the entry sizes tell the two apart.
        Files.write(b.toPath(), new byte[5000]);
        String zip = new File(tmp.getRoot(), "out.zip").getPath();

        Compress compress = new Compress(new String[]{a.getPath(), b.getPath()}, zip);
        compress.compress();

        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName() + ":" + e.getSize()));
        }
        // Entries come in the order the files were given, named by base name only.
        assertEquals(List.of("a.txt:5", "b.jpg:5000"), names);
        assertTrue(compress.deleteZipFile());
        // The second delete finds no zip and returns false.
        assertFalse(compress.deleteZipFile());
    }

    @Test
    public void compressReportsAFileItCannotRead() {
        String zip = new File(tmp.getRoot(), "out.zip").getPath();
        assertThrows(FileNotFoundException.class,
                new Compress(new String[]{new File(tmp.getRoot(), "missing.jpg").getPath()}, zip)::compress);
    }

    @Test
    public void bufferReleasesAWaitingCollectWhenItIsTimeToLeave() throws Exception {
        Buffer buffer = new Buffer();
        JSONObject[] page = new JSONObject[1];
        // The result goes through an array because the lambda cannot assign a local variable.
        Thread consumer = new Thread(() -> page[0] = buffer.collect());
        consumer.start();
        buffer.setTimeToLeave(true);
        consumer.join(5000);
        assertFalse(consumer.isAlive());
        // The released collect returns an empty JSONObject, not null.
        assertEquals(0, page[0].length());
    }

    @Test
    public void chainHelperFindsStringByNameOrFallsBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Valtalix", ChainHelper.getStringResource("app_name", "x", context));
        // An unknown resource name yields the fallback "x".
        assertEquals("x", ChainHelper.getStringResource("no_such_string", "x", context));
    }

    @Test
    public void dbHelperFormatsAnInstant() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, so only the values set below count; MILLISECOND 42 shows up
        // as ".042".
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 14, 7, 9);
        c.set(Calendar.MILLISECOND, 42);
        // The default format is day/month/year with milliseconds: 5 March 2024 gives "05/03/2024
        // 14:07:09.042".
        assertEquals("05/03/2024 14:07:09.042", DbHelper.TimeMillisToDate(c.getTimeInMillis()));
        assertEquals("2024-03-05", DbHelper.TimeMillisToDate(c.getTimeInMillis(), "yyyy-MM-dd"));
    }
}
