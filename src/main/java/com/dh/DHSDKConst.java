package com.dh;

/**
 * Base of the SDK's constants.
 */
public class DHSDKConst {
}
