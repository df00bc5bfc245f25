/*
 * Declares an empty public class in the utils package with no members.
 */
package com.TELLAVIA.utils;

public class ModelManager {
}
