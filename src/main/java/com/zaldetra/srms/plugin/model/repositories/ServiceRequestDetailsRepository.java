/*
 * Reads service request definition entries and maps them into SRMSServiceDetails. It copies
 * titles, texts, IDs, turnaround, price and instructions as they are. Several integer option
 * fields become booleans, true only when the stored value is 0. Each field is handled by ID in a
 * switch, so entries missing a field simply leave that property unset.
 */
package com.zaldetra.srms.plugin.model.repositories;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.SRMSServiceDetails;

import java.util.Set;

public class ServiceRequestDetailsRepository extends AbstractAREntriesRepository<SRMSServiceDetails> {
    /**
     * No-argument constructor for subclasses that set context and formName themselves.
     */
    protected ServiceRequestDetailsRepository() {
    }

    public ServiceRequestDetailsRepository(ARServerUser context) {
        this.context = context;
        // Queries the form named by SRMSConstants.SR_DEFINITION with the SR_FIELD_IDS list.
        formName = SRMSConstants.SR_DEFINITION;
    }

    protected int[] getFieldIds() {
        return SRMSConstants.SR_FIELD_IDS;
    }

    @Override
    protected SRMSServiceDetails mapEntryToDomainObject(Entry entry, ARServerUser context) {
        SRMSServiceDetails serviceDetails = new SRMSServiceDetails();
        Set<Integer> fieldIds = entry.keySet();
        
        for (int fid : fieldIds) {
            Value fieldValue = entry.get(fid);

            switch (fid) {
                // Field ID 1 of the form is stored as the request SRD ID, separate from the
                // SR_SRD_ID field handled next.
                case 1:
                    serviceDetails.setRequestSrdId((String) fieldValue.getValue());
                    break;

                case SRMSConstants.SR_SRD_ID:
                    serviceDetails.setSrdId((String) fieldValue.getValue());
                    break;

                case SRMSConstants.SR_TITLE:
                	serviceDetails.setServiceTitle((String) fieldValue.getValue());
                	break;
                	
                case SRMSConstants.SR_DESC:
                	serviceDetails.setDescription((String) fieldValue.getValue());
                	break;
                	
                case SRMSConstants.SRD_IMAGE_ID:
                	serviceDetails.setImageInstanceId((String) fieldValue.getValue());
                	break;

                case SRMSConstants.SR_TURNAROUND_TIME:
                	// Unboxed to int before the setter, while the turnaround units below are
                	// passed as an Integer. An empty turnaround time is left unset.
                	if (fieldValue.getValue() != null) {
                		serviceDetails.setTurnAroundTime(((Integer) fieldValue.getValue()).intValue());
                	}
                	break;
                	
                case SRMSConstants.SR_TURNAROUND_TIME_UNITS:
                	// Cast and passed as an Integer, so a null unit value reaches the setter as
                	// null.
                	serviceDetails.setTurnAroundUnits((Integer) fieldValue.getValue());
                	break;
                	
                case SRMSConstants.SR_PRICE:
                	// Kept as the raw CurrencyValue, with no formatting or locale applied here.
                	serviceDetails.setPrice((CurrencyValue) fieldValue.getValue());
                	break;
                	
                case SRMSConstants.SR_INSTRUCTIONS:
                	serviceDetails.setInstructions((String) fieldValue.getValue());
                	break;
                case SRMSConstants.SRD_COORD_GRP_ID:
                	serviceDetails.setCoordGroupId((String) fieldValue.getValue());
                	break;
                	
                // Option rule used by all the show flags below: 0 maps to true, any other integer
                // to false, and null leaves the flag at the object's default. For example, a
                // stored 0 gives setShowTurnAroundTime(true), and a stored 1 gives false.
                case SRMSConstants.SR_SHOW_TURNAROUND:
                {
                	Object showTurnaround = fieldValue.getValue();
                	if (showTurnaround != null)
                		serviceDetails.setShowTurnAroundTime(((Integer) showTurnaround).intValue() == 0);
                        break;
                }
                case SRMSConstants.SR_SHOW_PRICE:
                {
                	Object showPrice = fieldValue.getValue();
                	if (showPrice != null)
                		serviceDetails.setShowPrice(((Integer) showPrice).intValue() == 0);
                    break;
                }
                case SRMSConstants.SR_SHOW_EXP_COMPLETION:
                {
                	Object showExpectedCompletion = fieldValue.getValue();
                	if (showExpectedCompletion != null)
                		serviceDetails.setShowExpectedCompletion(((Integer) showExpectedCompletion).intValue() == 0);
                    break;
                }
                // Same 0-means-true rule as the other show flags.
                case SRMSConstants.SR_SHOW_REQUIRED_BY:
                {
                	Object showRequiredBy = fieldValue.getValue();
                	if (showRequiredBy != null)
                		serviceDetails.setShowRequiredBy(((Integer) showRequiredBy).intValue() == 0);
                    break;
                }
                case SRMSConstants.SR_SHOW_PHONE:
                {
                	Object showPhone = fieldValue.getValue();
                	if (showPhone != null)
                		serviceDetails.setShowPhone(((Integer) showPhone).intValue() == 0);
                    break;
                }
                // Same 0-means-true rule, with null leaving the email flag unset.
                case SRMSConstants.SR_SHOW_EMAIL:
                {
                	Object showEmailOption = fieldValue.getValue();
                	if (showEmailOption != null)
                    	serviceDetails.setShowEmail(((Integer) showEmailOption).intValue() == 0);
                    break;
                }
                case SRMSConstants.SR_SHOW_ATTACHMENT:
                {
                	Object showAttachmentOption = fieldValue.getValue();
                	if (showAttachmentOption != null)
                		serviceDetails.setShowAttachment(((Integer) showAttachmentOption).intValue() == 0);
                    break;
                }
                case SRMSConstants.SR_SHOW_INSTRUCTIONS:
                {
                	Object showInstructions = fieldValue.getValue();
                	if (showInstructions != null) 
                		serviceDetails.setShowInstructions(((Integer) showInstructions).intValue() == 0);
                    break;
                }  
                // Last show flag, using the same 0-means-true rule and null check.
                case SRMSConstants.SR_SHOW_QTY:
                {
                	Object showQty = fieldValue.getValue();
                	if (showQty != null)
                		serviceDetails.setShowQuantity(((Integer) showQty).intValue() == 0);
                	break;
                
                }
                default:
                    break;
            }
        }
        // Entry keys are visited in the key set's order, but each field sets its own property, so
        // the result does not depend on that order.
        return serviceDetails;
    }
}
