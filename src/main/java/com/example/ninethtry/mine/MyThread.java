/*
 * Empty class with no fields or methods.
 */
package com.example.ninethtry.mine;

public class MyThread {
}
