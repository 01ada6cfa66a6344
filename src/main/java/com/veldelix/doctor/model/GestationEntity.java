/*
 * Nine public String fields and no methods; lowLimit and upLimit are text, so comparing them needs
 * parsing.
 */
package com.veldelix.doctor.model;

public class GestationEntity {
    public String classname;
    public String color;
    public String id;
    public String lowLimit;
    public String name;
    public String QScore;
    public String text;
    public String unit;
    public String upLimit;
}
