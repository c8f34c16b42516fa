/*
 * Represents a sequence with a required target field, tagged [0], followed by optional extension
 * data, and converts it to and from BER bytes and XML. BER decoding checks the optional SEQUENCE
 * header, requires target, and collects every remaining component of the sequence into extElem1.
 * The inner SaxHandler, obtained through getSaxHandler, parses the XML form, requires exactly one
 * target element and delegates its content to the target's own handler. Fetching that handler
 * clears both fields of this object.
 */
package com.lorsaza.management.framework.rpc.protocol;

import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OpenExt;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1XerElemInfo;
import com.objsys.asn1j.runtime.Asn1XerEncoder;
import com.objsys.asn1j.runtime.Asn1XerSaxHandler;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.xml.sax.XMLReader;

public class DontGetNotifications
	extends Asn1Type {
  private static final long serialVersionUID = 2720967386828129846L;

  /**
   * Must be set before either encode method runs, as both call it without a null check.
   */
  public DontGetNotifications_target target; // Required
	/**
	 * Holds any trailing components of the sequence that come after target.
	 */
	public Asn1OpenExt extElem1; // Optional

	public DontGetNotifications() {
}
	public DontGetNotifications(DontGetNotifications_target target) {
	  this.target = target;
}

/**
 * Resets all members to null.
 */
public void init() {
	this.target = null;
	this.extElem1 = null;
}

/**
 * With explicit set, the SEQUENCE tag is read here to get the length; otherwise the caller has
 * already read it and passes the length in explicitLen.
 */
public void decode(com.objsys.asn1j.runtime.Asn1BerDecodeBuffer ibuf,
		boolean explicit, int explicitLen)
	throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
		int seqlen = 0;

		if (explicit) {
			seqlen = matchTag(ibuf, Asn1Tag.SEQUENCE);
		} else {
			seqlen = explicitLen;
		}

		// Fields are cleared before decoding so nothing from a previous value survives.
		init();
		// The context bounds reading to this sequence's length, letting expired() tell when its
		// content is used up.
		Asn1BerDecodeContext lcxt =
			new Asn1BerDecodeContext(ibuf, seqlen);
		IntHolder implicitLen = new IntHolder();

		// The first element must carry context tag [0]; anything else fails as a missing required
		// field.
		if (lcxt.matchElemTag((short) 128,
				(short) 32,
				0,
				implicitLen,
				true)) {
			this.target =
			new DontGetNotifications_target();
			this.target.decode(ibuf, false, implicitLen.value);
			if (implicitLen.value == -9999) {
				matchTag(ibuf, Asn1Tag.EOC);
			}
		} else {
			throw new Asn1MissingRequiredException(ibuf);
		}

		// Every component left inside the sequence after target is kept in extElem1, in order;
		// with none left it stays null.
		if (! lcxt.expired()) {
			this.extElem1 = new Asn1OpenExt();

			while (!lcxt.expired()) {
				this.extElem1.decodeComponent(ibuf);
			}
		} else {
			this.extElem1 = null;
		}

		// When seqlen is -9999, the sequence's end-of-contents marker is consumed after its
		// content.
		if (explicit) {
			if (seqlen == -9999) {
				matchTag(ibuf, Asn1Tag.EOC);
			}
		}

}
/**
 * Encodes in reverse of wire order, since each content is written before its tag and length:
 * extensions first, then target with tag [0], then the optional SEQUENCE header. The sum covers
 * all bytes written.
 */
public int encode(com.objsys.asn1j.runtime.Asn1BerEncodeBuffer obuf,
	  boolean explicit) throws com.objsys.asn1j.runtime.Asn1Exception {
		int size = 0;

		if (this.extElem1 != null) {
		  size += this.extElem1.encode(obuf, false);
		}

		int implicitlen = this.target.encode(obuf, false);
		size += implicitlen;
		size +=
		  obuf.encodeTagAndLength((short) 128,
			(short) 32,
			0,
			implicitlen);

		if (explicit) {
			// The header length is the total size collected so far, e.g. a 5-byte target body plus
			// its 2-byte tag and length gives SEQUENCE length 7.
			size += obuf.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		}

		return(size);
}
/**
 * Parses XML from a URI, rethrowing any SAXException as an Asn1Exception whose message is its
 * stack trace.
 */
public void decode(Object saxReader, String docURI) throws
	  com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
		XMLReader parser = (XMLReader)saxReader;

		try {
		  SaxHandler handler =
			(SaxHandler)getSaxHandler();

		  parser.setContentHandler(handler);
		  parser.setErrorHandler(handler);
		  parser.parse(new org.xml.sax.InputSource(docURI));
		} catch (org.xml.sax.SAXException ex) {
		  ByteArrayOutputStream bas = new ByteArrayOutputStream();

		  ex.printStackTrace(new java.io.PrintStream(bas));
		  throw new com.objsys.asn1j.runtime.Asn1Exception(bas.toString());
		}
}
/**
 * Stream form of the URI decoder.
 */
public void decode(Object saxReader, InputStream inStream) throws
	  com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
		XMLReader parser = (XMLReader)saxReader;

		try {
		  SaxHandler handler =
			(SaxHandler)getSaxHandler();

		  parser.setContentHandler(handler);
		  parser.setErrorHandler(handler);
		  parser.parse(new org.xml.sax.InputSource(inStream));
		} catch (org.xml.sax.SAXException ex) {
		  ByteArrayOutputStream bas = new ByteArrayOutputStream();

		  ex.printStackTrace(new java.io.PrintStream(bas));
		  throw new com.objsys.asn1j.runtime.Asn1Exception(bas.toString());
		}
}
public boolean matchTypeName(String name) {
	return name.equals("DontGetNotifications");
}
  public class SaxHandler
	  extends Asn1XerSaxHandler {

		private static final byte _TARGET = 1;

		private static final byte _EXTELEM1 = 2;

		Asn1XerSaxHandler mElemSaxHandler = null;
		/**
		 * Counts required elements seen; the check at the root's end demands exactly one, for
		 * target.
		 */
		int mReqElemCnt;

		SaxHandler() {
		}

		public void startElement(String uri, String localName,
	String qName, org.xml.sax.Attributes attrs)
			throws org.xml.sax.SAXException {

			if (mLevel == 0) { // Skip the root element
				if (! matchTypeName(localName)) {
					throw new org.xml.sax.SAXException(
"unexpected tag: " + localName);
				}
			} else if (mLevel == 1) {
				mCurrState = 1;

				mCurrElemID = getElementID(uri, localName, qName);

				if (mCurrElemID == -1) {
					throw new org.xml.sax.SAXException("unexpected tag: " +
						localName);
				}

				switch (mCurrElemID) {
				case _TARGET:
					target =
						new DontGetNotifications_target();
					mElemSaxHandler = target.getSaxHandler();
					mElemSaxHandler.init(1);
					break;
			   }
			} else if (mElemSaxHandler != null) {
				mElemSaxHandler.startElement(uri, localName, qName, attrs);
			}

			mLevel++;
		}
		public void characters(char[] ch, int start, int length)
			throws org.xml.sax.SAXException {

			if ((mCurrState == 1)
					|| (mCurrState == 2)) {

				if (mLevel >= 2) {
					if (mElemSaxHandler != null) {
						mElemSaxHandler.characters(ch, start, length);
					}
				}
			}
		}
		public void endElement(String uri, String localName,
	String qName) throws org.xml.sax.SAXException {

			mLevel--;

			if (mLevel == 0) {
				// Closing the root without exactly one target element fails.
				if (mReqElemCnt != 1) {
					throw new org.xml.sax.SAXException("missing required fields");
				}
			} else if (mLevel == 1) {
				if (mElemSaxHandler != null) {
					if (!mElemSaxHandler.isComplete()) {
						throw new org.xml.sax.SAXException(
						  "child endElement not complete");
					}

					mElemSaxHandler.endElement(uri, localName, qName);
					mElemSaxHandler = null;
				}

			  mCurrState = 3;
			} else if (mElemSaxHandler != null) {
				mElemSaxHandler.endElement(uri, localName, qName);
			}
		}
	/**
	 * Returns an integer associated with the element name or -1 if an unknown
	 * element encountered.
	 */
	protected int getElementID(String uri, String localName,
		String qName) {
			Asn1XerElemInfo infos[] = {
				  new Asn1XerElemInfo("target", false)
			   };

			// The scan starts at mCurrElemID, so once target has matched (mCurrElemID is 1) the
			// loop does not run and a second target element gets -1.
			for (int i = mCurrElemID; i < infos.length; i++) {
				if (infos[i].equals(localName)) {
					if (!infos[i].isOptional()) {
						mReqElemCnt++;
					}
					return(i + 1);
				} else if (!infos[i].isOptional()) {
					break;
				}
			}
			return( -1);
	}
	/**
	 * Also clears target and extElem1 of the enclosing object, so every getSaxHandler call empties
	 * this value.
	 */
	public void init(int startState) {
			super.init(startState);
			mElemSaxHandler = null;
			mReqElemCnt = 0;

	target = null;
	extElem1 = null;
	  }
}
  private transient Asn1XerSaxHandler mSaxHandler = null;

  /**
   * One handler per object, created lazily and reset to state 0 on each call.
   */
  public Asn1XerSaxHandler getSaxHandler() {

		if (mSaxHandler == null) {
			mSaxHandler = new SaxHandler();
		}

		mSaxHandler.init(0);
		return(mSaxHandler);
}
/**
 * A null tagName defaults to "DontGetNotifications"; target is written as a child element named
 * "target".
 */
public void encode(Asn1XerEncoder obuf, String tagName) throws
	  com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {
		if (tagName == null) {
			tagName = "DontGetNotifications";
		}

		obuf.encodeStartElement(tagName);
		obuf.incrLevel();

		target.encode(obuf, "target");
		if (extElem1 != null) {
		}

		obuf.decrLevel();
		obuf.encodeEndElement(tagName);
}

  /**
   * Prints tree structure of the collected data in series of named values.
   */
  public void print(java.io.PrintStream out, String varName, int indentLevel){
    // Prints each field that is set, one level deeper inside braces.
    indent(out, indentLevel);
    out.println(varName + " {");
    if(target != null){
      target.print(out, "target", indentLevel+1);
    }
    if(extElem1 != null){
      extElem1.print(out, "extElem1", indentLevel+1);
    }
    indent(out, indentLevel);
    out.println("}");
  }


}
