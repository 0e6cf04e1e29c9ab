// Stand-in for Umeng socialize's SocializeEntity (com.umeng.socialize.bean): the shared item of one
// service, handed to share listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
