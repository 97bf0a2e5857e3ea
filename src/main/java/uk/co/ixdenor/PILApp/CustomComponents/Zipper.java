/*
 * Empties a folder tree and packs a folder's files into one zip archive. wipeDir deletes the
 * contents of each sub folder before the sub folder itself. This order matters because File.delete
 * does not remove a folder that still has files in it. zipDirectory writes only the regular files
 * at the top level of the folder, each under its bare name, so the archive has no folders inside
 * it.
 */
package uk.co.ixdenor.PILApp.CustomComponents;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Empties the folders a summary is written to and zips the summary's files for sending.
 */
public class Zipper {

	/**
	 * Deletes everything inside the folder, sub folders included; the folder itself stays. A
	 * folder that does not exist is left alone.
	 */
	public void wipeDir(File dir) {
		// listFiles gives null when dir is not a folder or cannot be read, so a missing folder
		// ends the call here.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				wipeDir(file);
			}
			// The result of delete is ignored, so a file that cannot be deleted stays and the loop
			// goes on.
			file.delete();
		}
	}

	/**
	 * Writes each file of dir into the zip archive zip, under its own name.
	 *
	 * @param dir folder whose files are zipped
	 * @param zip the archive to write
	 */
	public static void zipDirectory(File dir, File zip) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// One buffer is reused for every file, and each read copies at most 8192 bytes.
			byte[] buffer = new byte[8192];
			for (File file : dir.listFiles()) {
				// Sub folders are skipped, not walked.
				if (!file.isFile()) {
					continue;
				}
				out.putNextEntry(new ZipEntry(file.getName()));
				try (FileInputStream in = new FileInputStream(file)) {
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				}
				// Each entry is closed before the next putNextEntry. The try-with-resources closes
				// the stream, which finishes the archive.
				out.closeEntry();
			}
		}
	}
}
