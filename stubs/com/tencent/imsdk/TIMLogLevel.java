/* Replacement of the Tencent IM SDK, which can't be had here (see TIMManager and ImServer). */
package com.tencent.imsdk;

/** OFF keeps the replacement silent; DEBUG logs what the in-memory server does. */
public enum TIMLogLevel {
    OFF, DEBUG
}
