package com.lorsaza.management.framework.rpc;

import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Type;
import com.lorsaza.management.framework.rpc.protocol.ServerMessage;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Decodes the ASN.1 compliant XML stream.
 * 
 */
class XERDecoderClient implements WireToAsnDecoder {
	/**
	 * The SAX parser class name, loaded by XMLReaderFactory for each decode.
	 */
	static final String vendorParserClass = "org.apache.xerces.parsers.SAXParser";

	/**
	 * Each message on the stream ends at this tag, which the separator stream treats as document
	 * end.
	 */
	static final String ASN_MESSAGE_END_STRING = "</ServerMessage>";

	/*
	 * this inputstream reads the xml stream in a way which enables this decode
	 * to decode documents in a streamed way
	 */
	XMLDocumentSeparatorInputStream xmlin;

	XERDecoderClient(InputStream controlInputStream) {
		xmlin = new XMLDocumentSeparatorInputStream(controlInputStream,
				ASN_MESSAGE_END_STRING);
	}

	/**
	 * decodes ASN messages into the given top entity ServerMessage. this method
	 * is synchronized (for streaming security)
	 * 
	 * @param m
	 *            the message to decode. what this message does is just specify a
	 *            uinique specific type on which this function will operate.
	 */
	public synchronized void decode(Asn1Type m) throws IOException,
			Asn1Exception, SAXException {

		// A fresh reader is created for every message, so no parser state carries over between
		// documents.
		XMLReader reader = XMLReaderFactory.createXMLReader(vendorParserClass);
		// do not resolve external entities or DTDs from the received documents
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Clears the end-of-document flag left by the previous message so the next document can be
		// read.
		xmlin.release();
		( (ServerMessage) m ).decode( reader, xmlin);

		return;
	}
}
