package com.talrilia.android.xcontrol.service.gps.classes;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Escribe texto al final de un archivo de log en el almacenamiento externo, e.g. xlog/log.txt.
 * Call createFiles, then createWriter, printInFile as often as needed, and closeWriter.
 */
public class LogWriter {

	private File file;
	private BufferedWriter writer;

	public LogWriter() {
	}

	/**
	 * Creates the folder (under external storage) and the file when they do not exist.
	 */
	public void createFiles(String folder, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("No se pudo crear la carpeta " + dir.getAbsolutePath());
		}
		file = new File(dir, fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
	}

	/**
	 * Opens the file in append mode.
	 */
	public void createWriter() throws IOException {
		writer = new BufferedWriter(new FileWriter(file, true));
	}

	public void printInFile(String text) throws IOException {
		writer.write(text);
	}

	public void closeWriter() throws IOException {
		writer.close();
	}

}
