// Stand-in for the Uber rides SDK's RideParameters: product, pickup and drop-off of a ride.
package com.uber.sdk.android.rides;

public class RideParameters {
    final String productId, pickupName, pickupAddress, dropoffName, dropoffAddress;
    final double pickupLat, pickupLng, dropoffLat, dropoffLng;

    private RideParameters(Builder b) {
        productId = b.productId;
        pickupLat = b.pickupLat; pickupLng = b.pickupLng; pickupName = b.pickupName; pickupAddress = b.pickupAddress;
        dropoffLat = b.dropoffLat; dropoffLng = b.dropoffLng; dropoffName = b.dropoffName; dropoffAddress = b.dropoffAddress;
    }

    public static class Builder {
        private String productId, pickupName, pickupAddress, dropoffName, dropoffAddress;
        /**
         * Coordinates that are never set stay 0.0 in this stub, while the SDK's builder holds them
         * as nullable Double values.
         */
        private double pickupLat, pickupLng, dropoffLat, dropoffLng;

        public Builder setProductId(String productId) { this.productId = productId; return this; }

        public Builder setPickupLocation(double lat, double lng, String nickname, String address) {
            pickupLat = lat; pickupLng = lng; pickupName = nickname; pickupAddress = address;
            return this;
        }

        public Builder setDropoffLocation(double lat, double lng, String nickname, String address) {
            dropoffLat = lat; dropoffLng = lng; dropoffName = nickname; dropoffAddress = address;
            return this;
        }

        public RideParameters build() { return new RideParameters(this); }
    }
}
