// Stand-in for the Adam ad SDK's error codes.
package net.daum.adam.publisher.impl;

public enum AdError {
	AD_DOWNLOAD_ERROR_INVALIDAD, AD_DOWNLOAD_ERROR_NOAD, AD_DOWNLOAD_ERROR_HTTPFAILED
}
