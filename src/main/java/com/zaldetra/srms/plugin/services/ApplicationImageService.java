package com.zaldetra.srms.plugin.services;

import java.io.OutputStream;

/**
 * The Service interface to retrieve Application Images
 * 
 */
public interface ApplicationImageService {
    /**
     * Call loadImage first; the other two methods report the image it loaded.
     */
    void loadImage(String imageId);

    void writeImageToStream(OutputStream out);

    String getImageFileName();
}
