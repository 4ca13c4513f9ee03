/* Stand-in for the Ezviz open SDK's BaseException (a failed cloud request). */
package com.videogo.exception;

public class BaseException extends Exception {
}
