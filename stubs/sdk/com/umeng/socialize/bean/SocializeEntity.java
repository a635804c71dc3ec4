// Stand-in for the share and sign-in SDK (Umeng): the shared entity a listener is told about.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
