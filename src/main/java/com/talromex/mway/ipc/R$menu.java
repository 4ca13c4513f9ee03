/*
 * Holds the one menu resource id for MenuInflater.inflate, type byte 0x0d.
 */
package com.talromex.mway.ipc;

public final class R$menu {
    public static final int qrcode_menu_encode=0x7f0d0000;
}
