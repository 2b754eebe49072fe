/*
 * Loads entitlement entries from the entitlement form and maps each one into an
 * SRMSEntitlementInfo. Only the qualification, login ID and last-modified date are copied, and any
 * other returned field is ignored.
 */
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

public class EntitlementsRepository extends AbstractAREntriesRepository<EntitlementInfo> {
    public EntitlementsRepository(ARServerUser context) {
        this.context = context;
        formName = SRMSConstants.ENTITLEMENT_FORM;
    }

    protected int[] getFieldIds() {
        // Field list comes from SRMSConstants, so the entry keys the switch below sees are limited
        // to these IDs.
        return SRMSConstants.ENTITLEMENT_FIDS;
    }

    @Override
    protected EntitlementInfo mapEntryToDomainObject(Entry entry, ARServerUser context) {
        EntitlementInfo info = new SRMSEntitlementInfo();
        Set<Integer> fieldIds = entry.keySet();

        for (int fid : fieldIds) {
            Value fieldValue = entry.get(fid);
            switch (fid) {
                // Each setter receives the raw server value cast to the expected type, so a null
                // value is stored as null.
                case SRMSConstants.ENT_QUAL:
                    info.setQualification((String) fieldValue.getValue());
                    break;

                case SRMSConstants.ENT_REMEDY_LOGIN_ID:
                    info.setUser((String) fieldValue.getValue());
                    break;

                case SRMSConstants.ENT_LAST_MODIFIED_DATE: {
                    // Unwraps the server Timestamp into its long value and stores it without
                    // converting it to another unit.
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
