/*
 * Matches a byte pattern against a stream fed one byte at a time, using the Knuth-Morris-Pratt
 * failure table. patternPointer counts how many leading pattern bytes match the end of the bytes
 * seen; matchNext advances it, falls back through the table on a mismatch, and returns true when a
 * full match ends at the current byte. The pointer can be reset, saved and restored between calls.
 */
package com.lorsaza.management.common;

public class StreamKMP {

	
	public StreamKMP (String pattern) {
	    // Uses String.getBytes, so the bytes depend on the platform default charset.
	    this (pattern.getBytes ());
	}
	
	public StreamKMP(byte[] pattern) {
		if (pattern.length < 3) {
			throw new IllegalArgumentException("Pattern length must be at least 3 characters");
		}
		this.pattern = pattern;
		computeFailureTable ();
	}

	/**
	 * After a full match the pointer falls back to the table value instead of zero, so overlapping
	 * matches are found: for "abab", the input "ababab" returns true at the fourth and sixth
	 * bytes.
	 */
	public boolean matchNext (byte nextByte) {
		while (true) {
			if (nextByte == pattern[patternPointer]) {
				++ patternPointer;
				
				break; 
				
			} else {
				if (patternPointer == 0) {
					break;
				}
				patternPointer = failureTable[patternPointer - 1];
				
			}
		}
		
		if (patternPointer == pattern.length) {
		    patternPointer = failureTable[patternPointer - 1];
		    return true;
		}

		return false;
	}

    /**
     * failureTable[i] is the length of the longest proper prefix of pattern[0..i] that is also its
     * suffix; for "aab" it is 0,1,0.
     */
    void computeFailureTable () {
        failureTable = new int[pattern.length];
        
        failureTable[0] = 0;
        
        int i = 1;
        int j = 0;

        while (i < pattern.length) {
            if (pattern[j] == pattern[i]) {
                failureTable[i] = j + 1;
    
                i ++;
                j ++;
                
            } else {
            	if (j > 0) {
            		j = failureTable[j-1];
            	} else {
            		failureTable[i]=0;
            		i++;
            	}
            }
        }

    }

    void debugPrintFailureTable () {
        for (int i = 0; i < failureTable.length; i++) {
            System.out.print (failureTable[i] + ",");
        }
        System.out.println ();
    }

    public static void main(String[] args) {
        new StreamKMP(args[0]).debugPrintFailureTable ();
    }
	
    public void reset () {
        patternPointer = 0;
    }
    
    public int getState () {
	return patternPointer;
    }

    /**
     * state must lie in 0..pattern.length-1, since matchNext indexes pattern with it.
     */
    public void setState (int state) {
	this.patternPointer = state;
    }

	byte[] pattern;
	int[] failureTable;
	int patternPointer;
}
