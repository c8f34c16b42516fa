/*
 * Checks that DefaultQuotaFactoryImpl, called with false, builds an SCAS_BB_Quota that gives back
 * exactly the strings it was built from.
 */
package com.lanravo.api.sce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.lanravo.common.Quota;
import com.lanravo.common.SCAS_BB_Quota;

import org.junit.Test;

public class DefaultQuotaFactoryImplTest {

    @Test
    public void buildsAQuotaFromAHeaderAndBuckets() throws Exception {
        // A header string comes first, then one bucket per string as id=value; the round trip must
        // keep all three strings in order.
        String[] sent = {"2,10,7,1", "3=500", "5=100"};
        Quota quota = new DefaultQuotaFactoryImpl().getQuotaObject(sent, false);

        assertTrue(quota instanceof SCAS_BB_Quota);
        assertArrayEquals(sent, quota.getAsStrings());
    }
}
