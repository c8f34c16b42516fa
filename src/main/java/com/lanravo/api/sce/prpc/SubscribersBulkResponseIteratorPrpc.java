/*
 * Holds a pair of long iterator values, high and low, which the constructor or later callers set
 * together through setIteratorValues and the getters return as stored.
 */
package com.lanravo.api.sce.prpc;

import com.lanravo.common.SubscribersBulkResponseIterator;

class SubscribersBulkResponseIteratorPrpc implements
		SubscribersBulkResponseIterator {

	public static final long ITERATOR_FLAG = 0xFFFFffffL;
	/**
	 * The ITERATOR_FLAG default is always overwritten, because the only constructor assigns both
	 * fields through setIteratorValues.
	 */
	private long highIterator = ITERATOR_FLAG;
	private long lowIterator = 0;

	/** Creates a new instance of SubscribersBulkResponseIteratorPrpc */
	public SubscribersBulkResponseIteratorPrpc(long highIterator,
			long lowIterator) {
		setIteratorValues(highIterator, lowIterator);
	}
	
	public void setIteratorValues(long highIterator, long lowIterator) {
		this.highIterator = highIterator;
		this.lowIterator = lowIterator;
	}
	
	public long getHighIterator() {
		return highIterator;
	}

	public long getLowIterator() {
		return lowIterator;
	}


}
