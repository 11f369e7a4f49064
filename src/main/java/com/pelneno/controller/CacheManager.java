/*
 * Stores byte arrays or streams as named files in the app cache directory, keeping the total under
 * a size cap, and reads them back by name. Before each write, the bytes in the directory's plain
 * files plus the incoming size are compared with MAX_SIZE. If the total is over the cap, cleanDir
 * deletes the oldest files first until the overflow plus a tenth of the cap has been freed. All
 * members are static, and the private constructor prevents instances.
 */
package com.pelneno.controller;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class CacheManager {
	
	/**
	 * The cap in bytes, checked against the projected directory size before each write.
	 */
	private static final long MAX_SIZE = 50042880L;
	
	private CacheManager(){}

	public static void cacheData(Context context, byte[] data, String fileName)
			throws IOException {
		File cacheDir = context.getCacheDir();
		
		// Despite its name, freeSize ends up holding the projected used size: current file bytes
		// plus the new data.
		long freeSize = CacheManager.getDirSize(cacheDir);
		
		freeSize += data.length;
		
		if (freeSize > CacheManager.MAX_SIZE) {
			// free the overflow plus a tenth of the limit
			long verifyFreeSize = freeSize - MAX_SIZE + (MAX_SIZE / 10);
			
			// Example: if the directory already holds exactly MAX_SIZE and data is 1000 bytes, the
			// target is 1000 + 5004288 = 5005288 bytes to delete.
			CacheManager.cleanDir(cacheDir, verifyFreeSize);
			
		}
		
		File targetFile = new File(cacheDir, fileName);
		// A file with the same name is overwritten.
		FileOutputStream oStream = new FileOutputStream(targetFile);
		try {
			oStream.write(data);
		} finally {
			// The finally block flushes and closes the stream even when the write throws.
			oStream.flush();
			oStream.close();
		}
	}

	public static void cacheData(Context context, InputStream is,
			String targetFile) throws IOException {
		File cacheDir = context.getCacheDir();
		
		long freeSize = CacheManager.getDirSize(cacheDir);
		// available() gives only the bytes readable without blocking, which for some streams is
		// less than the full length, so the check uses that figure.
		freeSize += is.available();
		
		if (freeSize > CacheManager.MAX_SIZE) {
			long verifyFreeSize = freeSize - MAX_SIZE + (MAX_SIZE / 10);
			CacheManager.cleanDir(cacheDir, verifyFreeSize);
			
		}
		
		byte[] buffer = new byte[1024];
		
		File fTarget = new File(cacheDir, targetFile);
		
		FileOutputStream oStream = new FileOutputStream(fTarget);
		
		try {
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			for(int read = is.read(buffer); read != -1; read = is.read(buffer)){
				oStream.write(buffer, 0, read);
			}
		} finally{
			oStream.flush();
			oStream.close();
		}
	}

	public static byte[] retrieveData(Context context, String targetFile)
			throws FileNotFoundException, IOException {
		File cacheDir = context.getCacheDir();
		File fTarget = new File(cacheDir, targetFile);
		
		if (!fTarget.exists()) {
			throw new FileNotFoundException();
		}
		
		// The array is sized from the file length cast to int.
		byte[] data = new byte[(int)fTarget.length()];
		
		FileInputStream iStream = new FileInputStream(fTarget);
		try {
			iStream.read(data);
		} finally{
			iStream.close();
		}
		
		return data;
		
	}
	
	/**
	 * Returns the absolute path only after confirming the file exists; otherwise it throws a
	 * FileNotFoundException with no message.
	 */
	public static String retrievePath(Context context, String targetFile) throws FileNotFoundException, IOException{
		File cacheDir = context.getCacheDir();
		File fTarget = new File(cacheDir, targetFile);
		
		if (!fTarget.exists()) {
			throw new FileNotFoundException();
		}
		
		return fTarget.getAbsolutePath();
	}

	// deletes oldest files first until at least pSize bytes are freed
	private static void cleanDir(File fDir, long pSize) {
		File[] aFiles = fDir.listFiles();
		// Sorts by ascending last-modified time so the oldest files are deleted first; equal times
		// compare as 0.
		Arrays.sort(aFiles, new Comparator<File>() {
			
			@Override
			public int compare(File fileA, File fileB) {
				return fileA.lastModified() < fileB.lastModified() ? -1
						: (fileA.lastModified() == fileB.lastModified()) ? 0
								: 1;
			}
		});
		
		long deletedSize = 0;
		// Each file's size is added before it is deleted, and the loop stops once the running
		// total reaches pSize.
		for (File f : aFiles) {
			deletedSize += f.length();
			f.delete();
			if (deletedSize >= pSize) {
				break;
			}
		}
	}

	private static long getDirSize(File fDir) {
		long totalSize = 0;
		// Only plain files are counted, so the contents of subdirectories are not included in the
		// total.
		for (File f : fDir.listFiles()) {
			if (f.isFile()) {
				totalSize += f.length();
			}
		}
		return totalSize;
	}
}
