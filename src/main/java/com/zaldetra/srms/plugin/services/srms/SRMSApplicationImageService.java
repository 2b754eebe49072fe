package com.zaldetra.srms.plugin.services.srms;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.repositories.ServiceRequestImageRepository;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.services.ApplicationImageService;
import com.zaldetra.srms.plugin.templates.TemplateCache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.antlr.stringtemplate.StringTemplate;

/**
 * Loads the application image from the repository via the passed in image id
 * and writes the image data to an output stream.
 * 
 * 
 */
public class SRMSApplicationImageService implements ApplicationImageService {

    /**
     * Static lock shared by all instances, so only one image search runs at a time.
     */
    private static final String IMG_FETCH_LOCK = "";

    /**
     * Default image bytes and name are fetched once and reused by every instance.
     */
    private static byte[] CACHED_DEFAULT_IMAGE_DATA = null;

    private static String CACHED_DEFAULT_IMAGE_FILE_NAME = null;

    private static final int BUFFER_SIZE = 1024;

    private ARServerUser server;

    private String imageFileName;

    /**
     * Holds the last loaded image, so each instance serves one image at a time.
     */
    private byte[] bytes;

    private static final String clazzName = SRMSApplicationImageService.class.getName();

    public SRMSApplicationImageService(ARServerUser server) {
        this.server = server;
        imageFileName = null;
        bytes = null;
    }

    @Override
    public void loadImage(String imageId) {
        // A null or empty id skips the search and serves the default image.
        if (imageId == null || imageId.equals("")) {
            bytes = getDefaultImageData();
            imageFileName = CACHED_DEFAULT_IMAGE_FILE_NAME;
            return;
        }
        List<byte[]> data = getImageData(server, imageId);
        // No match, or a failed search, falls back to the default image and its file name.
        if (data == null || data.isEmpty()) {
            bytes = getDefaultImageData();
            imageFileName = CACHED_DEFAULT_IMAGE_FILE_NAME;
            return;
        }
        // Only the first result is used. imageFileName was already set inside getImageData.
        this.bytes = data.get(0);
    }

    @Override
    public String getImageFileName() {
        return imageFileName;
    }

    @Override
    public void writeImageToStream(OutputStream out) {
        writeImageData(bytes, out);
    }

    /**
     * Copies the image data to the output stream.
     * 
     * @param imageData reference to the byte array representing the image stream
     * @param out the output stream to flush the image stream to
     */
    private void writeImageData(byte[] imageData, OutputStream out) {

        try {
            int count = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            ByteArrayInputStream in = new ByteArrayInputStream(imageData);
            // read returns -1 at the end, so this copies in chunks of up to BUFFER_SIZE bytes. The
            // stream is neither flushed nor closed here.
            while ((count = in.read(buffer)) > -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // Wrapped unchecked because the interface methods declare no exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * It retrieves the Image data based on imageId
     * 
     * @param server
     * @param imageId
     * @return
     */
    private List<byte[]> getImageData(ARServerUser server, String imageId) {
        Log
                .writeLog(clazzName, LogLevelConstants.FINE,
                        "Fetch the Image Data for Category");
        StringTemplate queryTemplate = TemplateCache.getInstance().getTemplate(
                "queries", "queries/application-image-query");
        Log.writeLog(clazzName, LogLevelConstants.FINE,
                "Image Data Template for Category queries/application-image-query");
        queryTemplate.setAttribute("imageFID", SRMSConstants.SRD_IMAGES_IMAGE_ID);
        // Doubles embedded quotes so the id cannot end the string literal. For example, ab"c
        // becomes ab""c.
        queryTemplate.setAttribute("imageId", escapeQualificationValue(imageId));

        Log.writeLog(clazzName, LogLevelConstants.FINE,
                "Image Attributes for query: Image Field ID -179 Image ID - " + imageId);

        String qualification = queryTemplate.toString();

        SearchCriteria searchParameters = new SearchCriteria(qualification);

        ServiceRequestImageRepository repository = new ServiceRequestImageRepository(server);
        SearchResults<byte[]> results;

        List<byte[]> resultList = new ArrayList<byte[]>();
        try {

            synchronized (IMG_FETCH_LOCK) {
                results = repository.search(searchParameters);
                resultList = results.getData();
            }
        } catch (AbstractAREntriesRepository.RepositoryException e) {
            // On failure this logs and returns the empty list, which sends loadImage to the
            // default image.
            Log.writeLog(clazzName, LogLevelConstants.SEVERE, "Can't get image data for imageID:" + imageId
                    + " ERROR:" + e.getMessage(), e);
        }
        // Read even after a failed search, so the name comes from the repository's state.
        imageFileName = repository.getImageFileName();
        return resultList;
    }

    /**
     * Escapes a value for use inside a double-quoted string literal of an AR
     * System qualification.
     * 
     * @param value
     * @return
     */
    private static String escapeQualificationValue(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * Retrieve the default image if the given image Id is not found.
     * 
     * @return
     */
    private byte[] getDefaultImageData() {
        // The first call fetches the default image by its fixed id and caches it; later calls
        // reuse the cached bytes. The cache is shared by every instance, and so is its lock.
        synchronized (SRMSApplicationImageService.class) {
            if (CACHED_DEFAULT_IMAGE_DATA == null) {
                List<byte[]> data = getImageData(server, SRMSConstants.DEFAULT_SERVICE_IMAGE_ID);
                // Without a default image nothing is cached, and an empty image is served.
                if (data.isEmpty()) {
                    return new byte[0];
                }
                // Takes the name that getImageData just stored in imageFileName.
                CACHED_DEFAULT_IMAGE_FILE_NAME = this.imageFileName;
                CACHED_DEFAULT_IMAGE_DATA = data.get(0);
            }
            return CACHED_DEFAULT_IMAGE_DATA;
        }
    }

}
