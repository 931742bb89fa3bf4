// Stand-in for the Baidu track (鹰眼) SDK's server push message; this stand-in sends none.
package com.baidu.trace.model;

public class PushMessage {
}
