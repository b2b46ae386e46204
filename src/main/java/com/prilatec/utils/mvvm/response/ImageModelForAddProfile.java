package com.prilatec.utils.mvvm.response;

/**
 * A picture picked for a provider's portfolio: its file path.
 */
public class ImageModelForAddProfile {
    /**
     * Set by the constructor and only read through getImage.
     */
    String image;

    public ImageModelForAddProfile(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
