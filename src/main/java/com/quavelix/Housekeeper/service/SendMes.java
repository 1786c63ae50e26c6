/*
 * Declares an empty public class with no fields or methods.
 */
package com.quavelix.Housekeeper.service;

public class SendMes {

}
