/*
 * Declares an empty type with no fields or methods.
 */
package com.quavelix.Housekeeper.bean;

public class Fence {
}
