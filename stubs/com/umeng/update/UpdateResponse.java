// Stand-in for Umeng update's UpdateResponse (com.umeng.update): the details of a newer version;
// the stand-in never has one.
package com.umeng.update;

public class UpdateResponse {
}
