/*
 * An immutable copy of the builder's values, read directly by ImageLoader through package access.
 * The builder can be changed and built again without affecting earlier requests.
 */
package com.prilaria.pdf.scanner.image;

/**
 * What to load into a view: a file path or encoded image bytes, optionally centre-cropped.
 */
public class ImageRequest {

    final String path;
    final byte[] data;
    final boolean centerCrop;

    private ImageRequest(ImageRequestBuilder builder) {
        path = builder.path;
        // The byte array is kept by reference, so later changes to its contents show in the
        // request.
        data = builder.data;
        centerCrop = builder.centerCrop;
    }

    public static class ImageRequestBuilder {

        private String path;
        private byte[] data;
        private boolean centerCrop;

        public ImageRequestBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public ImageRequestBuilder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public ImageRequestBuilder setCenterCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
