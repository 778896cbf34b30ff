/*
 * Writes a path into a zip file. A single file becomes one entry named by its last path part. A
 * folder is walked recursively, and each file becomes an entry whose name keeps the folder's own
 * name as its first segment. zipToFile reports success as a boolean and prints any exception
 * instead of throwing it.
 */
package net.belletix.modmaker.c;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

	private static String getFileName(String filePath) {
		// "/a/b/c.txt" gives "c.txt"; with a trailing slash, "/a/b/" gives "b" because split drops
		// trailing empty parts.
		String[] pathName = filePath.split("/");
		return (pathName.length == 0 ? "" : pathName[pathName.length - 1]);
	}

	private static void addFilesToZip(ZipOutputStream zos, File folder, int trim) throws IOException {
		// Subfolders recurse with the same trim, so nested files keep their whole path below the
		// zipped folder's parent, and empty folders add no entry.
		for (File file : folder.listFiles()) {
			if (!file.isDirectory()) {

				byte[] buffer = new byte[2048];
				String name = file.getPath();
				// With parent "/sdcard" (7 chars, 8 with the slash), "/sdcard/Mod/x.json" becomes
				// "Mod/x.json".
				name = name.substring(trim);
				FileInputStream fis = new FileInputStream(file.getPath());
				BufferedInputStream origin = new BufferedInputStream(fis, 2048);
				try {
					ZipEntry entry = new ZipEntry(name);
					zos.putNextEntry(entry);

					int count;
					while ((count = origin.read(buffer, 0, 2048)) != -1) {
						zos.write(buffer, 0, count);
					}
				} finally {
					origin.close();
				}
			} else {
				addFilesToZip(zos, file, trim);
			}
		}
	}

	public static boolean zipToFile(String path, String zipFileName) {
		boolean success;
		final int BUFFER = 2048;

		File file = new File(path);
		ZipOutputStream zos = null;
		try {
			FileOutputStream dest = new FileOutputStream(zipFileName);
			zos = new ZipOutputStream(new BufferedOutputStream(dest));
			// Directory.
			if (file.isDirectory()) {

				String subPath = file.getParent();
				// Trimming the parent and its slash keeps the zipped folder's own name as the
				// archive's root.
				int trim = subPath.length() + 1;

				addFilesToZip(zos, file, trim);

			}
			// File.
			else {
				byte data[] = new byte[BUFFER];
				FileInputStream fi = new FileInputStream(path);
				BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
				try {
					ZipEntry entry = new ZipEntry(getFileName(path));
					zos.putNextEntry(entry);
					int count;

					while ((count = origin.read(data, 0, BUFFER)) != -1) {
						zos.write(data, 0, count);
					}
				} finally {
					origin.close();
				}
			}
			// Closing here finishes the archive, so an error while closing still counts as a
			// failure.
			zos.close();

			success = true;

		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
}
