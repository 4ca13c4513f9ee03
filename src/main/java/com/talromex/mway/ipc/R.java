package com.talromex.mway.ipc;

public final class R {

}
