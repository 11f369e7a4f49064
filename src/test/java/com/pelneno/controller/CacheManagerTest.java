/*
 * Robolectric tests of CacheManager's static calls against the real app cache folder. They cover
 * storing bytes or a stream under a name, reading it back, getting its path, and removing old
 * files when the folder would grow past its cap. setUp empties the folder, so every test starts
 * from nothing and eviction counts only the files the test made.
 */
package com.pelneno.controller;

import static org.junit.Assert.*;

import android.content.Context;

import com.pelneno.mobilereload.mymaxis.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private Context ctx;
    private File dir;

    @Before
    public void setUp() {
        TestSupport.backend();
        ctx = RuntimeEnvironment.getApplication();
        dir = ctx.getCacheDir();
        // Clears files left by earlier tests, which would otherwise count toward the cap and
        // change what gets evicted.
        for (File f : dir.listFiles()) f.delete();
    }

    /** Bytes and a stream (several 1024-byte reads) are cached, read back and located. */
    @Test
    public void cachesAndReadsBack() throws Exception {
        byte[] a = "hello".getBytes(), b = new byte[3000];
        // 3000 bytes take two full 1024-byte reads plus a 952-byte tail, and the cast wraps the
        // values so every byte value appears.
        for (int i = 0; i < b.length; i++) b[i] = (byte) i;
        CacheManager.cacheData(ctx, a, "a");
        CacheManager.cacheData(ctx, new ByteArrayInputStream(b), "b");
        assertArrayEquals(a, CacheManager.retrieveData(ctx, "a"));
        assertArrayEquals(b, CacheManager.retrieveData(ctx, "b"));
        // The path is the cache folder joined with the entry name.
        assertEquals(new File(dir, "b").getAbsolutePath(), CacheManager.retrievePath(ctx, "b"));
    }

    /** A missing entry is a FileNotFoundException for both lookups. */
    @Test
    public void missingEntryIsFileNotFound() throws Exception {
        try { CacheManager.retrieveData(ctx, "none"); fail(); } catch (FileNotFoundException e) { }
        try { CacheManager.retrievePath(ctx, "none"); fail(); } catch (FileNotFoundException e) { }
    }

    /**
     * 49,000,000 cached + 2,000,000 new passes the cap: 5,961,408 bytes are freed, oldest first,
     * so only the oldest 20 MB file goes (newest first would take the 9 MB one), for both writes.
     */
    @Test
    public void evictsOldestPastCap() throws Exception {
        for (int stream = 0; stream < 2; stream++) {
            // Each pass starts from an empty folder, since the first pass leaves x and two of the
            // big files behind.
            setUp();
            file("mid", 20_000_000, 2);
            file("old", 20_000_000, 1);
            // The files are created in an order unlike their ages, which shows that eviction
            // follows the modified time, not the creation order.
            file("new", 9_000_000, 3);
            byte[] data = new byte[2_000_000];
            // Pass 0 uses the byte-array overload and pass 1 the stream overload.
            if (stream == 0) CacheManager.cacheData(ctx, data, "x");
            else CacheManager.cacheData(ctx, new ByteArrayInputStream(data), "x");
            assertFalse(new File(dir, "old").exists());
            assertTrue(new File(dir, "mid").exists() && new File(dir, "new").exists());
            // The new entry itself survives the eviction whole.
            assertEquals(2_000_000, CacheManager.retrieveData(ctx, "x").length);
        }
    }

    private void file(String name, long size, int age) throws Exception {
        File f = new File(dir, name);
        // setLength gives the file its size without writing data, which keeps the 49 MB of setup
        // quick.
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(size); }
        // Ages are whole minutes after a fixed base, so by modified time old comes before mid,
        // which comes before new.
        f.setLastModified(1_600_000_000_000L + age * 60_000L);
    }
}
