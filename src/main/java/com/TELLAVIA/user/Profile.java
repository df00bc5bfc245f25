/*
 * Declares Profile as an empty class with no fields or methods.
 */
package com.TELLAVIA.user;

public class Profile {
}
