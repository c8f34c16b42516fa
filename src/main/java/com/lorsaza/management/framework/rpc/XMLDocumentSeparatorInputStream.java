package com.lorsaza.management.framework.rpc;

import com.lorsaza.management.common.StreamKMP;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * this class reads an input stream which in itself contains many xml documents,
 * and separates them by a given end tag. for example this class can
 * receive as an input stream the following: <DOCUMENT AN> </DOCUMENT>
 * <DOCUMENT B> </DOCUMENT> and can separate them by the end tag
 * 
 */
public class XMLDocumentSeparatorInputStream extends InputStream {

	/**
	 * 32 * 1024 = 32768 bytes read from the underlying stream per fill.
	 */
	private static final int BUFFER_SIZE = 32 * 1024;

	private static final byte LT = 0x3C; // "<";

	private static final byte GT = 0x3E; // ">";

	private static Logger logcat = Logger.getLogger( XMLDocumentSeparatorInputStream.class);

	/**
	 * what actually knows to match the ending tag in a stream.
	 */
	StreamKMP pattern;

	public XMLDocumentSeparatorInputStream(InputStream in, String endTag) {
		this.in = in;
		this.pattern = new StreamKMP( endTag);
	}

	/*
	 * read a byte from this input stream
	 */
	public synchronized int read() throws IOException {
		// 1. fill the buffer
		fill();

		// 2. if done, return
		if (realEOF || nextEOF) {
			// Returns -1 at the end of each document, and keeps doing so until release is called,
			// even when more data is buffered.
			return -1;
		}

		// 3. get byte and advance byte index
		byte b = buf[bufpos++];

		// Text inside <!-- --> is not matched against the end tag, so an end tag inside a comment
		// does not end the document.
		if ((!inXMLComment) && xmlCommentStart.matchNext( b)) {
			inXMLComment = true;
			pattern.reset();
			xmlCommentEnd.reset();
		} else if (inXMLComment && xmlCommentEnd.matchNext( b)) {
			inXMLComment = false;
			xmlCommentEnd.reset();
		} else if (pattern.matchNext( b)) {
			// The last byte of the end tag is still returned, and -1 follows only on the next
			// read, so the parser sees the complete tag.
			nextEOF = true;
			pattern.reset();
		}

		return b;

	}

	/*
	 * mark this input stream in the current position.
	 */
	public synchronized void mark(int arg0) {
		System.err.println( "#$%#$%#$% mark was called");
		if (! in.markSupported())
			return;
		in.mark( arg0);
		// The matcher states are saved with the mark so that reset can restore the tag and comment
		// matching.
		markPatternState = pattern.getState();
		markXMLCommentStartState = xmlCommentStart.getState();
		markXMLCommentEndState = xmlCommentEnd.getState();
	}

	/*
	 * skips n bytes
	 */
	public long skip(long arg0) throws IOException {
		System.err.println( "#$%#$%#$% skip was called");
		return in.skip( arg0);
	}

	/*
	 * return the amount of bytes available to be read
	 */
	public int available() throws IOException {
		// Counts the unread buffered bytes as well as those the underlying stream reports.
		return in.available() + (buflen - bufpos);
	}

	/*
	 * closes this input stream - sets it to EOF
	 */
	public void close() throws IOException {
		// no real close because of the underlying multiple nature
		// of xml documents within it.
		nextEOF = true;

	}

	public void realClose() throws IOException {
		// Closes the underlying stream. close only ends the current document.
		in.close();

	}

	/*
	 * resets this input stream
	 */
	public synchronized void reset() throws IOException {
		if (! in.markSupported())
			return;
		in.reset();
		pattern.setState( markPatternState);
		xmlCommentStart.setState( markXMLCommentStartState);
		xmlCommentEnd.setState( markXMLCommentEndState);
	}

	/*
	 * indicates whether this input stream supports mark & reset operations
	 */
	public boolean markSupported() {
		return in.markSupported();
	}

	/**
	 * this method fills the buffer if we are not in eof state, and we have
	 * reached the end of the buffer
	 * 
	 * @exception IOException
	 *                if reading the underlying stream fails.
	 */
	void fill() throws IOException {
		// Refills only when the buffer is used up and the document has not ended, so bytes of the
		// next document wait in the buffer.
		if (bufpos == buflen && (! nextEOF)) {
			buflen = in.read( buf);
			bufpos = 0;
			if (buflen < 0) {
				// A negative read count marks the end of the underlying stream, after which every
				// read returns -1.
				realEOF = true;
			}
		}
	}

	public void release() {
		nextEOF = false;
	}

	public boolean isEOF() {
		return realEOF;
	}

	StreamKMP xmlCommentStart = new StreamKMP( "<!--");

	StreamKMP xmlCommentEnd = new StreamKMP( "-->");

	boolean inXMLComment = false;

	boolean realEOF = false;

	boolean nextEOF = false;

	/**
	 * state of the pattern encoder, must be savable on mark.
	 */
	int markPatternState;

	/**
	 * state of the xml comment encoder, must be savable on mark.
	 */
	int markXMLCommentStartState;

	/**
	 * state of the xml comment encoder, must be savable on mark.
	 */
	int markXMLCommentEndState;

	// stream reading
	byte[] buf = new byte[BUFFER_SIZE];

	int bufpos = 0;

	int buflen = 0;

	// initial creation data
	private InputStream in;
}
