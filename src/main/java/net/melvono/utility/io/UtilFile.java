/*
 * Copies one stream into another in 1024-byte chunks and flushes the output. The finally block
 * then closes the input stream and after it the output stream.
 */
package net.melvono.utility.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilFile {
	/**
	 * Copies everything from in to out and closes both.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}
}
