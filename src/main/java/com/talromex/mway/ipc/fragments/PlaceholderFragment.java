/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talromex.mway.ipc.fragments;

class PlaceholderFragment {
}
