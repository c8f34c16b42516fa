package com.lorsaza.management.framework.rpc;

import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1XerEncodeBuffer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes XER protocol messages.
 * 
 */
class XEREncoder implements AsnToWireEncoder {
	/**
	 * One buffer is shared by every call, so calls on the same instance must not overlap.
	 */
	Asn1XerEncodeBuffer buf;

	XEREncoder() {
		buf = new Asn1XerEncodeBuffer();
	}

	/**
	 * Encodes a given Asn1Type & writes the encoding to a given stream
	 */
	public void encode(Asn1Type message, OutputStream out) throws IOException,
			Asn1Exception {
		// Clears the previous message's output before encoding the new one.
		buf.reset();
		buf.encodeStartDocument();
		message.encode( buf);
		buf.encodeEndDocument();
		buf.write( out);

	}
}
