package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for Play services' Ad Manager request (not served by any registry): an empty request.
 */
public class PublisherAdRequest {

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
