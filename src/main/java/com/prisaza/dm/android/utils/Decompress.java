package com.prisaza.dm.android.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private static final String TAG = "utils::"+Decompress.class.getSimpleName();
	
	/**
	 * With a null context, a prefixed path is opened as an ordinary file name.
	 */
	public static String FILE_ASSETS_PREFIX = "assets://";
	
	private static void logInfo(String message){
		Log.i(TAG, message);
	}
	

	private static void logError(String message){
		Log.e(TAG, message);
	}
	
	private String zipFile;

	private String location;
	
	private Context context;
	
	public Decompress(Context context, String zipFile, String location) {
		this.context = context;
		this.zipFile = zipFile;
		this.location = location;

		// Entry paths are joined by plain string concatenation, so without the separator /out plus
		// a.txt would become /outa.txt.
		if (!this.location.endsWith(File.separator)) {
			this.location += File.separator;
		}
		checkDir("");
	}

	public boolean unzip() {
		logInfo("Start unzip " + zipFile + " into " + location);
		boolean result = false;
		
		long startTime = System.currentTimeMillis();
		ZipInputStream zin = null;
		try {
			InputStream in = null;
			if ( zipFile.startsWith(FILE_ASSETS_PREFIX) && this.context != null ){
				String assetFile = zipFile.substring( FILE_ASSETS_PREFIX.length() );
				in = this.context.getAssets().open(assetFile);
			} else {
				in = new FileInputStream(zipFile);
			}
			
			in = new BufferedInputStream(in);
			zin = new ZipInputStream(in);
			ZipEntry entry = null;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(location + entry.getName());
				// Canonical paths resolve .. segments, so an entry like ../x is logged and skipped
				// instead of being written above the target.
				if (!isInsideLocation(target)) {
					logError("Skipping entry outside target directory: " + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					checkDir(entry.getName());
				} else {
					// storageFile reads only up to the end of the current entry, since
					// ZipInputStream reports end of stream there.
					storageFile(zin, target);
					zin.closeEntry();
				}
			}
			zin.close();
			result = true;
		} catch (Exception e) {
			// errors are ignored, the result stays false
		} finally {
			try {
				if (zin != null)
					zin.close();
			} catch (IOException e) {
				result = false;
			}
		}
		long endTime = System.currentTimeMillis();

		// Example: 1500 ms logs as 1.500 sec; the fixed locale keeps the decimal point.
		logInfo("Time unzip " + zipFile + String.format(Locale.ENGLISH, " in %.3f sec ", (endTime - startTime)/1000.0));
		
		return result;
	}

	/**
	 * Copies in 4096-byte chunks and leaves the input stream open, since the caller keeps reading
	 * further entries from it.
	 */
	private void storageFile(InputStream is, File file) throws IOException {
		FileOutputStream fout = null;
		try {
			File parent = new File(file.getParent());
			if (!parent.exists()) {
				parent.mkdirs();
			}
			fout = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int count = 0;
			while ((count = is.read(buf, 0, buf.length)) != -1) {
				fout.write(buf, 0, count);
			}
		} catch (FileNotFoundException e) {
			// An entry that can't be opened ends unzip with false; index errors are only logged,
			// so unzip still reports success for that entry.
			logError("Decompress FileNotFoundException");
			throw e;
		} catch (IndexOutOfBoundsException e) {
			logError("Decompress IndexOutOfBoundsException");
		} finally {
			try {
				if (fout != null)
					fout.close();
			} catch (IOException e) {
				logError("Decompress");
			}
		}
	}

	private boolean isInsideLocation(File file) throws IOException {
		String base = new File(location).getCanonicalPath();
		String path = file.getCanonicalPath();
		// The trailing separator stops a sibling such as /out2/x from passing as inside /out.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	private void checkDir(String dir) {
		File file = new File(location + dir);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
	}
}
