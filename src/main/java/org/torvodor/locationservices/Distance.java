/*
 * Computes the great-circle distance between two latitude/longitude points given in degrees, using
 * the haversine formula on a sphere of radius 6371 km; distanceInM scales the result by 1000.
 */
package org.torvodor.locationservices;

public class Distance {
    public Distance() {}

    public double distanceInKM(double latitude1, double longitude1, double latitude2, double longitude2){
        double R = 6371; // Radius of the earth in km
        double dLat = toRadians(latitude2 - latitude1);
        double dLon = toRadians(longitude2 - longitude1);
        double latitude1Rad = toRadians(latitude1);
        double latitude2Rad = toRadians(latitude2);

        // For points one degree of latitude apart, dLat ≈ 0.017453, so a ≈ 7.615e-5, c ≈ 0.017453
        // and the distance is about 111.19 km.
        double a =
                Math.pow(Math.sin(dLat / 2), 2) +
                        Math.cos(latitude1Rad) * Math.cos(latitude2Rad) * Math.pow(Math.sin(dLon / 2), 2)
        ;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = R * c; // Distance in km
        return distance;
    }

    public double distanceInM(double latitude1, double longitude1, double latitude2, double longitude2){
        return distanceInKM(latitude1, longitude1, latitude2, longitude2)*1000;
    }

    private double toRadians(double value) {
        return value * Math.PI / 180;
    }
}
