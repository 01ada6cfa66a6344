/*
 * Declares an empty public class with no fields or methods.
 */
package com.veldelix.doctor.biz.im;

public class c {
}
