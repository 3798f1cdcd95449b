package com.valtalix.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Clase para comprimir archivos
 *
 */
public class Compress {

	private static final int BUFFER = 2048;
	private String[] mArchivos;
	private String mStrNombreZip;

	/**
	 * Constructor Compress
	 * @param files String[]
	 * @param nombreZip String
	 */
	public Compress(String[] files, String nombreZip){
		mArchivos = files;
		mStrNombreZip = nombreZip;
	}

	/**
	 * Método para comprimir archivos
	 * @throws IOException if a file can't be read or the zip can't be written; the zip may then be
	 * partial or missing
	 */
	public void compress() throws IOException {
		BufferedInputStream origin = null;
		ZipOutputStream out = null;
		try  {
			FileOutputStream dest = new FileOutputStream(mStrNombreZip);
			out = new ZipOutputStream(new BufferedOutputStream(
					dest));
			byte data[] = new byte[BUFFER];

			for (int i = 0, length = mArchivos.length; i < length; i++) {

				FileInputStream fi = new FileInputStream(mArchivos[i]);
				origin = new BufferedInputStream(fi, BUFFER);

				// Only the name after the last "/" is kept, so folders are flattened. Two files
				// with the same name make putNextEntry throw ZipException, which ends the run.
				ZipEntry entry = new ZipEntry(mArchivos[i].substring(mArchivos[i].lastIndexOf("/") + 1));

				out.putNextEntry(entry);
				int count;

				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
			}

			// Closing the zip stream writes its central directory and closes the file stream
			// beneath it.
			out.close();
		} finally {
			try {
				if (origin != null) {
					origin.close();
				}
			} catch (Exception ignored) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Método para borrar archivos ".zip".
	 */
	public boolean deleteZipFile() {
		// Returns false if the file is absent or could not be deleted.
		return new File(mStrNombreZip).delete();
		}



}
