/*
 * Loads the image attachment of a service request definition as raw bytes. Mapping an entry reads
 * the attachment field, records its file name in instance state, and then fetches the blob with a
 * second server call. An empty array stands for no image. Because getImageFileName returns the
 * name left by the last entry mapped, it must be read after the search that maps the wanted entry.
 */
package com.zaldetra.srms.plugin.model.repositories;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;

public class ServiceRequestImageRepository extends AbstractAREntriesRepository<byte[]> {
	/**
	 * Shared state written during mapping. It holds the name from the last entry that had an
	 * attachment value, and stays null until one is mapped.
	 */
	private String imageFileName;
    public ServiceRequestImageRepository(ARServerUser context) {
        this.context = context;
        formName = SRMSConstants.SERVICE_REQUEST_IMAGES_FORM;
        imageFileName = null;
    }
    
    public String getImageFileName() {
    	return imageFileName;
    }

    protected int[] getFieldIds() {
        return SRMSConstants.SERVICE_IMAGE_FIDS;
    }

    @Override
    protected byte[] mapEntryToDomainObject(Entry entry, ARServerUser context) {
        int fid = SRMSConstants.SRD_IMAGES_ATTACHMENT;
    	Value fieldValue = entry.get(fid);
    	if (fieldValue != null) {
    		// Only attachment-typed values are read. A missing or non-attachment field goes
    		// straight to the empty array.
    		if (DataType.ATTACHMENT.equals(fieldValue.getDataType())) {
    			AttachmentValue attachment = (AttachmentValue) fieldValue.getValue();
    			imageFileName = attachment.getName();
                try {
                	// Second server call for the bytes, using this form, the entry's ID and the
                	// attachment field ID.
                	return context.getEntryBlob(formName, entry.getEntryId(), fid);
                }
                catch (Throwable t) {
                	// Any failure, not just ARException, is printed and turned into an empty
                	// array. The file name set above is kept anyway.
                	t.printStackTrace();
                	return new byte[0];
                }
    		}
    	}
    	return new byte[0];
    }
}
