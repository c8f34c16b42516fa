package com.lanravo.sce.notifications;

import com.lorsaza.management.common.MBeanNames;
import com.lorsaza.management.framework.rpc.GenericSerializable;
import com.lanravo.common.BufferUtils;
import com.lanravo.common.BulkBase;
import com.lanravo.sce.PrpcApiHelperConstants;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.management.Notification;

import org.apache.log4j.Logger;

/**
 * Notification carrying a bulk of subscribers together with iterator
 * positions.
 * 
 */
public class SceApiBulkNotification extends Notification implements Serializable, GenericSerializable {
	private static Logger logcat = Logger.getLogger(SceApiBulkNotification.class);
	static final long serialVersionUID = 1L;

	BulkBase subsBulk;
	long highIterator;
	long lowIterator;

	/**
	 * Counter shared by all instances; each construction takes the current value, then increments
	 * it.
	 */
	private static long sequenceNumber = 0;

	/**
	 * Creates a bulk notification
	 * 
	 * @param type
	 *            - notification type
	 * @param subsBulk
	 *            - subscribers bulk
	 * @param message
	 *            - message
	 */
	public SceApiBulkNotification(int type, BulkBase subsBulk, String message) {
		// The type must be a valid index into TYPES, or an ArrayIndexOutOfBoundsException is
		// thrown.
		super(PrpcApiHelperConstants.TYPES[type], MBeanNames.SCE_SUBSCRIBER_API, sequenceNumber++, message);
		this.subsBulk = subsBulk;
	}

	/**
	 * 
	 * @param type
	 * @param subsBulk
	 * @param highIterator
	 * @param lowIterator
	 * @param message
	 */
	public SceApiBulkNotification(int type, BulkBase subsBulk, long highIterator, long lowIterator, String message) {
		// The three-argument constructor leaves both iterators at 0.
		this(type, subsBulk, message);
		this.highIterator = highIterator;
		this.lowIterator = lowIterator;
	}

	public BulkBase getSubscribersBulk() {
		return subsBulk;
	}

	public long getHighIterator() {
		return highIterator;
	}

	public long getLowIterator() {
		return lowIterator;
	}

	/**
	 * Write our object into the stream
	 * 
	 * @param s
	 *            - object output stream
	 * @throws IOException
	 *             I/O exception
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		// subsBulk must not be null here, because getSize() is called before anything is written.
		logcat.debug("writeObject of SceBulkNotification: " + subsBulk.getSize());
		// The write order (bulk, high, low) must match the read order in readObject.
		s.writeObject(subsBulk);
		s.writeLong(highIterator);
		s.writeLong(lowIterator);
	}

	/**
	 * Read our object from the stream
	 * 
	 * @param s
	 *            - object input stream
	 * @throws IOException
	 *             I/O exception
	 * @throws ClassNotFoundException
	 *             class not found
	 */

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		subsBulk = (BulkBase) s.readObject();
		highIterator = s.readLong();
		lowIterator = s.readLong();
		logcat.debug("readObject of SceBulkNotification: " + subsBulk.getSize() + " high - " + highIterator + " low - "
				+ lowIterator);
	}

	/**
	 * Parse our object from the buffer
	 * 
	 * @param bytes
	 *            - buffer
	 * @param startPos
	 *            - start position
	 * @return parsed object and new current position
	 * @throws IllegalArgumentException
	 *             invalid argument/data
	 */
	public static BufferUtils.GetResult readObject(byte[] bytes, int startPos) throws IllegalArgumentException {
		BufferUtils.GetResult rc = new BufferUtils.GetResult();
		rc.newPos = startPos;
		// leading version field is read but not used
		BufferUtils.getLong(bytes, rc.newPos);
		// Each long takes 8 bytes, and the position is advanced by hand because getLong returns
		// only the value.
		rc.newPos += 8;
		BufferUtils.GetResult result = BulkBase.readObject(bytes, rc.newPos);
		rc.newPos = result.newPos;
		long h = BufferUtils.getLong(bytes, rc.newPos);
		rc.newPos += 8;
		long l = BufferUtils.getLong(bytes, rc.newPos);
		rc.newPos += 8;
		// The buffer carries neither type nor message, so type index 0 and a null message are
		// used.
		rc.result = new SceApiBulkNotification(0, (BulkBase) result.result,h,l,null/*message*/);
		return rc;
	}

	/**
	 * Writes our object into the buffer
	 * 
	 * @param bytes
	 *            - buffer
	 * @param startPos
	 *            - start position
	 * @return new current position
	 * @throws IllegalArgumentException
	 *             invalid argument/data
	 */

	public int writeObject(byte[] bytes, int startPos) throws IllegalArgumentException {
		// Layout is an 8-byte version of 1, the bulk, then high and low; a bulk of N bytes ends at
		// startPos + 8 + N + 16.
		int pos = BufferUtils.setLong(bytes, startPos, 1L);
		pos = subsBulk.writeObject(bytes, pos);
		pos = BufferUtils.setLong(bytes, pos, highIterator);
		pos = BufferUtils.setLong(bytes, pos, lowIterator);
		return pos;
	}

}
