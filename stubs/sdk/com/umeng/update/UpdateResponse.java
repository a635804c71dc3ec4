// Stand-in for the update SDK (Umeng): an update that the service offers.
package com.umeng.update;

public class UpdateResponse {
}
