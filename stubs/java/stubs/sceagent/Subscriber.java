/*
 * Part of the SCE agent stand-in (see SceAgentStandIn): the record the stand-in keeps of one
 * subscriber, in memory only.
 */
package stubs.sceagent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One subscriber as the stand-in stores it: mappings with their types, policy profile and quota
 * buckets.
 */
public class Subscriber {

    public final String id;
    public final List<String> mappings = new ArrayList<String>();
    public final List<Short> mappingTypes = new ArrayList<Short>();
    public String[] policy;
    /** Bucket ID -> value. */
    public final Map<String, Long> buckets = new TreeMap<String, Long>();

    Subscriber(String id) {
        this.id = id;
    }

    /** Adds the mappings, or replaces the stored ones when not additive. */
    void setMappings(String[] newMappings, short[] types, boolean additive) {
        if (!additive) {
            mappings.clear();
            mappingTypes.clear();
        }
        if (newMappings == null) {
            return;
        }
        for (int i = 0; i < newMappings.length; i++) {
            if (!mappings.contains(newMappings[i])) {
                mappings.add(newMappings[i]);
                mappingTypes.add(Short.valueOf(types[types.length == 1 ? 0 : i]));
            }
        }
    }

    /**
     * Applies quota operations written as "bucket=value:operation", 0 adding to the bucket and 1
     * setting it; "bucket=value" sets it.
     */
    void applyQuotaOperations(String[] operations) {
        if (operations == null) {
            return;
        }
        for (String op : operations) {
            int eq = op.indexOf('=');
            int colon = op.indexOf(':', eq);
            String bucket = op.substring(0, eq);
            long value = Long.parseLong(op.substring(eq + 1, colon < 0 ? op.length() : colon));
            boolean add = colon >= 0 && Integer.parseInt(op.substring(colon + 1)) == 0;
            Long old = buckets.get(bucket);
            buckets.put(bucket, Long.valueOf(add && old != null ? old.longValue() + value : value));
        }
    }

    /** The buckets as "bucket=value" strings, as quota notifications carry them. */
    public String[] quotaStrings() {
        List<String> out = new ArrayList<String>();
        for (Map.Entry<String, Long> e : buckets.entrySet()) {
            out.add(e.getKey() + "=" + e.getValue());
        }
        return out.toArray(new String[out.size()]);
    }

    public String toString() {
        return id + " mappings=" + mappings + " types=" + mappingTypes + " policy="
                + (policy == null ? "none" : Arrays.asList(policy)) + " quota=" + buckets;
    }
}
