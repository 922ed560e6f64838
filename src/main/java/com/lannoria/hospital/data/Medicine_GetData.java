/*
 * Declares a class with no fields or methods.
 */
package com.lannoria.hospital.data;

public class Medicine_GetData {

}
