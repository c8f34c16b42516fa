package com.lorsaza.management.common;

import com.lorsaza.management.common.time.Timestamp;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * A <code>BufferedInputStream</code> is similar
 * to a <code>java.io.BufferedInputStream</code>.
 * Its data is kept in a ring buffer that grows while a mark
 * is set, and it can be refilled explicitly with {@link #fill()}.
 */
public class BufferedInputStream extends java.io.FilterInputStream {
	private static Logger logcat = Logger.getLogger(BufferedInputStream.class);
	
	@Override
	public String toString() {
		return super.toString();
	}

	/** Mask to convert a byte to an unsigned value. */
	private static final int BYTE_MASK = 255;

	/** The default size of buffer. */
	private static final int DEFAULT_BUFFER_SIZE = 32768;

	/**
	 * Creates BufferedInputStream instance with buffer size = 32768
	 *
	 * @param in         the underlying input stream
	 *
	 */
	public BufferedInputStream(InputStream in) {
		// defaultBufferSize is read at construction time, so changing it affects only streams
		// created afterwards.
		this(in, defaultBufferSize);
	}

	/**
	 * Creates BufferedInputStream instance with buffer the specific size.
	 *
	 * @param in         the underlying input stream
	 * @param size       the buffer size
	 *
	 */
	public BufferedInputStream(InputStream in, int size) {
		super(in);
		if (size <= 0) {
			throw new IllegalArgumentException("Buffer size <= 0");
		}
		buf = new byte[size];
	}

	/** Returns the size of buffer */

	public int getSize() {
		return buf.length;
	}

	/** Returns count available bytes */

	public final int getLength() {
		return length;
	}

	/** Returns timestamp of last refill (time operation) */

	public long fill() throws IOException {
		ensureOpen();
		// The first check avoids taking the monitor when nothing is waiting. The second check runs
		// under the lock because another thread may have consumed the input in between. Until the
		// first successful fill, this returns Long.MAX_VALUE.
		if (in.available() > 0) {
			synchronized (this) {
				if (in.available() > 0) {
					fill0();
				}
			}
		}
		return lastFillTime;
	}

	/**
	 * Fills buffer to the <code>end</code> .
	 *
	 * @param end     position to stop reading
	 *
	 * @return true data has read
	 */

	private final boolean filluntil(int end) throws IOException {
		// start is the first free slot after the buffered data. When start < end, the free region
		// is contiguous. Otherwise the read goes up to the array end first. The method returns
		// false when the underlying read returns 0 or -1.
		int start = (pos + length) % buf.length;
		if (start < end) {
			int n = in.read(buf, start, end - start);
			if (n > 0) {
				length += n;
				return true;
			}
			return false;
		}
		int n = in.read(buf, start, buf.length - start);
		if (n > 0) {
			length += n;
			if (length < buf.length) {
				/*
				 * The read stopped at the end of the array while there is
				 * still room at its start; continue there if more input is
				 * already available.
				 */
				if (pos + length == buf.length && in.available() > 0) {
					int nm = in.read(buf, 0, end);
					if (nm > 0) {
						length += nm;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Fills up to the whole buffer.
	 */
	private void fill0() throws IOException {
		boolean filled = false;
		// Without a mark, the whole free part of the ring, up to pos, may be filled. When the
		// buffer is full, nothing is read.
		if (markpos < 0) {
			if (length < buf.length) {
				filled = filluntil(pos);
			} else {
				logcat.debug("No more space in the buffer");
			}
		} else {
			// This counts the bytes kept since the mark, both already read and still unread. For
			// example, with size 8, markpos 6, pos 2 and length 1: 8 - 6 + 2 + 1 = 5. Past
			// marklimit the mark is dropped, and the method runs again as an unmarked fill.
			int freeLength = (pos >= markpos
					? pos - markpos + length
					: buf.length - markpos + pos + length);
			if (freeLength > marklimit) {
				markpos = -1;
				fill0();
				return;
			} else if (freeLength >= buf.length - 1) {
			    if(logcat.isDebugEnabled())
				    logcat.debug("+pos=" + pos + ",markpos=" + markpos + ",length=" + length + ",size=" + buf.length);
				/* Resize */
				byte[] buf2 = new byte[buf.length << 1];
				// The ring is unrolled so that markpos becomes index 0 and the held bytes are
				// contiguous. pos shifts by the same amount. For example, with size 8, markpos 5
				// and pos 1, posm is 8 - 5 + 1 = 4.
				System.arraycopy(buf, markpos, buf2, 0, buf.length - markpos);
				System.arraycopy(buf, 0, buf2, buf.length - markpos, markpos);
				int posm = pos >= markpos
						? pos - markpos
						: buf.length - markpos + pos;
				pos = posm;
				markpos = 0;
				buf = buf2;
				if (logcat.isDebugEnabled()) {
					logcat.debug("-pos=" + pos + ",markpos=" + markpos + ",length=" + length + ",size=" + buf.length);
				}
			}
			// Filling stops one slot short of markpos, so the marked byte is never overwritten.
			filled = filluntil(markpos > 0 ? markpos - 1 : buf.length - 1);
		}
		// The timestamp advances only when bytes actually arrived.
		if (filled) {
			lastFillTime = Timestamp.getCurrentTimeStampInMilli();
		}
	}

	/**
	 * Reads one byte. Block until one byte data will be read
	 * or an exception will be thrown.
	 *
	 * @exception  IOException  from underlying stream.
     */
	public synchronized int read() throws IOException {
		ensureOpen();
		// On an empty buffer this blocks in the underlying read. It returns -1 only if still
		// nothing was buffered.
		if (length == 0) {
			fill0();
			if (length == 0) {
				return -1;
			}
		}
		--length;
		int rcol = pos;
		pos = (pos + 1) % buf.length;
		return buf[rcol] & BYTE_MASK;
	}

	/**
	 * Copies up to len bytes into the specified byte array
	 * starting at offset off, refilling the buffer or reading
	 * directly from the underlying stream when it is empty.
	 * The number of bytes actually read is returned.
	 *
	 * @exception  IOException  from underlying stream.
     */
	private int read1(byte[] b, int off, int len) throws IOException {
		if (length == 0) {
			// Large reads with no mark bypass the buffer, since nothing has to be kept for reset.
			if (len >= buf.length && markpos < 0) {
				return in.read(b, off, len);
			}
			fill0();
			if (length <= 0) {
				return -1;
			}
		}
		int rcount = (length < len ? length : len);
		bufCopy(b, off, rcount);
		pos = (pos + rcount) % buf.length;
		length -= rcount;
		return rcount;
	}

	/**
	 * Reads count of bytes which is lower or equals len.
	 *
	 * @exception  IOException  from underlying stream.
     */
	public synchronized int read(byte b[], int off, int len) throws IOException {
		ensureOpen();
		// The OR is negative if any operand is negative. This catches a negative off or len, an
		// overflow of off + len, and off + len past b.length.
		if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return 0;
		}
		int n = read1(b, off, len);
		if (n <= 0) {
			return n;
		}
		// Further chunks are read only while the underlying stream reports available bytes, so the
		// call blocks at most once.
		while (n < len && in.available() > 0) {
			int n1 = read1(b, off + n, len - n);
			if (n1 <= 0) {
				break;
			}
			n += n1;
		}
		return n;
	}

	private final void bufCopy(byte[] b, int off, int rcount) {
		// When the data wraps past the array end, the copy is split in two. Callers pass rcount <=
		// length.
		if (buf.length >= pos + rcount) {
			System.arraycopy(buf, pos, b, off, rcount);
		} else {
			int diff = buf.length - pos;
			System.arraycopy(buf, pos, b, off, diff);
			System.arraycopy(buf, 0, b, off + diff, rcount - diff);
		}
	}

	/**
	 * Skips n bytes of data.
	 *
	 * @exception  IOException  from underlying stream.
     */
	public synchronized long skip(long n) throws IOException {
		ensureOpen();
		// With a mark set, skipped bytes are pulled through the buffer so that reset can return
		// over them. At most the buffered bytes are skipped, so count fits in an int.
		if (n <= 0) {
			return 0;
		}
		if (length <= 0) {
			if (markpos < 0) {
				/* Just pass to underlying stream */
				return in.skip(n);
			} else {
				fill0();
				if (length <= 0) {
					return 0;
				}
			}
		}
		long count = (length < n ? length : n);
		pos = (int) ((pos + count) % buf.length);
		length -= count;
		return count;
	}

	/**
	 * Returns count of available bytes to read.
	 *
	 * @exception  IOException  from underlying stream.
     */

	public synchronized int available() throws IOException {
		ensureOpen();
		return length + in.available();
	}

	/**
	 * Set mark position
	 *
	 */

	public synchronized void mark(int marklimit) {
		// The limit is enforced only when the buffer is refilled. Resetting never clears the mark,
		// so reset can be repeated.
		this.marklimit = marklimit;
		markpos = pos;
	}

	/**
	 * Reset mark position
	 *
	 * @exception  IOException  from underlying stream.
     */

	public synchronized void reset() throws IOException {
		ensureOpen();
		if (markpos < 0) {
			throw new IOException("Resetting to invalid mark");
		}
		// The distance from markpos to pos in the ring is added back to length. For example, with
		// size 8, markpos 6, pos 2 and length 1: 1 + 8 + 2 - 6 = 5.
		length = pos >= markpos
				? length + pos - markpos
				: length + buf.length + pos - markpos;
		pos = markpos;
	}

	/**
	 * Tests if this input stream supports the mark and reset methods.
	 * @return  <code>true</code>.
	 */

	public boolean markSupported() {
		return true;
	}

	/**
	 * Closes one and underlying stream
	 *
	 * @exception  IOException  from underlying stream.
     */

	public void close() throws IOException {
		// A repeated close does nothing. Any other operation after close throws through
		// ensureOpen.
		if (in == null) {
			return;
		}
		in.close();
		in = null;
		buf = null;
	}

	/**
	 * Ensures stream was not closed.
	 *
	 * @exception  IOException  is thrown any try using of closed stream.
     */
	private final void ensureOpen() throws IOException {
		if (in == null) {
			throw new IOException("Stream closed");
		}
	}
	
	final void my_assert(boolean condition) {
		if (!condition)
			throw new IllegalStateException("assertion failed");
	}

	/**
	 * The default size of buffer
	 */
	static int defaultBufferSize = DEFAULT_BUFFER_SIZE;

	/**
	 * The current buffer.
	 */
	protected byte buf[];

	/**
	 * Count of available bytes to read.
	 */
	protected int length;

	/**
	 * Read position.
	 */
	protected int pos;

	/**
	 * Mark position, or -1 if no valid mark is set.
	 * The buffer is a ring buffer; the data from markpos up to pos
	 * is kept so that reset() can return to it.
	 */
	protected int markpos = -1;

	/**
	 * Mark limit.
	 */
	protected int marklimit;

	/**
	 * Timestamp of last refill data in buffer.
	 */
	protected long lastFillTime = Long.MAX_VALUE;

}
