package com.projects.dictionary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {

	private UnzipUtil() {
	}

	/**
	 * Extracts the archive into dir, or beside the archive when dir is null, and gives the .xdxf
	 * file and the image file (null when there is none), in that order.
	 */
	public static File[] doUnzip(File zip, File dir) throws IOException {
		File target = (dir != null) ? dir : zip.getAbsoluteFile().getParentFile();
		target.mkdirs();
		File[] found = new File[2];
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				File file = new File(target, new File(entry.getName()).getName());
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				String name = file.getName().toLowerCase();
				if (name.endsWith(".xdxf")) {
					found[0] = file;
				} else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
					found[1] = file;
				}
			}
		}
		return found;
	}
}
