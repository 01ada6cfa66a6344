/*
 * Declares an empty public class with no fields or methods.
 */
package com.veldelix.doctor.biz.diagnosisguide;

public class a_2 {}
