package com.zaldetra.srms.plugin.model.repositories;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.srms.plugin.model.EntitlementInfo;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.SRMSEntitlementInfo;

import java.util.Set;

/**
 * Maps entries of the entitlement form to EntitlementInfo. Only the qualification, user and
 * last-modified fields are read, and all others are ignored.
 */
public class EntitlementsRepository extends AbstractAREntriesRepository<EntitlementInfo> {
    public EntitlementsRepository(ARServerUser context) {
        this.context = context;
        formName = "ENT:Enttitlement Generate QUAL/CACHE";
    }

    protected int[] getFieldIds() {
        return SRMSConstants.ENTITLEMENT_FIDS;
    }

    @Override
    protected EntitlementInfo mapEntryToDomainObject(Entry entry, ARServerUser context) {
        EntitlementInfo info = new SRMSEntitlementInfo();
        Set<Integer> fieldIds = entry.keySet();

        for (int fid : fieldIds) {
            Value fieldValue = entry.get(fid);
            switch (fid) {
                case 301354999:
                    info.setQualification((String) fieldValue.getValue());
                    break;

                case 301363101:
                    info.setUser((String) fieldValue.getValue());
                    break;

                // Field 6 is read as a Timestamp, and its raw long value is stored as the
                // last-modified date.
                case 6: {
                    long timestamp = ((Timestamp) fieldValue.getValue()).getValue();
                    info.setLastModifiedDate(timestamp);
                    break;
                }

                default:
                    break;
            }
        }

        return info;
    }
}
