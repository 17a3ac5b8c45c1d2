/*
 * Stand-in for the Facebook SDK 3.x GraphUser (not served): a friend as the Graph API returns
 * it. The sign-in stand-in never delivers any.
 */
package com.facebook.model;

/**
 * Only three getters; the SDK's GraphUser extends GraphObject and has many more.
 */
public interface GraphUser {
    String getId();

    String getName();

    String getUsername();
}
