// Stand-in for the AWS SDK for Android (its Kinesis Firehose client is not served by Maven
// Central): the AWS regions the app names.
package com.amazonaws.regions;

public enum Regions {
    EU_WEST_1("eu-west-1");

    private final String name;

    Regions(String name) { this.name = name; }

    public String getName() { return name; }
}
