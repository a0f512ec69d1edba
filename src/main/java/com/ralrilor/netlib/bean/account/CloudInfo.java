/*
 * Holds the cloud storage settings from the login response: an AWS bucket name, an access key
 * pair, a domain name and a region. No setters or constructor exist, so the fields are filled only
 * by deserialization and read back through getters.
 */
package com.ralrilor.netlib.bean.account;

/**
 * 云存储设置 (each value encrypted with EncryptionUtils).
 */
public class CloudInfo {
    private String awsBucketName;
    private String awsAccessKeyId;
    private String awsSecretAccessKey;
    private String domainName;
    private String region;

    public String getAwsBucketName() {
        return awsBucketName;
    }

    public String getAwsAccessKeyId() {
        return awsAccessKeyId;
    }

    public String getAwsSecretAccessKey() {
        return awsSecretAccessKey;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getRegion() {
        return region;
    }
}
