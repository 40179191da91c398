/*
 * Process-wide generator of 15-character ids, made of a random per-process prefix followed by a
 * hex counter.
 */
package app.protocol;

import java.util.concurrent.atomic.AtomicLong;

public class UniqueIdGenerator {
	private static UniqueIdGenerator instance = new UniqueIdGenerator();

	public static UniqueIdGenerator getInstance() {
		return instance;
	}

	private final int idLength = 15;
	private String prefix;
	private AtomicLong counter;

	private UniqueIdGenerator() {
		prefix = DigestUtil.md5(StringUtils.randomString(15));
		counter = new AtomicLong(0);
	}

	public String nextId() {
		long value = counter.getAndIncrement();
		String tail = Long.toHexString(value);
		// The prefix is cut so the total stays at 15 characters: counter 26 gives the tail "1a",
		// preceded by the first 13 prefix characters.
		return prefix.substring(0,idLength - tail.length()) + tail;
	}
}
