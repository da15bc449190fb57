/*
 * Downloads a zipped dictionary over HTTP on its own thread, resuming from the bytes already held,
 * then unzips it and bulk-inserts its articles into a per-dictionary H2 table. When a translator
 * can be built, it is also registered. The int status codes index STATUSES and steer both the read
 * loop and the import step. Every status or progress change goes to Observers through
 * stateChanged. Pause and cancel work only by changing status, which the read loop checks between
 * chunks; resume starts a new thread that continues from downloaded.
 */
package com.projects.dictionary.download;

import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.sql.H2SQLManager;
import com.projects.dictionary.sql.SQLFactoryMethod;
import com.projects.dictionary.sql.SQLManager;
import com.projects.dictionary.translator.XDXFTranslator;
import com.projects.dictionary.util.MiscUtils;
import com.projects.dictionary.util.UnzipUtil;
import com.projects.dictionary.xdxf.XDXFFiles;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;

/**
 * This class downloads a file from a URL
 *
 */
class Dictionary extends Observable implements Runnable {
	private static final int MAX_BUFFER_SIZE = 1024;

	/**
	 * The order must match the int codes below, since each code indexes this array.
	 */
	public static final String STATUSES[] = { "Downloading", "Paused",
			"Complete", "Cancelled", "Error", "Not present", "Importing", "Enabled",
			"Disabled" };

	public static final int DOWNLOADING = 0;
	public static final int PAUSED = 1;
	public static final int COMPLETE = 2;
	public static final int CANCELLED = 3;
	public static final int ERROR = 4;
	public static final int NOT_PRESENT = 5;
	public static final int IMPORTING = 6;
	public static final int ENABLED = 7;
	public static final int DISABLED = 8;
	/**
	 * A batch is flushed once the count goes past this value, so each insert carries 51 articles.
	 */
	public static final int ARTICLE_BATCH = 50;

	public boolean temp = false;

	private String name;
	private URL url;
	private int size;
	private int downloaded;

	private int status;

	private int imported;
	private int articlesCount;

	/**
	 * A positive size counts as fully downloaded; a size of 0 or -1 leaves downloaded at 0.
	 */
	public Dictionary(String aName, URL aUrl, int size, int status) {
		name = aName;
		url = aUrl;
		this.size = size;
		downloaded = size > 0 ? size : 0;
		this.status = status;
	}

	/**
	 * A size of -1 marks the length as unknown until run reads Content-Length.
	 */
	public Dictionary(String aName, URL aUrl) {
		name = aName;
		url = aUrl;
		size = -1;
		imported = -1;
		downloaded = 0;
		status = NOT_PRESENT;
	}

	public Dictionary(String name, int size) {
		this.name = name;
		this.size = size;
		downloaded = size;
		status = ENABLED;
	}

	public boolean isEnable() {
		if (status == ENABLED)
			return true;

		return false;
	}

	public void setEnable(boolean enable) {
		if (enable)
			status = ENABLED;
		else
			status = DISABLED;

		stateChanged();
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url.toString();
	}

	public int getSize() {
		return size;
	}

	/**
	 * Gives a percentage from 0 to 100; for example, 512 of 2048 bytes gives 25.0.
	 */
	public float getProgress() {
		if (status == IMPORTING)
			return ((float) imported / articlesCount) * 100;

		return ((float) downloaded / size) * 100;
	}

	public int getStatus() {
		return status;
	}

	public void pause() {
		status = PAUSED;
		stateChanged();
	}

	public void resume() {
		download();
	}

	public void cancel() {
		status = CANCELLED;
		stateChanged();
	}

	private void error() {
		status = ERROR;
		stateChanged();
	}

	public void download() {
		Thread thread = new Thread(this);
		thread.start();
	}

	public void run() {
		// Statuses 1 to 5 (paused to not present) go on; a running download or an importing,
		// enabled or disabled dictionary returns at once.
		if (status == DOWNLOADING || status > NOT_PRESENT) {
			return;
		} else {
			status = DOWNLOADING;
			// The size is reset so it is worked out again from this response.
			size = -1;
			stateChanged();
		}

		File download_dir = new File(Application.APPLICATION_DATA_PATH
				+ File.separator + "downloaded_files");
		download_dir.mkdir();

		File downloadedFile = new File(download_dir, this.name + ".zip");
		BufferedOutputStream bufout = null;
		InputStream stream = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// For example, 3000 bytes held sends "bytes=3000-".
			connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
			connection.connect();

			// ERROR stops the read loop below, which runs only while the status is DOWNLOADING.
			if (connection.getResponseCode() / 100 != 2) {
				error();
			}

			int contentLength = connection.getContentLength();

			if (contentLength < 1) {
				error();
			}

			// A resumed download asks only for the bytes after those it has, so they count too.
			if (size == -1) {
				// For example, 3000 bytes held plus a Content-Length of 7000 gives a size of
				// 10000.
				size = downloaded + contentLength;
				stateChanged();
			}

			bufout = new BufferedOutputStream(
                    new FileOutputStream(downloadedFile, downloaded > 0));
			stream = connection.getInputStream();

			while (status == DOWNLOADING) {

				if(Application.DEBUG) System.out.println();

				if(Application.DEBUG) System.out.println("--------------------------");

				if(Application.DEBUG) System.out.println("size " + size + ", " + "downloaded "
						+ downloaded + ", " + "difference " + (size-downloaded) +  ", " +
						((int)(getProgress())) + "%");

				byte buffer[];
				// The buffer is capped at 1024 bytes, or else sized to what remains; with 300
				// bytes left it holds 300, so reading never passes size.
				if (size - downloaded > MAX_BUFFER_SIZE) {
					buffer = new byte[MAX_BUFFER_SIZE];
				} else {
					buffer = new byte[size - downloaded];
				}

				int read = stream.read(buffer);
				if(Application.DEBUG) System.out.println("read " + read);
				// A read returns -1 at end of stream, and 0 once nothing remains and the buffer is
				// empty.
				if (read <= 0)
					break;

				bufout.write(buffer, 0, read);
				downloaded += read;
				stateChanged();

			}

			// Only a loop that ends while still downloading moves on to import; paused, cancelled
			// and failed downloads keep their status.
			if (status == DOWNLOADING) {
				status = IMPORTING ;
				stateChanged();
			}
		} catch (Exception e) {
			error();

			if(Application.DEBUG) e.printStackTrace();
			if(Application.DEBUG) System.out.println(size);
			if(Application.DEBUG) System.out.println(downloaded);
		} finally {
			if(Application.DEBUG) System.out.println("finally...");
			// A paused, cancelled or failed download keeps its file and is not imported.
			if (bufout != null && status != IMPORTING) {
				try {
					bufout.close();
				} catch (Exception e) {
					if(Application.DEBUG) e.printStackTrace();
				}
			} else if (bufout != null) {
				try {
					bufout.close();
					bufout = null;

					// The first extracted file is counted and read for articles; the first two
					// files together go to addDictionary and the translator.
					File[] xdxf_file = UnzipUtil.doUnzip(downloadedFile, null);

					articlesCount = XDXFFiles.getArticleCount(xdxf_file[0]);
					status = IMPORTING;
					stateChanged();

					SQLManager manager = SQLFactoryMethod.getSQLFactoryMethod()
							.getSQLManager("h2");

					// The returned id names the table "table" + id, which is used for the inserts,
					// the index and the translator.
					int id = XDXFFiles.addDictionary(xdxf_file[0], xdxf_file[1]);
					manager.createDictionaryTable(id);

					BufferedReader input = new BufferedReader(
							new InputStreamReader(new FileInputStream(
									xdxf_file[0]), "UTF8"));
					String line = null;
					String lineRead = null;
					int arCount = 0;
					String values = "";
					int currentArticle = 0;
					while ((line = input.readLine()) != null) {
						// Lines are appended from the one with <ar> to the one with </ar>, so each
						// article becomes one string.
						if (line.contains("<ar>")) {
							arCount++;
							currentArticle++;
							StringBuffer ar = new StringBuffer();
							String word = "";

							ar.append(line);

							word = MiscUtils.getTagsContent(ar, "<k>", "</k>");

							// Single quotes in the headword are doubled to escape them in the SQL
							// literal; for example, it's becomes it''s.
							word = word.replaceAll("[']", "''");
							
							if(Application.DEBUG) System.out.println(word);
							while ((lineRead = input.readLine()) != null) {
								ar.append(lineRead);
								if (lineRead.contains("</ar>")) {
									if (values != null && values.length() > 0)
										values += ", ";

									String insert = ar.toString().replaceAll(
											"[`'']", "");
									values += "('" + word + "', " + "'" + insert
											+ "')";
									break;
								}
							}

							if (arCount > ARTICLE_BATCH) {
								H2SQLManager.getInstance().addArticles(
										"table" + String.valueOf(id), values);
								// Import progress moves in steps of one batch.
								imported = currentArticle;
								stateChanged();
								values = "";
								arCount = 0;
							}
						}
					}

					// This flushes the last, partial batch.
					if (values.length() > 0)
						H2SQLManager.getInstance().addArticles("table" + String.valueOf(id), values);
					input.close();

					// The index is built only after every row has been inserted.
					manager.creatIndex(id);

					XDXFTranslator xdxfTranslator = XDXFTranslator
							.getXDXFTranslator(id, new File[] { xdxf_file[0],
									xdxf_file[1] });
					// Only a translator that is not null turns the status to ENABLED; otherwise
					// the status stays IMPORTING.
					if (xdxfTranslator != null) {
						Application.translatorList.add(xdxfTranslator);
						ActionFactory.AFTER_XDXF_INSTALL.actionPerformed(null);
						status = ENABLED;
						stateChanged();
						if(Application.DEBUG) System.out.println("bufout closed.");
					}
				} catch (Exception e) {
					error();
					if(Application.DEBUG) e.printStackTrace();
				}
			}

			// The HTTP stream is closed after any import has finished.
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					if(Application.DEBUG) e.printStackTrace();
				}
			}

		}

	}

	private void stateChanged() {
		// Observable notifies no one unless the changed flag is set first; observers run on the
		// calling thread, which is the download thread during run.
		setChanged();
		notifyObservers();
	}
}
