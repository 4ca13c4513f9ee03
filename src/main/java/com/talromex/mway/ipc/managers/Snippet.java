/*
 * Declares an empty main method; running it does nothing.
 */
package com.talromex.mway.ipc.managers;

public class Snippet
{
    public static void main(String[] args)
    {
    }
}
