package com.evririo.android.library.io;

import com.evririo.android.library.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileManager {

	public boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Creates the directory and any missing parents.
	 *
	 * @return true if the directory exists afterwards
	 */
	public boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.mkdirs() || dir.isDirectory();
	}

	/**
	 * Unpacks every entry of the zip read from archiveStream into destinationDir, keeping the
	 * entry names as paths below it ("sqlite" becomes destinationDir/sqlite) and overwriting
	 * files that are already there. The stream is closed at the end.
	 */
	public static void unzipArchive(InputStream archiveStream, String destinationDir) throws IOException {
		File destination = new File(destinationDir);
		String destinationPath = destination.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(archiveStream);
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(destination, entry.getName());
				// an entry may not point outside the destination ("../x")
				if (!target.getCanonicalPath().startsWith(destinationPath)) {
					throw new IOException("Zip entry outside of target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					File parent = target.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					OutputStream out = new FileOutputStream(target);
					try {
						IOUtils.copyStream(zip, out);
					} finally {
						out.close();
					}
					Logger.d("FileManager.unzipArchive: " + target.getAbsolutePath());
				}
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
	}
}
