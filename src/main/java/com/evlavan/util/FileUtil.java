package com.evlavan.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Makes the file that UpdateService downloads the new version into.
 */
public class FileUtil {
	public static File updateFile;

	public static void createFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "evlavan/download");
		dir.mkdirs();
		updateFile = new File(dir, name);
		try {
			updateFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
