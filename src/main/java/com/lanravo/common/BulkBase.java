package com.lanravo.common;

import com.lorsaza.management.framework.rpc.GenericSerializable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The common base class for the Bulk message classes in the API.
 *
 */
public class BulkBase implements Serializable, GenericSerializable {

	/**
	 * Kept at 1 so Java serialization treats instances of this class layout as compatible.
	 */
	static final long serialVersionUID = 1L;

	/**
	 * The maximum size of the bulk supported by the API.
	 */
	public static final int MAX_BULK_SIZE = 250;
	

	/** A list of SubscriberData objects **/
	protected  ArrayList subsBulk = new ArrayList();
	
	

	/**
	 * The elements of the message are converted to a readable formatted string.
	 * 
	 * @return the formatted string
	 */
	public String toString() {
		return super.toString();
	}

	/**
	 * Creates a new default bulk object.
	 */
	protected BulkBase() {
	}

	/**
	 * Creates a new bulk with the given array of SubscriberData objects.
	 * 
	 * @param subs
	 *            the array of SubscriberData objets
	 * 
	 * @throws IllegalArgumentException
	 *             if the received arguments are not valid
	 */
	protected BulkBase(SubscriberData[] subs) throws IllegalArgumentException {
		this();

		// A null array is rejected; an empty array is accepted and gives an empty bulk.
		if (subs == null) {
			throw new IllegalArgumentException(
					"Null value is not allowed for the subs element");
		}

		// Rejects arrays longer than MAX_BULK_SIZE before any element is looked at. addBulkEntry
		// repeats the check for each entry.
		validateBulkSize(subs.length);

		for (int i = 0; i < subs.length; i++) {
			// Each element goes through addBulkEntry, so a null element fails with
			// IllegalArgumentException.
			addBulkEntry(subs[i]);
		}
	}

	/**
	 * Verifies that the arguments received to create a bulk entry are valid.
	 * 
	 * @param anonymousSubscriberIDs
	 *            list of anonymous subscriber IDs
	 * @param quotas
	 *            the list of quotas
	 * 
	 * @throws IllegalArgumentException
	 *             if the received arguments are not valid
	 */
	protected void validateArguments(String[] anonymousSubscriberIDs, Quota[] quotas)
			throws IllegalArgumentException {
		// Quota[] only fits the private six-array check, so the anonymous IDs take its
		// subscriber-ID slot. This enforces that they are non-null and that quotas, when given,
		// have the same length.
		validateArguments(anonymousSubscriberIDs, null, null, null, quotas, null);
	}

	/**
	 * Verifies that the arguments received to create a bulk entry are valid.
	 * 
	 * @param anonymousSubscriberIDs
	 *            list of anonymous subscriber IDs
	 * @param subscriberIDs
	 *            list of subscriber IDs
	 * @param networkIDs
	 *            list of network IDs
	 * @param additives
	 *            list of additive flags
	 * @param policies
	 *            the list of policy profiles
	 * @param ops
	 *            the list of quota operations
	 * 
	 * @throws IllegalArgumentException
	 *             if the received arguments are not valid
	 */
	protected void validateArguments(String[] anonymousSubscriberIDs, String[] subscriberIDs, NetworkID[] networkIDs, boolean[] additives,
			PolicyProfile[] policies, QuotaOperation[] ops) throws IllegalArgumentException {
		if (anonymousSubscriberIDs == null) {
			throw new IllegalArgumentException("Anonymous subscriber IDs cannot be NULL");		
		}
		
		// Runs before the length comparison below, so a null subscriberIDs is reported by that
		// check instead of failing at subscriberIDs.length.
		validateArguments(subscriberIDs, networkIDs, additives, policies, ops);

		if (anonymousSubscriberIDs.length != subscriberIDs.length) {
			throw new IllegalArgumentException(
					"Anonymous subscriber IDs and subscriber IDs arrays must be the same length");
		}

	}
	
	/**
	 * Verifies that the arguments received to create a bulk entry are valid.
	 * 
	 * @param subscriberIDs
	 *            list of subscriber IDs
	 * @param networkIDs
	 *            list of network IDs
	 * @param additives
	 *            list of additive flags
	 * @param policies
	 *            the list of policy profiles
	 * @param ops
	 *            the list of quota operations
	 * 
	 * @throws IllegalArgumentException
	 *             if the received arguments are not valid
	 */
	protected void validateArguments(String[] subscriberIDs, NetworkID[] networkIDs, boolean[] additives,
			PolicyProfile[] policies, QuotaOperation[] ops) throws IllegalArgumentException {
		// Quotas are passed as null, so no quota length check applies on this path.
		validateArguments(subscriberIDs, networkIDs, additives, policies, null, ops);
	}

	/**
	 * Verifies that the arguments received to create a bulk NetworkID entry are valid.
	 * 			
	 * @param networkIDs
	 *            list of network IDs
	 * @param additives
	 *            list of additive flags
	 * 
	 * @throws IllegalArgumentException
	 *             if the received arguments are not valid
	 */
	protected void validateArguments(NetworkID[] networkIDs, boolean[] additives) throws IllegalArgumentException {
		// Only the network ID and additive pairing is checked here, because there is no
		// subscriber-ID array to compare lengths with.
		validateNetworkIDs(networkIDs, additives);
	}
	
	
	/**
	 * Subscriber IDs are required. Network IDs, policies, quotas and operations may each be null,
	 * and any array that is given must have one entry per subscriber ID. Elements inside the
	 * arrays are not checked.
	 */
	private void validateArguments(String[] subscriberIDs, NetworkID[] networkIDs, boolean[] additives,
			PolicyProfile[] policies, Quota[] quotas, QuotaOperation[] ops) throws IllegalArgumentException {
		if (subscriberIDs == null) {
			throw new IllegalArgumentException("Subscriber IDs cannot be NULL");		
		}
		
		// Confirms that additives matches networkIDs before networkIDs is compared with the
		// subscriber IDs, so all three arrays line up.
		validateNetworkIDs(networkIDs, additives);

		if (networkIDs != null && subscriberIDs.length != networkIDs.length) {
			throw new IllegalArgumentException(
					"Network IDs and Subcriber IDs arrays must have the same length");
		}

		if (policies != null && policies.length != subscriberIDs.length) {
			throw new IllegalArgumentException(
					"Subcriber IDs and policy arrays must have the same length");
		}

		if (quotas != null && quotas.length != subscriberIDs.length) {
			throw new IllegalArgumentException(
					"Subcriber IDs and quota arrays must have the same length");
		}

		if (ops != null && ops.length != subscriberIDs.length) {
			throw new IllegalArgumentException(
					"Subcriber IDs and quota operations arrays must have the same length");
		}
	}

	/**
	 * Network IDs and additive flags travel as a pair: either both are null, or both are non-null
	 * with equal length.
	 */
	private void validateNetworkIDs(NetworkID[] networkIDs, boolean[] additives)
			throws IllegalArgumentException {
		if (networkIDs != null) {
			if (additives == null) {
				throw new IllegalArgumentException("Additive flags cannot be NULL");		
			}
			
			if (networkIDs.length != additives.length) {
				throw new IllegalArgumentException(
				 		"Network IDs and additive flags arrays must have the same length");
			}
		} 
		else {
			if (additives != null) {
				throw new IllegalArgumentException(
						"Network IDs cannot be NULL when additive is not NULL");			
			}
		}
	}

	/**
	 * Validates that the bulk size is in the allowed boundary.
	 * 
	 * @param size
	 *            the bulk size
	 * 
	 * @throws IllegalArgumentException
	 *             if the bulk is bigger than the allowed size.
	 */
	protected void validateBulkSize(int size) throws IllegalArgumentException {
		// Only the upper bound is enforced; zero and negative sizes pass.
		if (size > MAX_BULK_SIZE) {
			throw new IllegalArgumentException("Bulk size " + size
					+ " exceeds allowed maximum - " + MAX_BULK_SIZE);
		}
	}

	/**
	 * Adds a new SubscriberData object to the bulk.
	 * 
	 * @param s
	 *            the new Subscriber Data element
	 * @throws IllegalArgumentException
	 *             if the bulk overflows with the new data element, or if the
	 *             data element is null.
	 */
	protected void addBulkEntry(SubscriberData s)
			throws IllegalArgumentException {
		// The size + 1 check makes the 250th entry succeed and the 251st fail. It runs before the
		// null test, so a full bulk reports the size error even for a null entry.
		validateBulkSize(getSize() + 1);
		
		if (s == null) {
			throw new IllegalArgumentException("Cannot add NULL entry");
		}
		
		subsBulk.add(s);
	}

	/**
	 * Adds a new SubscriberData object to the bulk.
	 * 
	 * @param anonymousSubscriberID
	 *            the anonymous subscriber ID
	 * @param subscriberID
	 *            the subscriber ID
	 * @param networkID
	 *            the network id
	 * @param additive
	 *            the additive flag
	 * @param policy
	 *            the profile policy
	 * @param quota
	 * 			  the quota
	 * @param op
	 *            the quota operation
	 * 
	 * @throws IllegalArgumentException
	 *             if the bulk overflows with the new data element
	 */
	protected void addBulkEntry(String anonymousSubscriberID, String subscriberID,
			NetworkID networkID, boolean additive, PolicyProfile policy, Quota quota,
			QuotaOperation op) throws IllegalArgumentException {
		// Unlike the SubscriberData overload, none of these arguments is checked for null.
		validateBulkSize(getSize() + 1);

		subsBulk.add(new SubscriberData(anonymousSubscriberID, subscriberID, networkID, additive, policy, op, quota));
	}

	/**
	 * Returns the current bulk size.
	 * 
	 * @return the current size
	 */
	public int getSize() {
		// A null list counts as an empty bulk.
		if (subsBulk == null) {
			return 0;
		} else {
			return subsBulk.size();
		}
	}

	/**
	 * Returns a list of SubscriberData
	 * 
	 * @return list of SubscriberData
	 */
	public SubscriberData[] getSubscribers() {
		// Returns a new array, so changing it does not change the bulk. The SubscriberData
		// elements are shared, not copied.
		return ((SubscriberData[]) subsBulk
				.toArray(new SubscriberData[subsBulk.size()]));
	}

	/**
	 * De-serializes a BulkBase object received from the stream.
	 * 
	 * @param in
	 *            The object stream
	 * 
	 * @return the de-serialized object
	 * 
	 * @exception Exception
	 *                if IO needs to be thrown
	 */
	public static BulkBase deserialize(ObjectInputStream in) throws Exception {
		// Uses the no-argument constructor, then fills the list from the stream in the format
		// writeObject(ObjectOutputStream) produces.
		BulkBase rv = new BulkBase();
		rv.readObject(in);
		return rv;
	}

	/**
	 * Java serialization hook. The stream holds an int count followed by that many SubscriberData
	 * objects. A negative count leaves the bulk empty.
	 */
	private void readObject(ObjectInputStream in) throws Exception {
		// Java deserialization does not run field initializers of a Serializable class, so without
		// this line subsBulk would be null here.
		subsBulk = new ArrayList();
		int arraySize = in.readInt();

		for (int i = 0; i < arraySize; i++) {
			SubscriberData sd = (SubscriberData) in.readObject();
			subsBulk.add(sd);
		}
	}

	/**
	 * Writes the count, then each entry, in the order readObject reads them. No other field is
	 * written.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getSize());
		for (int i = 0; i < getSize(); i++) {
			out.writeObject((SubscriberData) subsBulk.get(i));
		}
	}

	/**
	 * De-serialize a BulkBase object from the byte buffer received.
	 * 
	 * @param data
	 *            The byte buffer
	 * @param beginning
	 *            the position where the de-serialization will start
	 * 
	 * @return the object de-serialized and the new start position.
	 * @throws IllegalArgumentException
	 *             if the received buffer is not valid
	 */
	public static BufferUtils.GetResult readObject(byte [] data, int beginning) throws IllegalArgumentException {
		BufferUtils.GetResult rv = new BufferUtils.GetResult();
		rv.newPos = beginning;
		
		// Buffer layout is an 8-byte version, a 4-byte entry count, then each SubscriberData in
		// its own layout. For example, starting at 10, the count is read at 18 and the first entry
		// starts at 22. The version value is not examined.
		rv.newPos += 8; //Skip version
		
		int arraySize = BufferUtils.getInt(data, rv.newPos);
		rv.newPos += 4;
		
		// A negative count decodes to a null result, with newPos still advanced past the 12-byte
		// header.
		if (arraySize < 0) {
			rv.result = null;
			return rv;
		}
		
		// Checked before the array is allocated, so a count read from the buffer cannot size an
		// allocation above 250.
		if (arraySize > MAX_BULK_SIZE) {
			throw new IllegalArgumentException("Bulk size " + arraySize
					+ " exceeds allowed maximum - " + MAX_BULK_SIZE);
		}
		
		SubscriberData [] sd = new SubscriberData [arraySize];
		BufferUtils.GetResult result = null;
		
		for (int i = 0; i < arraySize; i++) {
			result = SubscriberData.readObject(data, rv.newPos);
			sd[i] = (SubscriberData)result.result;
			rv.newPos = result.newPos;
		}
		
		// Building through the array constructor runs the null and size checks on every decoded
		// entry.
		rv.result = new BulkBase(sd);
		
		return rv;
	}
	
	/**
	 * Serialize this BulkBase object to the byte buffer received.
	 * 
	 * @param data
	 *            the byte buffer where the serialization will start
	 * @param nextPosition
	 *            the position where the serialization will start           
	 * 
	 * @return the position for the next object
	 * @throws IllegalArgumentException
	 *             if the buffer or the position is not valid.
	 */
	public int writeObject(byte data[], int nextPosition) throws IllegalArgumentException {
		// The object version is written first.
		long version = 1;
		// Must mirror readObject(byte[], int): a long version, an int count, then the entries. The
		// return value is the position just after the last entry.
		int newPos = BufferUtils.setLong(data, nextPosition, version);
		newPos = BufferUtils.setInt(data, newPos, getSize());
		
		for (int i = 0; i < getSize(); i++) {
			newPos =((SubscriberData)subsBulk.get(i)).writeObject(data, newPos);
		}
		
		return newPos;
	}
	

	/**
	 * Iterator for the classes that inherits from the BulkBase class
	 */
	public Iterator getIterator() {
		// The iterator shares the live list but fixes the count at this moment, so entries added
		// later are not visited.
		return new BulkIterator(subsBulk, getSize());
	}

	/**
	 * Read-only iterator over the first count entries of the shared list; remove always throws.
	 */
	class BulkIterator implements Iterator {
		private int count;

		private int current;

		private ArrayList items;

		/**
		 * The elements of the message are converted to a readable formatted
		 * string.
		 * 
		 * @return the formatted string
		 */
		public String toString() {
			return super.toString();
		}

		public BulkIterator(ArrayList items, int count) {
			this.items = items;

			this.count = count;
			this.current = 0;
		}

		public boolean hasNext() {
			return this.current < this.count;
		}

		public Object next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}

			// current is advanced before the read, so it equals count after the last element and
			// the element returned sits at current - 1.
			this.current++;
			return this.items.get(this.current - 1);
		}

		public void remove() throws UnsupportedOperationException {
			throw new UnsupportedOperationException(
					"SCE Subscriber API bulks do not allow removal of entries");
		}
	}
}
