// Stand-in for the Tencent MTA statistics SDK: events are dropped; nothing is sent.
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
