package com.lorsaza.management.common;

/**
 * Represents a range of ip addresses
 */
public class GenericIpRange {
    /**
     * Addresses are held as long values. Both bounds are inclusive, as the plus and minus one
     * steps in diff show.
     */
    protected long lowIP;
    protected long highIP;

    public GenericIpRange() {
        this(0,0);
    }

    /**
     * No check is made that lowIP is not greater than highIP.
     */
    public GenericIpRange(long lowIP, long highIP) {
        this.lowIP = lowIP;
        this.highIP = highIP;
    }

    public long getMinIpAddr() {
        return lowIP;
    }

    public long getMaxIpAddr() {
        return highIP;
    }

    public boolean equals(Object
            obj) {
        // Any subclass instance with the same two bounds is equal.
        if ((obj == null) || (!(obj instanceof GenericIpRange))) {
            return false;
        }
        else
            return ((((GenericIpRange) obj).getMinIpAddr() == lowIP)
                    && (((GenericIpRange) obj).getMaxIpAddr() == highIP));
    }

    /**
     * Return the maximum range of ip addresses contained in both this range and the given range.
     * @param range the ip range specification
     * @return the intersecting range, or null if the ranges do not intersect.
     */
    public GenericIpRange intersection (GenericIpRange range) {
        // test for no intersection - get shorcuts
        if (getMinIpAddr() > range.getMaxIpAddr())
            return null;

        // Because bounds are inclusive, ranges that touch still intersect. For example, 10-20 and
        // 20-30 give 20-20, and 10-20 and 15-30 give 15-20.
        if (getMaxIpAddr() < range.getMinIpAddr())
            return null;

        // calc intersection
        return new GenericIpRange(Math.max(getMinIpAddr(), range.getMinIpAddr()),
                             Math.min(getMaxIpAddr(), range.getMaxIpAddr()));
    }

    /**
     * In given input range removes all addresses from the current one
     * and returns arry which holds the result of this substraction.
     * Returns null if nothing remains.
     */
    public GenericIpRange[] diff (GenericIpRange range) {
        // Example: this 10-20 minus 13-15 gives 10-12 and 16-20. Minus 5-25 gives null. Minus
        // 15-30 gives 10-14.
        GenericIpRange intersect = intersection(range);

        // test for no intersections
        if (intersect == null)
            return new GenericIpRange[] {this};

        // test tor full equality
        if (equals(intersect))
            return null;

        //test if range is equal to the intersection
        if (range.equals(intersect)) {
            // test for start equality
            if (getMinIpAddr() == range.getMinIpAddr())
                return new GenericIpRange[] { new GenericIpRange (range.getMaxIpAddr() + 1, getMaxIpAddr())};

            // test for end equality
            if (getMaxIpAddr() == range.getMaxIpAddr())
                return new GenericIpRange[] { new GenericIpRange (getMinIpAddr(), range.getMinIpAddr() - 1)};

            // else it's inner than
            return new GenericIpRange[] { new GenericIpRange (getMinIpAddr(), range.getMinIpAddr() - 1),
                                     new GenericIpRange (range.getMaxIpAddr() + 1, getMaxIpAddr())};
        }

        // from now on
        // range must be left than
        if (getMinIpAddr() < range.getMinIpAddr())
            return new GenericIpRange[] { new GenericIpRange (getMinIpAddr(), range.getMinIpAddr() - 1)};

        // or range must be right than
        if (getMaxIpAddr() > range.getMaxIpAddr())
            return new GenericIpRange[] { new GenericIpRange (range.getMaxIpAddr() + 1, getMaxIpAddr())};

        // should not happen
        throw new AssertionError ("diff calculation is inconsistent");
    }

    /**
     * Each bound is formatted with IPUtilities.ipLongToString.
     */
    public String toString() {
        return IPUtilities.ipLongToString(lowIP) + "-" + IPUtilities.ipLongToString(highIP);
    }
}
