package com.prilatec.utils.mvvm.response;

/**
 * Answer of get_profile: the signed-in account; portfolio images are read through Java getters.
 */
public class ProfileResponse {
    public String code;
    public Body body;

    public static class Body {
        public Data data;
    }

    public static class Data {
        /**
         * Every value is a string, coordinates included, so lat and lng need parsing before use as
         * numbers.
         */
        public String countryCode, username, email, phone, locationPermission, profileImage, address, city, lat, lng,
                notificationStatus, workingday, catId, category, price, bio, experience;
        public java.util.ArrayList<Portfolio> portfolio;
    }

    public static class Portfolio {
        /**
         * These fields are package-private and have no setters, so they are read through the
         * getters below. The constructor leaves id null.
         */
        String id, images, isAdded;

        /** A picture picked on the edit screen (isAdded "true"), sent with the next save. */
        public Portfolio(String images, String isAdded) {
            this.images = images;
            this.isAdded = isAdded;
        }

        public String getId() {
            return id;
        }

        public String getImages() {
            return images;
        }

        public String getIsAdded() {
            return isAdded;
        }
    }
}
