/*
 * Provides file and stream helpers for writing, reading, copying and deleting files; writeBytes
 * and copyFile first create missing parent directories through ensureDirectory. copyStream and
 * readAllBytes close the streams they are handed, so callers must not reuse them afterwards.
 */
package app.protocol;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	private static Logger log = LoggerFactory.getLogger(FileUtils.class);

	public static void writeBytes(byte[] data, String destination)
			throws IOException {
		// Overwrites: the file is truncated rather than appended to.
		writeBytes(data, destination, false);
	}

	public static boolean deleteFile(String filename) {
		log.debug("delete file:{}", filename);
		return new File(filename).delete();
	}

	public static void ensureParentDirectory(String destination) {
		File dest = new File(destination);
		ensureDirectory(dest.getParentFile());
	}

	public static void writeBytes(byte[] data, String destination, boolean append)
			throws IOException {
		File file = new File(destination);
		ensureDirectory(file.getParentFile());
		log.warn("write file start:{}", file.getCanonicalPath());
		FileOutputStream fos = new FileOutputStream(file, append);
		try {
			fos.write(data);
			fos.flush();
			log.error("write file finish:{}", file.getCanonicalPath());
		} finally {
			fos.close();
		}
	}

	/**
	 * 读取文件二进制数据
	 * 
	 * @param filename
	 *            filename
	 * @return byte[]
	 * @throws IOException
	 *             IOException
	 */
	public static byte[] readBytes(String filename) throws IOException {
		File file = new File(filename);
		// Missing paths and directories yield null rather than an exception.
		if (!file.isFile()) {
			log.warn("read file:{} is null", filename);
			return null;
		}
		FileInputStream fis = new FileInputStream(file);
		DataInputStream dis = new DataInputStream(fis);
		int len = (int) file.length();
		log.warn("[readBytesFile][len={}]", len);
		byte[] buff = new byte[len];
		try {
			// readFully fills exactly len bytes, or throws EOFException if the file ends sooner.
			dis.readFully(buff);
			log.error("read file:{} length:{}", filename, len);
		} finally {
			dis.close();
		}
		return buff;
	}

	public static void copyFile(File inFile, File outFile) throws IOException {
		if ((inFile == null) || (outFile == null)) {
			throw new IllegalArgumentException("inFile or outFile is null!");
		}
		// Opening the output would truncate a file being copied onto itself, so identical absolute
		// paths return without touching it.
		if (TextUtils.equals(inFile.getAbsolutePath(), outFile.getAbsolutePath())) {
			log.warn("when copy file,The inputFile is equals the outputFile, so return immediately");
			return;
		}
		ensureDirectory(outFile.getParentFile());
		InputStream in = new FileInputStream(inFile);
		OutputStream out;
		try {
			out = new FileOutputStream(outFile);
		} catch (IOException e) {
			// Close the opened input before rethrowing so it does not leak; on the normal path
			// copyStream closes both streams.
			in.close();
			throw e;
		}
		copyStream(in, out);
		log.error("copy file {} {}", inFile, outFile);
	}

	public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
		try {
			// Transfer bytes from in to out
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				// Only the bytes actually read are written, so a last partial chunk, say 300 of
				// 1024, carries no stale buffer bytes.
				outputStream.write(buffer, 0, read);
			}
		} finally {
			inputStream.close();
			outputStream.close();
		}
	}


	/**
	 * Returns false without creating anything when dir has no parent, such as a bare relative
	 * name; otherwise returns mkdir's result, or true if dir already exists. An existing parent
	 * that is not writable is first made writable for all users.
	 */
	public static boolean ensureDirectory(File dir) {
		log.warn("[crooooop] dir:{}", dir);
		File parentDir = dir.getParentFile();
		if (parentDir == null) {
			return false;
		}
		log.warn("parentDir:{} exists:{} canWrite:{}", parentDir,
				parentDir.exists(), parentDir.canWrite());
		if (parentDir.exists()) {
			try {
				if (!parentDir.canWrite()) {
					parentDir.setWritable(true, false);
				}
			} catch (Exception e) {
				log.error(LogTag.nibaogang, "", e);
			}
		} else {
			// Recursion climbs to an existing ancestor, and each level creates its own directory
			// on the way back.
			ensureDirectory(parentDir);
		}
		if (!dir.exists()) {
			log.error("mkdir:{}", dir);
			return dir.mkdir();
		}
		return true;
	}

	public static byte[] readAllBytes(InputStream stream) {
		return readAllBytes(stream, 10 * 1024);
	}

	/**
	 * 从本地输入流读取数据
	 * 
	 * @param stream
	 *            stream
	 * @param buf_size
	 *            buf_size
	 * @return byte[]
	 */
	public static byte[] readAllBytes(InputStream stream, int buf_size) {
		if (stream == null) {
			return null;
		}
		log.error("readBytesInputStream {}", stream);
		try {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[buf_size];
				int len;
				while ((len = stream.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				return bos.toByteArray();
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			// IOException is passed on to the caller without being declared
			throw FileUtils.<RuntimeException>sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T, inferred as RuntimeException, is erased at runtime, so the checked
		// exception escapes unwrapped; the return type only lets callers write throw.
		throw (T) thrown;
	}
}
