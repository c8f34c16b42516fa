/*
 * Holds one subscriber's ID, optional anonymous ID, network mappings with their types, policy,
 * quota and quota-operation strings, and optional extended attributes, and moves them across two
 * wire forms. Public constructors turn NetworkID, PolicyProfile, Quota and QuotaOperation objects
 * into plain arrays once, so the instance keeps only strings, shorts, a flag and the attributes
 * object. Java serialization goes through the private writeObject/readObject pair, which write a
 * count before each array. The byte-buffer pair writes a fixed field order through BufferUtils
 * that must be read back in the same order. checkSubscriberId is a standalone check run before
 * instances are built.
 */
package com.lanravo.common;

import com.lorsaza.management.common.ArrayUtilities;
import com.lorsaza.management.framework.rpc.GenericSerializable;
import com.lorsaza.management.smm.SubscriberIllegalName;
import com.lorsaza.management.smm.SubscriberName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The SubscriberData class represents data about a specific subscriber.
 */
public class SubscriberData
  implements Serializable, GenericSerializable
{
  /**
   * The byte-buffer writer stores the same literal value 1 as its leading long.
   */
  static final long serialVersionUID = 1L;
  String name;
  String anonymousName;
  /**
   * types[i] is the type of mappings[i]; the Java writer falls back to types[0] when the two
   * lengths differ.
   */
  String[] mappings;
  short[] types;
  /**
   * When true, addNetworkID appends to the existing mappings; when false, each call keeps only the
   * newest entry.
   */
  boolean additive;
  /**
   * Policy, quota and quota-operation arrays hold the getAsStrings() forms of the objects given to
   * the constructors, and stay null when those objects were null.
   */
  String[] policy;
  String[] quota;
  String[] quotaOperation;
  /**
   * Among the constructors, only those taking an ExtendedAttributes first argument set this; all
   * the others leave it null.
   */
  ExtendedAttributes esa;

  public static final int MAX_SUBSCRIBER_NAME_LENGTH = 40;

  public SubscriberData(String id, QuotaOperation qo)
  {
    // Delegates to the seven-argument constructor, which leaves the anonymous ID, mappings,
    // policy, quota and extended attributes null.
    this(id, null, null, false, null, qo, null);
  }

  public SubscriberData(String id)
  {
    this(id, null, null, false, null, null, null);
  }

  /**
   * Takes already-converted policy and quota-operation string arrays, skipping the object
   * conversion the public constructors do.
   */
  private SubscriberData(String id, String[] policy, String[] quotaOper)
  {
    this(id, null, null, null, false, policy, quotaOper, null);
  }

  public SubscriberData(String id, Quota q)
  {
    this(id, null, null, false, null, null, q);
  }

  public SubscriberData(String id, PolicyProfile p)
  {
    this(id, null, null, false, p, null, null);
  }

  public SubscriberData(String id, NetworkID nid, boolean add)
  {
    this(id, null, nid, add, null, null, null);
  }

  public SubscriberData(String id, NetworkID nid, boolean add, PolicyProfile p, QuotaOperation qoper)
  {
    this(id, null, nid, add, p, qoper, null);
  }

  public SubscriberData(String id, String anonymousID, NetworkID network, boolean add, PolicyProfile p, QuotaOperation qoper)
  {
    this(id, anonymousID, network, add, p, qoper, null);
  }

  public SubscriberData(ExtendedAttributes esa, String id, String anonymousID, NetworkID nid, boolean add, PolicyProfile p, QuotaOperation qoper)
  {
    this(esa, id, anonymousID, nid, add, p, qoper, null);
  }

  public SubscriberData(ExtendedAttributes esa, String id, NetworkID nid, boolean add, PolicyProfile p, QuotaOperation qoper)
  {
    this(esa, id, null, nid, add, p, qoper, null);
  }

  /**
   * The only public constructor that stores extended attributes; a null network leaves both
   * mappings and types null, while additive is still stored as given.
   */
  public SubscriberData(ExtendedAttributes esa, String id, String anonymousID, NetworkID network, boolean add, PolicyProfile p, QuotaOperation qoper, Quota q)
  {
    this.name = id;
    this.anonymousName = anonymousID;
    if (network != null) {
      this.mappings = network.getMappings();
      this.types = network.getTypes();
    }
    this.additive = add;
    if (p != null) {
      this.policy = p.getAsStrings();
    }
    if (q != null)
      this.quota = q.getAsStrings();
    if (qoper != null) {
      this.quotaOperation = qoper.getAsStrings();
    }
    this.esa = esa;
  }

  /**
   * Same conversions as the constructor taking ExtendedAttributes, but esa is left null.
   */
  public SubscriberData(String id, String anonymousID, NetworkID network, boolean add, PolicyProfile p, QuotaOperation qoper, Quota q)
  {
    this.name = id;
    this.anonymousName = anonymousID;
    if (network != null) {
      this.mappings = network.getMappings();
      this.types = network.getTypes();
    }
    this.additive = add;
    if (p != null) {
      this.policy = p.getAsStrings();
    }

    if (q != null)
      this.quota = q.getAsStrings();
    if (qoper != null)
      this.quotaOperation = qoper.getAsStrings();
  }

  /**
   * Stores each array reference as passed, with no conversion in this constructor.
   */
  private SubscriberData(String id, String anonymousID, String[] mappings, short[] types, boolean additive, String[] policy, String[] quotaOperation, String[] quotaStrings)
  {
    this.name = id;
    this.anonymousName = anonymousID;
    this.mappings = mappings;
    this.types = types;
    this.additive = additive;
    this.policy = policy;
    this.quota = quotaStrings;
    this.quotaOperation = quotaOperation;
  }

  /**
   * Used by the static byte-buffer reader, which fills the fields directly after construction.
   */
  private SubscriberData()
  {
    this(null, null, null, false, null, null, null);
  }

  /**
   * Keeps mappings and types in step by growing both together.
   */
  public void addNetworkID(String mapping, short type)
  {
    // Example: additive with mappings [a] and types [1], adding (b, 2) gives [a, b] and [1, 2];
    // non-additive, the same call gives [b] and [2], because the earlier arrays are not passed on.
    if (this.additive) {
      this.mappings = ArrayUtilities.appendToArray(mapping, this.mappings);
      this.types = ArrayUtilities.appendToArray(type, this.types);
    } else {
      this.mappings = ArrayUtilities.appendToArray(mapping, null);
      this.types = new short[] { type };
    }
  }

  /**
   * Reads what writeObject writes, in the same order: name, anonymous name, a mapping count
   * followed by (mapping, type) pairs and the additive flag, then a count and strings for each of
   * policy, quota and quota operation, and last the extended attributes object.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, Exception
  {
    this.name = ((String)in.readObject());
    this.anonymousName = ((String)in.readObject());
    int numOfMapping = in.readInt();
    // A zero count means the writer wrote neither pairs nor the additive flag, so mappings and
    // types stay null and additive keeps its default false.
    if (numOfMapping > 0) {
      List<String> mappingList = new ArrayList<String>();
      List<Short> typeList = new ArrayList<Short>();
      for (int i = 0; i < numOfMapping; i++) {
        mappingList.add((String)in.readObject());
        typeList.add(Short.valueOf(in.readShort()));
      }
      this.mappings = mappingList.toArray(new String[mappingList.size()]);
      this.types = new short[typeList.size()];
      for (int i = 0; i < this.types.length; i++) {
        this.types[i] = typeList.get(i).shortValue();
      }
      this.additive = in.readBoolean(); }
    int policyNum;
    int quotaNum;
    int quotaOperNum;
    // A zero count leaves the array null, so an empty array that was written comes back as null.
    if ((policyNum = in.readInt()) > 0) {
      this.policy = readStringArray(in, policyNum);
    }
    if ((quotaNum = in.readInt()) > 0) {
      this.quota = readStringArray(in, quotaNum);
    }
    if ((quotaOperNum = in.readInt()) > 0) {
      this.quotaOperation = readStringArray(in, quotaOperNum);
    }

    this.esa = ((ExtendedAttributes)in.readObject());
  }

  /**
   * Reads exactly count objects, each cast to String; a non-String object fails the cast.
   */
  private static String[] readStringArray(ObjectInputStream in, int count) throws IOException, ClassNotFoundException {
    List<String> list = new ArrayList<String>();
    for (int i = 0; i < count; i++) {
      list.add((String)in.readObject());
    }
    return list.toArray(new String[list.size()]);
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeObject(this.name);
    out.writeObject(this.anonymousName);
    // Null and empty mapping arrays are both written as a bare zero count with no additive flag.
    if ((this.mappings != null) && (this.mappings.length > 0)) {
      out.writeInt(this.mappings.length);
      for (int i = 0; i < this.mappings.length; i++) {
        out.writeObject(this.mappings[i]);
        // When types and mappings differ in length, every mapping is written with types[0]; for
        // example, three mappings and one type write that one type three times.
        if (this.types.length != this.mappings.length)
          out.writeShort(this.types[0]);
        else
          out.writeShort(this.types[i]);
      }
      out.writeBoolean(this.additive); } else {
      out.writeInt(0);
    }
    if ((this.policy != null) && (this.policy.length > 0)) {
      out.writeInt(this.policy.length);
      for (int i = 0; i < this.policy.length; i++) {
        out.writeObject(this.policy[i]);
      }
    } else
      out.writeInt(0);
    if ((this.quota != null) && (this.quota.length > 0)) {
      out.writeInt(this.quota.length);
      for (int i = 0; i < this.quota.length; i++) {
        out.writeObject(this.quota[i]);
      }
    } else {
      out.writeInt(0);
    }
    if ((this.quotaOperation != null) && (this.quotaOperation.length > 0)) {
      out.writeInt(this.quotaOperation.length);
      for (int i = 0; i < this.quotaOperation.length; i++) {
        out.writeObject(this.quotaOperation[i]);
      }
    } else {
      out.writeInt(0);
    }
    out.writeObject(this.esa);
  }

  /**
   * Reads the layout that writeObject(byte[], int) produces, field by field, advancing newPos past
   * each one; the returned result holds the new SubscriberData and newPos points just after its
   * data.
   */
  public static BufferUtils.GetResult readObject(byte[] buf, int offset) throws IllegalArgumentException {
    BufferUtils.GetResult rpcResult = new BufferUtils.GetResult();
    SubscriberData sd = new SubscriberData();
    rpcResult.newPos = offset;

    // serial version is read but not checked
    BufferUtils.getLong(buf, rpcResult.newPos);
    rpcResult.newPos += 8;

    sd.name = BufferUtils.getString(buf, rpcResult.newPos);
    rpcResult.newPos = BufferUtils.calcStringNewPosition(sd.name, rpcResult.newPos);

    sd.anonymousName = BufferUtils.getString(buf, rpcResult.newPos);
    rpcResult.newPos = BufferUtils.calcStringNewPosition(sd.anonymousName, rpcResult.newPos);

    BufferUtils.GetResult arrayResult = BufferUtils.getStringArray(buf, rpcResult.newPos);
    sd.mappings = (String[])arrayResult.result;
    rpcResult.newPos = arrayResult.newPos;

    sd.types = BufferUtils.getShortArray(buf, rpcResult.newPos);
    rpcResult.newPos = BufferUtils.calcShortArrayNewPosition(sd.types, rpcResult.newPos);

    sd.additive = BufferUtils.getBoolean(buf, rpcResult.newPos);
    rpcResult.newPos += 1;

    arrayResult = BufferUtils.getStringArray(buf, rpcResult.newPos);
    sd.policy = (String[])arrayResult.result;
    rpcResult.newPos = arrayResult.newPos;

    arrayResult = BufferUtils.getStringArray(buf, rpcResult.newPos);
    sd.quota = (String[])arrayResult.result;
    rpcResult.newPos = arrayResult.newPos;

    arrayResult = BufferUtils.getStringArray(buf, rpcResult.newPos);
    sd.quotaOperation = (String[])arrayResult.result;
    rpcResult.newPos = arrayResult.newPos;

    // The extended attributes come as four arrays; a null code array marks them absent, and then
    // nothing more is read.
    long[] code = null; long[] vendor = null; byte[] dtype = null; String[] data = null;
    code = BufferUtils.getLongArray(buf, rpcResult.newPos);
    rpcResult.newPos = BufferUtils.calcLongArrayNewPosition(code, rpcResult.newPos);
    if (code != null) {
      vendor = BufferUtils.getLongArray(buf, rpcResult.newPos);
      rpcResult.newPos = BufferUtils.calcLongArrayNewPosition(vendor, rpcResult.newPos);
      arrayResult = BufferUtils.getStringArray(buf, rpcResult.newPos);
      data = (String[])arrayResult.result;
      rpcResult.newPos = arrayResult.newPos;
      dtype = BufferUtils.getByteArray(buf, rpcResult.newPos);
      rpcResult.newPos = BufferUtils.calcByteArrayNewPosition(dtype, rpcResult.newPos);

      try {
        // An exception here leaves esa null, but newPos has already moved past all four arrays, so
        // any data that follows is still read from the right place.
        sd.esa = new ExtendedAttributes(code, vendor, dtype, data);
      }
      catch (Exception e) {
        // invalid extended attributes are left unset
      }
    }
    rpcResult.result = sd;
    return rpcResult;
  }

  /**
   * Writes the fields in the order the static readObject reads them and returns the offset reached
   * after the last setter.
   */
  public int writeObject(byte[] buf, int offset) throws IllegalArgumentException {
    int newOffset = offset;

    newOffset = BufferUtils.setLong(buf, newOffset, 1L);
    newOffset = BufferUtils.setString(buf, newOffset, this.name);
    newOffset = BufferUtils.setString(buf, newOffset, this.anonymousName);
    newOffset = BufferUtils.setStringArray(buf, newOffset, this.mappings);
    newOffset = BufferUtils.setShortArray(buf, newOffset, this.types);
    newOffset = BufferUtils.setBoolean(buf, newOffset, this.additive);
    newOffset = BufferUtils.setStringArray(buf, newOffset, this.policy);
    newOffset = BufferUtils.setStringArray(buf, newOffset, this.quota);
    newOffset = BufferUtils.setStringArray(buf, newOffset, this.quotaOperation);
    // With no extended attributes only a null code array is written, which the reader takes as the
    // end of this record.
    if (this.esa != null) {
      newOffset = BufferUtils.setLongArray(buf, newOffset, this.esa.getEsaCode());
      newOffset = BufferUtils.setLongArray(buf, newOffset, this.esa.getVendorId());
      newOffset = BufferUtils.setStringArray(buf, newOffset, this.esa.getEsaData());
      newOffset = BufferUtils.setByteArray(buf, newOffset, this.esa.getEsaDataType());
    } else {
      newOffset = BufferUtils.setLongArray(buf, newOffset, null);
    }
    return newOffset;
  }

  public String getSubscriberID()
  {
    return this.name;
  }

  public String getAnonymousID()
  {
    return this.anonymousName;
  }

  /**
   * Getters return the stored arrays themselves, so a caller that changes an element changes this
   * object.
   */
  public String[] getMappings()
  {
    return this.mappings; } 
  public short[] getTypes() {
    return this.types;
  }
  public boolean getAdditiveFlag() {
    return this.additive;
  }

  public String[] getPolicyStrings() {
    return this.policy;
  }

  public String[] getQuotaStrings() {
    return this.quota;
  }

  public String[] getQuotaOperationStrings() {
    return this.quotaOperation;
  }

  public ExtendedAttributes getExtendedAttributes()
  {
    return this.esa;
  }

  /**
   * Null passes only when canBeAnonymous is true, and an empty ID always fails; any other ID goes
   * to SubscriberName.checkValidity, whose SubscriberIllegalName is rethrown as
   * IllegalArgumentException with the same message.
   */
  public static void checkSubscriberId(String id, boolean canBeAnonymous)
    throws IllegalArgumentException
  {
    if (id == null) {
      if (!canBeAnonymous) {
        throw new IllegalArgumentException("Subscriber ID cannot be null");
      }

    }
    else if (id.length() == 0) {
      throw new IllegalArgumentException("Subscriber ID cannot be empty"); } else {
      try {
        SubscriberName.checkValidity(id);
      } catch (SubscriberIllegalName e) {
        throw new IllegalArgumentException(e.getMessage());
      }
    }
  }

  /**
   * Types and extended attributes are not included.
   */
  public String toString()
  {
    return "Id: " + this.name + ", anonymous: " + 
      this.anonymousName + ", mapping: " + 
      stringArrayToString(this.mappings) + ", additive: " + 
      this.additive + ", policy: " + 
      stringArrayToString(this.policy) + ", quota: " + 
      stringArrayToString(this.quota) + ", quotaOperation: " + 
      stringArrayToString(this.quotaOperation);
  }

  /**
   * Null and empty arrays both print as N/A; otherwise the entries are joined through
   * ArrayUtilities with ';'.
   */
  private String stringArrayToString(String[] a) {
    if ((a == null) || (a.length == 0)) {
      return "N/A";
    }
    return ArrayUtilities.stringArrayToString(a, ";");
  }
}
