/* Stand-in for the Facebook SDK, written for this project (not the vendor's code). */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
